/*
 * Stand-in for the knowledge engine's value factory (KweInterfacesServices.getKweValueFactory()).
 */
package com.lanvebex.knowledge_impls;

import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweValue;

import matrix.db.Context;

public class KweValueFactory {
    public IKweValue createBoolean(Context c, boolean value) {
        return new KweValue(value);
    }

    public IKweValue createValueFromInstance(Context c, IKweInstance instance) {
        return new KweValue(instance);
    }
}
