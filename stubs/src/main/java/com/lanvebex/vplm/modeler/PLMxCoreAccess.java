/*
 * Stand-in for the host platform's PLM core access (IPLMxCoreAccess): answers the PLMQL query texts
 * of the rule editor and the reports on the object store. A query is
 * "SELECT T0.a,T0.b FROM <modeler>/<type> T0 [WHERE (T0.c = 'v') OR (T0.d IN [v1,v2]) ...];" where
 * quotes in 'v' are doubled; its rows are the objects of <type>, oldest first.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.db.ObjectStore;

class PLMxCoreAccess implements IPLMxCoreAccess {

	private static final Pattern QUERY = Pattern.compile(
			"\\s*SELECT\\s+(.+?)\\s+FROM\\s+(\\S+)\\s+(\\w+)(?:\\s+WHERE\\s+(.+?))?\\s*;?\\s*",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern CONDITION = Pattern.compile(
			"\\s*\\(\\s*(\\w+)\\.(\\w+)\\s*(?:=\\s*'((?:[^']|'')*)'|IN\\s*\\[([^\\]]*)\\])\\s*\\)\\s*",
			Pattern.CASE_INSENSITIVE);
	private static final Pattern OR = Pattern.compile("OR", Pattern.CASE_INSENSITIVE);

	@Override
	public PLMxJResultSet searchRefOrRep(String plmqlQuery, boolean references, int first, int max) throws Exception {
		Matcher q = QUERY.matcher(plmqlQuery);
		if (!q.matches()) {
			throw new Exception("Not a PLMQL query: " + plmqlQuery);
		}
		String alias = q.group(3);
		List<String> columns = new ArrayList<>();
		for (String column : q.group(1).split(",")) {
			columns.add(field(alias, column.trim()));
		}
		// column name -> accepted values, any of which selects an object
		List<Map.Entry<String, Set<String>>> conditions = new ArrayList<>();
		String where = q.group(4);
		for (int pos = 0; where != null;) {
			Matcher c = CONDITION.matcher(where).region(pos, where.length());
			if (!c.lookingAt()) {
				throw new Exception("Not a PLMQL condition: " + where.substring(pos));
			}
			Set<String> values = new HashSet<>();
			if (c.group(3) != null) {
				values.add(c.group(3).replace("''", "'"));
			} else {
				for (String v : c.group(4).split(",")) {
					values.add(v.trim());
				}
			}
			conditions.add(Map.entry(field(alias, c.group(1) + "." + c.group(2)), values));
			pos = c.end();
			Matcher or = OR.matcher(where).region(pos, where.length());
			if (pos == where.length()) {
				break;
			} else if (!or.lookingAt()) {
				throw new Exception("Not a PLMQL condition: " + where.substring(pos));
			}
			pos = or.end();
		}
		String type = PLMCoreAbstractModeler.storeType(q.group(2));
		List<Map<String, Object>> rows = new ArrayList<>();
		List<PLMxReferenceEntity> entities = new ArrayList<>();
		int skipped = 0;
		for (ObjectStore.Obj o : ObjectStore.get().objects()) {
			if (!o.type.equals(type) || !matches(o, conditions) || skipped++ < first) {
				continue;
			}
			if (max >= 0 && rows.size() >= max) {
				break;
			}
			Map<String, Object> row = new LinkedHashMap<>();
			for (String column : columns) {
				row.put(alias + "." + column, PLMCoreAbstractModeler.column(o, column));
			}
			rows.add(row);
			entities.add(PLMCoreAbstractModeler.entity(o));
		}
		return new PLMxJResultSet(alias, rows, entities);
	}

	@Override
	public PLMxJResultSet getProperties(String plmId) throws Exception {
		List<Map<String, Object>> rows = new ArrayList<>();
		List<PLMxReferenceEntity> entities = new ArrayList<>();
		ObjectStore.Obj o = PLMCoreAbstractModeler.find(plmId);
		String table = "";
		if (o != null) {
			PLMxReferenceEntity entity = PLMCoreAbstractModeler.entity(o);
			table = entity.getPLMType();
			Map<String, Object> row = new LinkedHashMap<>();
			// The body, a long text, is not among the properties: it is read by query (SELECT T0.V_Body ...).
			entity.getAttributes().remove("V_Body");
			for (Object name : entity.getAttributes().keySet()) {
				row.put(table + "." + name, entity.getAttributes().get(name));
			}
			rows.add(row);
			entities.add(entity);
		}
		return new PLMxJResultSet(table, rows, entities);
	}

	private static boolean matches(ObjectStore.Obj o, List<Map.Entry<String, Set<String>>> conditions) {
		for (Map.Entry<String, Set<String>> c : conditions) {
			Object value = PLMCoreAbstractModeler.column(o, c.getKey());
			if (value instanceof String && c.getValue().contains(value)) {
				return true;
			}
		}
		return conditions.isEmpty();
	}

	/** The column name of "alias.column", which must use the query's alias. */
	private static String field(String alias, String qualified) throws Exception {
		String[] parts = qualified.split("\\.", 2);
		if (parts.length != 2 || !parts[0].equals(alias)) {
			throw new Exception("Column " + qualified + " is not of " + alias);
		}
		return parts[1];
	}
}
