/*
 * Stand-in for the host's knowledge parameters. A parameter is an object of the store of type
 * "PlmParameter" with the attributes "Title" (one value) and "Value" (its values), joined to its
 * owner (a check, a check instance) by a relationship IPlmParameterUtilities.RELATIONSHIP_PARAMETER_AGGREGATION
 * from the owner to the parameter.
 */
package com.lanvebex.parameter_interfaces;

import com.lanvebex.knowledge_itfs.IKweList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.ObjectStore;
import matrix.util.StringList;

public class ParameterInterfacesServices {

    private static final String TYPE = "PlmParameter";
    private static final String TITLE = "Title";
    private static final String VALUE = "Value";

    public static IPlmParameterUtilities getPlmParameterUtilities() throws Exception {
        return new Services();
    }

    public static IParameterProtectedValueTest getValueTestServices() throws Exception {
        return new Services();
    }

    private static class Services implements IPlmParameterUtilities, IParameterProtectedValueTest {

        public IPlmParameter aggregateCopy(Context context, String ownerId, IPlmParameter source, String newTitle) {
            ObjectStore store = ObjectStore.get();
            ObjectStore.Obj from = store.object(((Parameter) source).id);
            if (from == null || store.object(ownerId) == null) {
                return null;
            }
            ObjectStore.Obj copy = store.create(TYPE, null, from.revision, from.policy, context.getVault().getName(), context.getUser());
            for (Map.Entry<String, List<String>> e : from.attributes.entrySet()) {
                copy.attributes.put(e.getKey(), new ArrayList<String>(e.getValue()));
            }
            store.connect(RELATIONSHIP_PARAMETER_AGGREGATION, ownerId, copy.id);
            return new Parameter(copy.id);
        }

        public List getConnectedParameters(Context context, String ownerId, StringList relationships, boolean recursive) {
            List<IPlmParameter> list = new ArrayList<IPlmParameter>();
            ObjectStore store = ObjectStore.get();
            for (ObjectStore.Rel r : store.from(ownerId)) {
                ObjectStore.Obj o = store.object(r.to);
                if (relationships.contains(r.type) && o != null && TYPE.equals(o.type)) {
                    list.add(new Parameter(o.id));
                }
            }
            return list;
        }

        public boolean compareValue(Context context, IPlmParameter a, IPlmParameter b) {
            return ((Parameter) a).values().equals(((Parameter) b).values());
        }
    }

    /** A parameter: the store object of that id. */
    private static class Parameter implements IPlmParameter {
        final String id;

        Parameter(String id) {
            this.id = id;
        }

        List<String> values() {
            ObjectStore.Obj o = ObjectStore.get().object(id);
            List<String> values = o == null ? null : o.attributes.get(VALUE);
            return values == null ? new ArrayList<String>() : values;
        }

        public String getTitle(Context context) {
            ObjectStore.Obj o = ObjectStore.get().object(id);
            return o == null ? null : o.attribute(TITLE);
        }

        public IKweList getMultiValues(Context context) {
            final int size = values().size();
            return new IKweList() {
                public int GetSize() {
                    return size;
                }
            };
        }

        public void delete(Context context) {
            ObjectStore.get().delete(id);
        }
    }
}
