/* Stand-in for the host platform's attribute value: a name with one or many values. */
package matrix.db;

import matrix.util.StringList;

public class Attribute {
    private final AttributeType type;
    private final StringList values;

    public Attribute(AttributeType type, StringList values) {
        this.type = type;
        this.values = values;
    }

    public AttributeType getAttributeType() {
        return type;
    }

    /** The first value, "" when there is none. */
    public String getValue() {
        return values.isEmpty() || values.get(0) == null ? "" : values.get(0);
    }

    public StringList getValueList() {
        return values;
    }
}
