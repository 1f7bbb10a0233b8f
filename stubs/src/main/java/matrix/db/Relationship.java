/* Stand-in for the host platform's relationship, over a relationship of the ObjectStore. */
package matrix.db;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class Relationship {
    private final String id;
    private boolean open;

    public Relationship(String relationshipId) {
        this.id = relationshipId;
    }

    private ObjectStore.Rel rel() throws MatrixException {
        ObjectStore.Rel r = ObjectStore.get().relationship(id);
        if (r == null) {
            throw new MatrixException("No relationship " + id);
        }
        return r;
    }

    public void open(Context c) throws MatrixException {
        rel();
        open = true;
    }

    public boolean isOpen() {
        return open;
    }

    public BusinessObject getFrom() throws MatrixException {
        return new BusinessObject(rel().from);
    }

    /** The object at the to end (or, for a relationship to a relationship, that relationship's id). */
    public BusinessObject getTo() throws MatrixException {
        return new BusinessObject(rel().to);
    }

    public RelationshipType getRelationshipType() throws MatrixException {
        return new RelationshipType(rel().type);
    }

    public String getTypeName() throws MatrixException {
        return rel().type;
    }

    public Attribute getAttributeValues(Context c, String attributeName) throws MatrixException {
        StringList values = new StringList();
        values.addAll(rel().attributes.getOrDefault(attributeName, new StringList()));
        return new Attribute(new AttributeType(attributeName), values);
    }

    /** Deletes the relationship (with any relationship that reaches it). */
    public void remove(Context c) throws MatrixException {
        rel();
        ObjectStore.get().delete(id);
        open = false;
    }
}
