/*
 * Stand-in for the host's VPLM public dictionary, for ProfileUtils.getTotalTimeStamp: a public type
 * (any type the public dictionary of iPLMDictionaryPublicItf knows) names the attribute that holds
 * its objects' modification stamp, a number the host keeps on each object.
 */
package com.lanvebex.vplmpublicdictionaryitf;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.matrixone.apps.domain.util.FrameworkException;

import matrix.db.Context;
import matrix.util.MatrixException;

public class VPLMPublicDictionaryFactory {

    public static VPLMPublicDictionaryFactory createInstance() throws FrameworkException {
        return new VPLMPublicDictionaryFactory();
    }

    public PublicDictionary getDictionary() throws FrameworkException {
        return new PublicDictionary();
    }

    /** The dictionary: finds a public type by name. */
    public static class PublicDictionary {

        public PublicType getPublicType(Context context, String name) throws FrameworkException {
            try {
                new IPLMDictionaryPublicFactory().getDictionary().getClass(context, name);
            } catch (MatrixException e) {
                throw new FrameworkException(e.getMessage());
            }
            return new PublicType();
        }
    }

    /** A public type. */
    public static class PublicType {

        /** Every public type keeps its modification stamp in the attribute of its root type. */
        public String getModificationAttributeName(Context context) throws FrameworkException {
            return "PLMEntity.V_ModificationStamp";
        }
    }
}
