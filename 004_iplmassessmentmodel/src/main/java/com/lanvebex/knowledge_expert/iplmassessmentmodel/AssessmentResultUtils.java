/*
 * Finds assessment-result objects in the database, optionally filtered by report name and profile
 * name, and derives timestamps used to judge them. The public finders all lead into the
 * four-argument findAssemmentResult. It either expands one level around a given object or scans
 * every object of the assessment-result type. Each hit is wrapped with
 * PLMAssessmentResult.getInstance and passed through filterAssessmentResult to build the returned
 * list. getLastProfile picks the most recently modified match from that list, and getTotalTime
 * sums modification times over an object's structure into a BigInteger through getModifiedTime.
 */
package com.lanvebex.knowledge_expert.iplmassessmentmodel;

import com.matrixone.apps.domain.DomainConstants;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.eMatrixDateFormat;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;

import matrix.db.Context;
import matrix.util.StringList;

public class AssessmentResultUtils {
	
	/**
	 * With no object id, the four-argument overload takes its scan-all branch, and the null name
	 * and profile filters let every found result through.
	 */
	public static ArrayList<PLMAssessmentResult> findAssemmentResult(Context context) throws Exception {
		return findAssemmentResult(context, null, null, null);
	}

	/**
	 * return a array list of assessment result because some object can own more than one assessment result. 
	 * it is the return of all assessment result related to this PLM Object.
	 * 
	 * @param context
	 * @param Object_ID
	 * @return ArrayList<PLMAssessmentResult>
	 * @throws Exception
	 */
	public static  ArrayList<PLMAssessmentResult> findAssemmentResult(Context context, String Object_ID) throws Exception {
		// Both filters are null, so every assessment result linked to the object is kept.
		return findAssemmentResult(context, Object_ID, null, null);
	}
	
	
	 /**
	  * Among results matching the object, report name and profile name, returns the one whose
	  * getCreatedTimeStamp value is largest; that value is the object's modified date in
	  * milliseconds.
	  */
	 public static PLMAssessmentResult getLastProfile(Context context, String strObectId, String sReportName, String sProfilName) throws Exception {
		 ArrayList<PLMAssessmentResult> _ARPlmAssessmentResults= AssessmentResultUtils.findAssemmentResult(context, strObectId, sReportName, sProfilName);
			int sizeResult = _ARPlmAssessmentResults.size();
			double maxtimeResult = 0;
			int positionResult = -1;
			System.out.println(":: sizeResult:" + sizeResult);
			// A single match is returned without looking at its timestamp. With no match the loop
			// never runs, positionResult stays -1 and null is returned.
			if (sizeResult == 1) {
				return _ARPlmAssessmentResults.get(0);
			}
			for (int k = 0; k < sizeResult; k++) {
				System.out.println(":: maxtimeResult:"
						+ _ARPlmAssessmentResults
								.get(k).getCreatedTimeStamp(context) + ",pos:"
						+ k);

				// Strict less-than keeps the earliest index on ties. A result whose timestamp is 0
				// can never be picked, so if every match gives 0 the method returns null. Example:
				// stamps 100, 300, 300 give position 1.
				if (maxtimeResult < _ARPlmAssessmentResults
						.get(k).getCreatedTimeStamp(context)) {
					maxtimeResult = _ARPlmAssessmentResults
							.get(k).getCreatedTimeStamp(context);
					positionResult = k;
				}

			}
			System.out.println(":: positionResult:" + positionResult);

			if (positionResult < 0) {
				return null;
			}
			return _ARPlmAssessmentResults
					.get(positionResult);
	 }
	/**
	 * find an array list of assessment result.
	 * 
	 * @param Context
	 * @throws Exception
	 */
	public static ArrayList<PLMAssessmentResult> findAssemmentResult(Context context, String Object_ID, String sNameSearch, String ProfilName
			) throws Exception {

		ArrayList<PLMAssessmentResult> _ARPlmAssessmentResults = new ArrayList<PLMAssessmentResult>();
		// Any relationship type is followed, so only the type pattern restricts what is returned.
		String relationshipPattern = "*";
		
		// A valid id takes the one-level expansion around that object; a null or invalid id falls
		// back to scanning every assessment result.
		if (ProfileUtils.isAnObjectId(Object_ID)) {
			System.out.println(":: Search from:" + Object_ID);
			DomainObject domainObject = DomainObject.newInstance(context, Object_ID);
			
			String typePattern = ProfileConstants.Type.PLMAssessmentResult.getType();
			StringList busSelects = ProfileConstants.objectSelects;
			StringList relSelects = null;
			// Both directions are expanded, so results linked to or from the object are found.
			boolean isGetTo = true;
			boolean isGetFrom = true;
			short recurseToLevel = 1;
			String busWhere = null;
			String relWhere = null;
			int limit = 0;

			MapList relatedObjectList = domainObject.getRelatedObjects(context,
					relationshipPattern, 
					typePattern,
					isGetTo, isGetFrom, recurseToLevel,
					busSelects, relSelects, busWhere, relWhere,
					limit, null, null, null);

			for (Object obj : relatedObjectList) {
				final String _Id = ProfileUtils.getString(obj, DomainConstants.SELECT_ID);
				System.out.println(":: find:" + _Id);
				// Rows without a valid id are skipped rather than opened.
				if (ProfileUtils.isAnObjectId(_Id)) {

					PLMAssessmentResult objJPlmAssessmentResult = PLMAssessmentResult
							.getInstance(context, _Id);
					filterAssessmentResult(context, sNameSearch, ProfilName,
							_ARPlmAssessmentResults, objJPlmAssessmentResult);
				}
			}
		} else {
			// find all
			for (Object obj : DomainObject.findObjects(context,
					ProfileConstants.Type.PLMAssessmentResult.getType(), null,
					null, ProfileConstants.objectSelects)) {

				final String _Id = ProfileUtils.getString(obj, DomainConstants.SELECT_ID);
				if (ProfileUtils.isAnObjectId(_Id)) {
					PLMAssessmentResult objJPlmAssessmentResult = PLMAssessmentResult
							.getInstance(context, _Id);
					filterAssessmentResult(context, sNameSearch, ProfilName,
							_ARPlmAssessmentResults, objJPlmAssessmentResult);
				}
			}

		}

		return _ARPlmAssessmentResults;

	}


	/**
	 * Adds the result to the list when it passes both filters. A null filter argument accepts
	 * anything; a non-null one needs a case-sensitive exact match with the value read from the
	 * object. Example: name "R1" with a null profile keeps a result named R1 whatever its profile.
	 * Both names are read before the checks, so each call queries the object even when both
	 * filters are null.
	 */
	private static void filterAssessmentResult(Context context, String sNameSearch,
			String ProfilName, ArrayList<PLMAssessmentResult> _ARPlmAssessmentResults,
			PLMAssessmentResult objJPlmAssessmentResult) throws Exception {
		String nameResult = objJPlmAssessmentResult.getNameOfReport(context);
		String nameProfil = objJPlmAssessmentResult.getNameOfProfile(context);
		System.out.println(":: filter start:" + sNameSearch + "=?" + nameResult + "," + ProfilName + "=?" + nameProfil);
		if ((sNameSearch == null) && (ProfilName == null))
		{
			_ARPlmAssessmentResults.add(objJPlmAssessmentResult);
			System.out.println(":: MATCH:" + sNameSearch + "==" + nameResult + "," + ProfilName + "=="
					+nameProfil);
		}
		else if ((sNameSearch != null) && (ProfilName != null))
		{
		
			if ((sNameSearch.equals(nameResult))&&(ProfilName.equals(nameProfil)))
			{
				_ARPlmAssessmentResults.add(objJPlmAssessmentResult);
				System.out.println(":: MATCH:" + sNameSearch + "==" + nameResult + "," + ProfilName + "=="
						+nameProfil);
			}
		} else if ((sNameSearch != null) && (ProfilName == null))
		{
			if ((sNameSearch.equals(nameResult)))
			{
				_ARPlmAssessmentResults.add(objJPlmAssessmentResult);
				System.out.println(":: MATCH:" + sNameSearch + "==" + nameResult + "," + ProfilName + "=="
						+nameProfil);
			}
		}else if ((sNameSearch == null) && (ProfilName != null))
		{
			if ((ProfilName.equals(nameProfil)))
			{
				_ARPlmAssessmentResults.add(objJPlmAssessmentResult);
				System.out.println(":: MATCH:" + sNameSearch + "==" + nameResult + "," + ProfilName + "=="
						+nameProfil);
			}
		}
	}
	

	// Sums the modification times of the context object, of its direct children
	// other than assessment results, and of all their descendants.
	public static  BigInteger getTotalTime(Context context,String objectID) throws Exception
	{
	    BigInteger totalTimestamp = new BigInteger("0");
	    DomainObject domainObject = DomainObject.newInstance(context, objectID);

		// The object's own modified time is the first term of the sum.
		BigInteger totalTimestamp2 = getModifiedTime(context, totalTimestamp, domainObject);

		String typePattern = "*";
		String relationshipPattern = "*";
		StringList busSelects = ProfileConstants.objectSelects;
		StringList relSelects = null;
		// Only outgoing relationships are expanded here and at the deeper level, so parents are
		// not counted.
		boolean isGetTo = false;
		boolean isGetFrom = true;
		short recurseToLevel = 1;
		String busWhere = null;
		String relWhere = null;
		int limit = 0;
		MapList relatedObjectList = domainObject.getRelatedObjects(context,
				relationshipPattern,
				typePattern,
				isGetTo, isGetFrom, recurseToLevel,
				busSelects, relSelects, busWhere, relWhere,
				limit, null, null, null);

		for (Object obj : relatedObjectList) {
			final String _Id = ProfileUtils.getString(obj, DomainConstants.SELECT_ID);
			String sType = ProfileUtils.getType(context, _Id);
			// Direct children of the assessment-result type are skipped together with everything
			// below them. Deeper descendants are counted whatever their type.
			if (!sType.equals(ProfileConstants.Type.PLMAssessmentResult.getType())) {
				DomainObject _DmoLevel1 = DomainObject.newInstance(context, _Id);
				totalTimestamp2 = getModifiedTime(context, totalTimestamp2, _DmoLevel1);
				String typePattern2 = "*";
				String relationshipPattern2 = "*";
				StringList busSelects2 = ProfileConstants.objectSelects;
				StringList relSelects2 = null;
				boolean isGetTo2 = false;
				boolean isGetFrom2 = true;
				// 0 expands all levels
				short recurseToLevel2 = 0;
				String busWhere2 = null;
				String relWhere2 = null;
				int limit2 = 0;
			
				MapList relatedObjectList2 = _DmoLevel1.getRelatedObjects(context,
						relationshipPattern2,
						typePattern2,
						isGetTo2, isGetFrom2, recurseToLevel2,
						busSelects2, relSelects2, busWhere2, relWhere2,
						limit2, null, null, null);
				for (Object o2 : relatedObjectList2) {			
					final String _Id2 = ProfileUtils.getString(o2, DomainConstants.SELECT_ID);
					DomainObject _DmoLevel2 = DomainObject.newInstance(context, _Id2);
					totalTimestamp2 = getModifiedTime(context, totalTimestamp2, _DmoLevel2);
				}
			}
		}

	    return totalTimestamp2;
	  }

	/**
	 * Adds the object's modified date, as milliseconds since the epoch, to the running total and
	 * returns the new BigInteger. When getJavaDate gives null, the total comes back unchanged.
	 * BigInteger keeps the sum exact however many millisecond values are added.
	 */
	private static BigInteger getModifiedTime(Context context, BigInteger totalTimestamp,
			DomainObject domainObject) throws Exception {
		String _recentModified = null;
		_recentModified = domainObject.getInfo(context, DomainConstants.SELECT_MODIFIED);
		
		Date _recentModifiedDate = eMatrixDateFormat.getJavaDate(_recentModified);
		if (_recentModifiedDate != null)
			totalTimestamp = totalTimestamp.add(BigInteger.valueOf(_recentModifiedDate.getTime()));
		return totalTimestamp;
	}
}
