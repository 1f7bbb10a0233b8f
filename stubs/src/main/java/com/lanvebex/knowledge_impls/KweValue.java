/*
 * Stand-in for a value of the knowledge engine: a Boolean, a String, a number or an IKweInstance;
 * a signature writes its Out values into the values it is given (setValue).
 */
package com.lanvebex.knowledge_impls;

import com.lanvebex.knowledge_itfs.IKweValue;

public class KweValue implements IKweValue {
    private Object value;

    KweValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    void setValue(Object value) {
        this.value = value;
    }

    public boolean booleanValue() {
        if (value instanceof Number) {
            return ((Number) value).doubleValue() != 0;
        }
        return value instanceof Boolean ? (Boolean) value : Boolean.parseBoolean(String.valueOf(value));
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
