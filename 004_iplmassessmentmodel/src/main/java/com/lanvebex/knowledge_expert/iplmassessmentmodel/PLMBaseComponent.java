/*
 * Base wrapper around one business object, giving id, name, help text, deletion, equality and a
 * lookup of the parent rule set. The wrapped object must be set through setBaseComponent, as
 * createObject does, before any method that reads it. The two-argument constructor only validates
 * the id and stores nothing.
 */
package com.lanvebex.knowledge_expert.iplmassessmentmodel;

import com.matrixone.apps.domain.DomainConstants;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.apps.domain.util.VaultUtil;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class PLMBaseComponent implements ItfBase {

  /**
   * Null until setBaseComponent is called; the accessors below read it directly.
   */
  protected DomainObject _BaseComponentObj;

  public PLMBaseComponent() {
  }

  /**
   * Constructor, only validates the object id
   * 
   * @param context
   * @param objectId
   */
  public PLMBaseComponent(Context context, String objectId)
      throws FrameworkException {
    // Rejects an id that ProfileUtils.isAnObjectId does not accept; the wrapped object stays unset
    // either way.
    if (!ProfileUtils.isAnObjectId(objectId)) {
      throw new ProfileException("ObjectID of JKwxCheck cannot be empty or null.");
    }
  }


  /**
   * Tries the profile-check-instance relationship first through an MQL print. If that yields
   * nothing, it falls back to any rule set linked by the check relationship, and returns null when
   * neither finds one.
   */
  public String getParentRuleSet(Context context) throws FrameworkException
  {
	  String idParent = null;
	  
	  String command = "print bus $1 select $2 dump $3";
	  // Selects the id at the from end of the connection reached via torel; several connections
	  // give ids joined by the | separator in one string.
	  String selected = "from[" + ProfileConstants.Relation.PLMProfileCheckInstancetoPLMCheckInstance.getName() + "].torel.from.id";
	  String separator = "|";
	  idParent = MqlUtil.mqlCommand(context,
        command,
	      _BaseComponentObj.getId(context), selected, separator);
	  
	  if (idParent.isEmpty() || idParent.equals(null))
	  {
		  idParent = null;
		  // Fall back to the PLM Check relation to find the parent rule set.
		  String relationshipPattern = ProfileConstants.Relation.PLMCheck.getName();
		  String typePattern = ProfileConstants.Type.PLMRuleSet.getType();
		  StringList busSelects = ProfileConstants.objectSelectsAll;
		  String relWhere = null;
		  String busWhere = null;
		  short recurseToLevel = 1;
		  boolean isGetFrom = true;
		  // Both direction flags are true, so the expansion covers both directions whichever
		  // argument slot each one fills.
		  boolean isGetTo = true;
		  int limit = 0 ;
		  MapList relation = _BaseComponentObj.getRelatedObjects(context, relationshipPattern, typePattern, 
				  busSelects, null, isGetFrom,
				  isGetTo,
				  recurseToLevel,
				  busWhere,
				  relWhere,
				  limit);
		  
		  if ((relation != null)&&(relation.size() > 0))
		  {
			  // Only the first rule set found is used.
			  idParent = ProfileUtils.getString(relation.get(0), DomainConstants.SELECT_ID); 
		  }
	  }

	  return idParent;
	  
  }

  /**
   * getId
   * 
   * @throws FrameworkException
   */
  public String getId(Context context) throws FrameworkException {
    return _BaseComponentObj.getInfo(context, DomainConstants.SELECT_ID);
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.lanvebex.
   * knowledge_expert.iplmassessmentmodel.ItfBase#delete(matrix.db.Context )
   */
  @Override
  public boolean delete(Context context) throws Exception {
    // The object is opened, then closed, before it is deleted; true is returned once it is
    // deleted.
    _BaseComponentObj.openObject(context);
    if(_BaseComponentObj == null){
      return false;
    }
    else{
      _BaseComponentObj.close(context);
      _BaseComponentObj.deleteObject(context);
      return true;
    }
    
  }



public String getName(Context context)   throws MatrixException
{
	String sRtn = "";
	sRtn = _BaseComponentObj.getAttributeValue(context, "PLMEntity.V_Name");
	// When the V_Name attribute is empty, the name that ProfileUtils.getName gives for the object
	// id is used instead.
	if (sRtn.isEmpty()) {
		sRtn= ProfileUtils.getName(context, this.getId(context));
	}
	return sRtn;
}


public String getHelp(Context context) throws MatrixException
{
	return _BaseComponentObj.getAttributeValue(context, "PLMEntity.V_Help");

}

  /**
   * setPropertyDomainObj
   * 
   * @param jDomainObj
   */
  protected void setBaseComponent(DomainObject jDomainObj) {
    _BaseComponentObj = jDomainObj;
  }

  /**
   * @param context
   * @param objType
   *          : type object
   * @param name
   *          : name
   * @return PLMBaseComponent
   * @throws MatrixException
   */
  protected static PLMBaseComponent createObject(Context context,
      String objType, String name) throws MatrixException {
    PLMBaseComponent bc = new PLMBaseComponent();
    DomainObject jDomainObj = DomainObject.newInstance(context);
    String nameSpace = null;
    // The context's vault is used only when multi-vault is disabled; otherwise null is passed.
    if (VaultUtil.isMultiValutEnabled() == false) {
      nameSpace = context.getVault().getName();
    }
    // The object is created with fixed revision and policy strings, then opened before it is
    // returned inside a new PLMBaseComponent.
    jDomainObj.createObject(context, objType, name, "---.000", "VPLM_SMB",
        nameSpace);
    bc.setBaseComponent(jDomainObj);
    jDomainObj.openObject(context);
    return bc;
  }

  /**
   * equals
   * 
   * @param context
   * @param otherObj
   * @return
   * @throws MatrixException
   */
  public boolean equals(Context context, PLMBaseComponent otherObj)
      throws MatrixException {
    // Two components are equal when their wrapped objects report the same id.
    return otherObj.getId(context).equals(getId(context));
  }

  /**
   * open
   * 
   * @param context
   */
  public void open(Context context, String openMode) throws Exception {
    // The openMode argument is ignored.
    _BaseComponentObj.openObject(context);
  }

  /**
   * No-op in the base component.
   * 
   * @param context
   * @param propertyValue
   * @throws Exception
   */
  public void setBody(Context context, String propertyValue) throws Exception {
  }

  protected DomainObject getDomainObject() {
    return _BaseComponentObj;
  }

}
