/*
 * Base for report objects that store check results as business objects. GetCounter hands out
 * sequence numbers from one shared counter object of type KWXCounterReport; it finds that object
 * by query, creates it on first use and caches its id. CreateBOInternal creates the subclass's
 * business object into the inherited _BO, which ReadLinkInternal then navigates. Subclasses supply
 * Create, CreateBO and Save.
 */
package com.lanvebex.knowledge_expert;

import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.MqlUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.Attribute;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public abstract class PLMKWXBaseReport extends PLMKWXBase
{
	/**
	 * Id of the counter object; it stays empty until FindCounter has located or created it.
	 */
	private String _CounterId;
	public PLMKWXBaseReport(Context context)
	{
		super(context);
		_Context = context;
		_CounterId = "";
	}
	/**
	 * Créer le BO qui stocke les resultats
	 * @throws MatrixException 
	 */
	 abstract void Create(String iSolvedId)throws MatrixException;
	 /**
	  * Creer un business object
	  * @throws MatrixException 
	  */
	 abstract void CreateBO(String iSolvedId)throws MatrixException;
	 /**
	  * Sauvegarde les informations  
	  * @throws Exception 
	  */
	 public abstract void Save() throws Exception;
	 
	 

		
	/**
	 * Returns the current counter value and stores the next one: an attribute of "7" returns "7"
	 * and leaves "8" on the counter. A non-numeric attribute makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	protected String GetCounter( )  throws MatrixException
	{
		System.out.println("GetCounter ");
		String valueStr = "";
		if(_CounterId.compareTo("") == 0 )
		{
			FindCounter();
		}
		BusinessObject counter = new BusinessObject(_CounterId) ;
		counter.open(_Context);
		System.out.println("getAttributeValues ");
		Attribute oAttribute = counter.getAttributeValues(_Context,"KWXCounter");
		System.out.println("getValue ");
		valueStr = oAttribute.getValue();
		System.out.println(valueStr);
		int valueInt = Integer.valueOf(valueStr);
		System.out.println("int " + valueInt);
		valueInt ++;
		String nextValueStr = String.valueOf(valueInt);
		System.out.println(nextValueStr);
		System.out.println("setAttributeValue ");
		counter.setAttributeValue(_Context, "KWXCounter", nextValueStr);
		System.out.println("close ");
		counter.close(_Context);
		return valueStr;
	}
	private void FindCounter() 
	{
		System.out.println("FindCounter ");
		try 
		{
			// The dump output has one line per object, with fields separated by '|' as
			// type|name|revision|id.
			String queryOutput=MqlUtil.mqlCommand(_Context,"temporary query bus KWXCounterReport KWXCounterReport * select id dump |",true);
			if(queryOutput.compareTo("") == 0)	
			{
				// When no counter exists, it is created and its id is stored. The empty output
				// then yields no tokens, so the id from creation is kept.
				CreateCounterReportBO();
			}
			// Newlines become separators too, so several rows read as one token stream and only
			// the first row's id is taken.
			queryOutput=queryOutput.replace("\n","|");
			StringTokenizer stoken=new StringTokenizer(queryOutput,"|");
			if (stoken.hasMoreTokens())
 			{
				// Counting down from 4 to 1 calls nextToken three times, skipping type, name and
				// revision.
				int maxtoken=4;
				// on saute type, nom et revision pour lire l'id
				while(maxtoken!=1){
					maxtoken--;
					stoken.nextToken();
				}
				_CounterId = stoken.nextToken();
			}
			System.out.println("Counter ID " + _CounterId);
		} catch (FrameworkException e) 
		{
			e.printStackTrace();
		}
			
	}
	private void CreateCounterReportBO()
	{
		System.out.println("CreateCounterReportBO");
		// Type, name and policy are all KWXCounterReport, and the object is created in the
		// context's vault.
		String revision = "---";
		String name = "KWXCounterReport";
		String type = "KWXCounterReport";
		String  policy = "KWXCounterReport";
		String vault= _Context.getVault().getName();
			
		try
		{
			DomainObject counterReport =DomainObject.newInstance(_Context);
		
		    counterReport.createObject(_Context,type,name,revision, policy,vault);
		    _CounterId = counterReport.getObjectId();
		} catch (FrameworkException e) 
		{
			e.printStackTrace();
		}
		System.out.println("Fin CreateRuleSetReportBO");
	}

	/**
	 * Creates the object in the context's vault and keeps it as _BO, so getBOId and
	 * ReadLinkInternal work on it afterwards.
	 */
	protected DomainObject CreateBOInternal(String name,String type,String revision,String policy) throws MatrixException
	{
		String vault=_Context.getVault().getName();
			_BO = DomainObject.newInstance(_Context);
			_BO.createObject(_Context,type,name,revision, policy,vault);
		return _BO;
	}
	
	
	/**
	 * 
	 * @param RelName
	 * @return les objets lies par la relation, ou null
	 * @throws FrameworkException
	 */
	protected Iterator<Map> ReadLinkInternal(String RelName)throws FrameworkException
	{
		Iterator retour = null;
		if(_BO!=null)
		{
			StringList sl = new StringList(1);
			sl.add("id");


			// Follows RelName links from _BO one level deep, matching any type and selecting each
			// related object's id. The returned iterator is null when _BO is unset or no list
			// comes back.
			MapList relatedObjects = _BO.getRelatedObjects(
			_Context, 
			RelName, 
			"*",
			sl, 
		    null, 
		    false,
		    true, 
		    (short) 1, 
		    null, 
		    null, 0);
		  
		    
	        if(relatedObjects != null)
			{
	        	System.out.println("j ai trouve des objets");
	            retour = relatedObjects.iterator();
			}
		}
		return retour;
	}
	
}
