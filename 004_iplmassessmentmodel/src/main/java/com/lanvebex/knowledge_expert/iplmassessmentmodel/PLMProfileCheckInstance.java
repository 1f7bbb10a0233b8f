/*
 * Wraps a profile check instance business object that ties a profile to a PLMCheck, and exposes
 * its attributes, attached filters and preconditions, parameters and healing data. Instances come
 * from factories. createInstance builds the object and connects it to a PLMCheck and to the
 * check's rule set relationship. getInstance wraps an existing id. cloneInstance chains
 * createInstance with the setters to copy another instance. Every method works through the one
 * wrapped DomainObject, so a factory must set it first. The name, messages, weight and processing
 * group setters write only when the object already has an outgoing relationship; createInstance
 * ensures this by linking the PLMCheck before it sets the name.
 */
package com.lanvebex.knowledge_expert.iplmassessmentmodel;

import com.lanvebex.knowledge_itfs.IKweList;
import com.lanvebex.parameter_interfaces.IParameterProtectedValueTest;
import com.lanvebex.parameter_interfaces.IPlmParameter;
import com.lanvebex.parameter_interfaces.IPlmParameterUtilities;
import com.lanvebex.parameter_interfaces.ParameterInterfacesServices;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.DomainRelationship;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.MqlUtil;
import com.matrixone.apps.domain.util.VaultUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.Context;
import matrix.db.Relationship;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class PLMProfileCheckInstance implements ItfPLMParameter, ItfBase
{

  /**
   * Backing business object. Only setObj assigns it, and only the static factories call setObj;
   * every other method dereferences it without a null check.
   */
  private DomainObject _instanceObj;

  /**
   * Copies an instance. createInstance first builds and links a new object from the source's check
   * id, name and rule set. Only then are processing group, weight, messages, description and
   * parameters copied, because the guarded setters do nothing until the PLMCheck link exists.
   */
  public static PLMProfileCheckInstance cloneInstance(final Context context, final PLMProfileCheckInstance anInstance) throws Exception
  {
    PLMProfileCheckInstance instance = null;
    instance = PLMProfileCheckInstance.createInstance(context, anInstance.getPLMCheckId(context), anInstance.getName(context), anInstance.getPLMRuleSet(context));
    if (instance != null)
    {
      instance.setProcessingGroup(context, anInstance.getProcessingGroup(context));
      instance.setWeight(context, anInstance.getWeight(context));
      instance.setMessages(context, anInstance.getMessages(context));
      instance.setInstanceDescription(context, anInstance.getInstanceDescription(context));

      // Each parameter is aggregated as a new copy under the clone through addParameter, not
      // shared with the source.
      final List<IPlmParameter> list = anInstance.getParameters(context);
      for (final IPlmParameter param : list)
      {
        instance.addParameter(context, param);
      }
    }
    return instance;
  }

  public String getInstanceDescription(final Context context) throws MatrixException
  {
    return ProfileUtils.getDescription(context, this._instanceObj.getId(context));
  }

  /*
   * ########################################## get | set relations ########################################
   */
  public static PLMProfileCheckInstance createInstance(final Context context, final String checkId, final String name, final String ruleSetName) throws MatrixException
  {

    final PLMProfileCheckInstance instance = new PLMProfileCheckInstance();

    // The check id is validated by type before anything is created, so a wrong id leaves no orphan
    // instance object behind.
    final DomainObject ObjectCheck = DomainObject.newInstance(context, checkId);

    final String checkType = ObjectCheck.getInfo(context, "type");

    if (!ProfileUtils.isTypeKindOf(context, checkType, ProfileConstants.Type.PLMCheck))
    {
      throw new ProfileException(" Object id:" + checkId + " is not a PLMCheck (" + checkType + ").");
    }

    final DomainObject newinstanceObj = DomainObject.newInstance(context);
    if (!VaultUtil.isMultiValutEnabled())
    {
      context.getVault().getName();
    }
    // Name is null, revision is "---", the policy is fixed and the vault is null.
    newinstanceObj.createObject(context, ProfileConstants.Type.PLMProfileCheckInstance.getType(), null, "---", "PLMProfileOneState", null);
    newinstanceObj.openObject(context);

    // This outgoing link to the PLMCheck is what relationExist later detects, so it must come
    // before setName below.
    newinstanceObj.addRelatedObject(context, ProfileConstants.Relation.PLMProfileCheckInstancetoPLMCheck.getRelationship(), false, checkId);

    instance.setObj(newinstanceObj);
    instance.setPLMRuleSet(context, ruleSetName);

    String physicalIdRuleset = null;
    // An empty rule set name becomes null; any other value, null included, is passed through
    // unchanged.
    if (ruleSetName != null && ruleSetName.isEmpty())
    {
      physicalIdRuleset = null;
    }
    else
    {
      physicalIdRuleset = ruleSetName;
    }

    DomainRelationship relationship = null;

    // Connects the check to the rule set. getPLMRuleSet later reads the from end of this
    // relationship through the connection added next.
    relationship = ObjectCheck.setRelatedObject(context, ProfileConstants.Relation.PLMCheck.getName(), false, physicalIdRuleset);

    if (relationship != null)
    {
      // A relationship-to-relationship connection from the new instance to the check/rule set
      // relationship, made with a parameterised MQL command.
      MqlUtil.mqlCommand(context, "add connection $1 from $2 torel $3", new String[] { ProfileConstants.Relation.PLMProfileCheckInstancetoPLMCheckInstance.getName(), newinstanceObj.getId(context), relationship.toString() });
    }

    String title;
    final String language = context.getSession().getLanguage();
    // Looks up a localized title under the key check name + "Title" in the session language.
    title = EnoviaResourceBundle.getProperty(context, ProfileConstants.resourcesFile, new Locale(language), ObjectCheck.getInfo(context, "name") + "Title");
    // When the bundle has no entry it returns the key itself. For a check named "CheckA", getting
    // back "CheckATitle" means no translation exists, so the caller's name is used instead.
    if (title.equals(ObjectCheck.getInfo(context, "name") + "Title"))
    {
      title = name;
    }
    instance.setName(context, title);
    return instance;
  }

  /**
   * Returns null when the id is not of the profile check instance kind. It also returns null when
   * the instance has lost its PLMCheck link, and in that case the object is deleted as a side
   * effect.
   */
  public static PLMProfileCheckInstance getInstance(final Context context, final String id) throws Exception
  {

    final DomainObject instanceObj = DomainObject.newInstance(context, id);
    if (ProfileUtils.isObjectKindOf(context, instanceObj, ProfileConstants.Type.PLMProfileCheckInstance))
    {
      final PLMProfileCheckInstance instance = new PLMProfileCheckInstance();
      instance.setObj(instanceObj);
      if (instance.getPLMCheckId(context).isEmpty())
      {

        // la connection a disparu, il faut oter l'objet
        instanceObj.deleteObject(context);
        instance.delete(context);
        return null;
      }
      else
      {
        return instance;
      }
    }
    return null;
  }

  /*
   * ########################################## set functions
   * ########################################
   */

  private void setObj(final DomainObject obj)
  {
    this._instanceObj = obj;
  }

  /**
   * Fails with ProfileException before touching the instance when the filter has no valid object
   * id. The object is opened before the relationship is added.
   */
  public void attachFilter(final Context context, final PLMFilteringCheck check) throws MatrixException
  {
    if (!ProfileUtils.isAnObjectId(check.getId(context)))
    {
      throw new ProfileException("Instance is not valid. No PLMFilteringCheck initialized.");
    }
    this._instanceObj.openObject(context);
    this._instanceObj.addRelatedObject(context, ProfileConstants.Relation.PLMProfileCheckInstancetoPLMFilteringCheck.getRelationship(), false, check.getId(context));
  }

  // SUPPRESSION DE TOUS LES FILTRES
  public void detachAllFilter(final Context context) throws MatrixException
  {
    // Walks every outgoing relationship and removes only those whose type string matches the
    // filtering-check relation; links to the PLMCheck and preconditions stay.
    for (final Iterator it = this._instanceObj.getFromRelationship(context).iterator(); it.hasNext();)
    {
      final Relationship rel = (Relationship) it.next();
      if (rel.getRelationshipType().toString().equals(ProfileConstants.Relation.PLMProfileCheckInstancetoPLMFilteringCheck.toString()))
      {

        rel.remove(context);
      }
    }
  }

  @Override
  public boolean delete(final Context context) throws Exception
  {
    if (relationExist(context))
    { // Pincipe d'une
      // connection vers un
      // profile...
      if (!this._instanceObj.isOpen())
      {
        this._instanceObj.openObject(context);
      }
      Relationship connection = getToRelationship(context);
      if (connection != null)
      {
        if (!connection.isOpen())
        {
          connection.open(context);
        }
        if (connection.isOpen())
        {
          connection.remove(context);
        }
      }

      connection = getFromRelation(context);
      if (connection != null)
      {
        if (!connection.isOpen())
        {
          connection.open(context);
        }
        if (connection.isOpen())
        {
          connection.remove(context);
        }
      }

      this._instanceObj.deleteObject(context, true);

      return true;
    }
    else
    {
      return false;
    }
  }

  // ###############################################################################
  // EQUALS
  // ###############################################################################
  public boolean equals(final Context context, final PLMProfileCheckInstance instance) throws MatrixException, ProfileException
  {
    // Equality is by object id only; the context is required because ids are read from the
    // database.
    return instance.getId(context).equals(this.getId(context));
  }

  /*
   * ########################################## get functions from System
   * ########################################
   */

  public MapList getAttachedPLMCheck(final Context context) throws Exception
  {

    final MapList mlist = new MapList();
    final Iterator it = (this._instanceObj.getRelatedObjects(context, ProfileConstants.Relation.PLMProfileCheckInstancetoPLMCheck.getName(), // relationship
      "*", // object pattern
      new StringList("id"), // object selects
      new StringList("id[connection]"), // relationship selects
      false, // to direction
      true, // from direction
      (short) 1, // recursion level
      null, // object where clause
      null, // relationship where clause
      0)).iterator();

    while (it.hasNext())
    {
      final Map m = ((Map) it.next());
      mlist.add(ProfileUtils.buildList(context, (String) m.get("id")));
    }
    return mlist;
  }

  /**
   * Same one-level outgoing query as getAttachedPLMCheck, but over the filtering-check
   * relationship.
   */
  public MapList getAttachedFilters(final Context context) throws MatrixException
  {
    final MapList mlist = new MapList();
    final Iterator it = (this._instanceObj.getRelatedObjects(context, ProfileConstants.Relation.PLMProfileCheckInstancetoPLMFilteringCheck.getName(), // relationship
      "*", // object pattern
      new StringList("id"), // object selects
      new StringList("id[connection]"), // relationship selects
      false, // to direction
      true, // from direction
      (short) 1, // recursion level
      null, // object where clause
      null, // relationship where clause
      0)).iterator();

    while (it.hasNext())
    {
      final Map m = ((Map) it.next());
      mlist.add(ProfileUtils.buildList(context, (String) m.get("id")));
    }
    return mlist;
  }

  /**
   * Same one-level outgoing query, but over the precondition-check relationship.
   */
  public MapList getAttachedPreconditions(final Context context) throws MatrixException
  {
    final MapList mlist = new MapList();
    final Iterator it = (this._instanceObj.getRelatedObjects(context, ProfileConstants.Relation.PLMProfileCheckInstancetoPLMPreCondCheck.getName(), // relationship
      "*", // object pattern
      new StringList("id"), // object selects
      new StringList("id[connection]"), // relationship selects
      false, // to direction
      true, // from direction
      (short) 1, // recursion level
      null, // object where clause
      null, // relationship where clause
      0)).iterator();

    while (it.hasNext())
    {
      final Map m = ((Map) it.next());
      mlist.add(ProfileUtils.buildList(context, (String) m.get("id")));
    }
    return mlist;
  }

  @Override
  public String getId(final Context context) throws FrameworkException
  {
    return this._instanceObj.getId(context);
  }

  /**
   * First incoming relationship, or null when there is none or the lookup throws for any reason.
   */
  private Relationship getToRelationship(final Context context)
  {
    try
    {

      return (Relationship) this._instanceObj.getToRelationship(context).get(0);

    }
    catch (final Exception e)
    {
      return null;
    }

  }

  public Map<String, String> getMap(final Context context) throws MatrixException
  {
    return ProfileUtils.buildList(context, this._instanceObj.getInfo(context, "id"));
  }

  public StringList getMessages(final Context context) throws MatrixException
  {
    // Returns null, not an empty list, when the object has no outgoing relationship.
    return (relationExist(context) ? this._instanceObj.getAttributeValues(context, ProfileConstants.Attributs.PLMProfileCheckInstance_message.get()).getValueList() : null);
  }

  public String getName(final Context context) throws MatrixException
  {
    return this._instanceObj.getAttributeValue(context, ProfileConstants.Attributs.PLMProfileCheckInstance_name.get());
  }

  /**
   *
   * @param context
   * @return <code>List<IPlmParameter></code> of parameters
   */
  @Override
  public List<IPlmParameter> getParameters(final Context context) throws Exception
  {
    return ParameterInterfacesServices.getPlmParameterUtilities().getConnectedParameters(context, this._instanceObj.getId(context),
      new StringList(IPlmParameterUtilities.RELATIONSHIP_PARAMETER_AGGREGATION), false);
  }

  /**
   * Reports whether any instance parameter differs from the same-titled parameter on the linked
   * PLMCheck. Parameters whose title has no match on the other side are not counted.
   */
  public boolean isParametersModified(final Context context) throws Exception
  {
    final String psIdPlmCheck = getPLMCheckId(context);
    final PLMCheck plmCheck = new PLMCheck(context, psIdPlmCheck);
    int differenceCount = 0;

    if (plmCheck != null)
    {
      final IParameterProtectedValueTest tester = ParameterInterfacesServices.getValueTestServices();
      final List<IPlmParameter> parameterPlmCheckList = plmCheck.getParameters(context);
      List<IPlmParameter> parameterPlmCheckInstanceList;

      for (final IPlmParameter parameterPlmCheck : parameterPlmCheckList)
      {
        parameterPlmCheckInstanceList = getParameters(context);

        for (final IPlmParameter parameterPlmCheckInstance : parameterPlmCheckInstanceList)
        {
          final String pcParamName = parameterPlmCheck.getTitle(context);
          final String pcIpParamName = parameterPlmCheckInstance.getTitle(context);

          if (pcParamName.equals(pcIpParamName))
          {
            // A value mismatch counts as one difference and ends the inner loop at once.
            final boolean bTest = tester.compareValue(context, parameterPlmCheck, parameterPlmCheckInstance);
            if (!bTest)
            {
              differenceCount++;
              break;
            }
            else
            {
              // same value but verify if one has no value and not other !
              final IKweList pcValues = parameterPlmCheck.getMultiValues(context);
              final IKweList pcipValues = parameterPlmCheckInstance.getMultiValues(context);
              // Equal values can still differ in how many values each side holds. For example, 3
              // values on the check against 1 on the instance adds 2, which makes the result true.
              final int kweListSize = Math.abs(pcValues.GetSize() - pcipValues.GetSize());
              differenceCount += kweListSize;
              if (differenceCount != 0)
              {
                break;
              }
            }
          }
          if (differenceCount != 0)
          {
            break;
          }
        }
      }
    }
    if ((differenceCount == 0))
    {
      return false;
    }
    else
    {
      return true;
    }
  }

  /**
   * Id of the first attached PLMCheck, or "" when none is linked. getInstance uses the "" case to
   * detect an orphaned instance.
   */
  public String getPLMCheckId(final Context context) throws Exception
  {
    final MapList plmChecks = getAttachedPLMCheck(context);

    if (plmChecks.size() == 0)
    {
      return "";
    }
    else
    {
      return (String) ((Map) plmChecks.get(0)).get("id");
    }
  }

  public String getPLMRuleSet(final Context context) throws FrameworkException
  {
    try
    {
      // Follows the relationship-to-relationship connection made by createInstance and returns the
      // from-end object id; the output is dumped with "|" as separator.
      String ruleset = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump $3", new String[] { this._instanceObj.getId(context),
          "from[" + ProfileConstants.Relation.PLMProfileCheckInstancetoPLMCheckInstance.getName() + "].torel.from.id", "|" });
      if (ruleset.isEmpty() || ruleset.equals(null))
      {
        // Fallback when the connection yields nothing: the parent rule set of the first attached
        // check with a valid object id.
        MapList plmChecks = getAttachedPLMCheck(context);

        for (Object obj : plmChecks)
        {
          String id = ProfileUtils.getString(obj, "id");
          if (ProfileUtils.isAnObjectId(id))
          {
            PLMCheck check = new PLMCheck(context, id);
            if (check != null)
            {
              return check.getParentRuleSet(context);
            }
          }
        }
      }
      else
      {
        return ruleset;
      }
    }
    catch (Exception e)
    {
      // Any failure is printed and swallowed, so callers get "" instead of an exception.
      System.out.println("PLMProfileCheckInstance.getPLMRuleSet Error = " + e.getMessage());
    }
    return "";
  }

  public int getProcessingGroup(final Context context) throws FrameworkException
  {
    // An empty attribute maps to -1 through valid. A non-numeric value still throws
    // NumberFormatException from parseInt.
    return Integer.parseInt(valid(this._instanceObj.getAttributeValue(context, ProfileConstants.Attributs.PLMProfileCheckInstance_pg.get())));
  }

  /**
   * Returns "" when there is no outgoing or no incoming relationship. Otherwise it returns the id
   * of the object at the from end of the first incoming relationship.
   */
  public String getProfile(final Context context) throws MatrixException
  {
    String id = "";
    // relationExist is checked first, so an object without outgoing links yields "" even when it
    // has an incoming one.
    Relationship connection = relationExist(context) ? getToRelationship(context) : null;
    if (connection != null)
    {
      id = connection.getFrom().getObjectId();
    }
    return id;
  }

  /**
   * Defaults to true when no PLMCheck is linked. Otherwise it is true when the check defines a
   * healing value or, failing that, a correct function.
   */
  public boolean getHealing(final Context context) throws Exception
  {
    String checkId = getPLMCheckId(context);
    boolean healing = true;
    if (null != checkId && !checkId.isEmpty())
    {
      PLMCheck plmcheck = new PLMCheck(context, checkId);
      healing = !plmcheck.getHealing(context).isEmpty() ? true : !plmcheck.getCorrectFunction(context).isEmpty();
    }
    return healing;
  }

  /**
   * Delegates to the linked PLMCheck; "" when no check is attached.
   */
  public String getHealingComment(final Context context) throws Exception
  {
    String healingcomment = "";
    String checkId = getPLMCheckId(context);
    if (null != checkId && !checkId.isEmpty())
    {
      PLMCheck plmcheck = new PLMCheck(context, checkId);
      healingcomment = plmcheck.getHealingComment(context);
    }
    return healingcomment;
  }

  /**
   * Delegates to the linked PLMCheck; "" when no check is attached.
   */
  public String getHealingType(final Context context) throws Exception
  {
    String healingType = "";
    String checkId = getPLMCheckId(context);
    if (null != checkId && !checkId.isEmpty())
    {
      PLMCheck plmcheck = new PLMCheck(context, checkId);
      healingType = plmcheck.getHealingType(context);
    }
    return healingType;
  }

  /**
   * First outgoing relationship, or null when there is none or the lookup throws.
   */
  private Relationship getFromRelation(final Context context)
  {
    try
    {

      return (Relationship) this._instanceObj.getFromRelationship(context).get(0);

    }
    catch (final Exception e)
    {
      return null;
    }

  }

  public int getWeight(final Context context) throws FrameworkException
  {
    // An empty weight reads as -1, the same as the processing group.
    return Integer.parseInt(valid(this._instanceObj.getAttributeValue(context, ProfileConstants.Attributs.PLMProfileCheckInstance_weight.get())));
  }

  /**
   * True as soon as any outgoing relationship exists, whatever its type. The guarded getters and
   * setters rely on it as their precondition.
   */
  public boolean relationExist(final Context context) throws MatrixException
  {
    return (null != getFromRelation(context));
  }

  /**
   * Writes the whole list as one multi-value attribute, and only when an outgoing relationship
   * exists; otherwise the call is silently ignored.
   */
  public void setMessages(final Context context, final StringList messages) throws MatrixException
  {
    if (relationExist(context))
    {
      final AttributeList _list = new AttributeList();
      _list.addElement(new Attribute(ProfileConstants.Attributs.PLMProfileCheckInstance_message.getAttribute(), messages));
      this._instanceObj.setAttributeValues(context, _list);
    }
  }

  public void setName(final Context context, final String _name) throws MatrixException
  {
    if (relationExist(context))
    {
      this._instanceObj.setAttributeValue(context, ProfileConstants.Attributs.PLMProfileCheckInstance_name.get(), _name);
    }
  }

  /**
   * Unlike the other setters this one is unguarded, so createInstance can call it right after the
   * PLMCheck link is made.
   */
  public void setPLMRuleSet(final Context context, final String ruleSetName) throws FrameworkException
  {
    this._instanceObj.setAttributeValue(context, ProfileConstants.Attributs.PLMProfileCheckInstance_plmRuleSet.get(), ruleSetName);
  }

  /**
   * Stored as its decimal string, so getProcessingGroup reads back the same int.
   */
  public void setProcessingGroup(final Context context, final int pg) throws MatrixException
  {
    if (relationExist(context))
    {
      this._instanceObj.setAttributeValue(context, ProfileConstants.Attributs.PLMProfileCheckInstance_pg.get(), String.valueOf(pg));
    }
  }

  public void setWeight(final Context context, final int _weight) throws MatrixException
  {
    if (relationExist(context))
    {
      this._instanceObj.setAttributeValue(context, ProfileConstants.Attributs.PLMProfileCheckInstance_weight.get(), String.valueOf(_weight));
    }
  }

  /**
   * Maps "" to "-1" so that the integer getters never parse an empty string.
   */
  private String valid(final String val)
  {
    if (val.equals(""))
    {
      return String.valueOf(-1);
    }
    else
    {
      return val;
    }
  }

  @Override
  public void removeParameters(final Context context) throws Exception
  {
    // Deletes every parameter currently aggregated under this object.
    for (final IPlmParameter o : getParameters(context))
    {
      o.delete(context);
    }
  }

  @Override
  public void setParameters(final Context context, final List<IPlmParameter> paramList) throws Exception
  {
    // Replaces rather than merges: existing parameters are removed before each new one is copied
    // in, in list order.
    removeParameters(context);
    for (final IPlmParameter plmParameter : paramList)
    {
      addParameter(context, plmParameter);
    }

  }

  @Override
  public void addParameter(final Context context, final IPlmParameter param) throws Exception
  {
    // aggregateCopy attaches a copy of the given parameter under this object. A null result is
    // turned into a ProfileException, so a failure surfaces instead of silently adding nothing.
    final IPlmParameter plmParam = ParameterInterfacesServices.getPlmParameterUtilities().aggregateCopy(context, this._instanceObj.getId(context), param, null);
    if (plmParam == null)
    {
      throw new ProfileException("addParameter :: aggregateCopy error with PlmParameter! ");
    }
  }

  public String getState(final Context context) throws FrameworkException
  {
    // Name of the object's current lifecycle state.
    return this._instanceObj.getCurrentState(context).getName();
  }

  public void setInstanceDescription(Context context, String description) throws FrameworkException
  {
    // Stores the description through ProfileUtils against this object's id; getInstanceDescription
    // reads it back the same way.
    ProfileUtils.setDescription(context, _instanceObj.getId(context), description);
  }

}
