package com.lanvebex.knowledge_expert.iplmassessmentmodel;

import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.VaultUtil;

import matrix.db.Context;
import matrix.db.Relationship;
import matrix.util.MatrixException;

public class PLMStopCondition extends PLMBaseComponent{

	/**
	 * Create PLMStopCondition without link to PG.
	 * @param context
	 * @param oid The profile or PG object id.
	 * @param quantification The quantification (>,>=).
	 * @param compareValue The compare value.
	 * @return
	 * @throws MatrixException
	 */
	public static PLMStopCondition createInstance(Context context,String oid,String quantification,int compareValue) throws MatrixException {
		PLMStopCondition stopCondition = new PLMStopCondition();
		// The object must be created and stored with setObj before setBody runs, because setBody
		// writes to _BaseComponentObj.
		DomainObject domObj = DomainObject.newInstance(context);

		String vault = null;
		// The context's vault name is passed only when isMultiValutEnabled returns false;
		// otherwise createObject gets a null vault.
		if(!VaultUtil.isMultiValutEnabled()) vault = context.getVault().getName();
		String type = ProfileConstants.Type.PLMStopCondition.getType();
		domObj.createObject(context, type,null , ProfileConstants.revision, ProfileConstants.basicPolicy, vault);
		stopCondition.setObj(domObj);
		stopCondition.setBody(context, oid, quantification, compareValue);
		return stopCondition;
	}
	public static PLMStopCondition createInstance(Context context,String body) throws MatrixException {
		PLMStopCondition stopCondition = new PLMStopCondition();
		DomainObject domObj = DomainObject.newInstance(context);

		String vault = null;
		if(!VaultUtil.isMultiValutEnabled()) vault = context.getVault().getName();
		String type = ProfileConstants.Type.PLMStopCondition.getType();
		domObj.createObject(context, type,null , ProfileConstants.revision, ProfileConstants.basicPolicy, vault);
		stopCondition.setObj(domObj);
		stopCondition.setBody(context, body);
		return stopCondition;
	}
	/**
	 * @param context
	 * @param PGId The processing group id to which stop condition should be connected.
	 * @param quantification
	 * @param value
	 * @return
	 * @throws MatrixException
	 */
	public static PLMStopCondition createInstance(Context context,String PGId,String oid,String quantification,int value) throws MatrixException {
		PLMStopCondition stopCondition = new PLMStopCondition();

		PLMProcessingGroup processingGroup = null;
		// Any failure to load the processing group prints a message and returns null before any
		// stop-condition object is created.
		try{
			processingGroup = PLMProcessingGroup.getInstance(context, PGId);
		}catch(Exception e){
			System.out.println("PLMStopCondition.createInstance Error: no processing group with id "+PGId);
			return null;
		}

		// If getInstance returns null without throwing, no object is created and the returned
		// instance wraps no object.
		if(processingGroup!=null){
			DomainObject domObj = DomainObject.newInstance(context);
			String vault = null;
			if(!VaultUtil.isMultiValutEnabled()) vault = context.getVault().getName();
			String type = ProfileConstants.Type.PLMStopCondition.getType();
			domObj.createObject(context, type,null , ProfileConstants.revision, ProfileConstants.basicPolicy, vault);
			stopCondition.setObj(domObj);
			stopCondition.setBody(context, oid,quantification,value);
			if(stopCondition!=null){
				// The body is written before attaching, so the processing group receives a fully
				// populated stop condition.
				processingGroup.attachStopCondition(context, stopCondition);
			}
		}
		return stopCondition;
	}

	/**
	 * Get PLMStopCondition instance from id.
	 * @param context
	 * @param id
	 * @return
	 * @throws MatrixException
	 */
	public static PLMStopCondition getInstance(Context context,String id) throws MatrixException{
		// Returns null, without touching the database, for a string that is not an object id or
		// for an object that is not a stop condition.
		if(!ProfileUtils.isAnObjectId(id)){
			return null;
		}
		DomainObject domObj = DomainObject.newInstance(context,id);
		if(!ProfileUtils.isObjectKindOf(context, domObj, ProfileConstants.Type.PLMStopCondition)){
			return null;
		}

		PLMStopCondition stopCondition = new PLMStopCondition();
		stopCondition.setObj(domObj);
		return stopCondition;
	}

	private void setObj(DomainObject obj) {
		this._BaseComponentObj = obj;
	}

	@Override
	public String getId(Context context)throws FrameworkException {
		String id = null;
		_BaseComponentObj.openObject(context);
		id = this._BaseComponentObj.getId(context);
		_BaseComponentObj.closeObject(context,true);
		return id;
	}

	/**
	 * get body of stop condition.
	 * @param context
	 * @return
	 * @throws FrameworkException
	 */
	public String getBody(Context context) throws FrameworkException{
		_BaseComponentObj.openObject(context);
		String body = _BaseComponentObj.getAttributeValue(context,ProfileConstants.Attributs.PLMStopCondition_body.get());
		_BaseComponentObj.closeObject(context,true);
		return body;
	}
	/**
	 * Get compared object id.
	 * @param context
	 * @return
	 * @throws FrameworkException
	 */
	public String getCompareObjectOID(Context context) throws FrameworkException{
		String oid = "";
		// Index 0 of the parsed header is the compared object id; the result is "" when the body
		// attribute is null.
		String[] attributes = getAttributes(context);
		if(attributes!=null){
			oid = attributes[0];
		}
		return oid;
	}
	/**
	 * Get compared object.
	 * @param context
	 * @return
	 * @throws FrameworkException
	 */
	public DomainObject getCompareObject(Context context) throws FrameworkException{
		// The compared object is looked up from the id stored in the header, not from any
		// relationship.
		return DomainObject.newInstance(context,this.getCompareObjectOID(context));
	}
	/**
	 * Get quantification used in condition.
	 * @param context
	 * @return
	 * @throws FrameworkException
	 */
	public String getQuantification(Context context) throws FrameworkException{
		String quantification = "";
		String[] attributes = getAttributes(context);
		if(attributes!=null){
			quantification = attributes[1];
		}
		return quantification;
	}
	/**
	 * Get value used in condition.
	 * @param context
	 * @return
	 * @throws FrameworkException
	 */
	public String getCompareValue(Context context) throws FrameworkException{
		String compareValue = "";
		String[] attributes = getAttributes(context);
		if(attributes!=null){
			compareValue = attributes[2];
		}
		return compareValue;
	}
	/**
	 * Get value used in condition.
	 * @param context
	 * @return
	 * @throws FrameworkException
	 */
	public int getCompareValueInt(Context context) throws FrameworkException{
		String compareValue = "";
		String[] attributes = getAttributes(context);
		if(attributes!=null){
			compareValue = attributes[2];
		}

		return Integer.parseInt(compareValue);
	}
	/**
	 * Get connected PG id.
	 * @param context
	 * @return
	 * @throws MatrixException
	 */
	public String getPG(Context context) throws MatrixException{
		String PGId = "";
		// The processing group is taken as the from-end of the first relationship pointing to this
		// object; the result is "" when none can be read.
		Relationship rel = getToRelation(context);
		if(rel!=null){
			PGId = rel.getFrom().getObjectId();
		}
		return PGId;
	}
	/**
	 * Get stop condition name.
	 * @param context
	 * @return
	 * @throws MatrixException
	 */
	@Override
	public String getName(Context context)throws MatrixException {
		String name = null;
		String oid = getCompareObjectOID(context);
		// The display name is a profile name or a processing-group title, depending on the
		// compared object's type; for any other type name stays null and the sentence contains
		// "null".
		String type = ProfileUtils.getType(context, oid);
		if(ProfileUtils.isTypeKindOf(context, type, ProfileConstants.Type.PLMProfile)){
			name = PLMProfile.openProfile(context, getCompareObjectOID(context)).getName(context);
		}else if(ProfileUtils.isTypeKindOf(context, type, ProfileConstants.Type.PLMProfileProcessingGroup)){
			name = PLMProcessingGroup.getInstance(context, getCompareObjectOID(context)).getTitle(context);
		}

		// Only ">" maps to "superior"; any other operator, ">=" included, renders as "superior or
		// equal". Example: profile P, ">" and 80 give "Quality of P must be superior than 80".
		String quantif = (getQuantification(context).equals(">"))?"superior":"superior or equal";
		name = "Quality of "+name+" must be "+quantif+" than "+getCompareValue(context);
		return name;
	}
	/**
	 * Set the stored data.
	 * @param context
	 * @param body
	 * @throws FrameworkException
	 */
	@Override
	public void setBody(Context context, String body) throws FrameworkException {
		// Opening and closing around the write keeps the same access pattern as the getters.
		_BaseComponentObj.openObject(context);
		_BaseComponentObj.setAttributeValue(context, ProfileConstants.Attributs.PLMStopCondition_body.get(), body);
		_BaseComponentObj.closeObject(context,true);
	}
	/**
	 * Set stop condition data.
	 * @param context
	 * @param compareObjectOID profile or PG object id.
	 * @param quantification
	 * @param compareValue
	 * @throws MatrixException
	 */
	public void setBody(Context context,String compareObjectOID,String quantification,int compareValue) throws MatrixException{
		String body = "";

		// The compared object's type picks the script form: profile types compare the profile's
		// own Quality, and processing-group types loop over executed groups.
		String type = ProfileUtils.getType(context, compareObjectOID);

		String separator = ProfileConstants.lineSeparator;
		if(ProfileUtils.isTypeKindOf(context, type, ProfileConstants.Type.PLMProfile)){

			String listAttributes = "/*"+compareObjectOID+""+ProfileConstants.objectSeparator+quantification+""+ProfileConstants.objectSeparator+""+compareValue+"*/";
			String bodyContent = "";

			bodyContent += ("let profile(KWEProfile)");
			bodyContent += (separator);
			bodyContent += ("set profile = ThisPrecondition.GetProfile()");
			bodyContent += (separator);
			bodyContent += ("ReturnBool = true");
			bodyContent += (separator);
			// ReturnBool starts true and becomes false when the comparison holds, so a met
			// threshold yields false.
			bodyContent += ("if(profile.Quality "+quantification+" "+compareValue+")");
			bodyContent += (separator);
			bodyContent += ("ReturnBool = false");
			bodyContent += (separator);

			body = listAttributes+separator+bodyContent;
		}else if(ProfileUtils.isTypeKindOf(context, type, ProfileConstants.Type.PLMProfileProcessingGroup)){

			// The group is loaded here only to embed its current title, which the script matches
			// against CurrentPG.Name.
			PLMProcessingGroup plmPG = PLMProcessingGroup.getInstance(context, compareObjectOID);


			String listAttributes = "/*"+compareObjectOID+""+ProfileConstants.objectSeparator+quantification+""+ProfileConstants.objectSeparator+""+compareValue+"*/";
			String bodyContent = "";

			bodyContent+=("ReturnBool = true");
			bodyContent+=(separator);
			bodyContent+=("let profile(KWEProfile)");
			bodyContent+=(separator);
			bodyContent+=("set profile = ThisPrecondition.GetProfile()");
			bodyContent+=(separator);
			bodyContent+=("let listProcessingGroups(List)");
			bodyContent+=(separator);
			bodyContent+=("set listProcessingGroups = profile.GetExecutedProcessingGroup()");
			bodyContent+=(separator);
			bodyContent+=("let CurrentPG(KWEProcessingGroup)");
			bodyContent+=(separator);
			bodyContent+=("for CurrentPG inside listProcessingGroups");
			bodyContent+=(separator);
			bodyContent+=("{");
			bodyContent+=(separator);
			// The title is embedded as a quoted string literal, so a title change needs setPGName
			// to keep the script matching.
			bodyContent+=("\tif((CurrentPG.Name == \""+plmPG.getTitle(context)+"\") And (CurrentPG.Quality "+quantification+" "+compareValue+"))");
			bodyContent+=(separator);
			bodyContent+=("\tReturnBool = false");
			bodyContent+=(separator);
			bodyContent+=("}");
			bodyContent+=(separator);

			body = listAttributes+separator+bodyContent;
		}

		// If the compared object is neither a profile nor a processing group, body is still "" and
		// the attribute is overwritten with an empty string.
		setBody(context,body);
	}
	/**
	 * Rebuilds the body in processing-group form with a new group name, reusing the stored id,
	 * operator and value. It always writes the loop form, even when the stored id belongs to a
	 * profile.
	 */
	public void setPGName(Context context,String name) throws FrameworkException{
		// All header values are read from the current body before setBody overwrites it at the
		// end; reading them afterwards would return the new text.
		String listAttributes = "/*"+this.getCompareObjectOID(context)+""+ProfileConstants.objectSeparator+this.getQuantification(context)+""+ProfileConstants.objectSeparator+""+this.getCompareValue(context)+"*/";
		String separator = ProfileConstants.lineSeparator;

		String bodyContent = "";
		bodyContent+=("ReturnBool = true");
		bodyContent+=(separator);
		bodyContent+=("let profile(KWEProfile)");
		bodyContent+=(separator);
		bodyContent+=("set profile = ThisPrecondition.GetProfile()");
		bodyContent+=(separator);
		bodyContent+=("let listProcessingGroups(List)");
		bodyContent+=(separator);
		bodyContent+=("set listProcessingGroups = profile.GetExecutedProcessingGroup()");
		bodyContent+=(separator);
		bodyContent+=("let CurrentPG(KWEProcessingGroup)");
		bodyContent+=(separator);
		bodyContent+=("for CurrentPG inside listProcessingGroups");
		bodyContent+=(separator);
		bodyContent+=("{");
		bodyContent+=(separator);
		bodyContent+=("\tif((CurrentPG.Name == \""+name+"\") And (CurrentPG.Quality "+this.getQuantification(context)+" "+this.getCompareValue(context)+"))");
		bodyContent+=(separator);
		bodyContent+=("\tReturnBool = false");
		bodyContent+=(separator);
		bodyContent+=("}");
		bodyContent+=(separator);
		
		String body = listAttributes+separator+bodyContent;

		setBody(context, body);
	}

	/**
	 * Get the relation to PG.
	 * @param context
	 * @return the relation, or null if none can be read.
	 */
	private Relationship getToRelation(Context context){
		try{
			_BaseComponentObj.openObject(context);
			// get(0) on an empty relationship list throws, and the catch turns that into null, so
			// callers only need to check for null.
			Relationship rel = (Relationship) _BaseComponentObj.getToRelationship(context).get(0);
			_BaseComponentObj.closeObject(context,true);
			return rel;
		}catch(Exception e){
			return null;
		}
	}
	/**
	 * Get condition part.
	 * @param context
	 * @return
	 * @throws FrameworkException 
	 */
	private String[] getAttributes(Context context) throws FrameworkException{
		String[] array = null;
		String body = this.getBody(context);
		if(body!=null){
			int index = body.indexOf("*/");
			if(index>=0){
				body = body.substring(2, index);
			}

			array = body.split(ProfileConstants.objectSeparator);
		}
		return array;
	}

}
