/* Stand-in for the host platform's list of relationships. */
package matrix.db;

import java.util.ArrayList;

public class RelationshipList extends ArrayList<Relationship> {
    private static final long serialVersionUID = 1L;
}
