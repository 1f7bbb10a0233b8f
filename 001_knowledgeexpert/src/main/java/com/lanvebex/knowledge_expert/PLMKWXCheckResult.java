/*
 * Holds the result of one check as a KWXCheckReport object, linked by KWXCheckLink to the check
 * and by KWXTupleLink to each tuple result it owns. Save opens an update transaction and, when no
 * report object is held yet, creates it and links it to the check. It then saves and links every
 * tuple that has no object id and closes the transaction. Load works the other way: it reads
 * KWXStatus, takes the check id from the KWXCheckLink neighbours and rebuilds the tuples from the
 * KWXTupleLink neighbours.
 */
package com.lanvebex.knowledge_expert;

import com.matrixone.apps.domain.DomainObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;

public class PLMKWXCheckResult extends PLMKWXBaseResult {

	/**
	 * Id of the checked object; while it is the empty string, Save writes nothing. Load leaves it
	 * empty when no KWXCheckLink is found.
	 */
	private String _CheckId = "";
	
	/**
	 * Tuple results keyed "0", "1", ... by AddTuple; Save and ListBaseResultObject iterate in
	 * HashMap order, not in key order.
	 */
	private Map _Tuples = new HashMap();
	
	
	public PLMKWXCheckResult(Context context) {
		super(context);
		
	}

	@Override
	public void Create(String checkId) {
		_CheckId = checkId; 
	}
	
	public void Save() throws Exception {
		System.out.println("PLMKWXCheckReport Save");
		// The transaction is opened before the empty-id test so that the early return still has
		// one to close.
		OpenTransactionForUpdate();
		
		if (_CheckId.compareTo("")==0) {
			CloseTransactionForUpdate();
			return;
		}
		

		System.out.println("SaveCheckReport " + _CheckId);
		
		BusinessObject tempBO = FindCheckReportBO(_CheckId);
		String checkName = "";
		if (tempBO!=null) {
			//je cast le BusinessObject en temp en DomainObject en bo
			_BO = new DomainObject(tempBO.getObjectId());
		}
		
		// With no report object yet, the check's own name becomes the prefix, so a check named
		// "C1" gives a report named "C1_Report" followed by the counter value.
		if (_BO == null) {
			tempBO = new BusinessObject(_CheckId);
			tempBO.open(_Context);
			checkName = tempBO.getName();
			tempBO.close(_Context);
			CreateBO(checkName);
			CreateCheckLink();
		} 
		
		System.out.println("je detruis mes tuples");
		
		
		//je les recree a partir de l'etat courant
		System.out.println("je sauvegarde mes tuples");
		
		int i = 0;
		for (Iterator it = _Tuples.values().iterator();it.hasNext();) {
			PLMKWXTupleResult tuple = (PLMKWXTupleResult) it.next();
			// Tuple names are "KWXTupleReport" plus a running index plus the check name. For
			// example, the third tuple saved gets "KWXTupleReport2" followed by the check name.
			// When the report object already existed, checkName stays "" and the name ends at the
			// index.
			// A tuple saved before keeps its object and link.
			if (tuple.getBOId() == null) {
				tuple.Save("KWXTupleReport" + String.valueOf(i) + checkName);
				CreateTupleLink(tuple.getBOId());
			}
			// i also advances for tuples that are skipped, so an index counts all tuples, not only
			// newly saved ones.
			i=i+1;
		}
			
	
		CloseTransactionForUpdate();
	}

	private BusinessObject FindCheckReportBO(String checkId) {
		return null;
	}

	/**
	 * Binds to an existing report object; KWXStatus must hold an integer text, since
	 * Integer.valueOf throws on anything else.
	 */
	public void  Load(String  checkId) throws Exception {
	  	_BO = new DomainObject(checkId); 
	  	SetStatus(Integer.valueOf(_BO.getAttributeValue(_Context, "KWXStatus"))); 
	  	ReadCheckLink();
	  	ReadTupleLink();
	}
	
	
	/**
	 * A MatrixException is printed and swallowed, so Save still goes on to the tuples.
	 */
	private  void CreateCheckLink() {
		System.out.println("CreateCheckLink");
        try
        {
           
             RelationshipType  relationType = RelationshipType.list (_Context).find ("KWXCheckLink");
             _BO.addToObject (_Context , relationType, _CheckId);  
             
        }
        catch (MatrixException e)
        {             
            e.printStackTrace ();
        }
	}
	
	private void ReadCheckLink() throws Exception {
			
		System.out.println("ReadCheckLink ");
		
		// If several objects are linked by KWXCheckLink, the inner loop consumes them all and the
		// last id read is kept.
		Iterator it = ReadLinkInternal("KWXCheckLink");
		while (it.hasNext()) {
			while (it.hasNext())  {
				_CheckId = (String) ((Map) (it.next())).get("id");
			}
		}
		System.out.println("fin ReadCheckLink");
	}
	
	private  void CreateTupleLink(String tupleId) {
		System.out.println("CreateTupleLink");
        try
        {
           
             RelationshipType  relationType = RelationshipType.list (_Context).find ("KWXTupleLink");
             _BO.addToObject (_Context , relationType, tupleId);  
             
        }
        catch (MatrixException e)
        {             
            e.printStackTrace ();
        }
	}
	
	private void ReadTupleLink() throws Exception {
			
		System.out.println("ReadTupleLink ");
		
		Iterator it = ReadLinkInternal("KWXTupleLink");
		while (it.hasNext()) {
			// Each linked tuple is loaded into a new tuple result and added under the next
			// position key.
			PLMKWXTupleResult tuple = new PLMKWXTupleResult(_Context);
			tuple.Load((String) ((Map) (it.next())).get("id"));
			AddTuple(tuple);
		}
			
		System.out.println("fin ReadTupleLink");
	}
	
	/**
	 * Returns the live map, so changes made through it reach Save.
	 */
	public Map  getTuples() {
		return _Tuples;
	}
	
	public String getCheckId(){
		return _CheckId;
	}

	/**
	 * The key is the current size, e.g. the third tuple added gets "2"; removing entries through
	 * getTuples could make a later key collide.
	 */
	public void AddTuple (PLMKWXTupleResult tupleRpt) {
		String name = String.valueOf(_Tuples.size());
		_Tuples.put(name, tupleRpt);
	}

	
	@Override
	void CreateBO(String prefix) throws MatrixException {
		String revision    = "---";
		String objectName =  prefix + "_Report" + GetCounter();

		String objectType  = "KWXCheckReport"; 
	   
		String policyName  = "KWXCheckReport";
		String  vaultName = _Context.getVault().getName();

		CreateBOInternal(objectName, objectType, revision, policyName);
		_BO.setAttributeValue(_Context,"KWXStatus", String.valueOf(getStatus()));
	}

	@Override
	void CreateLinkBO() throws MatrixException {
		
	}
	
	/**
	 * Depth first: this report's id, then each tuple's own list.
	 */
	protected void ListBaseResultObject(List<String> list) {
		
		list.add(getBOId());
		for (Iterator it = _Tuples.values().iterator();it.hasNext();) {
			PLMKWXTupleResult tuple = (PLMKWXTupleResult) it.next();
			tuple.ListBaseResultObject(list);
		}
	}

}
