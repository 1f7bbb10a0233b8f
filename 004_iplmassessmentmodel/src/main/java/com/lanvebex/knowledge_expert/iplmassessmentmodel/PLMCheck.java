/*
 * Wraps one stored check definition and reads its help, healing and correct-function attributes,
 * variables, lifecycle state and linked parameters from the wrapped domain object. Instances are
 * built either around an existing component, after an existence check by id, or through
 * createPLMCheck for a new object. Attached profiles are found by walking the profile check
 * instances linked to the definition and opening each one's profile.
 */
package com.lanvebex.knowledge_expert.iplmassessmentmodel;

import com.lanvebex.parameter_interfaces.IPlmParameter;
import com.lanvebex.parameter_interfaces.IPlmParameterUtilities;
import com.lanvebex.parameter_interfaces.ParameterInterfacesServices;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.FrameworkException;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 *
 * PLMCheck defines A CHECK DEFINITION (PLMBaseComponent), not an instance of a check

 *
 */
public class PLMCheck extends PLMBaseComponent implements  ItfPLMParameter{
	
	/**
	 * Reuses the domain object already held by the given component, so no database lookup or
	 * existence check happens here.
	 */
	public PLMCheck(PLMBaseComponent childObj) {
		_BaseComponentObj = childObj.getDomainObject();
	}

	/*****
	 * GET HELP
	 */
	@Override
	public String getHelp(Context context) throws MatrixException {

		String sHelp = "";

		String sAttribute = "PLMCheck.V_Help";

		// The value is read straight from the wrapped object without an open/close pair, unlike
		// the accessors in PLMFilteringCheck.
		sHelp = _BaseComponentObj.getAttributeValue(context, sAttribute);

		return sHelp;

	}

	/***************** HEALING FUNCTION **************************** **/


	public String getHealing(Context context) throws MatrixException {

		String sHealing = "";

		String sAttribute = "PLMCheck.V_HealingFunction";

		sHealing = _BaseComponentObj.getAttributeValue(context, sAttribute);

		return sHealing;

	}
	
	
	/***************** CORRECT FUNCTION **************************** **/


		public String getCorrectFunction(Context context) throws MatrixException {

			String sCorrectFunction = "";

			String sAttribute = "PLMCheck.V_CorrectFunction";

			sCorrectFunction = _BaseComponentObj.getAttributeValue(context, sAttribute);

			return sCorrectFunction;

		}
		
		/***************** HEALING FUNCTION COMMENT **************************** **/

		public String getHealingComment(Context context) throws MatrixException {

			String sHealingComment = "";

			// This reads the correct-function comment attribute, so the healing comment and the
			// correct-function comment come from one stored value.
			String sAttribute = "PLMCheck.V_CorrectFunctionComment";

			sHealingComment = _BaseComponentObj.getAttributeValue(context, sAttribute);

			return sHealingComment;

		}
		

		/***************** HEALING FUNCTION TYPE **************************** **/

		public String getHealingType(Context context) throws MatrixException {

			String sHealingType = "";

			// Like the comment getter, this reads a correct-function attribute, here the type.
			String sAttribute = "PLMCheck.V_CorrectFunctionType";

			sHealingType = _BaseComponentObj.getAttributeValue(context, sAttribute);

			return sHealingType;

		}
		
		
	public PLMCheck(Context context, String relId) throws Exception {
		super(context, relId);
		// The id must name an existing check before it is bound; otherwise a ProfileException
		// naming the id is thrown and no object is wrapped.
		if (ProfileUtils.isCheckExist(context, relId)) {
			_BaseComponentObj = DomainObject.newInstance(context, relId);
			// The base-class open is called only after _BaseComponentObj is set.
			open(context, relId);
		} else
			throw new ProfileException("Check " + relId + " does not exist.");
	}

	@Override
	public void addParameter(Context context,IPlmParameter parameter  ) throws Exception {
		// Delegates to the shared parameter utilities, passing this check's object id as the
		// target of the aggregation.
		ParameterInterfacesServices.getPlmParameterUtilities().aggregateCopy(context, getId(context), parameter, null);
	}

	@Override
	public List<IPlmParameter> getParameters(Context context) throws Exception {
		List<IPlmParameter> listParam = new ArrayList<IPlmParameter>();
		// The double cast through a raw List lets the returned list be typed as IPlmParameter
		// elements; only parameter-aggregation relationships are followed.
		List<IPlmParameter> lastParam = (List<IPlmParameter>) (List) ParameterInterfacesServices
				.getPlmParameterUtilities()
				.getConnectedParameters(context,_BaseComponentObj.getId(context), 
						new StringList(IPlmParameterUtilities.RELATIONSHIP_PARAMETER_AGGREGATION), false);
		// Each element is copied into a fresh list, so the caller gets a list separate from the
		// one the utilities returned.
		for (IPlmParameter param : lastParam){
			listParam.add(param);  
		}
		return listParam;
	}

	@Override
	public void removeParameters(Context context) throws Exception {
		throw new ProfileException("NOT_IMPL");
		
	}

	@Override
	public void setParameters(Context context, List<IPlmParameter> listPrameters) throws Exception {
		removeParameters(context);
		throw new ProfileException("NOT_IMPL");
	
	}

	
	/*****************   CREAT    *************************/

	public static PLMCheck createPLMCheck(Context context, String relId) throws MatrixException {
		// A new check is created only when none exists for the id; an existing id yields null
		// rather than an exception, so callers must test for null.
		if (!ProfileUtils.isCheckExist(context, relId))
			return new PLMCheck(createObject(context, ProfileConstants.Type.PLMCheck.getType(), relId));

		return null;
	}
	
	/***************** GET VARIABLES    *************************/

	public String getVariables(Context context) throws MatrixException {

		String variables = "";
			// Returns the raw variables attribute; PLMFilteringCheck.getVariables parses the same
			// attribute into values instead.
			variables = _BaseComponentObj.getAttributeValue(context,
						"PLMRuleBaseComponent.V_Variables");

		return variables;
	}
	
	/***************** GET STATE    *************************/
	

	public String getCurrentState(Context context) throws FrameworkException {

		// The "current" select gives the name of the object's current lifecycle state.
		return _BaseComponentObj.getInfo(context, "current");
	}
	
	
	
	
	
	/*****************   GET ATTACHED PROFILES    *************************/

	public  ArrayList<PLMProfile> getAttachedPLMProfile(Context context)
			throws FrameworkException, Exception {

		ArrayList<PLMProfile> relInstances = new ArrayList<PLMProfile>();

		StringList slBusSelect = new StringList();
		slBusSelect.add("id");

		StringList slRelSelect = new StringList();
		slRelSelect.add("id[connection]");

		PLMProfileCheckInstance PLMPCI = null;
		
		// Follows the profile-check-instance relationship in both directions, one level deep, with
		// any type, selecting each related object's id.
		for (Object relInstance : _BaseComponentObj.getRelatedObjects(context,
				ProfileConstants.Relation.PLMProfileCheckInstancetoPLMCheck.getName(), "*",
				slBusSelect, slRelSelect, true, true, (short) 1, null, null, 0)) {

			// Each related object is opened as a profile check instance, and its profile is added,
			// so the list holds one entry per linked instance and can repeat a profile.
			PLMPCI = PLMProfileCheckInstance.getInstance(context, ProfileUtils.getString(relInstance,
					"id"));

			relInstances.add(PLMProfile.openProfile(context,PLMPCI.getProfile(context)));
		}

		// Empty when no instance is linked.
		return relInstances;

	}

}
