/*
 * Wraps a precondition check object, created through createPreCondCheck or bound to an existing id
 * through getInstance. Its lifecycle state is read from the wrapped object.
 */
package com.lanvebex.knowledge_expert.iplmassessmentmodel;

import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.FrameworkException;

import matrix.db.Context;
import matrix.util.MatrixException;

public class PLMPreCondCheck  extends PLMBaseComponent{
	
	public PLMPreCondCheck() {

	}

	public PLMPreCondCheck(PLMBaseComponent childObj) {
		_BaseComponentObj = childObj.getDomainObject();
	}
	
	

	public static PLMPreCondCheck createPreCondCheck(Context context,
			String id) throws MatrixException {
		// Creates the object under the precondition check type and wraps the returned component.
		return new PLMPreCondCheck(createObject(context,
				ProfileConstants.Type.PLMPreCondCheck.getType(),id));
	}
	

	/**
	 * Create a new instance of PLMPreCondCheck using the objectId of
	 * a PLMPreCondCheck Object.
	 * 
	 * 
	 */
	public static PLMPreCondCheck getInstance(Context ctx, String id) throws FrameworkException {
		PLMPreCondCheck instance = null;
		// Only the id format is checked; a malformed id gives null, and the type is not verified.
		if (!ProfileUtils.isAnObjectId(id)) {
			return null;
		}
		instance = new PLMPreCondCheck();
		instance.setBaseComponent(DomainObject.newInstance(ctx, id));
		return instance;
	}
	
	/***************************  GET CURRENT STATE **************************************/

	public String  getState(Context context) throws FrameworkException {

		// The "current" select returns the lifecycle state name.
		return _BaseComponentObj.getInfo(context, "current");
	}
	
}
