package com.lanvebex.knowledge_expert.iplmassessmentmodel;

import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.VaultUtil;

import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.db.Relationship;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Wraps one PLMProfileProcessingGroup DomainObject and opens and closes it around every attribute
 * access.
 */
public class PLMProcessingGroup {

	/**
	 * Create a new processing group object with the given id and title
	 * 
	 * 
	 */
	public static PLMProcessingGroup createInstance(Context ctx, int intPgId,
			String strTitle) throws MatrixException {
		PLMProcessingGroup instance = new PLMProcessingGroup();
		DomainObject pgInstance = DomainObject.newInstance(ctx);
		String vault = null;
		// A vault name is passed only when multi-vault is disabled; otherwise null is passed.
		if (!VaultUtil.isMultiValutEnabled()) {
			vault = ctx.getVault().getName();
		}
		// The object is created under the PLMProfileOneState policy.
		pgInstance.createObject(ctx,
				ProfileConstants.Type.PLMProfileProcessingGroup.getType(),
				null, "---", "PLMProfileOneState",
				vault);
		// setObj must run first, because setPgId and setTitle work on _processingGroup.
		instance.setObj(pgInstance);
		instance.setPgId(ctx, intPgId);
		instance.setTitle(ctx, strTitle);
		return instance;
	}

	/**
	 * Create a new instance of PLMProfileProcessingGroup using the objectId of
	 * a PLMProcessing Group Object.
	 * 
	 * 
	 */
	public static PLMProcessingGroup getInstance(Context ctx, String objectId)
			throws MatrixException {
		PLMProcessingGroup instance = null;
		if (!ProfileUtils.isAnObjectId(objectId)) {
			return null;
		}
		DomainObject pgObject = DomainObject.newInstance(ctx, objectId);
		// Returns null when the object is not of the processing-group type.
		if (!ProfileUtils.isObjectKindOf(ctx, pgObject,	ProfileConstants.Type.PLMProfileProcessingGroup)) {
			return null;
		}
		instance = new PLMProcessingGroup();
		instance.setObj(pgObject);
		return instance;
	}

	/**
	 * ProcessingGroup object that this interfaces with
	 * 
	 * 
	 */
	private DomainObject _processingGroup = null;

	/**
	 * Class Destructor
	 * 
	 * 
	 */
	public boolean deleteInstance(Context ctx) throws Exception {

		_processingGroup.openObject(ctx);

		if (_processingGroup == null) {

			return false;
		}

		// detach everything at this level

		PLMStopCondition PLMSC = getAttachedStopCondition(ctx);

		if (PLMSC != null) {

			PLMSC.delete(ctx);
		}

		_processingGroup.closeObject(ctx, true);

		_processingGroup.deleteObject(ctx, true);

		return true;
	}

	/**
	 * Returns the objectid of the underlying framework object that implements
	 * this processing Group Instance.
	 */
	public String getId(Context ctx) throws FrameworkException {
		String id = "";

		_processingGroup.openObject(ctx);

		id = _processingGroup.getId(ctx);
		_processingGroup.closeObject(ctx, true);
		return id;
	}

	/**
	 * Get the Processing group id for this processing group
	 * 
	 * 
	 */
	public int getPgId(Context ctx) throws NumberFormatException,
			FrameworkException {
		int pgId = 0;

		_processingGroup.openObject(ctx);

		// An empty attribute reads as 0 through valid(). Any other non-numeric text throws
		// NumberFormatException.
		pgId = Integer.parseInt(valid(_processingGroup.getAttributeValue(ctx,
				ProfileConstants.Attributs.PLMProfileProcessingGroup_id.get())));
		_processingGroup.closeObject(ctx, true);
		return pgId;
	}

	/**
	 * Get a processing group title
	 * 
	 * 
	 */
	public String getTitle(Context ctx) throws FrameworkException {
		String strValue = "";

		_processingGroup.openObject(ctx);

		strValue = _processingGroup
				.getAttributeValue(
						ctx,
						ProfileConstants.Attributs.PLMProfileProcessingGroup_title
								.get());
		_processingGroup.closeObject(ctx, true);
		return strValue;
	}

	// First relationship pointing to this processing group, or null if none
	private Relationship getToRelation(Context context) {

		Relationship fromRelation = null;

		try {

			_processingGroup.openObject(context);

			fromRelation = (Relationship) _processingGroup.getToRelationship(context).get(0);

			_processingGroup.closeObject(context, true);

		} catch (Exception E) {

			return null;

		}

		return fromRelation;

	}

	/**
	 * GET PROFILE
	 */
	public String getProfile(Context context) throws MatrixException {

		String profileId = "";

		// The profile is the from-end of the first relationship pointing to this group. The result
		// is an empty string when there is none or the lookup fails.
		Relationship rel = getToRelation(context);

		if (rel != null) {

		
			profileId = rel.getFrom().getObjectId();

		}
		return profileId;

	}

	/**
	 * Set underlying Processing Group Object Reference.
	 * 
	 * 
	 */
	private void setObj(DomainObject processingGroup) {
		_processingGroup = processingGroup;
	}

	/**
	 * Set the process ID for this processingGroup
	 * 
	 * 
	 */
	public void setPgId(Context ctx, int intPgId) throws FrameworkException {
		_processingGroup.openObject(ctx);

		_processingGroup.setAttributeValue(ctx,
				ProfileConstants.Attributs.PLMProfileProcessingGroup_id.get(),
				String.valueOf(intPgId));
		_processingGroup.closeObject(ctx, true);
	}

	/**
	 * Set a processing group title
	 * 
	 * 
	 */
	public void setTitle(Context ctx, String strTitle) throws FrameworkException {
		_processingGroup.openObject(ctx);

		_processingGroup
				.setAttributeValue(
						ctx,
						ProfileConstants.Attributs.PLMProfileProcessingGroup_title
								.get(), strTitle);

		_processingGroup.closeObject(ctx, true);
	}

	/**
	 * Validate a string parameter for numeric values
	 * 
	 * 
	 */
	private String valid(String strValue) {
		// Maps "" to "0" and returns every other value unchanged, so "12" stays "12".
		if (strValue.equals("")) {
			return String.valueOf(0);
		} else {
			return strValue;
		}
	}

	public void attachPrecondition(Context context, PLMPreCondCheck PLMCC)
			throws MatrixException {

		_processingGroup.addRelatedObject(context,

				ProfileConstants.Relation.PLMProfileProcessingGrouptoPLMPreCondCheck
						.getRelationship(), false, PLMCC.getId(context));
	}

	public void attachStopCondition(Context context, PLMStopCondition PLMSC)
			throws MatrixException {

		_processingGroup.addRelatedObject(

				context,

				ProfileConstants.Relation.PLMProfileProcessingGrouptoPLMStopCondition.getRelationship(),
				false, PLMSC.getId(context));
	}

	public PLMPreCondCheck getAttachedPrecondition(Context context)
			throws MatrixException {

		// Follows only relationships going out from this group, one level deep. The first related
		// id that resolves to a PLMPreCondCheck wins and later ones are ignored. Returns null when
		// none resolves.
		Iterator itr = _processingGroup.getRelatedObjects(context,

				ProfileConstants.Relation.PLMProfileProcessingGrouptoPLMPreCondCheck.getName(), "*",

				new StringList("id"),

				new StringList("id[connection]"),

				false,

				true,

				(short) 1,

				null,

				null, 0).iterator();

		while (itr.hasNext()) {

			// We retrieve the value 'id' of the object that share
			// the relationsship regardless of connection.
			Map connectedVertex = (Map) itr.next();
			String strPreCondCheckId = (String) connectedVertex.get("id");
			if (ProfileUtils.isAnObjectId(strPreCondCheckId)) {
				PLMPreCondCheck PLMCC = PLMPreCondCheck.getInstance(context,
						strPreCondCheckId);
				if (PLMCC != null) {

					return PLMCC;
				}
			}
		}
		return null;
	}

	public PLMStopCondition getAttachedStopCondition(Context context)
			throws MatrixException {

		// Uses the same traversal as getAttachedPrecondition: the first resolvable stop condition
		// wins and null means none.
		Iterator itr = _processingGroup.getRelatedObjects(context,

				ProfileConstants.Relation.PLMProfileProcessingGrouptoPLMStopCondition
						.getName(), "*",

				new StringList("id"),

				new StringList("id[connection]"),

				false,

				true,

				(short) 1,

				null,

				null, 0).iterator();

		while (itr.hasNext()) {

			// We retrieve the value 'id' of the object that share
			// the relationsship regardless of connection.
			Map connectedVertex = (Map) itr.next();
			String strStopConditionId = (String) connectedVertex.get("id");

			if (ProfileUtils.isAnObjectId(strStopConditionId)) {
				PLMStopCondition PLMSC = PLMStopCondition.getInstance(context, strStopConditionId);
				if (PLMSC != null) {
					return PLMSC;
				}
			}

		}

		return null;

	}

	/**
	 * detachPrecondition() : detach the PLMPreCondCheck Objects from a PLMProcessing Group
	 * Instance by removing every connecting relationship of that type.
	 * 
	 * @throws MatrixException
	 * 
	 * 
	 */
	public void detachPrecondition(Context context) throws MatrixException {

		Relationship rel = null;

		Iterator itr = _processingGroup.getFromRelationship(context).iterator();


		while (itr.hasNext()) {

			rel = (Relationship) itr.next();

			// Matches on the string form of the relationship type. Every outgoing precondition
			// relationship is removed and all other relationships are kept; the check objects
			// themselves remain.
			if (rel.getRelationshipType().toString().equals(ProfileConstants.Relation.PLMProfileProcessingGrouptoPLMPreCondCheck.toString())) {

				rel.remove(context);
			}
		}
	}

	/**
	 * DETACH STOPCONDITION FROM PROCESSING GROUP
	 * @param context
	 * @throws Exception
	 */
	public void detachStopCondition(Context context) throws Exception {
		// Deletes the stop condition object itself, not only its link to this group.
		PLMStopCondition PLMSC = getAttachedStopCondition(context);
		if (PLMSC != null) {
			PLMSC.delete(context);
		}
	}
	
	public String getState(Context context) throws FrameworkException {

		return _processingGroup.getCurrentState(context).getName();

	}
	
	/**
	 * Two wrappers are equal when their object ids match ignoring case. This is an overload and
	 * does not override Object.equals, so collections never call it.
	 */
	public boolean equals(Context context,PLMProcessingGroup obj) throws FrameworkException
	{
		
		if(this.getId(context).equalsIgnoreCase(obj.getId(context)) )
		{
			return true;
		}
		else
		{
			return false;
		}
		
	}
}
