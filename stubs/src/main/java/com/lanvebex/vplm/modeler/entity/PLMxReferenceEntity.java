/*
 * Stand-in for the host platform's PLM reference: a business object of the store seen as an entity.
 * Its attribute table holds PLM_ExternalID (the object's name), V_Name (String), V_Body and
 * V_Variables (String[] chunk arrays) and the object's other attributes (String, String[] when it
 * has several values, PLMQLNULL when it has none). updateAttribute changes the table and marks the
 * attribute modified; PLMCoreAbstractModeler.putModificationsInLog writes it to the object.
 */
package com.lanvebex.vplm.modeler.entity;

import com.lanvebex.vplm.data.PLMQLNULL;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import matrix.db.ObjectStore;

public class PLMxReferenceEntity extends PLMxEntityDef {

	private final String m1id;

	public PLMxReferenceEntity(String m1id, String plmId, String plmType, Hashtable<String, Object> attributes) {
		super(plmId, plmType, attributes);
		this.m1id = m1id;
	}

	@SuppressWarnings("rawtypes")
	public Hashtable getAttributes() {
		return attributes;
	}

	public void updateAttribute(String name, Object value) throws PLMxModelerException {
		if (value == null) {
			value = PLMQLNULL.NULL;
		}
		if (!(value instanceof String || value instanceof String[] || value instanceof PLMQLNULL)) {
			throw new PLMxModelerException("Attribute " + name + " takes a String or a String[]");
		}
		if (name.equals("PLM_ExternalID") && !(value instanceof String && !((String) value).isEmpty())) {
			throw new PLMxModelerException("PLM_ExternalID cannot be empty");
		}
		attributes.put(name, value);
		getModifiedAttributes().put(name, value);
	}

	/** The instances under this reference: relationships to its children named by their instance type. */
	public List<PLMxRefInstanceEntity> getRefInstances() {
		List<PLMxRefInstanceEntity> instances = new ArrayList<>();
		for (ObjectStore.Rel r : ObjectStore.get().from(m1id)) {
			ObjectStore.Obj child = ObjectStore.get().object(r.to);
			String[] modeler = child == null ? null : PLMDictionaryServices.ofType(child.type);
			if (modeler != null && modeler[2].equals(r.type)) {
				instances.add(new PLMxRefInstanceEntity(r.id));
			}
		}
		return instances;
	}
}
