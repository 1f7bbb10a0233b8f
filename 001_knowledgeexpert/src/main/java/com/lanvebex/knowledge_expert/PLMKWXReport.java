/*
 * Top of a report tree: a KWXReport object owning a context report (the objects to check), a rule
 * base report (the rule sets) and the results linked by KWXResultsLink. Callers fill context and
 * rule base through AddObjectsToContext and AddRuleSetToRuleBase, then Save creates the report
 * object and hands it to both children so their links start from it. Solve turns the context ids
 * into instances and runs the rule base into a new result. It saves that result, copies its status
 * and modification time, and saves the report again, which links the result. Load rebuilds all of
 * this from one report id.
 */
package com.lanvebex.knowledge_expert;

import com.lanvebex.KnowledgeBOIntegration.KweInstanceBO;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MapList;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class PLMKWXReport extends PLMKWXBaseResult {

	/**
	 * Cet attribut contient l'ensemble des objets concernes
	 * par un KWXReport
	 */
	private PLMKWXContextReport _ContextReport;
	
	/**
	 * Created by AddRuleSetToRuleBase or Load; Solve uses it without a null test, so one of them
	 * must run first.
	 */
	private PLMKWXRuleBaseReport _RuleBase;
	
	/**
	 * Results read back by Load; the result of Solve goes to _SolvedResult instead, so
	 * ListBaseResultObject covers loaded results only.
	 */
	private List<PLMKWXResult>	_LoadedResults = new ArrayList<PLMKWXResult>();

	/**Retient le resultat de la resolution 
	 * Est mis a jour lors de la resolution
	 * 
	 * Presque un double emploi avec _LoadedResults!!!
	 */
	private PLMKWXResult _SolvedResult;
	
	/**
	 * The last time report has been played
	 */
	private String _LastReplay;
	
	/**
	 * Name prefix set by Create; CreateBO appends the counter to it.
	 */
	private String _Name;

	public PLMKWXReport(Context context) {
		super(context);
		
		
	}
	
	public void  Create(String name) {
		_Name = name;
	}

	/**
	 * The context report is created on first use; ids it already holds are not queued again.
	 */
	public void AddObjectsToContext (List<String> oidPathObjects) {
		if (_ContextReport == null) {
			//on cree un contextReport que l'on garde dans cet objet
			_ContextReport = new PLMKWXContextReport(_Context);
		}
		_ContextReport.AddObjects(oidPathObjects);
	}
	
	//on stocke des boID de ruleSet
	public void AddRuleSetToRuleBase (List<String> ruleSets) throws Exception {
		System.out.println("AddRuleSetToRuleBase");
		if (_RuleBase == null) {
			//on cree  un ruleBase que l'on garde dans ce report
			_RuleBase = new PLMKWXRuleBaseReport(_Context);
		}
		_RuleBase.AddRuleSets(ruleSets);
		System.out.println("Fin AddRuleSetToRuleBase");
	}

	@Override
	public void Load(String  reportId) throws Exception {
		_BO = new DomainObject(reportId);
		_ContextReport = new PLMKWXContextReport(_Context);
		_ContextReport.Load(reportId);
		
		_RuleBase = new PLMKWXRuleBaseReport(_Context);
		_RuleBase.Load(reportId);
		
		SetStatus(Integer.valueOf(_BO.getAttributeValue(_Context, "KWXStatus")));
		SetLastReplay(_BO.getAttributeValue(_Context, "KWXLastReplay"));
		ReadResultsLink();
	}
	
	/**
	 * Keeps the text unchanged.
	 */
	private void SetLastReplay(String date) throws FrameworkException, ParseException {
		_LastReplay = date;
	}

	private String getLastReplay()  {
		return _LastReplay;
	}


	/**
	 * CreateBO must come before CreateLinkBO so that the children and the result link receive a
	 * non-null object; repeated Saves reuse the same object.
	 */
	public void Save() throws Exception {
		System.out.println("Save PLMKWXReport");
		OpenTransactionForUpdate();
		CreateBO(_Name);
		CreateLinkBO();
		if (_BO!=null) {
			_BO.setAttributeValue(_Context,"KWXStatus", String.valueOf(getStatus()));
			_BO.setAttributeValue(_Context,"KWXLastReplay", getLastReplay());
		}
		CloseTransactionForUpdate();
		System.out.println("Fin Save PLMKWXReport");
	}

	@Override
	protected void CreateBO(String prefix) throws MatrixException {
		System.out.println("Create Report BO" + prefix);
		if (_BO == null) {
			// Created only once; e.g. name "R" with counter 7 gives "R7".
			_BO = CreateBOInternal(prefix + GetCounter(), "KWXReport", "---", "KWXReport");
		}
		System.out.println("Fin CreateReportBO");
	}
	
	private void  CreateContextLink() throws Exception {
		System.out.println("CreateContextLink ");
		//on ne fait qu'enregistrer dans la base
		if (_ContextReport != null) {
			// The context report works on this report's object, so its KWXContextLink links start
			// here; only ids queued by AddObjects are linked.
			_ContextReport._BO = _BO;
			_ContextReport.Save();
		}
		System.out.println("fin CreateContextLink");
	}

	private  void CreateResultsLink() throws MatrixException {
		System.out.println("CreateResultsLink ");
		// Links only the result of the latest Solve, and only once the report object exists.
		if (_SolvedResult != null && _BO != null) {
			OpenTransactionForUpdate();
            RelationshipType  relationType = RelationshipType.list (_Context).find ("KWXResultsLink");
            _BO.addToObject (_Context , relationType, _SolvedResult.getBOId());  
            CloseTransactionForUpdate();
		}
		System.out.println("fin CreateResultsLink");
	}
	
	
	private void ReadResultsLink() throws Exception {
		if (_BO == null) return;
		
		System.out.println("ReadResultsLink ");

		StringList selectStmts = new StringList(1);
        selectStmts.add("id");
		
		// One level of KWXResultsLink from this report; each related id is loaded as a
		// PLMKWXResult.
		MapList ml = _BO.getRelatedObjects(_Context,
             "KWXResultsLink", //relation name
             "*", //object pattern
             selectStmts, //object selects
             null, //relationship selects
             false, //to side
             true, //from side
             (short) 1, //recursion level
             null, //object where clause
             null, 0);
		
        if (ml.size()>0) {
        	System.out.println("j ai trouve des resultats");
        	for (Iterator it = ml.iterator();it.hasNext();){
        		PLMKWXResult result = new PLMKWXResult(_Context);
        		result.Load((String) ((Map) it.next()).get("id"));
        		_LoadedResults.add(result);
        	}
        }
		System.out.println("fin ReadRuleSetRelationShip");
	}


	private void  CreateRuleBaseLink() throws Exception {
		System.out.println("CreateRuleBaseLink ");
		//la aussi on ne fait qu'enregistrer dans la base
		if (_RuleBase != null) {
			_RuleBase._BO = _BO;
			_RuleBase.Save();
		}
		System.out.println("fin CreateRuleBaseLink ");
	}

	@Override
	void CreateLinkBO() throws Exception {
		CreateContextLink();
		CreateRuleBaseLink();
		        
        CreateResultsLink();
        
	}
	
	public PLMKWXContextReport GetReportContext() {
		return _ContextReport;
	}
	
	public void SetReportContext(PLMKWXContextReport contextReport) {
		_ContextReport = contextReport;
	}

	

	public void Solve() throws Exception {
		System.out.println(" Debut du solve");
		
		PLMKWXResult results = new PLMKWXResult(_Context);
		KweInterfacesServices.getKweValueFactory().createBoolean(_Context,false);
		
		//create instances for solve method
		List instances = CreateInstances();
		//run the report
		_RuleBase.Solve(results,instances);
		
		// Set before the final Save so that CreateResultsLink can link it.
		_SolvedResult = results;
		// Saving the result first gives it an object id and a modification time for getTimeReplay.
		results.Save();
		
		SetStatus(results.getStatus());
		// The last replay becomes the modification time of the saved result object.
		SetLastReplay(results.getTimeReplay());
		//une fois rejoue il faut resauver la liste des proprietes
		Save();
		
		System.out.println(" Fin du solve");
	}
	
	
	/**
	 * For each context id, opens the business object, wraps it as an instance and looks its type
	 * up in the dictionary; the found type is only printed. Needs a context report, or the loop
	 * throws NullPointerException.
	 */
	public List CreateInstances() {
		List instances = new ArrayList();
		
		
		System.out.println("CreateInstances");
		//parcourt la liste des objects
		for (Iterator it = _ContextReport.GetReportObjectsId().iterator();it.hasNext();)
		{
			BusinessObject boInstance = null; 
			try {
				boInstance = new BusinessObject((String)it.next());
				boInstance.open(_Context);
			} catch (MatrixException e) {
				e.printStackTrace();
			}
			System.out.println("Instance " + boInstance);
		
			IKweInstance instance = new KweInstanceBO(_Context, boInstance);
			IKweType type = instance.getType();
			System.out.println(" type " + type.getName());
			//il faut aller chercher le type dans le dictionnaire
			IKweType	typeVariable = KweInterfacesServices.getKweDictionary().findType(_Context, type.getName());
			System.out.println(" type variable " + typeVariable.getName());
			instances.add(instance);
		}
		System.out.println(" fin CreateInstances");
		
		return instances;
	}

	/**
	 * This report's id first, then the tree of each loaded result.
	 */
	protected void ListBaseResultObject(List<String> list) {
		list.add(getBOId());
		for (Iterator it = _LoadedResults.iterator();it.hasNext();) {
			PLMKWXResult result = (PLMKWXResult) it.next();
			result.ListBaseResultObject(list);
		}
	}

	public PLMKWXRuleBaseReport get_RuleBase() {
		return _RuleBase;
	}

	

}
