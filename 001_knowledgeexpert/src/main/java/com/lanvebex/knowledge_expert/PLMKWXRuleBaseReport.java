/*
 * Tracks the rule sets attached to a report object through KWXRuleSetReportLink. Two lists are
 * kept: rule sets read by Load and rule sets added since the last Save. Save links only the new
 * ones, then moves them to the loaded list. Solve and getAllEntities walk both lists, loaded
 * first, so a rule set added but not yet saved still takes part. Save creates no object; the
 * owning report assigns _BO before calling it.
 */
package com.lanvebex.knowledge_expert;

import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class PLMKWXRuleBaseReport extends PLMKWXBaseReport {

	
	/**
	 * contient la liste des rulesets associes a ce RuleBase
	 */
	private List<PLMKWXRuleSet> _ListRuleSet = new ArrayList<PLMKWXRuleSet>();
	
	/**
	 * Rule sets waiting for their KWXRuleSetReportLink; emptied by Save.
	 */
	private List<PLMKWXRuleSet> _NewListRuleSet = new ArrayList<PLMKWXRuleSet>();
	
	public PLMKWXRuleBaseReport(Context context) {
		super(context);
	}
	
	
	/**
	 * Does nothing; the object comes from the owning report.
	 */
	void Create(String prefix) {
	}

	
	@Override
	public void Load(String  ruleBaseId) throws Exception {
		_BO = new DomainObject(ruleBaseId);
		/*
		 * Charge la liste des rulesets
		 */
		ReadRuleSetRelationShip();
	}

	/**
	 * Opens no transaction itself; PLMKWXReport.Save calls it inside its own. Linking happens
	 * before the merge, and clearing afterwards keeps a second Save from linking again.
	 */
	public void Save() throws Exception
	{
		System.out.println("PLMKWXRuleBaseRepot Save");
		
		//pour rulesets nouvellements ajoutes
		CreateLinkBO();
		_ListRuleSet.addAll(_NewListRuleSet);
		_NewListRuleSet.clear();
		System.out.println("fin PLMKWXRuleBaseRepot Save");
	}
	

	@Override
	void CreateBO(String prefix) throws MatrixException {
		System.out.println("Create Report BO" + prefix);
		CreateBOInternal(prefix + GetCounter(), "KWXRuleBaseReport", "---", "KWXRuleBaseReport");
		System.out.println("Fin CreateReportBO");
	}

	@Override
	void CreateLinkBO() throws MatrixException {
			/*
			 * Creation des liens vers les rulesets
			 */
		    for (Iterator it = _NewListRuleSet.iterator(); it.hasNext();) {
				PLMKWXRuleSet ruleSet = (PLMKWXRuleSet)it.next();
				CreateRuleSetLink(ruleSet.getBOId());
		    }
	}


	private void  CreateRuleSetLink(String ruleSetId) throws MatrixException {
		System.out.println("CreateRuleSetLink " + ruleSetId);
		// With no object or no rule-set id, the link is skipped without error.
		if (_BO != null && ruleSetId != null) {
          RelationshipType  relationType = RelationshipType.list (_Context).find ("KWXRuleSetReportLink");
          _BO.addToObject (_Context , relationType, ruleSetId);  
		}
		System.out.println("fin CreateRuleSetLink");
       
}
	
	private void  ReadRuleSetRelationShip() throws Exception {
		if (_BO == null) return;

		System.out.println("ReadRuleSetRelationShip ");
	
		StringList selectStmts = new StringList(1);
        selectStmts.add("id");
		
		MapList ml = _BO.getRelatedObjects(_Context,
             "KWXRuleSetReportLink", //relation name
             "*", //object pattern
             selectStmts, //object selects
             null, //relationship selects
             false, //to side
             true, //from side
             (short) 1, //recursion level
             null, //object where clause
             null, 0);
		
        //Chaque ruleSet lu est cree ainsi que ses liens
        if (ml.size()>0) {
        	System.out.println("j ai trouve des rulesets");
        	for (Iterator it = ml.iterator();it.hasNext();){
        		PLMKWXRuleSet ruleSet = new PLMKWXRuleSet(_Context);
        		// The rule set is listed before Load, so it stays in the list even if Load throws.
        		_ListRuleSet.add(ruleSet);
        		ruleSet.Load((String) ((Map) it.next()).get("id"));
        	}
        }
		System.out.println("fin ReadRuleSetRelationShip");
	}
	


	public void  SetKWXEntities (MapList entities) {
		
	}
	
	/**
	 * Appends the checks of every rule set to allChecks, loaded ones first.
	 */
	public void  getAllEntities (List<PLMKWXCheck> allChecks) {
		/*
		 * Je recupere la liste des tous les check pour chaque ruleset
		 */
		List<PLMKWXCheck> temp = new ArrayList<PLMKWXCheck>();
		for (Iterator it = _ListRuleSet.iterator();it.hasNext();) {
			PLMKWXRuleSet ruleSet = (PLMKWXRuleSet)it.next();
			ruleSet.getAllEntities(allChecks);
		}
		
		for (Iterator it = _NewListRuleSet.iterator();it.hasNext();) {
			PLMKWXRuleSet ruleSet = (PLMKWXRuleSet)it.next();
			ruleSet.getAllEntities(allChecks);
		}	
		
	}

	public void FillRuleSets(Context context,BusinessObject ruleSetBO, MapList entities) throws Exception {
		System.out.println(" FillRuleSets");
	}


	/**
	 * Each id is loaded immediately; a failing id throws, and the earlier ids stay queued.
	 */
	public void AddRuleSets(List<String> oidRuleSets) throws Exception {
		for (String oid: oidRuleSets) {
			PLMKWXRuleSet ruleSet = new PLMKWXRuleSet(_Context);
			ruleSet.Load(oid);
			_NewListRuleSet.add(ruleSet);
		}
		
	}


	/**
	 * Every rule set writes into the same result; loaded rule sets run before new ones.
	 */
	public void Solve(PLMKWXResult results, List instances) throws Exception {
		for (Iterator it = _ListRuleSet.iterator();it.hasNext();)
		{
			PLMKWXRuleSet ruleSet = (PLMKWXRuleSet)it.next();
			ruleSet.Solve(results, instances);
		}
		
		/*
		 * Ruleset juste ajoutes
		 */
		for (Iterator it = _NewListRuleSet.iterator();it.hasNext();)
		{
			PLMKWXRuleSet ruleSet = (PLMKWXRuleSet)it.next();
			ruleSet.Solve(results, instances);
		}
	}

	


}
