/*
 * A KWXResultReport object grouping the rule-set results of one solve, linked to them by
 * KWXResultRuleSetReportLink. Save creates a new object named "KWXResultReport" plus the counter,
 * saves and links each rule-set result, then writes KWXStatus, all inside one update transaction.
 * Load reads the status and rebuilds the rule-set results from those links.
 */
package com.lanvebex.knowledge_expert;

import com.matrixone.apps.domain.DomainObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;

public class PLMKWXResult extends PLMKWXBaseResult {

	/**
	 * Contient les rulesets pour lequells on a une solution
	 */
	private List<PLMKWXRuleSetResult> _ListRuleSetReport = new ArrayList<PLMKWXRuleSetResult>();
	

	public PLMKWXResult(Context context) {
		super(context);
		
	}
	
	
	/**
	 * Appends, just as AddReport does; nothing is replaced.
	 */
	public  void SetRuleSetReport(PLMKWXRuleSetResult ruleSetReport) {
		_ListRuleSetReport.add(ruleSetReport);
	}

	/**
	 * Does nothing; the object is made by Save.
	 */
	@Override
	void  Create(String reportId) {
		
	}
	

	@Override
	public void  Load(String  resultId) throws Exception {
	   	// KWXStatus must be integer text, or Integer.valueOf throws.
	   	_BO = new DomainObject(resultId); 
	   	SetStatus(Integer.valueOf(_BO.getAttributeValue(_Context, "KWXStatus"))); 
		ReadLinkRuleSetReport();
	}

	/**
	 * CreateBO runs with no null test, so each call creates a new result object.
	 */
	public void Save() throws Exception {
		OpenTransactionForUpdate();
		/*
		 * Un Result appartient à un report
		 */
		CreateBO("KWXResultReport");
		/*
		 * Enregistrement des liens
		 */
		CreateLinkBO();
		// Status is written after the links, on the object just created.
		if (_BO != null) _BO.setAttributeValue(_Context,"KWXStatus", String.valueOf(getStatus()));
		
		
		
		CloseTransactionForUpdate();
	}
	
	@Override
	void CreateBO(String prefix) throws MatrixException {
		System.out.println("Create Result Report" + prefix);
		CreateBOInternal(prefix + GetCounter(), "KWXResultReport", "---", "KWXResultReport");
		System.out.println("Fin Create Result Report");
	}

	@Override
	void CreateLinkBO() throws Exception	{
		System.out.println("CreateLinkBO");
		/*
		 * Enregistrer les rulesetreports + les liens
		 */
		for (Iterator it = _ListRuleSetReport.iterator(); it.hasNext();) {
			PLMKWXRuleSetResult ruleSetResult = (PLMKWXRuleSetResult)it.next();
			// Each rule-set result is saved before it is linked, so that its object id exists for
			// the link.
			ruleSetResult.Save();
			//on associe comme il se doit le ruleSetReport
			CreateLinkRuleSetReport(ruleSetResult.getBOId());
			
		}
		System.out.println("fin CreateLinkBO");
	}
	

	private void CreateLinkRuleSetReport(String ruleSetReportId) throws MatrixException {
		  RelationshipType  relationType = RelationshipType.list (_Context).find ("KWXResultRuleSetReportLink");
          _BO.addToObject (_Context , relationType, ruleSetReportId);  
	}

	private void ReadLinkRuleSetReport() throws Exception {
		System.out.println("ReadLinkRuleSetReport ");
		Iterator itRuleSetReport = ReadLinkInternal("KWXResultRuleSetReportLink");
		while (itRuleSetReport.hasNext()) {
			PLMKWXRuleSetResult ruleSetResult = new PLMKWXRuleSetResult(_Context);
			ruleSetResult.Load((String) ((Map) (itRuleSetReport.next())).get("id"));
			_ListRuleSetReport.add(ruleSetResult);
		}
		System.out.println("fin ReadLinkRuleSetReport");
	}


	public void AddReport(PLMKWXRuleSetResult rulesetReport) {
		_ListRuleSetReport.add(rulesetReport);

	}
	
	/**
	 * This result's id, then the ids gathered by each rule-set result.
	 */
	protected void ListBaseResultObject(List<String> list) {
		list.add(getBOId());
		for (Iterator it = _ListRuleSetReport.iterator();it.hasNext();) {
			 PLMKWXRuleSetResult ruleSetResult = (PLMKWXRuleSetResult) it.next();
			 ruleSetResult.ListBaseResultObject(list); 
		}
	}

	/**
	 * Modification time of the result object; null before Save or Load has set it.
	 */
	public String getTimeReplay() throws MatrixException {
		String result = null;
		if (_BO!=null) result = _BO.getModified(_Context);
		return result;
	}

	
}
