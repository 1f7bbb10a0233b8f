/*
 * Stores, reloads and queries the report of one rule set run, made of one check report per check.
 * The report is tied to its rule set object through a KWXReportLink relationship and to each check
 * report through KWXCheckReportLink, and tuple rows hang off it through KWXTupleLink with the
 * check id, tuple index and status on the link. Save writes the report object and its links inside
 * one update transaction, creating the object only on first save. Load reverses this: it reads the
 * status, then the check reports, then the rule set id. FindUplets reads tuples back through the
 * rule set id into a MapList of id and status rows.
 */
package com.lanvebex.knowledge_expert;

import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.DomainRelationship;
import com.matrixone.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Attribute;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipList;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class PLMKWXRuleSetResult extends PLMKWXBaseResult {

	/**
	 * Check reports by string key: AddCheckReport and FindOrCreateCheckReport use the check id,
	 * while ReadCheckReportLink uses the linked report's object id.
	 */
	private HashMap _CheckReportList = new HashMap();
	/**
	 * Empty until Create or ReadRuleSetLink sets it; while empty, Save writes nothing.
	 */
	private String _RuleSetId = "";
	/**
	 * Nested rule set reports added through AddReport.
	 */
	private List _Results = new ArrayList();

	public PLMKWXRuleSetResult(Context context) {
		super(context);
	}

	public void Create(String ruleSetOId) {
		_RuleSetId = ruleSetOId;

	}

	/**
	 * KWXStatus must hold an integer string, or Integer.valueOf throws NumberFormatException
	 * before any link is read.
	 */
	public void Load(String id) throws Exception {
		_BO = new DomainObject(id);
		SetStatus(Integer.valueOf(_BO.getAttributeValue(_Context, "KWXStatus"))
				.intValue());
		this.ReadCheckReportLink();
		this.ReadRuleSetLink();
	}

	public void Save() throws Exception {
		System.out.println("Save PLMKWXRuleSetReport");
		// The transaction is opened before the empty-id check, so the early return closes it as
		// well.
		this.OpenTransactionForUpdate();
		if (_RuleSetId.compareTo("") == 0) {
			this.CloseTransactionForUpdate();
			return;
		}

		System.out.println("SaveReport " + _RuleSetId);
		try {
			// Only the first save creates the report object and its link to the rule set; later
			// saves reuse _BO.
			if (_BO == null) {
				this.CreateBO(GetRuleSetBOName());
				this.CreateRuleSetLink();
			}
			System.out.println("je sauvegarde mes checkreports");
			for (Iterator iter = _CheckReportList.values().iterator(); iter
					.hasNext();) {
				PLMKWXCheckResult chkreport = (PLMKWXCheckResult) iter.next();
				// Checked before Save because a report without an object id gets one during Save,
				// and only those new reports need a link; already-linked reports are not linked a
				// second time.
				boolean linked = chkreport.getBOId() != null;
				chkreport.Save();
				if (!linked)
					this.CreateCheckReportLink(chkreport.getBOId());
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		this.CloseTransactionForUpdate();
		System.out.println("Fin PLMKWXRuleSetReport");
	}

	/**
	 * A missing relationship type or a failed connect is printed, not thrown, so Save goes on
	 * without the link.
	 */
	private void CreateRuleSetLink() {
		System.out.println("CreateRuleSetLink");
		try {
			RelationshipType relType = RelationshipType.list(_Context).find(
					"KWXReportLink");
			_BO.addToObject(_Context, relType, _RuleSetId);
		} catch (MatrixException e) {

			e.printStackTrace();
		}
		System.out.println("fin CreateRuleSetLink");

	}

	/**
	 * Each KWXReportLink overwrites _RuleSetId, so with several links the last one read wins.
	 */
	private void ReadRuleSetLink() throws Exception {
		System.out.println("ReadRuleSetLink ");
		for (Iterator iter = this.ReadLinkInternal("KWXReportLink"); iter
				.hasNext();) {
			Map link = (Map) iter.next();
			String to = (String) link.get("id");
			_RuleSetId = to;
		}
		System.out.println("fin ReadRuleSetLink");

	}

	private void CreateCheckReportLink(String checkReportOId) {
		try {
			RelationshipType relType = RelationshipType.list(_Context).find(
					"KWXCheckReportLink");
			_BO.addToObject(_Context, relType, checkReportOId);
		} catch (MatrixException e) {
			e.printStackTrace();
		}
	}

	private void ReadCheckReportLink() throws Exception {
		System.out.println("ReadCheckReportLink ");

		for (Iterator iter = this.ReadLinkInternal("KWXCheckReportLink"); iter
				.hasNext();) {
			PLMKWXCheckResult report = new PLMKWXCheckResult(_Context);
			Map link = (Map) iter.next();
			String to = (String) link.get("id");
			report.Load(to);
			_CheckReportList.put(to, report);
		}
		System.out.println("fin ReadCheckReportLink");
	}

	/**
	 * Takes the source of the first incoming relationship of the rule set, whatever its type;
	 * returns null when there is none or when opening fails.
	 */
	private BusinessObject FindRuleSetReportBO(String ruleSetBOId) {
		BusinessObject reportBO = null;
		try {
			BusinessObject ruleSetBO = new BusinessObject(ruleSetBOId);
			ruleSetBO.open(_Context);
			RelationshipList rl = ruleSetBO.getToRelationship(_Context);
			if (rl.size() > 0) {
				reportBO = ((Relationship) rl.get(0)).getFrom();
			}
			ruleSetBO.close(_Context);

		} catch (MatrixException e) {
			e.printStackTrace();
		}

		return reportBO;
	}

	/**
	 * Adopts the given object as this report and makes sure a check report exists for the
	 * KWXCheckID on each outgoing relationship; a null argument leaves the state unchanged.
	 */
	private void FillReportView(DomainObject reportBO) {

		if (reportBO != null) {
			_BO = reportBO;

			try {

				RelationshipList rl = _BO.getFromRelationship(_Context);
				if (rl != null) {
					System.out.println("nombre de raltionship "
							+ rl.size());
					// il faut part pour chaque uplet les interroger

					for (int i = 0; i < rl.size(); i++) {
						Relationship relationship = (Relationship) rl.get(i);
						if (relationship != null) {
							BusinessObject uplet = relationship.getTo();
							String checkId = relationship
									.getAttributeValues(_Context,
											"KWXCheckID").getValue();
							System.out.println("Check  " + checkId);
							String tupleIndex = relationship.getAttributeValues(
									_Context, "KWXIndexTuple").getValue();
							System.out.println("tuple index  " + tupleIndex);
							Attribute statusAttr = relationship
									.getAttributeValues(_Context,
											"KWXStatus");
							// new Boolean yields true only for the text "true" in any case, which
							// matches the "true"/"false" written by SaveRelationShipTuple.
							boolean statusTuple = new Boolean(statusAttr
									.getValue()).booleanValue();
							System.out.println("status  " + statusTuple);
							String tupleoid = uplet.getObjectId();

							// prendre le checkrapport asossie 
							this.FindOrCreateCheckReport(checkId);



						}
					}
				}

			} catch (MatrixException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Same walk as FillReportView, but the report object is found through _RuleSetId; when nothing
	 * is found, any _BO already set is used, and every failure is printed and swallowed.
	 */
	private void FillCheckReportWithRuleSet() {
		System.out.println("FillCheckReportWithRuleSet");
		try {

			BusinessObject reportBO = this.FindRuleSetReportBO(_RuleSetId);

			if (reportBO != null)
				_BO = new DomainObject(reportBO.getObjectId());

			if (_BO != null) {
				RelationshipList rl = _BO.getFromRelationship(_Context);
				if (rl != null) {
					System.out.println("nombre de raltionship " + rl.size());
					// il faut part pour chaque uplet les interroger

					for (int i = 0; i < rl.size(); i++) {
						Relationship relationship = (Relationship) rl.get(i);
						if (relationship != null) {
							BusinessObject uplet = relationship.getTo();
							String kwxcheckId = relationship.getAttributeValues(
									_Context, "KWXCheckID").getValue();
							System.out.println("Check  " + kwxcheckId);
							String tupleIndex = relationship
									.getAttributeValues(_Context, "KWXIndexTuple")
									.getValue();
							System.out.println("tuple index  " + tupleIndex);
							Attribute statusAttr = relationship.getAttributeValues(
									_Context, "KWXStatus");
							boolean status = new Boolean(statusAttr.getValue())
									.booleanValue();
							System.out.println("status  " + status);
							String tupleoid = uplet.getObjectId();

							// prendre le checkrapport asossie 
							PLMKWXCheckResult checkReport = this
									.FindOrCreateCheckReport(kwxcheckId);



						}
					}
				}
			}

		} catch (MatrixException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		System.out.println("Fin FillCheckReportWithRuleSet");
	}

	/**
	 * Returns the cached report for checkId, creating and caching one on the first request, so
	 * repeated calls with the same id return one shared object.
	 */
	private PLMKWXCheckResult FindOrCreateCheckReport(String checkId) {
		System.out.println("FindOrCreateCheckReport" + checkId);
		PLMKWXCheckResult result = null;
		if (_CheckReportList.containsKey(checkId) == false) {
			System.out
					.println("pas trouve je cree un nouveau checkreport");
			result = new PLMKWXCheckResult(_Context);
			result.Create(checkId);

			_CheckReportList.put(checkId, result);
		} else {
			System.out.println("trouve");
			result = (PLMKWXCheckResult) _CheckReportList.get(checkId);
		}
		System.out.println("Fin FindOrCreateCheckReport");
		return result;
	}

	/**
	 * Links this report to the tuple object and stores the check id, index and status on the link,
	 * the status as "true" or "false"; failures are printed only.
	 */
	private void SaveRelationShipTuple(Context context, String kwxcheckId,
			boolean status, String tupleIndex, String oidTuple) {
		try {
			RelationshipType relType = RelationshipType.list(context).find(
					"KWXTupleLink");
			DomainRelationship relship = _BO.addToObject(context, relType,
					oidTuple);

			// ini relationship with the parameters

			relship.setAttributeValue(context, "KWXCheckID", kwxcheckId);
			relship.setAttributeValue(context, "KWXIndexTuple", tupleIndex);
			relship.setAttributeValue(context, "KWXStatus", String
					.valueOf(status));
		} catch (MatrixException e) {
			e.printStackTrace();
		}

	}

	private BusinessObject FindReportBO(String ruleSetOId) {
		BusinessObject reportBO = null;
		try {
			BusinessObject ruleSetBO = new BusinessObject(ruleSetOId);
			ruleSetBO.open(_Context);
			RelationshipList rl = ruleSetBO.getToRelationship(_Context);
			if (rl.size() > 0) {
				reportBO = ((Relationship) rl.get(0)).getFrom();
				System.out
						.println("le nombre de relationship to sur mon ruleset "
								+ rl.size());
				System.out.println("businessobject sur le TO " + reportBO);
			}
			ruleSetBO.close(_Context);

		} catch (MatrixException e) {
			e.printStackTrace();
		}

		return reportBO;
	}

	/**
	 * Reads the first row of objects reached through KWXReportLink toward the rule set, treats its
	 * id as a relationship id and returns that relationship's source; null when nothing is found
	 * or on any exception.
	 */
	private DomainObject FindReport(String ruleSetOId) {
		System.out.println("FindReport");
		DomainObject reportBO = null;
		try {

			DomainObject ruleSetBO = new DomainObject(ruleSetOId);
			ruleSetBO.open(_Context);
			System.out.println("FindReport" + ruleSetBO);
			StringList sl = new StringList(1);
			sl.add("id");

			MapList ml = ruleSetBO.getRelatedObjects(_Context, // the eMatrix
																// Context
																// object
					"KWXReportLink", // relationship pattern
					"*", // object pattern
					sl, // object selects
					null, // relationship selects
					true, // to direction
					false, // from direction
					(short) 1, // recursion level
					null, // object where clause
					null, // relationship where clause
					0);

			if (ml.size() > 0) {
				System.out.println("j ai trouve une relationship");
				Map map = (Map) ml.get(0);
				String reportId = (String) map.get("id");
				DomainRelationship domainReportRel = new DomainRelationship(
						reportId);
				domainReportRel.openRelationship(_Context);
				BusinessObject BOreport = domainReportRel.getFrom();
				domainReportRel.closeRelationship(_Context, true);
				System.out
						.println("j ai trouve une relationship reportBO "
								+ BOreport);

				reportBO = new DomainObject(BOreport.getObjectId());
			}
			ruleSetBO.close(_Context);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return reportBO;
	}

	/**
	 * Keyed by check id, so a second report for the same check replaces the first.
	 */
	public void AddCheckReport(PLMKWXCheckResult report) {
		_CheckReportList.put(report.getCheckId(), report);

	}

	/**
	 * The check report is looked up under the rule set's own id, and each of its tuples becomes
	 * one row holding the first object id and the status; the result is empty when nothing matches
	 * or any step throws.
	 */
	public MapList FindUplets(String ruleSetOId) {
		System.out.println("FindUplets");
		MapList ml = new MapList();
		try {
			DomainObject ruleSetBO = new DomainObject(ruleSetOId);

			FillCheckReportWithRuleSet();
			PLMKWXCheckResult checkReport = (PLMKWXCheckResult) _CheckReportList
					.get(ruleSetBO.getId());
			if (checkReport != null) {
				for (Iterator iter = checkReport.getTuples().values()
						.iterator(); iter.hasNext();) {
					HashMap map = new HashMap();
					PLMKWXTupleResult tuple = (PLMKWXTupleResult) iter.next();

					map.put(
							"id",
							(String) tuple.getUplets().get(0));
					map.put("status", Integer.valueOf(tuple.getStatus()));
					ml.add(map);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println(" Fin FindUplets" + ml);
		return ml;
	}

	/**
	 * Walks the incoming relationships from the last one down to the second and stops at the first
	 * of type VPLMrel/PLMInstance, returning its source.
	 */
	private BusinessObject getFather(Context context,
			DomainObject atypicalObject) {
		System.out.println("getFather");
		BusinessObject fatherValue = null;
		try {
			RelationshipList relationshipList = atypicalObject
					.getToRelationship(context);
			int size = relationshipList.size();
			for (int index = size - 1; index > 0; index--) {
				Relationship relationship = (Relationship) relationshipList
						.get(index);
				if ((relationship != null)
						&& (relationship.getTypeName()
								.compareTo("VPLMrel/PLMInstance") == 0)) {
					fatherValue = relationship.getFrom();
					index = 0;
				}
			}
		} catch (MatrixException matrixException) {
			matrixException.printStackTrace();
		}
		System.out.println("fin getFather "+fatherValue.getName());
		return fatherValue;
	}

	/**
	 * Returns the name of the rule set object, or "" when it cannot be opened.
	 */
	public String GetRuleSetBOName() {
		System.out.println("GetRuleSetBOName ");
		String ruleSetBOName = "";

		try {
			BusinessObject ruleSetBO = new BusinessObject(_RuleSetId);
			ruleSetBO.open(_Context);
			ruleSetBOName = ruleSetBO.getName();
			ruleSetBO.close(_Context);

		} catch (MatrixException e) {
			e.printStackTrace();
		}
		System.out.println("GetRuleSetBOName "+ruleSetBOName);
		return ruleSetBOName;

	}


	/**
	 * The name is the rule set name plus "_Report" plus the counter, so rule set RS1 gives
	 * RS1_Report followed by the counter value; the current status is stored in KWXStatus.
	 */
	void CreateBO(String ruleSetName) throws MatrixException {
		System.out.println("CreateRuleSetReportBO");
		String type = "KWXRuleSetReport";
		String revision = "---";
		String name = ruleSetName + "_Report" + GetCounter();
		String policy = "KWXRuleSetReport";
		String vault = _Context.getVault().getName();
		_BO = DomainObject.newInstance(_Context);
		_BO.createObject(_Context, type, name, revision, policy, vault);

		_BO.setAttributeValue(_Context, "KWXStatus", String
				.valueOf(this.getStatus()));
		System.out.println("Fin CreateRuleSetReportBO");
	}

	void CreateLinkBO() throws MatrixException {
	}

	public void AddReport(PLMKWXRuleSetResult report) {
		_Results.add(report);

	}
	/**
	 * Adds this report's object id first, then each check report's ids in HashMap order, which is
	 * unspecified.
	 */
	protected void ListBaseResultObject(List<String> listBaseResult) {

		listBaseResult.add(this.getBOId());

		for (Iterator iter = _CheckReportList.values().iterator(); iter
				.hasNext();) {
			PLMKWXCheckResult result = (PLMKWXCheckResult) iter
					.next();
			result.ListBaseResultObject(listBaseResult);
		}
	}


}
