/*
 * Builds a rule set as a list of checks and solves it into a report tree. Load opens the rule set
 * object by id and loads each object reached through its outgoing relationships as a check. Solve
 * creates one rule set report, passes it to each child in turn and combines their statuses, where
 * 0 outranks 1. Load, or another step that sets _BO, must run before Solve, which reads the object
 * id from it.
 */
package com.lanvebex.knowledge_expert;

import com.matrixone.apps.domain.DomainObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.db.RelationshipList;
import matrix.util.MatrixException;

public class PLMKWXRuleSet extends PLMKWXEntitie {
	/**
	 * Children in insertion order; Solve and getAllEntities visit them in this order.
	 */
	private List<PLMKWXEntitie> _ListKWXEntities = new ArrayList<PLMKWXEntitie>();

	public PLMKWXRuleSet(Context context) {
		super(context);
	}

	public void AddCheck(PLMKWXCheck check) {
		this._ListKWXEntities.add(check);
	}

	/**
	 * Relationship type is not filtered, so every outgoing link of any type yields one loaded
	 * check; when no object is loaded the list is left unchanged.
	 */
	private void ReadRuleSetCheckLink() throws Exception {
		if (_BO != null) {
			RelationshipList fromList = _BO.getFromRelationship(_Context);

			for (int index = 0; index < fromList.size(); index++) {
				Relationship rel = (Relationship) fromList.get(index);
				BusinessObject checkBO = rel.getTo();
				PLMKWXCheck check = new PLMKWXCheck(_Context);
				check.Load(checkBO.getObjectId());
				this.AddCheck(check);
			}
		}

	}

	@Override
	void CreateLinkBO() throws MatrixException, Exception {
	}

	@Override
	public void Load(String id) throws Exception {
		_BO = new DomainObject(id);
		this.ReadRuleSetCheckLink();
	}

	@Override
	public void getAllEntities(List<PLMKWXCheck> listEntity) {
		for (Iterator iterator = _ListKWXEntities.iterator(); iterator
				.hasNext();) {
			PLMKWXEntitie entitie = (PLMKWXEntitie) iterator
					.next();
			entitie.getAllEntities(listEntity);
		}
	}

	public int Solve(PLMKWXResult results, List instances) throws Exception {
		int result = -1;
		int entityStatus = 0;
		PLMKWXRuleSetResult report = new PLMKWXRuleSetResult(_Context);
		report.Create(_BO.getObjectId());
		results.AddReport(report);

		for (Iterator iterator = _ListKWXEntities.iterator(); iterator
				.hasNext();) {
			PLMKWXEntitie entitie = (PLMKWXEntitie) iterator
					.next();
			entityStatus = entitie.Solve(report, instances);
			// The first child's status is taken as is; after that only a change from 1 to 0 is
			// recorded, so 1, 1, 0, 1 gives 0, and no children leaves -1.
			if (result ==  -1) // premier resultat
				result = entityStatus;
			if (result == 1 && entityStatus == 0)
				result = entityStatus;
		}
		report.SetStatus(result);
		// The overall status takes this rule set's result while still unset, or drops from 1 to 0;
		// otherwise it is kept.
		if (results.getStatus() == -1 || (results.getStatus() == 1 && result == 0))
			results.SetStatus(result);
		return result;
	}

	@Override
	public int Solve(PLMKWXRuleSetResult ruleSetResult, List instances) throws Exception {
		int result = -1;
		int entityStatus = 0;
		PLMKWXRuleSetResult report = new PLMKWXRuleSetResult(_Context);
		report.Create(_BO.getObjectId());
		ruleSetResult.AddReport(report);

		for (Iterator iterator = _ListKWXEntities.iterator(); iterator
				.hasNext();) {
			PLMKWXEntitie entitie = (PLMKWXEntitie) iterator
					.next();
			entityStatus = entitie.Solve(report, instances);
			if (result ==  -1) // premier resultat
				result = entityStatus;
			if (result == 1 && entityStatus == 0)
				result = entityStatus;
		}
		report.SetStatus(result);
		return result;
		
	}

}
