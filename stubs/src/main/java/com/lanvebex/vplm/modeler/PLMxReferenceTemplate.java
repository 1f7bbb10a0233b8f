/*
 * Stand-in for the host platform's reference template: the physical type, PLM_ExternalID and
 * attributes of a reference that PLMCoreAbstractModeler.createPLMReferenceEntity makes.
 */
package com.lanvebex.vplm.modeler;

import java.util.HashMap;
import java.util.Map;

public class PLMxReferenceTemplate {

	final String physicalType;
	final Map<String, Object> attributes = new HashMap<>();
	String externalID;

	PLMxReferenceTemplate(String physicalType) {
		this.physicalType = physicalType;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void setAttributes(Map attributes) throws Exception {
		this.attributes.putAll(attributes);
	}

	public void setExternalID(String id) throws Exception {
		externalID = id;
	}
}
