package com.lanvebex.knowledge_expert;

import java.util.List;

import matrix.db.Context;

public abstract class PLMKWXEntitie extends PLMKWXBase {

	public PLMKWXEntitie(Context context) {
		super(context);
	}

	/**
	 * Appends this entity's checks to allChecks.
	 */
	public abstract void getAllEntities(List<PLMKWXCheck> allChecks);

	/**
	 * Cette methode permet de trouver la/les valeurs de l'entitie.
	 * @throws Exception 
	 */
	public abstract int Solve(PLMKWXRuleSetResult results, List instances) throws Exception;

}
