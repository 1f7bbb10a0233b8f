/* Stand-in for the host platform's template factory of the modelers (see PLMCoreAbstractModeler). */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

public class PLMxTemplateFactory {

	public static PLMxTemplateStructure newStructure() throws Exception {
		return new PLMxTemplateStructure();
	}

	/** A template of a reference of the physical type (e.g. PLMKnowHowCheck/PLMCheck) derived from type. */
	public static PLMxReferenceTemplate newTemplate(String physicalType, String type) throws Exception {
		if (PLMDictionaryServices.ofType(PLMCoreAbstractModeler.storeType(physicalType)) == null) {
			throw new PLMxModelerException("Unknown physical type " + physicalType + " of " + type);
		}
		return new PLMxReferenceTemplate(physicalType);
	}

	/** A template of the instance of target under parent, typed by the target's instance type (third argument unused). */
	public static PLMxRefInstanceTemplate newInstanceTemplate(PLMxReferenceEntity target, PLMxReferenceEntity parent,
			Object unused) throws PLMxModelerException {
		if (target == null || parent == null) {
			throw new PLMxModelerException("An instance needs a target and a parent");
		}
		String[] modeler = PLMDictionaryServices.ofType(PLMCoreAbstractModeler.storeType(target.getPLMType()));
		if (modeler == null) {
			throw new PLMxModelerException("No instance type for " + target.getPLMType());
		}
		return new PLMxRefInstanceTemplate(target, parent, modeler[2]);
	}
}
