/*
 * Stand-in for the host platform's rule attribute protection: knows by name the attributes of a rule
 * entity that a modeler may write. Every attribute name is writable except the read-only
 * properties the store keeps itself (PLMID, C_created, C_modified).
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.interfaces.IPLMAttribute;

public class PLMxRuleIPProtection {

	/** The attribute of that name, or null when no entity attribute may bear it. */
	public static IPLMAttribute getAttrByName(String name) {
		if (name == null || name.trim().isEmpty() || name.equals("PLMID") || name.startsWith("C_")) {
			return null;
		}
		return () -> name;
	}
}
