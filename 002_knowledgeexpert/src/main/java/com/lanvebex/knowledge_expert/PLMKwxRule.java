/*
 * Wraps one PLM rule reference entity and reads or writes its attributes through the session's
 * PLMKwxRuleModeler, which each method looks up again by class name. The entity comes from open,
 * which looks it up by an M1ID, or from create; until one of them sets it, most getters return
 * null and most setters do nothing. The long attributes V_Body and V_Variables are stored as
 * arrays of numbered chunks and joined back by fromStringAttributeToString. Each setter changes
 * the entity first and then has the modeler log the modified attributes. checkInContext wraps a
 * body in a full #Prog declaration and returns its parse errors as a MapList.
 */
package com.lanvebex.knowledge_expert;

import com.lanvebex.knowledge_impls.KweDictionary;
import com.lanvebex.knowledge_impls.KweErrorManager;
import com.lanvebex.knowledge_impls.KweExpression;
import com.lanvebex.knowledge_impls.KweParseError;
import com.lanvebex.knowledge_itfs.IKweDictionary;
import com.lanvebex.knowledge_itfs.KweInterfacesServices;
import com.lanvebex.vplm.data.PLMQLNULL;
import com.lanvebex.vplm.data.PLMxJResultSet;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.lanvebex.vplm.modeler.entity.PLMxRefInstanceEntity;
import com.lanvebex.vplm.modeler.entity.PLMxReferenceEntity;
import com.lanvebex.vplm.modeler.exception.PLMxModelerException;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import matrix.db.Context;
import matrix.util.MatrixException;

public class PLMKwxRule {
	/**
	 * The wrapped entity, shared by every accessor. It stays null until open finds a row or create
	 * returns one, and attachChild and attachFather also read it from the other instance.
	 */
	protected PLMxReferenceEntity _plmxReferenceEntity;

    private PLMCoreModelerSession _plmSession;
    /**
     * Class name handed to getModeler on every call; the modeler is resolved each time rather than
     * kept in a field.
     */
    private String modelerClass = "com.lanvebex.knowledge_expert.PLMKwxRuleModeler";


    //Constructor
    public PLMKwxRule(PLMCoreModelerSession _plmSession)
    {
    	this._plmSession = _plmSession;
    }

    //Open
    public void open(String id) throws Exception
  	{
         // With no session or an empty id, the call returns without error and the object keeps its
         // current entity.
         if (_plmSession == null || id == null || id.isEmpty()  ){
        	 return;
         }
         PLMKwxRuleModeler modeler = null;
 		 try {
 		 	modeler = (PLMKwxRuleModeler) _plmSession.getModeler(this.modelerClass);
 		 	} catch (Exception e) {
 			e.printStackTrace();
 		 }

       	// The id argument is an M1ID and is converted to a PLMID before lookup. Only the first
       	// row is used, and with no row the current entity is kept unchanged.
       	PLMxJResultSet res = _plmSession.getVPLMAccess().getProperties(
       			modeler.chgM1ID2PLMID(id));
   	    if (res.next()) {
   	    	_plmxReferenceEntity = (PLMxReferenceEntity)res.extractEntityFromRow();
   	    }
    }

    //delete
    public void delete() throws PLMxModelerException {

	  // Only a set entity is deleted, and the field still refers to it afterwards.
	  if (_plmxReferenceEntity != null) {
		  PLMKwxRuleModeler modeler = null;
		  try {
			modeler = (PLMKwxRuleModeler) _plmSession.getModeler(this.modelerClass);
		  } catch (Exception e) {
			e.printStackTrace();
		  }

		  modeler.deleteRef(_plmxReferenceEntity);
	  }
    }

  //attachChild
    public PLMxRefInstanceEntity attachChild(PLMKwxRule   src) throws PLMxModelerException {

	  // This rule's entity becomes the parent and src's entity the attached target; the created
	  // instance is returned, or null when this object has no entity.
	  if (_plmxReferenceEntity != null){
		  PLMKwxRuleModeler modeler = null;
		  try {
			modeler = (PLMKwxRuleModeler) _plmSession.getModeler(this.modelerClass);
		  } catch (Exception e) {
			e.printStackTrace();
		  }

		  return modeler.attachRef(_plmxReferenceEntity, src._plmxReferenceEntity , true);
	  } else
		  return null;
    }

  //attachFather
    public PLMxRefInstanceEntity attachFather(PLMKwxRule   src) throws PLMxModelerException {

	  // This is the reverse of attachChild: src's entity is the parent and this one is attached
	  // under it.
	  if (_plmxReferenceEntity != null) {
		  PLMKwxRuleModeler modeler = null;
		  try {
			modeler = (PLMKwxRuleModeler) _plmSession.getModeler(this.modelerClass);
		  } catch (Exception e) {
			e.printStackTrace();
		  }

		  return modeler.attachRef(src._plmxReferenceEntity, _plmxReferenceEntity , true);
	  } else
		  return null;
    }

    public void test(){
    	
    	_plmxReferenceEntity.getRefInstances();
    }
    
    //create
    public void create(String name,String type) throws MatrixException {

    	// With no session or an empty name, nothing is created and the current entity is kept.
    	if (_plmSession == null || name == null || name.isEmpty()  ){
    		return;
    	}
    	PLMKwxRuleModeler modeler = null;
    	try {
    		modeler = (PLMKwxRuleModeler) _plmSession.getModeler(this.modelerClass);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}

    	Hashtable debugAtrHashtable = new Hashtable();
    	debugAtrHashtable.put("PLM_ExternalID", name);
    	debugAtrHashtable.put("V_Language", Integer.toString(3));

    	// The modeler adds an empty V_Body array when the table has none, so a new entity starts
    	// with no body chunks.
    	_plmxReferenceEntity = modeler.create(type, debugAtrHashtable, true);

    }
    

    //get
    public String getId()
    {
    	// Converts the entity's PLMID back to an M1ID through the modeler. Any failure is printed
    	// and gives null, so null means either no entity or a failed conversion.
    	if (_plmxReferenceEntity != null) {
    		try {
    			PLMKwxRuleModeler modeler = (PLMKwxRuleModeler) _plmSession.getModeler(this.modelerClass);
    			return modeler.getM1ID(_plmxReferenceEntity);
    		} catch (Exception e) {
    			e.printStackTrace();
    			return null;
    		}
    	}
    	return null;
    }


    //getPLMInstance
    public String getPLMInstance()
    {
    	if (_plmxReferenceEntity != null) {
    		try {
    			PLMKwxRuleModeler modeler =
    					(PLMKwxRuleModeler) _plmSession.getModeler(this.modelerClass);
    			// The result is derived only from the entity's PLM type, not from its identifier.
    			return modeler.getPLMInstance(_plmxReferenceEntity);
    		} catch (Exception e) {
    			e.printStackTrace();
    			return null;
    		}
    	}
    	return null;
    }

    //fromStringToStringBody
    private String[] fromStringToStringBody(String strBody) {
    	// Body chunks are at most 200 characters each, counting their "N<index>N" prefix.
    	final int nbLimite = 200;
    	return fromStringToStringAttribute(strBody, nbLimite);
    }

    //fromStringToStringVariables
    private String[] fromStringToStringVariables(String strVariales) {
    	// Variable chunks are at most 70 characters each, counting their prefix.
    	final int nbLimite = 70;
    	return fromStringToStringAttribute(strVariales, nbLimite);
    }

    //fromStringToStringAttribute
    private String[] fromStringToStringAttribute(String strAtribute, int nbLimite)  {
    	// Splits a string into chunks that each begin with "N<index>N" and are at most nbLimite
    	// characters long, prefix included. Example with nbLimite 10 and "abcdefghij":
    	// "N0Nabcdefghij" has 13 characters, so "N0Nabcdefg" is kept and "hij" carries over, then
    	// "N1Nhij" fits. An empty input gives the single chunk "N0N". nbLimite must be longer than
    	// the prefix, or the leftover never shrinks.
    	String newVar = "N";
    	int compt = 0;
    	boolean isGo = false;
    	ArrayList<String> returnList = new ArrayList<String>();

    	do {
    		isGo = false;
    		String currentVar = newVar+ Integer.toString(compt) +newVar + strAtribute;
    		if (currentVar.length() <= nbLimite) {
    			returnList.add(currentVar);
    		} else {
    			returnList.add(currentVar.substring(0, nbLimite));
    			// The leftover is taken from the prefixed chunk, so it is exactly the text that
    			// did not fit; the next pass puts the next index in front of it.
    			strAtribute = currentVar.substring(nbLimite);
    			compt = compt + 1;
    			isGo = true;
    		}

    	} while(isGo);

    	String[] roStringTab = new String[returnList.size()] ;
    	for (int i = 0; i < roStringTab.length; i ++) {
    		roStringTab[i] = returnList.get(i);
    	}
    	return roStringTab;
    }

    //fromStringAttributeToString
    static String fromStringAttributeToString(String[] strTab)  {
    	// Transformation du tableau de string en liste de string
    	List<String> listeToSort = new ArrayList<String>(Arrays.asList(strTab));

    	// Tri de la liste
    	Collections.sort(listeToSort, new Comparator<String>() {
    		public int compare(String s1, String s2) {
    			// Sort key: for a chunk starting with 'N', the digits between the first and second
    			// 'N' ("N12Nxyz" gives 12); otherwise the first two characters parsed as a number
    			// ("05abc" gives 5). Sorting lets the stored array come back in any order.
    			int valSt1 = Integer.parseInt( s1.charAt(0) == 'N' ? s1.substring(1, s1.indexOf('N', 1)) : s1.substring(0, 2));
    			int valSt2 = Integer.parseInt( s2.charAt(0) == 'N' ? s2.substring(1, s2.indexOf('N', 1)) : s2.substring(0, 2));
    			return valSt1 -valSt2;
    		}
    	});

    	// Concat de la liste d'element
    	Iterator<String> it = listeToSort.iterator();
    	StringBuffer strBuffBody = new StringBuffer();
    	while(it.hasNext()) {
    		String currentElem = it.next();
    		// Strips the prefix that the key was read from ("N12Nxyz" becomes "xyz", "05abc"
    		// becomes "abc"), so joining the chunks rebuilds the text split by
    		// fromStringToStringAttribute. An empty array yields "".
    		if (currentElem.charAt(0) == 'N') {
    			currentElem = currentElem.substring(currentElem.indexOf('N', 1)+1);
    		} else {
    			currentElem = currentElem.substring(2);
    		}
    		strBuffBody.append(currentElem);
    	}
    	return strBuffBody.toString();
    }

    //setVariables
    public void setVariables(String srcList)
    {
    	if (_plmxReferenceEntity != null && _plmSession != null) {
    		try {
    			// Stores the variables as 70-character chunks before the modeler logs the change.
    			_plmxReferenceEntity.updateAttribute("V_Variables", PLMKwxRule.this.fromStringToStringVariables(srcList));
    			PLMKwxRuleModeler modeler = (PLMKwxRuleModeler) _plmSession.getModeler(this.modelerClass);
    			if (modeler != null) {
    				modeler.updateAttributes(_plmxReferenceEntity);
    			}

    		} catch (PLMxModelerException e) {
    			// Failures are only printed and never rethrown, so a caller cannot tell that the
    			// update did not happen.
    			e.printStackTrace();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    }

    //getAttributes
    public String getAttributes(String att)
    {
      String att2return=null;
      // V_Body is sent to getBody so the chunks come back joined, and loaded from the database if
      // the entity lacks them; this branch runs even when there is no entity.
      if (att.equals("V_Body")) {
    	  att2return = getBody();
      } else if (_plmxReferenceEntity != null) {
    	  Hashtable  t = _plmxReferenceEntity.getAttributes();
    	  if ( t != null) {
    		  // A stored PLMQLNULL reads as "", while a missing key or a missing entity reads as
    		  // null.
    		  if (PLMQLNULL.class.isInstance(t.get(att))) {
    			  att2return = "";  
    		  } else if (t.get(att) != null) {
    			  att2return =  t.get(att).toString();
    		  }
    	  }
      }
      return att2return;
    }

    //getVariables
    public String getVariables()
    {
      String pValues [] = null;
      if (_plmxReferenceEntity != null) {
    	  Hashtable  t = _plmxReferenceEntity.getAttributes();
    	  // The attribute map is read without a null check here, unlike in getAttributes.
    	  pValues = (String[]) t.get("V_Variables");
      }
      // No stored value reads as null.
      return pValues == null ? null : fromStringAttributeToString(pValues);
    }


    //setAttribute
    public void setName(String data)
    {
    	if (_plmxReferenceEntity != null) {
        	try {
        		// This is the attribute create fills from its name argument and getName reads
        		// back.
        		_plmxReferenceEntity.updateAttribute("PLM_ExternalID",data);
        		PLMKwxRuleModeler modeler = (PLMKwxRuleModeler) _plmSession.getModeler(this.modelerClass);
        		if (modeler != null) {
        			modeler.updateAttributes(_plmxReferenceEntity);
        		}

        	} catch (PLMxModelerException e) {
        		e.printStackTrace();
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
    	}
    }
    //setAttribute
    public void setVName(String data)
    {
    	if (_plmxReferenceEntity != null) {
    		try {
    			_plmxReferenceEntity.updateAttribute("V_Name",data);
    			PLMKwxRuleModeler modeler = (PLMKwxRuleModeler) _plmSession.getModeler(this.modelerClass);
    			if (modeler != null) {
    				modeler.updateAttributes(_plmxReferenceEntity);
    			}

    		} catch (PLMxModelerException e) {
    			e.printStackTrace();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    }
    
    //setAttribute
    public void setAtt(String att, String data)
    {
    	if (_plmxReferenceEntity != null) {
    		try {
    			_plmxReferenceEntity.updateAttribute(att,data);
    			PLMKwxRuleModeler modeler = (PLMKwxRuleModeler) _plmSession.getModeler(this.modelerClass);
    			if (modeler != null) {
    				modeler.updateAttributes(_plmxReferenceEntity);
    			}

    		} catch (PLMxModelerException e) {
    			e.printStackTrace();
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	}
    }
    

    //getName
    public String getName(){

    	String pValue = null;
    	if (_plmxReferenceEntity != null) {
    		Hashtable  t = _plmxReferenceEntity.getAttributes();
    		if ( t != null) {
    			pValue = (String) t.get("PLM_ExternalID");    
    		}	
    	}
    	return pValue;
    }

    //getVName
    public String getVName(){

    	String pValue = null;
    	if (_plmxReferenceEntity != null) {
    		Hashtable  t = _plmxReferenceEntity.getAttributes();
    		if ( t != null) {
    			pValue = (String) t.get("V_Name");    
    		}	
    	}
    	return pValue;
    }

    //setAttribute
    public void setBody(String body)
    {

    	try {
    		// Splits the body into 200-character chunks; this setter does not check for a missing
    		// entity first.
    		_plmxReferenceEntity.updateAttribute("V_Body", fromStringToStringBody(body));

    		PLMKwxRuleModeler modeler = (PLMKwxRuleModeler) _plmSession.getModeler(this.modelerClass);
    		if (modeler != null) {
    			modeler.updateAttributes(_plmxReferenceEntity);
    		}

    	} catch (PLMxModelerException e) {
    		e.printStackTrace();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }


    //getBody
    public String getBody(){

    	String pValue = null;
    	if (_plmxReferenceEntity != null) {
    		Hashtable  t = _plmxReferenceEntity.getAttributes();
    		String [] tabStringValue = (String [])t.get("V_Body");

    		// When the entity's attribute map has no V_Body, the value is fetched by PLMID and
    		// written onto the entity, so later calls take the cached branch.
    		if (tabStringValue == null  && _plmSession != null)
    		{
    			String req = "SELECT T0.PLM_ExternalID,T0.V_Body FROM " + _plmxReferenceEntity.getPLMType() +" T0 WHERE (T0.PLMID IN [" + _plmxReferenceEntity.getPLMIdentifier() + "]);";
    			try {
    				PLMxJResultSet results = _plmSession.getVPLMAccess().searchRefOrRep(req, true, 0, -1);
    				// Each row overwrites pValue, so if several rows match, the last one wins.
    				while (results.next()) {

    					tabStringValue = (String [])results.getRowValue(results.getTableName() + ".V_Body");
    					pValue = fromStringAttributeToString(tabStringValue);
    					_plmxReferenceEntity.updateAttribute("V_Body", tabStringValue);

    				}
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
    		}
    		else {
    			pValue = fromStringAttributeToString(tabStringValue);
    		}

    	}
    	return pValue;
    }

    //checkInContext
    public MapList checkInContext(Object ct, String strCheckName, String strCorpsComplet, String srcListVarContext, boolean checkVplmTyp, boolean checkPLMTypes)
    {
    	IKweDictionary dico = KweInterfacesServices.getKweDictionary();
    	MapList mapListRes = new MapList();
    	String plmTypeInstance = "";

    	// The declaration takes the form #Prog "name"(params) : VoidType { body }, and it is then
    	// parsed.
    	StringBuffer strCorpsCompletBuffer = new StringBuffer("#Prog \"" + strCheckName +"\"(");
    	// An empty name adds an error, but parsing still goes ahead and may add more errors.
    	if (strCheckName.equals("")) {
    		mapListRes.add(
    				PLMKwxRuleUtils.makeError(EnoviaResourceBundle.getProperty((Context)ct, "emxDataSpecializationStringResource", ((Context)ct).getLocale(), "emxDataSpecialization.ErrMsg.InvalidName") , -1, -1, "parse"));
    	}
    	if (srcListVarContext.length() > 0) {
    		if(checkVplmTyp) {
    			String [] tabVar = srcListVarContext.split(";");
    			// Only the type after ':' in the first ';'-separated entry is used, as
    			// ThisObject's type. Exactly three entries also add the Boolean Validation output.
    			if (tabVar.length == 3){

    				strCorpsCompletBuffer.append("ThisObject : #In \""  +  tabVar[0].split(":")[1] + "\","); // store plm typ isntance
    				strCorpsCompletBuffer.append("Parameters : #In \"RuleContext\",");

    				strCorpsCompletBuffer.append("Validation : #Out \"Boolean\"");

    			} else{

    				strCorpsCompletBuffer.append("ThisObject : #In \""  +  tabVar[0].split(":")[1] + "\","); // store plm typ isntance

    				strCorpsCompletBuffer.append("Parameters : #In \"RuleContext\"");
    			}

    		} else{
    			// Turns "a:T;b:U;" into a : #In "T",b : #In "U" by cutting at the last comma. The
    			// input must contain at least one ';', or lastIndexOf returns -1 and substring
    			// throws.
    			String strComputeVar = srcListVarContext.replaceAll( ":", " : #In \"");
    			strComputeVar = strComputeVar.replaceAll( ";", "\",");
    			strCorpsCompletBuffer.append(strComputeVar.substring(0,strComputeVar.lastIndexOf(",")));
    		}
    	}
    	strCorpsCompletBuffer.append(") : " + "VoidType" +" {\n" + strCorpsComplet + "}\n");

    	// The library is loaded before the expression is created, so its types are available when
    	// the body is checked.
    	dico.loadLibrary(ct, "BehaviorServerCustomization");

    	// The Runnable cannot assign a local variable, so it passes errors out through this
    	// reference; the empty list stands when the expression can be evaluated.
    	AtomicReference<List<KweParseError>> atomicRef = new AtomicReference<>(
    			Collections.emptyList());
    	Runnable r = new Runnable() {
    		public void run() {

    			KweExpression expr = KweDictionary.createVolatileExpression(null, strCorpsCompletBuffer.toString());

    			KweErrorManager mngr = KweErrorManager.getManager();
    			// kweTry and kweEndTry bracket the evaluation, so search returns the parse errors
    			// raised by canBeEvaluated.
    			mngr.kweTry();
    			boolean canBeEval = expr.canBeEvaluated(ct);
    			if(!canBeEval)
    			{
    				List<KweParseError> listErr = mngr.search(KweParseError.class);
    				atomicRef.set(listErr);
    			}

    			mngr.kweEndTry();
    		}
    	};

    	// When checkPLMTypes is set, the check runs inside runWithPrivateTypes on the Context.
    	if (!checkPLMTypes) {
    		r.run();
    	} else
    	{
    		KweDictionary.runWithPrivateTypes((Context)ct, r);
    	}

    	for (KweParseError err : atomicRef.get()) {
    		PLMKwxRuleUtils.printTrace(PLMKwxRuleConstants.BusinessRulesEditorTraces,err.getKweMessage());
    		String messageInerr = err.getKweMessage();
    		// For a message such as "Unknown type Foo", the second word selects the localized
    		// message and the third word replaces "%val%". Messages of two or fewer words are kept
    		// as they are.
    		String [] tabString = messageInerr.split("\\s+");
    		if (tabString.length > 2) {
    			Locale loc = ((Context)ct).getLocale();
    			if (tabString[1].equals("type")) {
    				messageInerr = EnoviaResourceBundle.getProperty((Context)ct, "emxDataSpecializationStringResource", loc, "emxDataSpecialization.ErrMsg.UnknownType");
    			} else if (tabString[1].equals("variable")) {
    				messageInerr = EnoviaResourceBundle.getProperty((Context)ct, "emxDataSpecializationStringResource", loc, "emxDataSpecialization.ErrMsg.UnknownVar");
    			}
    			messageInerr = messageInerr.replaceFirst("%val%", tabString[2]);

    		}

    		mapListRes.add(
    				PLMKwxRuleUtils.makeError(messageInerr, err.getLine(), err.getColumn(), "parse"));
    	}
    	return mapListRes;
    }

    //compare(body, variables)
    public boolean compare(String body, String variables)
    {
    	String pBody = getBody();
    	String pVariables = getVariables();
    	// A missing stored body or variables counts as different, even when the arguments are null
    	// too.
    	return (pBody != null && pVariables != null && pBody.equals(body) && pVariables.equals(variables));
    }

    //compareAtt(att, content)
    public boolean compareAtt(String att, String content)
    {
    	String computedAtt = getAttributes(att);
    	// A missing attribute, or a missing entity for a non-body attribute, counts as different
    	// from any content.
    	return (computedAtt != null && computedAtt.equals(content));
    }

}
