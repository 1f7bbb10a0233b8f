/* Stand-in for the host platform's list of strings (select lists, multi-value attributes). */
package matrix.util;

import java.util.ArrayList;
import java.util.Arrays;

public class StringList extends ArrayList<String> {
    private static final long serialVersionUID = 1L;

    public StringList() {
    }

    public StringList(int initialCapacity) {
        super(initialCapacity);
    }

    public StringList(String single) {
        add(single);
    }

    public StringList(String[] values) {
        super(Arrays.asList(values));
    }
}
