/*
 * Stand-in for the host framework's business-object wrapper, over an object of the ObjectStore.
 *
 * Directions, chosen from the callers so that what one part writes the other reads back:
 * - addToObject(c, type, id): a relationship from this object to id.
 * - addRelatedObject(c, type, b, id): b false: from this object to id; b true: from id to this object.
 * - setRelatedObject(c, name, b, id): b false: from id to this object (a check's rule set, from the
 *   rule set to the check); b true: from this object to id. An existing relationship of that name
 *   between the two in that direction is reused; a null id gives null.
 * - getRelatedObjects(..., getTo, getFrom, ...): getFrom follows the relationships leaving this
 *   object (to the objects at their to end), getTo those reaching it (to the objects at their from
 *   end); each level goes on from the objects reached; level 0 expands all levels.
 * - getRelatedObject(c, name, b, ...): b true: the object at the from end of a relationship reaching
 *   this one; b false: the object at the to end of one leaving it. PLMAssessmentResult reads both
 *   links of a result with b true, so both end at the result:
 *   PLMCoreReferencetoPLMAssessmentResultRepReference runs from the assessed object to the result
 *   (AssessmentResultUtils.getTotalTime meets results among an object's outgoing links) and
 *   PLMAssessmentResultRepReferencetoSource from the profile to the result.
 * The store grants every access to every user.
 */
package com.matrixone.apps.domain;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.eMatrixDateFormat;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.db.ObjectStore;
import matrix.db.Relationship;
import matrix.db.RelationshipList;
import matrix.db.RelationshipType;
import matrix.util.StringList;

public class DomainObject implements DomainConstants {
    private String objectId;
    private boolean open;

    /** A lifecycle state. */
    public static final class State {
        private final String name;

        State(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public DomainObject(String objectId) {
        this.objectId = objectId;
    }

    public static DomainObject newInstance(Context c) throws FrameworkException {
        return new DomainObject((String) null);
    }

    public static DomainObject newInstance(Context c, String objectId) throws FrameworkException {
        return new DomainObject(objectId);
    }

    private static ObjectStore store() {
        return ObjectStore.get();
    }

    private ObjectStore.Obj obj() throws FrameworkException {
        ObjectStore.Obj o = store().object(objectId);
        if (o == null) {
            throw new FrameworkException("No business object " + objectId);
        }
        return o;
    }

    public void createObject(Context c, String type, String name, String revision, String policy, String vault)
            throws FrameworkException {
        objectId = store().create(type, name, revision, policy, vault == null ? c.getVault().getName() : vault, c.getUser()).id;
    }

    public void open(Context c) throws FrameworkException {
        obj();
        open = true;
    }

    public void openObject(Context c) throws FrameworkException {
        open(c);
    }

    public void close(Context c) throws FrameworkException {
        open = false;
    }

    public void closeObject(Context c, boolean b) throws FrameworkException {
        open = false;
    }

    public boolean isOpen() {
        return open;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getId() {
        return objectId;
    }

    public String getId(Context c) throws FrameworkException {
        return obj().id;
    }

    public String getName() throws FrameworkException {
        return obj().name;
    }

    public State getCurrentState(Context c) throws FrameworkException {
        return new State(obj().state);
    }

    public String getModified(Context c) throws FrameworkException {
        return getInfo(c, SELECT_MODIFIED);
    }

    public String getInfo(Context c, String select) throws FrameworkException {
        return info(obj(), select);
    }

    /** The value of a select expression on an object. */
    private static String info(ObjectStore.Obj o, String select) throws FrameworkException {
        switch (select) {
        case SELECT_ID:
            return o.id;
        case SELECT_TYPE:
            return o.type;
        case SELECT_NAME:
            return o.name;
        case SELECT_OWNER:
            return o.owner;
        case SELECT_DESCRIPTION:
            return o.description;
        case "current":
            return o.state;
        case SELECT_MODIFIED:
            return new SimpleDateFormat(eMatrixDateFormat.FORMAT).format(new Date(o.modified));
        default:
            if (select.startsWith("current.access[") && select.endsWith("]")) {
                return "TRUE";
            }
            throw new FrameworkException("Unknown select: " + select);
        }
    }

    public void setDescription(Context c, String description) throws FrameworkException {
        ObjectStore.Obj o = obj();
        o.description = description == null ? "" : description;
        store().touch(o);
    }

    /* Attributes */

    /**
     * The values of the attribute joined in order, "" when the object has none: a chunked text such as
     * V_Variables reads back whole (ProfileUtils.parseVariable takes the joined "N<i>N" chunks).
     */
    public String getAttributeValue(Context c, String attributeName) throws FrameworkException {
        StringBuilder text = new StringBuilder();
        for (String value : obj().attributes.getOrDefault(attributeName, new ArrayList<String>())) {
            text.append(value == null ? "" : value);
        }
        return text.toString();
    }

    /** The attribute, or null when the object has no such attribute. */
    public Attribute getAttribute(Context c, String attributeName) throws FrameworkException {
        return obj().attributes.containsKey(attributeName) ? getAttributeValues(c, attributeName) : null;
    }

    public Attribute getAttributeValues(Context c, String attributeName) throws FrameworkException {
        StringList values = new StringList();
        values.addAll(obj().attributes.getOrDefault(attributeName, new ArrayList<String>()));
        return new Attribute(new AttributeType(attributeName), values);
    }

    public void setAttributeValue(Context c, String attributeName, String value) throws FrameworkException {
        StringList values = new StringList();
        values.add(value);
        AttributeList list = new AttributeList();
        list.addElement(new Attribute(new AttributeType(attributeName), values));
        setAttributeValues(c, list);
    }

    public void setAttributeValues(Context c, AttributeList attributes) throws FrameworkException {
        ObjectStore.Obj o = obj();
        for (Attribute a : attributes) {
            o.attributes.put(a.getAttributeType().getName(), new ArrayList<String>(a.getValueList()));
        }
        store().touch(o);
    }

    /* Relationships */

    private DomainRelationship connect(String type, String from, String to) throws FrameworkException {
        if (type == null) {
            throw new FrameworkException("No relationship type");
        }
        if (store().object(from) == null || store().object(to) == null) {
            throw new FrameworkException("Cannot connect " + from + " to " + to + ": no such object");
        }
        return new DomainRelationship(store().connect(type, from, to).id);
    }

    public DomainRelationship addToObject(Context c, RelationshipType relType, String toObjectId) throws FrameworkException {
        return connect(relType == null ? null : relType.getName(), obj().id, toObjectId);
    }

    public void addRelatedObject(Context c, RelationshipType relType, boolean b, String objectId)
            throws FrameworkException {
        String type = relType == null ? null : relType.getName();
        String id = obj().id;
        connect(type, b ? objectId : id, b ? id : objectId);
    }

    public DomainRelationship setRelatedObject(Context c, String relationshipName, boolean b, String objectId)
            throws FrameworkException {
        String id = obj().id;
        if (objectId == null) {
            return null;
        }
        String from = b ? id : objectId;
        String to = b ? objectId : id;
        for (ObjectStore.Rel r : store().from(from)) {
            if (r.to.equals(to) && r.type.equals(relationshipName)) {
                return new DomainRelationship(r.id);
            }
        }
        return connect(relationshipName, from, to);
    }

    public RelationshipList getFromRelationship(Context c) throws FrameworkException {
        return relationships(store().from(obj().id));
    }

    public RelationshipList getToRelationship(Context c) throws FrameworkException {
        return relationships(store().to(obj().id));
    }

    private static RelationshipList relationships(List<ObjectStore.Rel> rels) {
        RelationshipList list = new RelationshipList();
        for (ObjectStore.Rel r : rels) {
            list.add(new Relationship(r.id));
        }
        return list;
    }

    @SuppressWarnings("rawtypes")
    public Map getRelatedObject(Context c, String relationshipName, boolean b, StringList objectSelects,
            StringList relSelects) throws FrameworkException {
        MapList rows = getRelatedObjects(c, relationshipName, "*", objectSelects, relSelects, b, !b, (short) 1, null, null, 1);
        return rows.isEmpty() ? null : (Map) rows.get(0);
    }

    public MapList getRelatedObjects(Context c, String relPattern, String typePattern, StringList objectSelects,
            StringList relSelects, boolean getTo, boolean getFrom, short recurseLevel, String objectWhere,
            String relWhere, int limit) throws FrameworkException {
        if (objectWhere != null && !objectWhere.isEmpty() || relWhere != null && !relWhere.isEmpty()) {
            throw new FrameworkException("Where clauses are not supported: " + objectWhere + " / " + relWhere);
        }
        MapList rows = new MapList();
        Set<String> seen = new HashSet<>(); // objects expanded and relationships followed
        seen.add(obj().id);
        expand(objectId, 1, recurseLevel, relPattern, typePattern, objectSelects, relSelects, getTo, getFrom, limit, seen, rows);
        return rows;
    }

    /** getRelatedObjects; the last three arguments are not read. */
    public MapList getRelatedObjects(Context c, String relPattern, String typePattern, boolean getTo, boolean getFrom,
            int recurseLevel, StringList objectSelects, StringList relSelects, String objectWhere, String relWhere,
            int limit, Object p12, Object p13, Object p14) throws FrameworkException {
        return getRelatedObjects(c, relPattern, typePattern, objectSelects, relSelects, getTo, getFrom,
                (short) recurseLevel, objectWhere, relWhere, limit);
    }

    @SuppressWarnings("unchecked")
    private static void expand(String id, int level, int maxLevel, String relPattern, String typePattern,
            StringList objectSelects, StringList relSelects, boolean getTo, boolean getFrom, int limit,
            Set<String> seen, MapList rows) throws FrameworkException {
        List<ObjectStore.Rel> rels = new ArrayList<>();
        if (getFrom) {
            rels.addAll(store().from(id));
        }
        if (getTo) {
            rels.addAll(store().to(id));
        }
        for (ObjectStore.Rel r : rels) {
            ObjectStore.Obj other = store().object(r.from.equals(id) ? r.to : r.from);
            if (other == null || !ObjectStore.matches(relPattern, r.type) || !seen.add(r.id)) {
                continue;
            }
            if (limit > 0 && rows.size() >= limit) {
                return;
            }
            if (ObjectStore.matches(typePattern, other.type)) {
                Map<String, String> row = new HashMap<>();
                row.put(SELECT_ID, other.id);
                for (String s : objectSelects == null ? new StringList() : objectSelects) {
                    row.put(s, "level".equals(s) ? String.valueOf(level)
                            : "relationship".equals(s) ? r.type : info(other, s));
                }
                for (String s : relSelects == null ? new StringList() : relSelects) {
                    row.put(s, "id[connection]".equals(s) ? r.id : null);
                }
                rows.add(row);
            }
            if ((maxLevel == 0 || level < maxLevel) && seen.add(other.id)) {
                expand(other.id, level + 1, maxLevel, relPattern, typePattern, objectSelects, relSelects, getTo, getFrom,
                        limit, seen, rows);
            }
        }
    }

    /** Objects of the type, name and vault patterns (null matches all), oldest first. */
    @SuppressWarnings("unchecked")
    public static MapList findObjects(Context c, String typePattern, String namePattern, String vaultPattern,
            StringList objectSelects) throws FrameworkException {
        MapList rows = new MapList();
        for (ObjectStore.Obj o : store().objects()) {
            if (ObjectStore.matches(typePattern, o.type) && ObjectStore.matches(namePattern, o.name)
                    && ObjectStore.matches(vaultPattern, o.vault)) {
                Map<String, String> row = new HashMap<>();
                row.put(SELECT_ID, o.id);
                for (String s : objectSelects == null ? new StringList() : objectSelects) {
                    row.put(s, info(o, s));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    /* Deletion */

    public void deleteObject(Context c) throws FrameworkException {
        store().delete(obj().id);
        open = false;
    }

    public void deleteObject(Context c, boolean b) throws FrameworkException {
        deleteObject(c);
    }

    public static void deleteObjects(Context c, String[] objectIds) throws FrameworkException {
        for (String id : objectIds) {
            new DomainObject(id).deleteObject(c);
        }
    }
}
