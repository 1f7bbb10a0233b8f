/*
 * Stand-in for the knowledge engine's instance interface: an object a rule is evaluated on.
 */
package com.lanvebex.knowledge_itfs;

public interface IKweInstance {
    /** The dictionary type of the object, or null when there is no object. */
    IKweType getType();

    /** True when the object's type is the given type or derives from it. */
    boolean isSupportingType(IKweType t);
}
