package com.lanvebex.knowledge_expert;

import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MapList;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Holds the business objects a report runs on. _ObjectsId keeps the ids already known from Load or
 * SetObjectsId. _ObjectsIdToSave keeps only the ids added since, which still need a link.
 */
public class PLMKWXContextReport extends PLMKWXBaseReport {

	/**
	 * Cet ensemble contient les BusinessObject Id du Context
	 */
	private Set<String> _ObjectsId = new HashSet<String>();

	/**
	 * Cet ensemble va recevoir les BusinessId des objets ajoutes 
	 * et servira a faire le lien avec ContextReport
	 */
	private Set<String> _ObjectsIdToSave = new HashSet<String>();
	
	public PLMKWXContextReport(Context context) {
		super(context);
		
	}
	
	public Set<String> GetReportObjectsId() {
		return _ObjectsId;
	}
	
	public void Save() throws Exception
	{
		
		System.out.println("Save PLMKWXContextReport");
		OpenTransactionForUpdate();
		CreateLinkBO();
		CloseTransactionForUpdate();
		System.out.println("Fin Save PLMKWXContextReport");
	}

	private void  CreateContextReportRelationShip() {
		// Only ids queued by AddObjects get a KWXContextLink. A failure on one id is printed and
		// the remaining ids are still linked. The queue is then emptied, so a later Save does not
		// link them again.
		if (_ObjectsIdToSave != null && _ObjectsIdToSave.size()>0) {
			System.out.println("CreateContextReportRelationShip " + _ObjectsIdToSave.size());
			for (Iterator it = _ObjectsIdToSave.iterator(); it.hasNext();)   {
	            String objectId = (String)it.next();                
	           try
	           {
	                 RelationshipType  relationType = RelationshipType.list (_Context).find ("KWXContextLink");
	                 _BO.addToObject (_Context , relationType, objectId);  
	            }
	            catch (MatrixException e)
	            {             
	                e.printStackTrace ();
	            }
	        }  
			_ObjectsIdToSave.clear();
		}
		System.out.println("fin CreateContextLink");
	}
	
	private void  ReadContextReportRelationShip() throws FrameworkException {
		
		if (_BO == null) return;

		System.out.println("ReadContextReportRelationShip ");
	
		StringList selectStmts = new StringList(1);
        selectStmts.add("id");
		
		// Reads one level of outgoing KWXContextLink relations from this report and selects only
		// each object's id.
		MapList ml = _BO.getRelatedObjects(_Context,
             "KWXContextLink", //relation name
             "*", //object pattern
             selectStmts, //object selects
             null, //relationship selects
             false, //to side
             true, //from side
             (short) 1, //recursion level
             null, //object where clause
             null, 0);
		
        if (ml.size()>0) {
        	System.out.println("j ai trouve des objets");
        	for (Iterator it = ml.iterator();it.hasNext();){
        		_ObjectsId.add((String) ((Map) it.next()).get("id"));
        	}
        }
		System.out.println("fin ReadContextReportRelationShip");
	}
	
	/**
	 * Merges into the known ids rather than replacing them.
	 */
	public void SetObjectsId(Set<String> objectsId) {
		System.out.println("SetObjectsId ");
		// Records ids for those objects:
		_ObjectsId.addAll(objectsId);
		System.out.println(" fin SetObjectsId ");
	}
	

	@Override
	void Create(String name) throws MatrixException {
		// The name is ignored. CreateBO makes an object only while _BO is still null.
		CreateBO(null);
		
	}
	
	public void  Load(String boId) throws Exception {
		_BO = new DomainObject(boId);
		/*
		 * Une fois en mémoire,
		 * il faut reconstruire les objets
		 */
		ReadContextReportRelationShip();
	}
	
	
	@Override
	void CreateBO(String prefix) throws MatrixException {
		System.out.println("CreateContextReportBO 1");
		if (_BO==null) {
			String revision    = "---";
			String objectName =  "KWXContext" + GetCounter();

			String objectType  = "KWXContextReport"; 
		   
			String policyName  = "KWXContextReport";
			String  vaultName = _Context.getVault().getName();

			_BO = DomainObject.newInstance(_Context);
			_BO.createObject (_Context, objectType, objectName, revision, policyName, vaultName);
		}
		
	}

	@Override
	void CreateLinkBO() throws MatrixException {
		CreateContextReportRelationShip();
		
		
	}
	
	public void AddObjects(List<String> ids) {
		/*
		 * Je copie dans _ObjectsIdToSave
		 * les ids qui ne sont pas encore dans le Context
		 */
			if (_ObjectsId != null  && _ObjectsId.size()>0) {
				// Ids already known are skipped, and the set drops duplicates. For example, with
				// known {A, B}, adding [B, C, C] queues only {C}. Queued ids are not added to
				// _ObjectsId, so GetReportObjectsId shows them only after a reload.
				for (String id : ids) {
					if (!_ObjectsId.contains(id)) {
						_ObjectsIdToSave.add(id);
					}
				}
			} else 	{
				_ObjectsIdToSave.addAll(ids);
			}
	
	}

	public Set<String>  getObjects() {
		return _ObjectsId;
	}

}
