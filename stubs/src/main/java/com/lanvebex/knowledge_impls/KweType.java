/*
 * Stand-in for a type of the knowledge engine's dictionary: a name, a parent type (or none) and a
 * kind: "basic" (Boolean, String, ...), "public" or "private" (seen by experts only).
 */
package com.lanvebex.knowledge_impls;

import com.lanvebex.knowledge_itfs.IKweType;

public class KweType implements IKweType {
    private final String name;
    private final KweType parent;
    final String kind;

    KweType(String name, KweType parent, String kind) {
        this.name = name;
        this.parent = parent;
        this.kind = kind;
    }

    public String getName() {
        return name;
    }

    public boolean isaKindOf(IKweType other) {
        for (KweType t = this; other != null && t != null; t = t.parent) {
            if (t.name.equals(other.getName())) {
                return true;
            }
        }
        return false;
    }
}
