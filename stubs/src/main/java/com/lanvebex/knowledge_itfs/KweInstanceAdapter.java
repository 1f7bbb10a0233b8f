/*
 * Stand-in for the knowledge engine's instance adapter: an instance over an object of the host
 * (for example a BusinessObject), which getRealObject() gives back.
 */
package com.lanvebex.knowledge_itfs;

public abstract class KweInstanceAdapter implements IKweInstance {
    private final Object realObject;

    protected KweInstanceAdapter(Object realObject) {
        this.realObject = realObject;
    }

    public Object getRealObject() {
        return realObject;
    }

    public boolean isSupportingType(IKweType t) {
        IKweType type = getType();
        return type != null && type.isaKindOf(t);
    }
}
