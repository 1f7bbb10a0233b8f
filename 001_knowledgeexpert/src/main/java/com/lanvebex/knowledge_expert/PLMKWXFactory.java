/*
 * Builds the in-memory result for a stored report object: it opens the object, compares its type
 * name with five report type names and loads the matching class from the same id. A type matching
 * none of them returns null; the object is closed before returning.
 */
package com.lanvebex.knowledge_expert;

import matrix.db.BusinessObject;
import matrix.db.Context;

public class PLMKWXFactory {
	public static PLMKWXBaseResult CreateResultObject(String boId,Context context) throws Exception
	{
		PLMKWXBaseResult result = null;
		
		BusinessObject businessObject = new BusinessObject(boId);
		businessObject.open(context);
		
		//Un  PlMKWXRuleSetRusult comme moeud racine
		if (businessObject.getTypeName().compareTo("KWXRuleSetReport") == 0){
			result  = new PLMKWXRuleSetResult(context);
			result.Load(boId);
		}
		
		//Un PLMKWXCheckResult comme moeud racine
		if (businessObject.getTypeName().compareTo("KWXCheckReport") == 0){
			result  = new PLMKWXCheckResult(context);
			result.Load(boId);
		}
		
		//Un TupleResult comme moeud racine
		if (businessObject.getTypeName().compareTo("KWXTupleReport") == 0){
			result  = new PLMKWXTupleResult(context);
			result.Load(boId);
		}
		
		//Un KWXResult comme moeud racine
		if (businessObject.getTypeName().compareTo("KWXResultReport") == 0){
			result  = new PLMKWXResult(context);
			result.Load(boId);
		}
		
		//Enfin le KWXReport
		if (businessObject.getTypeName().compareTo("KWXReport") == 0){
			result  = new PLMKWXReport(context);
			result.Load(boId);
		}
		
		businessObject.close(context);
		return  result;
	}
}
