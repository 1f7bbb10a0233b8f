/* Stand-in for the host platform's list of attributes to write at once. */
package matrix.db;

import java.util.ArrayList;

public class AttributeList extends ArrayList<Attribute> {
    private static final long serialVersionUID = 1L;

    public AttributeList() {
    }

    public void addElement(Attribute a) {
        add(a);
    }
}
