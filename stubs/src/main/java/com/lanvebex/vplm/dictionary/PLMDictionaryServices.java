/*
 * Stand-in for the host platform's PLM dictionary services: knows the rule modelers, each with its
 * reference type (kind 1) and its instance type (kind 2). PLM types are written "<modeler>/<type>";
 * the store keeps objects and relationships under the part after the "/".
 */
package com.lanvebex.vplm.dictionary;

public class PLMDictionaryServices {

	// modeler, reference type, instance type
	private static final String[][] MODELERS = {
			{ "PLMKnowHowCheck", "PLMCheck", "PLMCheckInstance" },
			{ "PLMKnowHowRuleSet", "PLMRuleSet", "PLMRuleSetInstance" },
			{ "PLMKnowHowRule", "PLMRule", "PLMRuleInstance" } };

	/** The physical type of a logical "<prefix>/<type>" (e.g. VPLMtyp/PLMCheck gives PLMKnowHowCheck/PLMCheck). */
	public static String getCustoFromType(String type) throws Exception {
		String[] modeler = ofType(type.substring(type.indexOf('/') + 1));
		if (modeler == null) {
			throw new Exception("Unknown PLM type " + type);
		}
		return modeler[0] + "/" + modeler[1];
	}

	/** The type of the given kind (1 reference, 2 instance) of a modeler, or null. */
	public static String getPLMType(String modeler, int kind) {
		for (String[] m : MODELERS) {
			if (m[0].equals(modeler) && kind >= 1 && kind <= 2) {
				return m[0] + "/" + m[kind];
			}
		}
		return null;
	}

	/** The modeler row of a store type, or null. */
	public static String[] ofType(String storeType) {
		for (String[] m : MODELERS) {
			if (m[1].equals(storeType)) {
				return m;
			}
		}
		return null;
	}
}
