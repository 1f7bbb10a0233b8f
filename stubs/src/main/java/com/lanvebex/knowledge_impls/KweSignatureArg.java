/*
 * Stand-in for an argument of a knowledge engine signature: a name, a direction ("In" or "Out")
 * and a type.
 */
package com.lanvebex.knowledge_impls;

import com.lanvebex.knowledge_itfs.IKweSignatureArg;
import com.lanvebex.knowledge_itfs.IKweType;

public class KweSignatureArg implements IKweSignatureArg {
    private final String name;
    private final String direction;
    private final IKweType type;

    public KweSignatureArg(String name, String direction, IKweType type) {
        this.name = name;
        this.direction = direction;
        this.type = type;
    }

    public IKweType getType() {
        return type;
    }

    String getName() {
        return name;
    }

    boolean isOut() {
        return "Out".equals(direction);
    }

    public static IKweType[] fromSignatureArgsToTypes(IKweSignatureArg[] args) {
        IKweType[] types = new IKweType[args.length];
        for (int i = 0; i < args.length; i++) {
            types[i] = args[i].getType();
        }
        return types;
    }
}
