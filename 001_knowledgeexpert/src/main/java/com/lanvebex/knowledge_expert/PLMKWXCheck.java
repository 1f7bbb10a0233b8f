/*
 * Represents one check. Load binds it to a business object, and Fill reads the check's body,
 * variable list and modification stamp from the PLMKnowHowCheck/PLMCheck table through a modeler
 * session, matching the external ID to the object's name. Solve builds a PLMCheckBuildSignature
 * from those strings and evaluates it on each given instance. It records each outcome in a
 * PLMKWXCheckResult attached to the rule set result and in an in-memory PLMCheckResult, then
 * returns the overall status. Load must precede Solve, because Build reads _Variables and _Body
 * and the name comes from _BO.
 */
package com.lanvebex.knowledge_expert;

import com.lanvebex.knowledge_itfs.IKweInstance;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.interfaces.access.IPLMxCoreAccess;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.vplm.posmodel.VPLMSecurityContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;

public class PLMKWXCheck extends PLMKWXEntitie
{
	private String _Body;
	private String _Variables;
	private String _Role=null;
	private String _Name=null;
	long _timeStamp;
	private PLMCheckBuildSignature _Signature;
    public PLMKWXCheck(Context ctx)
    {
    	super(ctx);
    }
    /**
     * The name is read from the business object once and cached, so later calls skip the open and
     * close.
     */
    public    String get_Name() throws MatrixException
    {
    	if(_Name==null)
    	{
    		_BO.open(_Context);
    		_Name=_BO.getName();
    		_BO.close(_Context);
    	}
    	return _Name;
    }
	/**
	 * @return les variables du check
	 */
	public String get_Variables()
	{
		return _Variables;
	}
	
	/**
	 * @return le corps du check
	 */
	public String get_Body()
	{
		return _Body;
	}
	
	public String buildQueryEntity()throws Exception
	{
		StringBuilder sbSelectRequest	=	new StringBuilder(150);

		sbSelectRequest.append("SELECT T0.V_Body,T0.V_Variables,T0.C_modified ");
		
		sbSelectRequest.append("FROM ").append("PLMKnowHowCheck/PLMCheck ");
		// The name is embedded as a quoted SQL literal, so single quotes are doubled: O'Neil
		// becomes 'O''Neil'.
		sbSelectRequest.append("T0 WHERE (T0.PLM_ExternalID = '").append(quoteLiteral(get_Name())).append("')");
		return sbSelectRequest.toString();
	}
	
	private static String quoteLiteral(String value)
	{
		if(value == null)
			return null;
		return value.replace("'", "''");
	}
	

	public void Fill() throws Exception
	{
		// The session logs in with the context's user and password, using the cached preferred
		// security context as the role.
		PLMCoreModelerSession oPLMCoreModelerSession = PLMCoreModelerSession.getPLMCoreModelerSession( _Context.getUser(), _Context.getPassword(),getRole() );
		// Ouvrir la PLMCoreModelerSession
		oPLMCoreModelerSession.openSession();
		// Obtenir l'interface IPLMxCoreAccess et appeler une méthode du service
		IPLMxCoreAccess ivplmaccess = oPLMCoreModelerSession.getVPLMAccess();//on retourne l'interface 

		
		String query =buildQueryEntity();
		String full_query=query +";";
		System.out.println(" query "+full_query);
		
		PLMxJResultSet rs = null;
		 rs = ivplmaccess.searchRefOrRep(full_query,true,0,-1);//on envoie la requete SQL
		 // Each row overwrites the fields, so when several rows match the last one wins; when none
		 // match, the fields keep their previous values.
		 while (rs.next() ){
		        String[] v_body = (String[])rs.getRowValue(rs.getTableName( )+".V_Body");
		        String[] v_variables = (String[])rs.getRowValue(rs.getTableName( )+".V_Variables");
		        String c_stamp = (String)rs.getRowValue(rs.getTableName( )+".C_modified");
		        // The stored values are "N<i>N"-prefixed chunks, read back as the rule editor reads them.
		        _Body=PLMKwxRule.fromStringAttributeToString(v_body);
		        _Variables=PLMKwxRule.fromStringAttributeToString(v_variables);
		        
		        // C_modified must parse as a decimal long, otherwise Long.valueOf throws.
		        _timeStamp=Long.valueOf(c_stamp);

		        
		        
		       }
		 oPLMCoreModelerSession.closeSession(true);
		 
	}
	private void Build() throws MatrixException{
		
		// The signature is named after the check with an _ekl suffix.
		_Signature = new PLMCheckBuildSignature(_Context,get_Name()+"_ekl",_Variables,_Body,_timeStamp);
		
	}
	
	@Override
	void CreateLinkBO() throws MatrixException, Exception {
	}
	
	@Override
	public void Load(String iBOId) throws Exception
	{
		_BO =new DomainObject(iBOId);
		Fill();
	
		
		
	}
	/**
	 * Resolved once from the preferred security context of the context's user, then cached.
	 */
	private String getRole()throws FrameworkException
	{
		if(_Role == null)
		{
			new VPLMSecurityContext();
			_Role = VPLMSecurityContext.getPreferredSecurityContext(_Context,_Context.getUser());
		}
     
     return _Role;

	
	}
	
	@Override
	public void getAllEntities(List<PLMKWXCheck> iList) {
		iList.add(this);
	}
	
	public IKweType[] getVariablesType()
	{
		IKweType[] retour=null;
		if (_Signature!=null)
			retour=_Signature.getVariablesType();
		return retour;
	}
	public void invokeMethod(IKweValue[] parameters)throws Exception
	{
		if(_Signature!=null)
		_Signature.invokeMethod(_Context, parameters);
	}
	@Override
	public int Solve(PLMKWXRuleSetResult ResultRuleset,List instances) throws Exception 
	{
		// Overall status: -1 while no instance has been evaluated, 1 once one passes and none has
		// failed, and 0 as soon as any fails or throws. A later pass never raises 0 back to 1, so
		// a pass then a fail ends at 0.
		int retour = -1;
		Build();
		if (_Signature!=null)
		{
			//Je cree un Objet qui contient le resultat
			PLMKWXCheckResult CheckResult = new PLMKWXCheckResult(_Context);
			String CheckName = get_Name();

			String iCheckId=getBOId();
			
			//JE cree le BO
			CheckResult.Create(iCheckId);
			ResultRuleset.AddCheckReport(CheckResult);
			
				//je cree le ruleResult
				System.out.println("Solve du check " + CheckName + " ID "+iCheckId);
				PLMCheckResult RuleResult = null;
				
				try {
					//je cree mon object resultat
					RuleResult = new PLMCheckResult(_Context,CheckName,new  BusinessObject(iCheckId));
				  
					} catch (MatrixException e) {
					e.printStackTrace();
					}
				
				//je cree la liste des resultats
				List maListOfCheckResult = new ArrayList();
				
				//je l'ajoute au tableau
				maListOfCheckResult.add(RuleResult);
				//on cree le business Object pour stoker les n° des tuples
				CheckResult.Create(iCheckId);
				
				//je creee le boolean de retour que j'initialise a faux
				IKweValue booleanresult = KweInterfacesServices.getKweValueFactory().createBoolean(_Context, false);
				
				
				//je cree mes variables pour la fonction invoke
				int size = 0 ;
				int count = 0 ;
				// booleanresult is one Boolean value, created false, that is passed to every
				// invocation as the output argument. It is read back afterwards as that instance's
				// verdict.
				Iterator iter = instances.iterator();
				while(iter.hasNext())
				{
					try 
					{
						// The types include the trailing oBool output, so a single-variable check
						// gives a size of 2: slot 0 holds the instance and slot 1 the Boolean.
						IKweType[]  variablestype = getVariablesType();
						size = variablestype.length;
						IKweValue[] parameters = new IKweValue[size];
						IKweInstance inst = (IKweInstance)iter.next();
						// Only the first declared variable type is checked. Instances that don't
						// support it are logged and leave the status unchanged.
						if(inst.isSupportingType(variablestype[0] ))
						{
							parameters[0] = KweInterfacesServices.getKweValueFactory().createValueFromInstance(_Context,inst);
							parameters[1] = booleanresult;
							System.out.println(" Resolution " + parameters[0]);
							invokeMethod(parameters);
							RuleResult.AddUplet(inst, booleanresult.booleanValue());
							//j'ai trouve une instance 
							//on l'ajoute au check enfant
							
							PLMKWXTupleResult tupleresult = new PLMKWXTupleResult(_Context);
							int status = -1;
							// The tuple record stores 1 for a pass and 0 for a fail.
							if (booleanresult.booleanValue())status = 1;else status = 0;
							tupleresult.AddUplet(status,inst);
							CheckResult.AddTuple(tupleresult);
							 
							if (booleanresult.booleanValue()) 
							{
								if(retour == -1)
								{
									retour = 1;
								}
								
							}
							else
							{
								 retour  = 0;
								 
								 count++;
							}
							
							count ++ ;
						}
						else
						{
							System.out.println("Probleme pas le meme type de variable " + inst.getType().getName() +  " et " + (variablestype[0] == null ? null : variablestype[0].getName()));
						}
					} catch (Exception e)
					{
						System.out.println("probleme avec l invoke ");
						e.printStackTrace();
						// An instance that cannot be evaluated fails the check.
						retour = 0;
					}
				}
				// The aggregated status is stored on the check result as well as returned.
				CheckResult.SetStatus(retour);
			
		}
		
		
		return retour;
	}
	

}
