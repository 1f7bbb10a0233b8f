/* Stand-in for the host framework's relationship wrapper, over a relationship of the ObjectStore. */
package com.matrixone.apps.domain;

import java.util.ArrayList;
import java.util.List;

import com.matrixone.apps.domain.util.FrameworkException;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.ObjectStore;
import matrix.util.MatrixException;

public class DomainRelationship {
    private final String id;

    public DomainRelationship(String relationshipId) {
        this.id = relationshipId;
    }

    private ObjectStore.Rel rel() throws FrameworkException {
        ObjectStore.Rel r = ObjectStore.get().relationship(id);
        if (r == null) {
            throw new FrameworkException("No relationship " + id);
        }
        return r;
    }

    public void openRelationship(Context c) throws FrameworkException {
        rel();
    }

    /**
     * Does nothing here and ignores its flag, unlike the framework's wrapper, which closes the
     * relationship that openRelationship opened.
     */
    public void closeRelationship(Context c, boolean b) throws FrameworkException {
    }

    public BusinessObject getFrom() throws FrameworkException {
        try {
            return new BusinessObject(rel().from);
        } catch (FrameworkException e) {
            throw e;
        } catch (MatrixException e) {
            throw new FrameworkException(e.getMessage());
        }
    }

    public void setAttributeValue(Context c, String attributeName, String value) throws FrameworkException {
        List<String> values = new ArrayList<>();
        values.add(value);
        rel().attributes.put(attributeName, values);
    }

    /** The relationship id. */
    @Override
    public String toString() {
        return id;
    }
}
