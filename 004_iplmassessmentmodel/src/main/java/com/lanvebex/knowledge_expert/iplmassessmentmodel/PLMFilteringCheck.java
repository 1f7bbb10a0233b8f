/*
 * Wraps a filtering check object and gives access to its name, id, state and variables, and to the
 * check instance that points to it. Name and variable accessors open the wrapped object, read or
 * write one attribute, then close it. getCheckInstance finds the first relationship leading into
 * this object and returns the id at its from end.
 */
package com.lanvebex.knowledge_expert.iplmassessmentmodel;

import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.FrameworkException;

import matrix.db.Context;
import matrix.db.Relationship;
import matrix.util.MatrixException;

public class PLMFilteringCheck extends PLMBaseComponent {

/**
 * Builds an empty wrapper; getInstance fills in the domain object afterwards through
 * setBaseComponent.
 */
public PLMFilteringCheck() {

	}
	

	public PLMFilteringCheck(PLMBaseComponent childObj) {
		_BaseComponentObj = childObj.getDomainObject();
	}

	public PLMFilteringCheck(Context context, String relId) throws Exception {
		super(context, relId);
		// Same guard as the PLMCheck constructor: an unknown id raises ProfileException before
		// anything is bound.
		if (ProfileUtils.isPLMFilteringCheckExist(context, relId)) {
			_BaseComponentObj = DomainObject.newInstance(context, relId);
			open(context, relId);
		} else
			throw new ProfileException("PLMFilteringCheck " + relId + " does not exist.");
	}

	
	
	public static PLMFilteringCheck createFilteringCheck(Context context, String id) throws MatrixException {

		
		// Unlike createPLMCheck, no existence test is made before the object is created.
		return new PLMFilteringCheck(createObject(context, ProfileConstants.Type.PLMFilteringCheck.getType(), id));
	}
	
	public static PLMFilteringCheck getInstance(Context ctx, String id) throws FrameworkException {
		PLMFilteringCheck instance = null;

		// Only the form of the id is tested, not the object's type; a malformed id gives null.
		if (!ProfileUtils.isAnObjectId(id)) {
			return null;
		}

		instance = new PLMFilteringCheck();
		instance.setBaseComponent(DomainObject.newInstance(ctx, id));
		return instance;
	}
	
	
	/******************************   GET  RELATION CHECKINSTANCE BETWEEN FILTERINGCHECK **************************************/
	
	private Relationship getToRelation(Context context) {
		
		Relationship fromRelation = null;
		
		
		try{
			
			_BaseComponentObj.openObject(context);
			
			// Takes the first relationship pointing to this object; an empty list or any other
			// exception makes the method return null.
			fromRelation =(Relationship) _BaseComponentObj.getToRelationship(context).get(0);
			
			_BaseComponentObj.closeObject(context, true);
					
		
		}catch(Exception E){
		
			return null;
		
		}
	
		return fromRelation;
		
	}
	
	/******************    GET CHECKINSTANCE **************************************/
	
	public  String getCheckInstance(Context context)throws MatrixException {
		
		String checkId = "";
		
		Relationship rel = getToRelation(context);
		
		if(rel != null){
			
			// The id at the from end of that relationship; stays "" when no relationship was
			// found.
			checkId = rel.getFrom().getObjectId();
			
			
		}
		return checkId;
		
	}
	
	
	/******************     GET VARIABLES  **************************************/

	public String[] getVariables(Context context) throws MatrixException{
		
		String var[] = null;
		
		String  sAttribute = "PLMRuleBaseComponent.V_Variables";
		
		String  values = _BaseComponentObj.getAttributeValue(context, sAttribute);
		
		
		// The raw attribute is first passed through the shared variable parser; the split below
		// works on its output.
		String sParam = ProfileUtils.parseVariable(values);
		
		
		// An empty parse result returns null rather than an empty array, so callers must test for
		// null.
		if(!sParam.isEmpty()){
			
			String tokens[] = sParam.split(";");
			
			var = new String[tokens.length];
			
			for(int i=0; i< tokens.length; i++){
				
				// Each entry is split on ":" and the second part kept; for a parsed "a:1;b:2" the
				// result is {"1", "2"}.
				String tok[] = tokens[i].split(":");
				
				var[i] = tok[1];
				
			}
			
		}
		
		return var;
	}
	
	
	
	/******************     SET VARIABLES  **************************************/

	public void setVariables(Context context, String strVariables) throws MatrixException {

		String sAttribute = "PLMRuleBaseComponent.V_Variables";
			
			// Writes are wrapped in the same open, set, close sequence as the name setter.
			_BaseComponentObj.openObject(context);
			
			_BaseComponentObj.setAttributeValue(context, sAttribute, strVariables);
			
			_BaseComponentObj.closeObject(context, true);
		 
	}
	
	
	/**************** SET NAME ********************/

		public void setName(Context context, String sName) throws MatrixException {

			String sAttribute = "PLMEntity.V_Name";

			_BaseComponentObj.openObject(context);
			_BaseComponentObj.setAttributeValue(context, sAttribute, sName);
			_BaseComponentObj.closeObject(context, true);

		}

		/***
		 * GET NAME
		 */
		@Override
		public String getName(Context context) throws FrameworkException {

			String sName = "";

			String sAttribute = "PLMEntity.V_Name";

			_BaseComponentObj.openObject(context);

			sName = _BaseComponentObj.getAttributeValue(context, sAttribute);
			_BaseComponentObj.closeObject(context, true);

			return sName;

		}

		/***
		 * GET ID
		 */
		@Override
		public String getId(Context context) throws FrameworkException {

			String sId = "";

			_BaseComponentObj.openObject(context);

			sId = _BaseComponentObj.getId(context);
			_BaseComponentObj.closeObject(context, true);

			return sId;

		}

		/**
		 * DELETE FILTERING CHECK
		 */
		@Override
		public boolean delete(Context context) throws Exception {

			_BaseComponentObj.openObject(context);

			if (_BaseComponentObj == null) {
				return false;

			}
			// The object is closed before deleteObject removes it, and true is returned once
			// deletion completes.
			_BaseComponentObj.closeObject(context, true);
			_BaseComponentObj.deleteObject(context);
			
			return true;
		}
		
		
		
	/***************************  GET CURRENT STATE **************************************/

		public String  getState(Context context) throws FrameworkException {

			return _BaseComponentObj.getInfo(context, "current");
		}
		
}
