/*
 * Stand-in for the host platform's PLM entity: its PLMID, its PLM type ("<modeler>/<type>"), its
 * attribute table and the attributes modified since the modeler last wrote them to the store.
 */
package com.lanvebex.vplm.modeler.entity;

import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

public class PLMxEntityDef {

	protected final String plmId;
	protected final String plmType;
	protected final Hashtable<String, Object> attributes;
	private final Map<String, Object> modified = new LinkedHashMap<>();

	public PLMxEntityDef(String plmId, String plmType, Hashtable<String, Object> attributes) {
		this.plmId = plmId;
		this.plmType = plmType;
		this.attributes = attributes;
	}

	public String getPLMIdentifier() {
		return plmId;
	}

	public String getPLMType() {
		return plmType;
	}

	/** Attribute name to new value, for the attributes not yet written; the modeler removes those it writes. */
	public Map<String, Object> getModifiedAttributes() {
		return modified;
	}
}
