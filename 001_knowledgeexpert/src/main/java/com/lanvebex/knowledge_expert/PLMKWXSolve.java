/*
 * Runs a list of knowledge checks over a set of instances. Each check is a HashMap row from the
 * constructor's MapList holding "id", "Expert_Name" and a "Check_Signature" that can be invoked.
 * CreateInstances wraps the objects of a context report as KweInstanceBO instances.
 * SolveAllKWXEntity invokes each check's signature once per instance of a matching type, collects
 * boolean outcomes into PLMCheckResult and PLMKWXTupleResult objects, and stores the
 * PLMCheckResult back into the row under "Tuple". buildQueryEntity builds a query text that
 * selects the checks by external id.
 */
package com.lanvebex.knowledge_expert;

import com.lanvebex.KnowledgeBOIntegration.KweInstanceBO;
import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.matrixone.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

public class PLMKWXSolve {

	private Context _context;

	private List _KWXEntities;

	private String _Role;
	private PLMKWXReport _ReportVol;

	public PLMKWXSolve(MapList kweChecks, String role, Context context) {

		_Role = role;
		_context = context;
		_KWXEntities = kweChecks;
		_ReportVol = new PLMKWXReport(context);

	}

	public PLMKWXSolve(PLMKWXReport report, String role, Context context) {

	}

	public List Solve(List instances) throws Exception {
		return SolveAllKWXEntity(instances);
	}

	/**
	 * Saves the context report before the instances are built from its object ids.
	 */
	public List Solve(PLMKWXReport ruleReport) throws Exception {
		Date start = new Date();
		System.out.println("Debut du Solve "+start.toString());

		PLMKWXContextReport contextReport = ruleReport.GetReportContext();
		contextReport.Save();
		List instances = CreateInstances(contextReport);
		return SolveAllKWXEntity(instances);
	}

	/**
	 * When opening an object fails, the error is printed and an instance is still added, so the
	 * list has one entry per id.
	 */
	public List CreateInstances(PLMKWXContextReport contextReport) {
		List instances = new ArrayList();
		System.out.println("CreateInstances");
		for (Iterator iterator = contextReport.GetReportObjectsId().iterator(); iterator.hasNext();) {
			String objectOid = (String) iterator.next();
			BusinessObject boToLoad = null;
			try {
				boToLoad = new BusinessObject(objectOid);
				boToLoad.open(_context);
			} catch (MatrixException e1) {
				e1.printStackTrace();
			}
			KweInstanceBO instance = new KweInstanceBO(_context, boToLoad);
			instances.add(instance);

		}
		System.out.println(" fin CreateInstances");
		return instances;
	}

	/**
	 * Each row adds one external id condition joined by OR; names A and B give ... WHERE
	 * (T0.PLM_ExternalID = 'A') OR (T0.PLM_ExternalID ='B'); and an empty list gives "".
	 */
	public String buildQueryEntity() throws Exception {
		String query = "";

		if (_KWXEntities.size() <= 0) {
			return query;
		}

		HashMap row = (HashMap) _KWXEntities.get(0);
		String type = "PLMKnowHowCheck/PLMCheck ";
		String name = (String) row.get("Expert_Name");
		query = "SELECT T0.V_Body,T0.V_Variables,T0.C_modified FROM " + type
				+ "T0 " + "WHERE (T0.PLM_ExternalID = '" + name + "')";

		for (int index = 1; index < _KWXEntities.size(); index++) {
			row = (HashMap) _KWXEntities.get(index);
			name = (String) row.get("Expert_Name");
			query = query + " OR (T0.PLM_ExternalID ='" + name + "')";
		}

		query = query + ";";
		return query;

	}

	public List SolveAllKWXEntity(List instances) {
		List listCheckResults = new ArrayList();
		System.out.println("SolveAllKWXEntity");

		// One boolean value object is passed as the second argument of every invoke, and its value
		// is read right after each call.
		IKweValue out = KweInterfacesServices.getKweValueFactory().createBoolean(
				_context, false);
		if (_KWXEntities.size() <= 0) {
			System.out.println("Pas de check a resoudre");
			return listCheckResults;
		}

		System.out.println(_KWXEntities.size() + " checks a resoudre");


				{
					// load signature method and methodname

					for (Iterator iterator = _KWXEntities.iterator(); iterator
							.hasNext();) {
						HashMap row = (HashMap) iterator
								.next();
						if (row == null) {
							System.out.println(" probleme avec entity map");
							return listCheckResults;
						}

						// The signature is removed from the row, so a second run over the same
						// rows stops at the first row and returns an empty list.
						PLMCheckBuildSignature signature = (PLMCheckBuildSignature) row
								.remove("Check_Signature");
						if (signature == null) {
							System.out.println(" probleme avec remove");
							return listCheckResults;
						}
						String checkName = signature.getName();
						System.out.println("Solve du check " + checkName);
						String id = (String) row.get("id");

						// creer le chek result
						PLMCheckResult checkResult = null;
						try {
							checkResult = new PLMCheckResult(_context,
									checkName, new BusinessObject(id));

						} catch (MatrixException e) {
							e.printStackTrace();
						}
						listCheckResults.add(checkResult);

						PLMKWXCheckResult kwxReport = new PLMKWXCheckResult(
								_context);
						kwxReport.Create(id);

						for (Iterator iter = instances.iterator(); iter
								.hasNext();) {
							try {
								IKweType[] types = signature.getVariablesType();

								IKweValue[] values = new IKweValue[types.length];

								IKweInstance instance = (IKweInstance) iter.next();

								// Only the first variable type is checked; instances of another
								// type are skipped with a message, and an exception from one
								// invoke is printed and the loop moves on.
								if(instance.getType().isaKindOf(types[0]))
								{
									values[0] =KweInterfacesServices.getKweValueFactory().
										createValueFromInstance(_context,instance);

									values[1] = out;

									System.out.println(" Resolution "+values[0]);
									signature.invokeMethod(_context, values);
									checkResult.AddUplet(instance, out
											.booleanValue());

									row.put("Tuple", checkResult);
									PLMKWXTupleResult tuple = new PLMKWXTupleResult(
											_context);
									// false maps to status 0 and true to status 1, the values that
									// the rule set status fold compares.
									int status = -1;
									if (out.booleanValue() == false)
										status = 0;
									else
										status = 1;
									tuple.AddUplet(status, instance);
									kwxReport.AddTuple(tuple);

								}
								else
								{
									System.out.println("Probleme pas le meme type de variable "+instance.getType().getName()+" et "+(types[0] == null ? null : types[0].getName()));
								}

							} catch (Exception e) {
								System.out.println("probleme avec l invoke ");
								e.printStackTrace();
							}

						}
					}
				}
		System.out.println(" Fin SolveAllKWXEntity");
		// Returns the check rows, each now holding its result under "Tuple", while the early exits
		// above return the list of PLMCheckResult objects.
		return _KWXEntities;
	}

}
