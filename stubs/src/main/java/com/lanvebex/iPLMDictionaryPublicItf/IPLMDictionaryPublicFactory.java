/*
 * Stand-in for the host's public dictionary of types, for ProfileUtils.isTypeKindOf: a short list of
 * data-model types with their declared parent, and the type of every object in the store (kind of
 * itself only). A type name may carry a "Modeler/" prefix.
 */
package com.lanvebex.iPLMDictionaryPublicItf;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.ObjectStore;
import matrix.util.MatrixException;

public class IPLMDictionaryPublicFactory {

    /** Declared parent of each data-model type ("" for a root). */
    private static final Map<String, String> PARENTS = new HashMap<String, String>();
    static {
        String[] pairs = {"PLMEntity", "", "PLMCoreReference", "PLMEntity", "PLMCoreRepReference", "PLMEntity",
            "PLMRuleBaseComponent", "PLMCoreReference", "PLMRule", "PLMRuleBaseComponent",
            "PLMCheck", "PLMRuleBaseComponent", "PLMRuleSet", "PLMRuleBaseComponent",
            "PLMFilteringCheck", "PLMRuleBaseComponent", "PLMPreCondCheck", "PLMRuleBaseComponent",
            "PLMAssessmentResultRepReference", "PLMCoreRepReference", "PLMProfile", "",
            "PLMProfileCheckInstance", "", "PLMProfileProcessingGroup", "", "PLMStopCondition", ""};
        for (int i = 0; i < pairs.length; i += 2) {
            PARENTS.put(pairs[i], pairs[i + 1]);
        }
    }

    public Dictionary getDictionary() throws MatrixException {
        return new Dictionary();
    }

    private static String className(String type) {
        return type.substring(type.indexOf('/') + 1);
    }

    /** The dictionary: finds a type by name. */
    public static class Dictionary {

        /** The type of that name; MatrixException when neither the list nor the store knows it. */
        public IPLMDictionaryPublicEntityItf getClass(Context context, String typeName) throws MatrixException {
            final String name = typeName == null ? "" : className(typeName);
            boolean known = PARENTS.containsKey(name);
            for (ObjectStore.Obj o : ObjectStore.get().objects()) {
                known = known || className(o.type).equals(name);
            }
            if (!known) {
                throw new MatrixException("Unknown type: " + typeName);
            }
            return new IPLMDictionaryPublicEntityItf() {
                public boolean isKindOf(Context c, String kind) {
                    for (String t = name; t != null && !t.isEmpty(); t = PARENTS.get(t)) {
                        if (t.equals(className(kind))) {
                            return true;
                        }
                    }
                    return false;
                }
            };
        }
    }
}
