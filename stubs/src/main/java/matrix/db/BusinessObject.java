/*
 * Stand-in for the host platform's business object, over an object of the ObjectStore.
 * connect(c, type, true, other) makes a relationship from this object to the other; false, from the
 * other to this one.
 */
package matrix.db;

import java.util.ArrayList;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class BusinessObject {
    private final String id;

    public BusinessObject(String objectId) throws MatrixException {
        this.id = objectId;
    }

    private ObjectStore.Obj obj() throws MatrixException {
        ObjectStore.Obj o = ObjectStore.get().object(id);
        if (o == null) {
            throw new MatrixException("No business object " + id);
        }
        return o;
    }

    public void open(Context c) throws MatrixException {
        obj();
    }

    public void close(Context c) throws MatrixException {
    }

    public String getObjectId() {
        return id;
    }

    /** The name, or null when no such object exists. */
    public String getName() {
        ObjectStore.Obj o = ObjectStore.get().object(id);
        return o == null ? null : o.name;
    }

    public String getTypeName() throws MatrixException {
        return obj().type;
    }

    public Attribute getAttributeValues(Context c, String attributeName) throws MatrixException {
        StringList values = new StringList();
        values.addAll(obj().attributes.getOrDefault(attributeName, new StringList()));
        return new Attribute(new AttributeType(attributeName), values);
    }

    public void setAttributeValue(Context c, String attributeName, String value) throws MatrixException {
        ObjectStore.Obj o = obj();
        ArrayList<String> values = new ArrayList<>();
        values.add(value);
        o.attributes.put(attributeName, values);
        ObjectStore.get().touch(o);
    }

    /** The relationships that reach this object, oldest first. */
    public RelationshipList getToRelationship(Context c) throws MatrixException {
        obj();
        RelationshipList list = new RelationshipList();
        for (ObjectStore.Rel r : ObjectStore.get().to(id)) {
            list.add(new Relationship(r.id));
        }
        return list;
    }

    public void connect(Context c, RelationshipType relType, boolean b, BusinessObject other) throws MatrixException {
        obj();
        other.obj();
        if (relType == null) {
            throw new MatrixException("No relationship type");
        }
        ObjectStore.get().connect(relType.getName(), b ? id : other.id, b ? other.id : id);
    }
}
