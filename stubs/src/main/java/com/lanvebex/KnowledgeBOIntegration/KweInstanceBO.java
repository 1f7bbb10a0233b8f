/*
 * Stand-in for the knowledge engine's instance over a business object: a KweInstanceAdapter whose
 * real object is the BusinessObject; its type is the dictionary type of the stored object's type,
 * and a rule body sees the stored object through getProperties().
 */
package com.lanvebex.KnowledgeBOIntegration;

import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.KweInstanceAdapter;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.ObjectStore;

public class KweInstanceBO extends KweInstanceAdapter {
    private final Context context;

    public KweInstanceBO(Context c, BusinessObject bo) {
        super(bo);
        this.context = c;
    }

    private ObjectStore.Obj stored() {
        BusinessObject bo = (BusinessObject) getRealObject();
        return bo == null ? null : ObjectStore.get().object(bo.getObjectId());
    }

    public IKweType getType() {
        ObjectStore.Obj o = stored();
        return o == null ? null : KweInterfacesServices.getKweDictionary().findType(context, o.type);
    }

    /**
     * The stored object as a body sees it, read now: id, type, name, revision, owner, description,
     * current (its state), then each attribute under its name and, when that name is qualified
     * ("PLMEntity.V_Name"), under its last part too (V_Name); a one-valued attribute is a String,
     * a many-valued one the list of its values. Empty when the object is not in the store.
     */
    public Map<String, Object> getProperties() {
        Map<String, Object> p = new LinkedHashMap<>();
        ObjectStore.Obj o = stored();
        if (o != null) {
            p.put("id", o.id);
            p.put("type", o.type);
            p.put("name", o.name);
            p.put("revision", o.revision);
            p.put("owner", o.owner);
            p.put("description", o.description);
            p.put("current", o.state);
            for (Map.Entry<String, List<String>> a : o.attributes.entrySet()) {
                Object value = a.getValue().size() > 1 ? a.getValue() : o.attribute(a.getKey());
                p.put(a.getKey(), value);
                p.putIfAbsent(a.getKey().substring(a.getKey().lastIndexOf('.') + 1), value);
            }
        }
        return p;
    }

    /** The object's id. */
    @Override
    public String toString() {
        BusinessObject bo = (BusinessObject) getRealObject();
        return bo == null ? "null" : bo.getObjectId();
    }
}
