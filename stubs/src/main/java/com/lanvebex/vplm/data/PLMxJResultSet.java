/*
 * Stand-in for the host platform's PLMQL result cursor: rows of columns named "<table>.<attribute>",
 * each row with the entity it was read from.
 */
package com.lanvebex.vplm.data;

import java.util.List;
import java.util.Map;

public class PLMxJResultSet {

	private final String tableName;
	private final List<Map<String, Object>> rows;
	private final List<?> entities;
	private int row = -1;

	public PLMxJResultSet(String tableName, List<Map<String, Object>> rows, List<?> entities) {
		this.tableName = tableName;
		this.rows = rows;
		this.entities = entities;
	}

	public boolean next() throws Exception {
		if (row < rows.size()) {
			row++;
		}
		return row < rows.size();
	}

	public String getTableName() throws Exception {
		return tableName;
	}

	/** The value of a selected column of the current row: a String, a String[] or PLMQLNULL. */
	public Object getRowValue(String column) throws Exception {
		Map<String, Object> values = rows.get(current());
		if (!values.containsKey(column)) {
			throw new Exception("Column " + column + " is not selected");
		}
		return values.get(column);
	}

	public Object extractEntityFromRow() throws Exception {
		return entities.get(current());
	}

	private int current() throws Exception {
		if (row < 0 || row >= rows.size()) {
			throw new Exception("No current row");
		}
		return row;
	}
}
