/*
 * Holds one tuple result: a status plus the ids of the objects it covers. AddUplet fills the id
 * list in memory. Save(String) writes a KWXTupleReport object named from the given text and a
 * counter, stores the status and links each object through KWXObjectLink inside one update
 * transaction. Load reads the status and the linked ids back.
 */
package com.lanvebex.knowledge_expert;

import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.KweInstanceAdapter;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.FrameworkException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;

public class PLMKWXTupleResult extends PLMKWXBaseResult {

	/**
	 * Object ids in insertion order; duplicates are kept.
	 */
	private List<String> _Objects = new ArrayList<String>();

	public PLMKWXTupleResult(Context context) {
		super(context);
		_Context = context;
	}

	/**
	 * KWXStatus must hold an integer string, or Integer.valueOf throws NumberFormatException
	 * before any link is read.
	 */
	public void Load(String id) throws Exception {
		_BO = new DomainObject(id);
		SetStatus(Integer.valueOf(_BO.getAttributeValue(_Context, "KWXStatus"))
				.intValue());
		this.ReadObjectLink();
	}

	/**
	 * Each call creates a new object, so saving twice gives two tuple reports with the same links.
	 */
	public void Save(String name) throws MatrixException {
		System.out.println("PLMKWXTupleReport Save");
		this.OpenTransactionForUpdate();

		this.CreateTupleReportBO(name);
		for (String oid : _Objects) {
			this.CreateObjectLink(oid);

		}

		this.CloseTransactionForUpdate();

	}

	private void CreateTupleReportBO(String tupleName) throws MatrixException {
		System.out.println("CreateTupleReportBO " + tupleName);
		String type = "KWXTupleReport";
		String revision = "---";
		String name = tupleName + GetCounter();
		String policy = "KWXTupleReport";
		String vault = _Context.getVault().getName();
		_BO = DomainObject.newInstance(_Context);
		_BO.createObject(_Context, type, name, revision, policy, vault);

		_BO.setAttributeValue(_Context, "KWXStatus", String
				.valueOf(this.getStatus()));
		System.out.println("Fin CreateTupleReportBO");
	}

	private void CreateObjectLink(String oid) throws MatrixException {
		System.out.println("CreateObjectLink");
		RelationshipType relType = RelationshipType.list(_Context).find(
				"KWXObjectLink");
		_BO.addToObject(_Context, relType, oid);
	}

	private void ReadObjectLink() throws FrameworkException {
		System.out.println("ReadObjectLink");
		for (Iterator iter = this.ReadLinkInternal("KWXObjectLink"); iter
				.hasNext();) {
			Map link = (Map) iter.next();
			String to = (String) link.get("id");
			_Objects.add(to);
		}

	}

	void Create(String name) {
	}

	/**
	 * A status that differs from the current one is only reported; the id is still added and the
	 * status is left unchanged.
	 */
	public void AddUplet(int status, String oid) {
		if (getStatus() != status)
			System.out.println("Probleme PLMKWXTupleReport::AddUplet");
		_Objects.add(oid);

	}

	/**
	 * Only an adapter wrapping a BusinessObject adds an id and sets the status; any other instance
	 * is ignored.
	 */
	public void AddUplet(int status, IKweInstance object) {
		System.out.println("Probleme PLMKWXTupleReport::AddUplet");
		if (object instanceof KweInstanceAdapter) {
			System.out.println(" Add Uplet KweInstanceAdapter");
			KweInstanceAdapter adapterObject = (KweInstanceAdapter) object;
			java.lang.Object value = adapterObject.getRealObject();
			if (value instanceof BusinessObject) {
				System.out.println(" Add Uplet BusinessObject");
				BusinessObject bo = (BusinessObject) value;
				String oid = bo.getObjectId();
				_Objects.add(oid);
				SetStatus(status);
			}

		}

	}

	public List getUplets() {
		return _Objects;
	}

	public void Save() throws Exception {

	}

	void CreateBO(String object) throws MatrixException {

	}

	void CreateLinkBO() throws MatrixException {

	}

	/**
	 * Adds only this tuple's own object id, since the tuple has no child results.
	 */
	protected void ListBaseResultObject(List<String> listBaseResult) {
		listBaseResult.add(this.getBOId());

	}


}
