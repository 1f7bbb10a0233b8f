/*
 * Turns a check's stored variable list and boolean condition into a PLMCheckSignature. The
 * '%'-delimited variable list "name:Type;name:Type" becomes one input argument per entry, followed
 * by a Boolean output argument named oBool. The condition is wrapped in an if/else that assigns
 * oBool. The constructor does all the building; invokeMethod, getVariablesType and getName then
 * delegate to the built signature, so they depend on a constructor call that actually parsed
 * arguments.
 */
package com.lanvebex.knowledge_expert;

import com.lanvebex.knowledge_impls.KweSignatureArg;
import com.lanvebex.knowledge_itfs.IKweSignatureArg;
import com.lanvebex.knowledge_itfs.IKweType;
import com.lanvebex.knowledge_itfs.IKweValue;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;

import matrix.db.Context;

public class PLMCheckBuildSignature
{
	private PLMCheckSignature _checksignature;
	public PLMCheckBuildSignature(Context context,String iCheckName, String iListVariables,String iBody,long iTimeStamp)
	{
		System.out.println("PLMCheckBuildSignature ");
		System.out.println("nom du check    -> " + iCheckName);
		String variables = DeleteDelimiteur(iListVariables);
		System.out.println("variables       -> " + variables);
		System.out.println("body            -> " + iBody);
		String body = ReplaceDelimiteur(TransformationBodyCheck(iBody));
		System.out.println("body transforme -> " + body);
		// Variable lists of three characters or fewer build nothing, and _checksignature stays
		// null.
		int size = variables.length();
		if(size > 3)
		{
			int count =1;
			int indexdebut = 1;
			// Counts the entries as separators plus one: "a:Part;b:Part" has one ';' after index
			// 0, so count is 2 and the array has 3 slots, with the output argument in the last
			// slot.
			while ( variables.indexOf(";",indexdebut) > 0)
			{
				count++;
				indexdebut = variables.indexOf(";",indexdebut) + 1;
			}
			IKweSignatureArg[] signaturearg = new IKweSignatureArg[count + 1];
			int i =0;
			String variable;
			String type;
			int indexdebot =0;
			int indexfin =0;
			for(i=0;i<count;i++)
			{
				// Each entry is split at its ':' into a name and a type. The last entry has no
				// following ';', so its type runs to the end of the string.
				indexfin = variables.indexOf(":",indexdebot);
				variable  = variables.substring(indexdebot,indexfin);
				indexdebot = variables.indexOf(";",indexfin);
				if(indexdebot  < 0)
				{
					indexdebot = size;
				}
				type = variables.substring(indexfin +1,indexdebot);
				// on saute le ";" pour la variable suivante
				indexdebot++;
				System.out.println("je cherche le type de variable " + type);
				IKweType tvar = KweInterfacesServices.getKweDictionary().findType(context, type);
				// An unknown type is only logged; the argument is still created with a null type.
				if(tvar == null)
				{
					System.out.println("probleme pas trouve le type " + type);
				}
				
				signaturearg[i] = new KweSignatureArg(variable,"In",tvar);
			}
			System.out.println("je rajoute mon parametre de sortie");
			signaturearg[count] = new KweSignatureArg("oBool","Out", KweInterfacesServices.getKweDictionary().findType(context, "Boolean"));
			System.out.println("variables type" +signaturearg.length);
			for(i=0;i<count;i++)
				System.out.println("variables type" +(signaturearg[i].getType() == null ? null : signaturearg[i].getType().getName()));
			IKweType res = KweInterfacesServices.getKweDictionary().findType(context, "VoidType");
			_checksignature = new PLMCheckSignature(iCheckName, signaturearg, res);
			_checksignature.setBody(body);
			_checksignature.setTimeStamp(iTimeStamp);
			System.out.println("fini");
		}
	
	}
	String TransformationBodyCheck(String body)
	{
		// For a body of x.V_Name == %A%, the final text after ReplaceDelimiteur is if (x.V_Name ==
		// "A"), then oBool = true, else oBool = false, each on its own line.
		return "if (" + body + ") \n "  + "oBool = true \n " + "else \n " + "oBool = false";
	}
	String ReplaceDelimiteur(String newbody)
	{
		return  newbody.replace("%", "\"");
	}
	String DeleteDelimiteur(String newbody)
	{
		return newbody.replace("%", "");
	}
	public IKweValue invokeMethod(Context context, IKweValue[] parameters)throws Exception
	{ 
		 return _checksignature.invokeMethod(context, parameters);
	}
	public IKweType[] getVariablesType()
	{
		return KweSignatureArg.fromSignatureArgsToTypes(_checksignature.getArgs());
		
	}
	public String getName()
	{
		return _checksignature.getName();
	}

}
