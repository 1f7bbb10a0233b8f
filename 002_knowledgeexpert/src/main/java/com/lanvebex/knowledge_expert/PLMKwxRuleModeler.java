/*
 * Session modeler that PLMKwxRule fetches by class name to create, delete and attach rule
 * references, log attribute changes, and convert between M1IDs and PLMIDs. It builds each
 * reference from a template and relies on services inherited from PLMCoreAbstractModeler, such as
 * createPLMReferenceEntity, M1ID2PLMID and putModificationsInLog, all authorized by the rule
 * security token.
 */
package com.lanvebex.knowledge_expert;

import com.lanvebex.vplm.data.interfaces.IPLMAttribute;
import com.lanvebex.vplm.data.interfaces.IPLMSecurityToken;
import com.lanvebex.vplm.dictionary.PLMDictionaryServices;
import com.lanvebex.vplm.modeler.PLMCoreAbstractModeler;
import com.lanvebex.vplm.modeler.PLMxRefInstanceTemplate;
import com.lanvebex.vplm.modeler.PLMxReferenceTemplate;
import com.lanvebex.vplm.modeler.PLMxRuleIPProtection;
import com.lanvebex.vplm.modeler.PLMxRuleSecurityToken;
import com.lanvebex.vplm.modeler.PLMxTemplateFactory;
import com.lanvebex.vplm.modeler.PLMxTemplateStructure;
import com.lanvebex.vplm.modeler.entity.PLMxEntityDef;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;

import matrix.util.MatrixException;
import matrix.util.StringList;

public class PLMKwxRuleModeler extends PLMCoreAbstractModeler{

	@Override
	public String getModelerPackageName() {
		return "PLMKwxCheckModeler";
	}

	@Override
	public String getModelerName() {
		return "PLMKwxCheckModeler Modeler";
	}

	@Override
	protected IPLMSecurityToken getSecurityToken() {
		return PLMxRuleSecurityToken.token;
	}

	/**
	 * Returns null when PLM_ExternalID is absent or when any step throws; the exception is
	 * printed, not rethrown. The caller's table is changed in place, because the missing
	 * V_Language and V_Body defaults are put into it.
	 */
	public PLMxReferenceEntity create(String strType, Hashtable debugAtrHashtable, boolean debug) {

		PLMxReferenceEntity reference = null;
		try {
			// Check that the ID is set in the attributes
			String id = (String) debugAtrHashtable.get("PLM_ExternalID");
			if(null == id) {
				return null;
			}

			if(null == (String) debugAtrHashtable.get("V_Language")) {
				debugAtrHashtable.put("V_Language", Integer.toString(3));
			}

			if(null == (String []) debugAtrHashtable.get("V_Body")) {
				debugAtrHashtable.put("V_Body", new String [0]);
			}

			// Compute the cusotmer derivative Physical type
			String strPhysicalReferenceType = PLMDictionaryServices.getCustoFromType(strType);

			// Create the reference template
			PLMxTemplateStructure templateStructure = PLMxTemplateFactory.newStructure();
			PLMxReferenceTemplate actionTemplateReference =
					(PLMxReferenceTemplate) PLMxTemplateFactory.newTemplate(strPhysicalReferenceType, strType);
			// The template gets its own HashMap copy of the table's entries.
			actionTemplateReference.setAttributes(new HashMap(debugAtrHashtable));
			actionTemplateReference.setExternalID(id);

			// Create the reference entity and return it
			createPLMStructure(templateStructure);
			// The structure is created before the reference entity, using the same template
			// factory.
			reference = createPLMReferenceEntity(actionTemplateReference);

		} catch (Exception e) {
			System.out.println("EXCEPTION @ PLMxChgAction::createAction (3 args)");
			System.out.println(e.toString());
		}
		return reference;
	}

	public void deleteRef(PLMxReferenceEntity plmxReferenceEntity) throws PLMxModelerException {
		delete(plmxReferenceEntity);

	}

	public PLMxRefInstanceEntity attachRef(PLMxReferenceEntity parent, PLMxReferenceEntity target ,boolean debug) throws PLMxModelerException {

		// The new instance is created under the parent's PLMID, with target as the reference being
		// instanced.
		String strParentPLMIdentifier = parent.getPLMIdentifier();

		PLMxRefInstanceTemplate attachInstanceTemplate =
				(PLMxRefInstanceTemplate) PLMxTemplateFactory.newInstanceTemplate(
						target,
						parent,
						null);
		return createPLMReferenceInstanceEntity(attachInstanceTemplate, strParentPLMIdentifier, 0);

	}

	public String chgM1ID2PLMID(String id) throws Exception {
		String strPLMIdentifier =null; 
		ArrayList<String>  m1ids = new ArrayList<String>();
		m1ids.add(id);
		// Only the first converted PLMID is returned; an empty or null result gives null, which
		// open then uses in its lookup.
		String[] plmIds  = M1ID2PLMID(m1ids);
		if (plmIds!= null && plmIds.length > 0) {
			strPLMIdentifier = plmIds[0];
		}
		return  strPLMIdentifier;
	}

	public String getM1ID(PLMxReferenceEntity delegateReference) throws MatrixException {

		String m1id;
		StringList plmIds = new StringList(delegateReference.getPLMIdentifier());

		try {
			// Any failure, including an empty result array, is rethrown as a MatrixException
			// carrying the original message.
			m1id = PLMID2M1ID(plmIds)[0];
		} catch (Exception e) {
			throw new MatrixException(e.getMessage());
		}

		return m1id;
	}

	// Logs the modified attributes that are known to the rule IP protection
	public PLMxEntityDef updateAttributes(PLMxEntityDef entityDef) {

		Set<IPLMAttribute> attrs = new HashSet<IPLMAttribute>();
		// Modified attribute names that PLMxRuleIPProtection does not recognize are left out of
		// the logged set.
		Iterator<String> it = entityDef.getModifiedAttributes().keySet().iterator();
		while (it.hasNext()) {

			String key = it.next();
			IPLMAttribute attr = PLMxRuleIPProtection.getAttrByName(key);
			if(attr!=null) {
				attrs.add(attr);
			}
		}

		try {
			return putModificationsInLog(entityDef, attrs);
		} catch (PLMxModelerException e) {
			e.printStackTrace();
			return null;
		}
	}

	public String getPLMInstance(PLMxReferenceEntity plmxReferenceEntity) {

		// Maps the entity's PLM type to a modeler name with PLMKwxRuleUtils, then asks the
		// dictionary for the PLM type that matches it.
		return PLMDictionaryServices.getPLMType(PLMKwxRuleUtils.getModeler(plmxReferenceEntity.getPLMType()), 2);

	}
}
