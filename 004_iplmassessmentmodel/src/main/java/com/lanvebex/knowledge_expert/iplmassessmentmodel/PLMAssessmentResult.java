/*
 * Wraps one assessment-result business object and reads what it stores: totals of passed and
 * failed checks, computed validation and quality values, a stored timestamp sum, its report name
 * and its description. It also follows relationships to reach the profile the result came from and
 * the context object it assesses. Instances come from getInstance, which opens the wrapped object.
 * getNameOfProfile and getProfile both cache the profile they find in the same field.
 */
package com.lanvebex.knowledge_expert.iplmassessmentmodel;

import com.matrixone.apps.domain.DomainConstants;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.eMatrixDateFormat;

import java.text.ParseException;
import java.util.Date;
import java.util.Map;

import matrix.db.Attribute;
import matrix.db.Context;
import matrix.util.MatrixException;

public class PLMAssessmentResult {

	/**
	 * Filled on first use by getNameOfProfile or getProfile; once set it is reused and the
	 * relationship is not queried again.
	 */
	PLMProfile	_profile;
	/**
	 * Set only through getInstance. getTotalOK, getTotalKO, getNameOfReport, getTotalTimestamp,
	 * getValidation and getQuality use it without a null check, so they need an instance built by
	 * that factory.
	 */
	DomainObject _instanceObj;

	/**
	 * factory
	 * 
	 * @param context
	 * @param objectId
	 * @return
	 * @throws Exception
	 */
	public static PLMAssessmentResult getInstance(Context context, String objectId) throws Exception {

		PLMAssessmentResult result = new PLMAssessmentResult();
		DomainObject domainObject = DomainObject.newInstance(context, objectId);
		domainObject.openObject(context);
		result.setObj(domainObject);
		return result;
	}

	private void setObj(DomainObject matrixObj) {
		this._instanceObj = matrixObj;
	}

	public String getId(Context context) throws FrameworkException {
		String idObject = null;
		if (this._instanceObj != null) {
			// The object is opened for the read and closed again afterwards.
			this._instanceObj.openObject(context);
			idObject = _instanceObj.getId(context);
			this._instanceObj.closeObject(context, true);
		}
		return idObject;

	}

	/**
	 * @return always 0
	 */
	public double isUptodate()
	{
		double dUptodate = 0;

		return dUptodate;
	}

	public int getTotalOK(Context context)  throws FrameworkException
	{
		int intTotalOK= 0;
		Attribute AttrV_TotalOK;
		// A missing attribute gives 0; a present value that is not an integer makes parseInt throw
		// NumberFormatException.
		AttrV_TotalOK  = _instanceObj.getAttribute(context, "PLMAssessmentResultRepReference.V_TotalOK"); 
		if (AttrV_TotalOK != null)
			intTotalOK= Integer.parseInt(AttrV_TotalOK.getValue());
		return intTotalOK;
		
	}

	/**
	 * @param context
	 * @return 0 if no attribute
	 * @throws FrameworkException
	 */
	public int getTotalKO(Context context)  throws FrameworkException
	{
		int intTotalKO= 0;
		Attribute AttrV_TotalKO;
		AttrV_TotalKO  = _instanceObj.getAttribute(context, "PLMAssessmentResultRepReference.V_TotalKO"); 
		if (AttrV_TotalKO != null)
			intTotalKO= Integer.parseInt(AttrV_TotalKO.getValue());
		return intTotalKO;
		
	}

	public String getNameOfReport(Context context)  throws Exception
	{
		Attribute AttrName;
		String nameOfReport = null;
		String attributeSelectName = "PLMEntity.V_Name";
		AttrName  = _instanceObj.getAttribute(context, attributeSelectName);
		if (AttrName != null)
			nameOfReport = AttrName.getValue();
		return nameOfReport;
	}
	
	

	public String getNameOfProfile(Context context) throws MatrixException {
		String nameProfil = null;
		// The relationship lookup runs only when no profile is cached yet, so a second call, or a
		// call after getProfile, reuses the same PLMProfile.
		if ((this._instanceObj != null)&&(this._profile==null)) {
			String _relTypeName = ProfileConstants.Relation.PLMAssessmentResultRepReferencetoSource.getName();
			Map mapSource =	_instanceObj.getRelatedObject(context, _relTypeName,
					true, ProfileConstants.objectSelects, null);
			if (mapSource != null)
			{
				String _Id = ProfileUtils.getString(mapSource, DomainConstants.SELECT_ID);

				// Only a valid id is opened as a profile; otherwise the name stays null.
				if (ProfileUtils.isAnObjectId(_Id))
					this._profile = PLMProfile.openProfile(context, _Id);
			}
		}
		if (this._profile != null)
			nameProfil = this._profile.getName(context);
		return nameProfil;
	}
	/*
	 * Return the object ID of the context (Part,cad, cadSub,cadObject etc..)
	 * @param context
	 * return object ID of the context
	 * 
	 */
	public String getObjectIdOfContext(Context context) throws MatrixException
	{
		String idObject = null;
		if ((_instanceObj != null))
		{

			String _relType = ProfileConstants.Relation.PLMCoreReferencetoPLMAssessmentResultRepReference.getName();
			Map mapOfContextObject = _instanceObj.getRelatedObject(context, _relType, true, ProfileConstants.objectSelects, null);

			// Null is returned when nothing is linked through this relationship or when no object
			// is wrapped.
			if (mapOfContextObject != null)
			{
				idObject = ProfileUtils.getString(mapOfContextObject, DomainConstants.SELECT_ID);
			}
		}
		return idObject;
	}
	/**
	 * return  the total timestamp of the context object when this assessmentResult is saved.
	 * @param context
	 */
	public double getTotalTimestamp(Context context) throws FrameworkException
	{
		String sObjectId = null;
		Attribute AttrSltTotalTimestamp = null;
		double dTotalTimestamp =0d;
		
		// A missing attribute or an empty value gives 0. Any other value is parsed as a double,
		// which accepts both integer and decimal text.
		AttrSltTotalTimestamp = _instanceObj.getAttribute(context,"PLMAssessmentResultRepReference.V_ContextSumupUpdateStamp"); 
		if (AttrSltTotalTimestamp != null)
		{
			String strTotalTimestamp = AttrSltTotalTimestamp.getValue();
			if ((strTotalTimestamp != null) && !(strTotalTimestamp.isEmpty()))
				dTotalTimestamp = Double.parseDouble(strTotalTimestamp);
		}
		return dTotalTimestamp;
			
	}
	/**
	 * Reads the object's modified date and returns it in milliseconds since the epoch. It gives 0
	 * when no object is wrapped or no date is obtained. getLastProfile ranks results by this
	 * value.
	 */
	public long getCreatedTimeStamp(Context context)  throws FrameworkException, ParseException
	{
		String sObjectId = null;
		long dTotalTimestamp =0L;
		
		if (_instanceObj != null)
		{
			String _creation = null;
			_creation =_instanceObj.getInfo(context, DomainConstants.SELECT_MODIFIED);
			Date dt = eMatrixDateFormat.getJavaDate(_creation);
			if (dt != null)
				dTotalTimestamp = dt.getTime();
		}
		return dTotalTimestamp;
			
	}

	/**
	 * get Validation of a assessment Result 
	 * return -1 when undefined
	 * @param context
	 * @throws FrameworkException
	 */
	public int getValidation(Context context) throws FrameworkException
	{
		int iValidation=-1;
		Attribute attrValiation = null;
		String sValidation;
		
		// A missing or empty value gives -1; any other value must parse as an integer.
		attrValiation= _instanceObj.getAttribute(context, "PLMAssessmentResultRepReference.V_ComputedAssessmentValue");
		if (attrValiation != null)
		{
			sValidation = attrValiation.getValue();
			if ( (sValidation != null) &&(!sValidation.isEmpty()))
			{
				return Integer.parseInt(sValidation);
			}
		}
		
		return iValidation;
	}
	/**
	 * get Quality of a assessment Result 
	 * return -1 when undefined
	 * @param context
	 * @throws FrameworkException
	 */
	public int getQuality(Context context) throws FrameworkException
	{
		int iQuality=-1;
		String quality="";
		
		Attribute attrquality = null;
		attrquality= _instanceObj.getAttribute(context, "PLMAssessmentResultRepReference.V_ComputedAssessmentQuality");
		// An empty value is undefined and gives -1.
		if (attrquality != null && !attrquality.getValue().isEmpty())
				iQuality = Integer.parseInt(attrquality.getValue());

		return iQuality;
	}

	/*
	 * get the name of the  context (Part,cad, cadSub,cadObject etc..)
	 * @param context
	 * @return null or name of the context
	 * @throws FrameworkException 
	 * 
	 */
	public String getNameOfContext(Context context) throws FrameworkException
	{
		String sNameOfContext = null;
		if ((_instanceObj != null))
		{
			String _relType = ProfileConstants.Relation.PLMCoreReferencetoPLMAssessmentResultRepReference.getName();
			// Uses the same relationship as getObjectIdOfContext and takes the name from the
			// linked object's V_Name attribute; null when nothing is linked.
			Map mapOfContextObject = _instanceObj.getRelatedObject(context, _relType, true, ProfileConstants.objectSelects, null);

			if (mapOfContextObject != null)
			{
				String _Id = ProfileUtils.getString(mapOfContextObject, DomainConstants.SELECT_ID);
				DomainObject dmContext = DomainObject.newInstance(context, _Id);
				if (dmContext != null)
				{
					Attribute attrName = dmContext.getAttribute(context, "PLMEntity.V_Name");
					if (attrName != null)
						sNameOfContext = attrName.getValue();
				}
			}
		}
		return sNameOfContext;
	}

	/**
	 * delete PLMAssessmentResult
	 * 
	 * @param context
	 * @throws Exception
	 */
	public void delete(Context context) throws Exception {
		if (_instanceObj != null)
		{
			// Deletes the stored object; the wrapper keeps its reference and its cached profile
			// afterwards.
			this._instanceObj.deleteObject(context);
		}
	}


	/**
	 * @param context
	 * @return PLMProfile
	 * @throws MatrixException
	 */
	public PLMProfile getProfile(Context context) throws MatrixException {
		// Shares the cache with getNameOfProfile, so whichever runs first does the lookup. Returns
		// null when no source object with a valid id is linked.
		if ((this._instanceObj != null)&&(this._profile==null)) {
			String _relTypeName = ProfileConstants.Relation.PLMAssessmentResultRepReferencetoSource.getName();
			Map mapSource =	_instanceObj.getRelatedObject(context, _relTypeName,
					true, ProfileConstants.objectSelects, null);
			if (mapSource != null)
			{
				String _Id = ProfileUtils.getString(mapSource, DomainConstants.SELECT_ID);

				if (ProfileUtils.isAnObjectId(_Id))
					this._profile = PLMProfile.openProfile(context, _Id);
			}
		}
		return this._profile;
	}
	
	public String getDescription(Context context) throws FrameworkException {
		String desc = null;
		if ((this._instanceObj != null)) {
			// Reads the basic description property rather than an attribute; null when no object
			// is wrapped.
			desc = this._instanceObj.getInfo(context, "description");
		}
		return desc;
	}
}
