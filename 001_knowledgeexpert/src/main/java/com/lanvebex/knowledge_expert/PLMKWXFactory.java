package com.lanvebex.knowledge_expert;

import matrix.db.BusinessObject;
import matrix.db.Context;

public class PLMKWXFactory {
	/**
	 * Opens the object by id and builds the result class matching its type name, then loads it
	 * from that same id. Any other type name returns null. The object is closed after loading.
	 */
	public static PLMKWXBaseResult CreateResultObject(String bo,Context context) throws Exception
	{
		PLMKWXBaseResult result = null;
		
		BusinessObject type = new BusinessObject(bo);
		type.open(context);
		
		//Un  PlMKWXRuleSetRusult comme moeud racine
		if (type.getTypeName().compareTo("KWXRuleSetReport") == 0){
			result  = new PLMKWXRuleSetResult(context);
			result.Load(bo);
		}
		
		//Un PLMKWXCheckResult comme moeud racine
		if (type.getTypeName().compareTo("KWXCheckReport") == 0){
			result  = new PLMKWXCheckResult(context);
			result.Load(bo);
		}
		
		//Un TupleResult comme moeud racine
		if (type.getTypeName().compareTo("KWXTupleReport") == 0){
			result  = new PLMKWXTupleResult(context);
			result.Load(bo);
		}
		
		//Un KWXResult comme moeud racine
		if (type.getTypeName().compareTo("KWXResultReport") == 0){
			result  = new PLMKWXResult(context);
			result.Load(bo);
		}
		
		//Enfin le KWXReport
		if (type.getTypeName().compareTo("KWXReport") == 0){
			result  = new PLMKWXReport(context);
			result.Load(bo);
		}
		
		type.close(context);
		return  result;
	}
}
