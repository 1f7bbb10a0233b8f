/*
 * Stand-in for the host platform's base of modelers: creates, deletes, links and writes PLM entities
 * as objects and relationships of the object store (matrix.db.ObjectStore).
 *
 * Store layout of the rule entities (read by 001 and 004 on the same objects):
 * - a reference is a business object whose type is the part after "/" of its PLM type (VPLMtyp/PLMCheck
 *   and PLMKnowHowCheck/PLMCheck give PLMCheck; also PLMRuleSet, PLMRule), named by its PLM_ExternalID,
 *   revision "---.000", policy "VPLM_SMB", vault "vplm", owner the session's user. M1ID = the object id;
 *   PLMID = "PLM" + the object id. Its PLM type is "<modeler>/<type>" (PLMDictionaryServices).
 * - attributes: V_Name is stored as "PLMEntity.V_Name", V_Body as "PLMRuleBaseComponent.V_Body" and
 *   V_Variables as "PLMRuleBaseComponent.V_Variables" (both multi-value: one value per "N<i>N" chunk, in
 *   order); any other attribute under its own name (e.g. V_Language, PLMCheck.V_Help). PLMQL columns
 *   PLMID, C_created and C_modified (milliseconds, as text) are the object's id and dates.
 * - a child under a parent (attachRef) is a relationship from the parent object to the child object whose
 *   type is the child's instance type: PLMCheckInstance (child PLMCheck), PLMRuleSetInstance, PLMRuleInstance.
 */
package com.lanvebex.vplm.modeler;

import com.lanvebex.vplm.data.PLMQLNULL;
import com.lanvebex.vplm.data.interfaces.IPLMAttribute;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.ObjectStore;
import matrix.util.StringList;

public abstract class PLMCoreAbstractModeler {

	// entity attribute name, store attribute name
	private static final String[][] STORE_NAMES = { { "V_Name", "PLMEntity.V_Name" },
			{ "V_Body", "PLMRuleBaseComponent.V_Body" }, { "V_Variables", "PLMRuleBaseComponent.V_Variables" } };

	/** The session that made this modeler (PLMCoreModelerSession.getModeler). */
	PLMCoreModelerSession session;

	public abstract String getModelerPackageName();

	public abstract String getModelerName();

	protected abstract IPLMSecurityToken getSecurityToken();

	/** Creates the templates of the structure: the rule modelers put none in it. */
	protected void createPLMStructure(PLMxTemplateStructure structure) throws Exception {
		if (structure == null) {
			throw new PLMxModelerException("No template structure");
		}
	}

	protected PLMxReferenceEntity createPLMReferenceEntity(PLMxReferenceTemplate template) throws Exception {
		if (template.externalID == null || template.externalID.isEmpty()) {
			throw new PLMxModelerException("A reference needs a PLM_ExternalID");
		}
		ObjectStore.Obj o = ObjectStore.get().create(storeType(template.physicalType), template.externalID, "---.000",
				"VPLM_SMB", "vplm", session.user);
		for (Map.Entry<String, Object> e : template.attributes.entrySet()) {
			if (!e.getKey().equals("PLM_ExternalID")) {
				write(o, e.getKey(), e.getValue());
			}
		}
		return entity(o);
	}

	protected PLMxRefInstanceEntity createPLMReferenceInstanceEntity(PLMxRefInstanceTemplate template, String parentPlmId,
			int i) throws PLMxModelerException {
		if (!template.parent.getPLMIdentifier().equals(parentPlmId)) {
			throw new PLMxModelerException("The instance template was made under another parent");
		}
		ObjectStore.Obj parent = object(parentPlmId);
		ObjectStore.Obj child = object(template.target.getPLMIdentifier());
		return new PLMxRefInstanceEntity(ObjectStore.get().connect(template.instanceType, parent.id, child.id).id);
	}

	protected void delete(PLMxReferenceEntity entity) throws PLMxModelerException {
		ObjectStore.get().delete(object(entity.getPLMIdentifier()).id);
	}

	/** The PLMIDs of the given M1IDs that name an object. */
	protected String[] M1ID2PLMID(List<String> m1Ids) throws Exception {
		List<String> plmIds = new ArrayList<>();
		for (String id : m1Ids) {
			if (ObjectStore.get().object(id) != null) {
				plmIds.add("PLM" + id);
			}
		}
		return plmIds.toArray(new String[0]);
	}

	/** The M1IDs of the given PLMIDs that name an object. */
	protected String[] PLMID2M1ID(StringList plmIds) throws Exception {
		List<String> m1Ids = new ArrayList<>();
		for (String plmId : plmIds) {
			ObjectStore.Obj o = find(plmId);
			if (o != null) {
				m1Ids.add(o.id);
			}
		}
		return m1Ids.toArray(new String[0]);
	}

	/** Writes the entity's modified attributes named in attrs to its object. */
	protected PLMxEntityDef putModificationsInLog(PLMxEntityDef entity, Set<IPLMAttribute> attrs)
			throws PLMxModelerException {
		ObjectStore.Obj o = object(entity.getPLMIdentifier());
		for (IPLMAttribute attr : attrs) {
			if (entity.getModifiedAttributes().containsKey(attr.getName())) {
				write(o, attr.getName(), entity.getModifiedAttributes().remove(attr.getName()));
			}
		}
		ObjectStore.get().touch(o);
		return entity;
	}

	/** The store type of a PLM type "<prefix>/<type>". */
	static String storeType(String plmType) {
		return plmType.substring(plmType.lastIndexOf('/') + 1);
	}

	/** The object of a PLMID, or null. */
	static ObjectStore.Obj find(String plmId) {
		return plmId != null && plmId.startsWith("PLM") ? ObjectStore.get().object(plmId.substring(3)) : null;
	}

	static ObjectStore.Obj object(String plmId) throws PLMxModelerException {
		ObjectStore.Obj o = find(plmId);
		if (o == null) {
			throw new PLMxModelerException("No PLM entity " + plmId);
		}
		return o;
	}

	private static String storeName(String name) {
		for (String[] n : STORE_NAMES) {
			if (n[0].equals(name)) {
				return n[1];
			}
		}
		return name;
	}

	private static String entityName(String storeName) {
		for (String[] n : STORE_NAMES) {
			if (n[1].equals(storeName)) {
				return n[0];
			}
		}
		return storeName;
	}

	private static void write(ObjectStore.Obj o, String name, Object value) {
		if (name.equals("PLM_ExternalID")) {
			o.name = (String) value;
		} else if (value instanceof String[]) {
			o.attributes.put(storeName(name), new ArrayList<>(Arrays.asList((String[]) value)));
		} else {
			o.attributes.put(storeName(name), value instanceof String ? new ArrayList<>(List.of((String) value))
					: new ArrayList<>());
		}
	}

	/** A column of an object: PLMID, PLM_ExternalID, C_created, C_modified or an entity attribute. */
	static Object column(ObjectStore.Obj o, String name) {
		switch (name) {
		case "PLMID":
			return "PLM" + o.id;
		case "PLM_ExternalID":
			return o.name;
		case "C_created":
			return String.valueOf(o.created);
		case "C_modified":
			return String.valueOf(o.modified);
		default:
			List<String> values = o.attributes.get(storeName(name));
			if (name.equals("V_Body") || name.equals("V_Variables")) {
				return values == null ? new String[0] : values.toArray(new String[0]);
			} else if (values == null || values.isEmpty()) {
				return name.equals("V_Name") ? "" : PLMQLNULL.NULL;
			}
			return values.size() > 1 ? values.toArray(new String[0]) : values.get(0) == null ? "" : values.get(0);
		}
	}

	static PLMxReferenceEntity entity(ObjectStore.Obj o) {
		Hashtable<String, Object> attributes = new Hashtable<>();
		for (String name : new String[] { "PLM_ExternalID", "V_Name", "V_Body", "V_Variables" }) {
			attributes.put(name, column(o, name));
		}
		for (String name : o.attributes.keySet()) {
			attributes.put(entityName(name), column(o, entityName(name)));
		}
		String[] modeler = PLMDictionaryServices.ofType(o.type);
		return new PLMxReferenceEntity(o.id, "PLM" + o.id, modeler == null ? o.type : modeler[0] + "/" + o.type,
				attributes);
	}
}
