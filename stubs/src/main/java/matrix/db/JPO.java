/*
 * Stand-in for the host platform's program-argument packing: args[0] holds, in Base64, the Java
 * serialization of the argument Map.
 */
package matrix.db;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.Base64;

public class JPO {
    public static Object unpackArgs(String[] args) throws Exception {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(args[0])))) {
            return in.readObject();
        }
    }
}
