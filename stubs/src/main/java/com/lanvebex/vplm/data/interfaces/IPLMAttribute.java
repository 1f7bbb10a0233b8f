/*
 * Stand-in for the host platform's attribute descriptor: names an attribute of a PLM entity whose
 * modification the modeler writes to the store (PLMCoreAbstractModeler.putModificationsInLog).
 */
package com.lanvebex.vplm.data.interfaces;

public interface IPLMAttribute {

	/** The attribute's name on the entity (PLM_ExternalID, V_Name, V_Body, ...). */
	String getName();
}
