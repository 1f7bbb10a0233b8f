/*
 * Stand-in for the knowledge engine's type interface: a type of the dictionary, with its name and
 * its place in the type hierarchy.
 */
package com.lanvebex.knowledge_itfs;

public interface IKweType {
    String getName();

    /** True when this type is the other one or derives from it. */
    boolean isaKindOf(IKweType other);
}
