/*
 * Stand-in for the host platform's relationship type: a name. The store takes any relationship type
 * name, so the catalogue finds every name asked of it (null for no name).
 */
package matrix.db;

import matrix.util.MatrixException;

public class RelationshipType {
    private final String name;

    /** The catalogue of relationship types. */
    public static final class Catalogue {
        public RelationshipType find(String relationshipName) throws MatrixException {
            return relationshipName == null || relationshipName.trim().isEmpty() ? null : new RelationshipType(relationshipName);
        }
    }

    public RelationshipType(String name) {
        this.name = name;
    }

    public static Catalogue list(Context c) throws MatrixException {
        return new Catalogue();
    }

    public static Catalogue getRelationshipTypes(Context c) throws MatrixException {
        return new Catalogue();
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
