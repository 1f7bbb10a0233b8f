/*
 * Wraps one profile business object and manages its attributes, its linked processing groups,
 * check instances and assessment results, and its weight settings. createProfile, makeProfile and
 * openProfile first bind the object with setProfile and then call getWeightManager; every other
 * method reads or writes through that bound object, so it must be set first. The inner weight
 * manager stores range and value weights as multi-value attributes, one string per entry, and may
 * write default settings the first time it is built. Processing groups are identified by an
 * integer pgId, are returned sorted by it, and check instances refer to their group by that id.
 * importToProfile copies selected parts of one profile into another, and delete removes dependants
 * before the profile object itself.
 */
package com.lanvebex.knowledge_expert.iplmassessmentmodel;

import com.lanvebex.parameter_interfaces.IPlmParameter;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.EnoviaResourceBundle;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.VaultUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * A profile reuses the check-instance base type, but it has no underlying check of its own, so
 * getPLMCheckId returns null here.
 */
public class PLMProfile extends PLMProfileCheckInstance implements ItfBase {
	/**
	 * The bound profile object, null until setProfile runs; isReadable, isEditable and isDeletable
	 * treat null as no access, while most other methods use it directly.
	 */
	private DomainObject _profileObj;


	// Internal weight manager
	public class PLMProfileWeightManager {
		
		/**
		 * Counts the configuration as set only when the weight-config attribute is neither null
		 * nor empty; that attribute is read twice.
		 */
		private boolean configIsSet (Context ctx) throws FrameworkException {
			if (null != getModelAssessment(ctx))
				if (!getModelAssessment(ctx).equals(""))
					return true;
			return false;
		}
		
		/**
		 * Built once per wrapper by getWeightManager. An unset configuration is seeded first
		 * (default flag "TRUE" plus the default model assessment). Then, whenever the default flag
		 * reads true, the stored weights are overwritten with defaults. This order matters,
		 * because restoreDefaultWeight branches on the model assessment that the first step may
		 * have just written. A brand-new profile therefore always receives default weights; a
		 * profile whose flag was set to false keeps its stored weights.
		 */
		public PLMProfileWeightManager(Context ctx) throws MatrixException {
			
			if (!configIsSet(ctx)) {
				restoreDefaultConfig(ctx);
			}
			if (useDefaultValue(ctx))
				restoreDefaultWeight(ctx);
		}

		/* GETTERS */
		public ArrayList<AttrRangeWeight> getRangeWeight(Context ctx) throws MatrixException {
			// Each stored string becomes one AttrRangeWeight, in the order the attribute returns
			// the values.
			Attribute attrib = _profileObj.getAttributeValues(ctx, ProfileConstants.Attributs.PLMProfile_weightRange.get());
			ArrayList<AttrRangeWeight> list = new ArrayList<AttrRangeWeight>();
			Iterator<String> it = attrib.getValueList().iterator();
			while (it.hasNext()) {
				list.add(new AttrRangeWeight(it.next()));
			}
			
			return list;
		}
		
		/**
		 * Same as getRangeWeight, but for the value-weight attribute and AttrValueWeight entries.
		 */
		public ArrayList<AttrValueWeight> getValueWeight(Context ctx) throws MatrixException {
			Attribute attrib = _profileObj.getAttributeValues(ctx, ProfileConstants.Attributs.PLMProfile_weightValue.get());
			ArrayList<AttrValueWeight> list = new ArrayList<AttrValueWeight>();
			Iterator<String> it = attrib.getValueList().iterator();
			while (it.hasNext()) {
				list.add(new AttrValueWeight(it.next()));
			}
			
			return list;
		}

		/**
		 * Re-reads the attribute on every call and matches ids as text, so id 3 matches an entry
		 * whose getId() is "3". Returns the first match, or null when none matches.
		 */
		public AttrValueWeight getValueWeight(Context ctx, int id) throws MatrixException {
			ArrayList<AttrValueWeight> list = getValueWeight(ctx);
			Iterator<AttrValueWeight> it = list.iterator();
			
			while (it.hasNext()) {
				AttrValueWeight tmp = it.next();
				if (tmp.getId().equals(String.valueOf(id))) {
					return tmp;
				}
			}
			
			return null;
		}

		/**
		 * Returns the raw attribute text; an empty result means "not configured" to configIsSet.
		 */
		public String getModelAssessment(Context ctx) throws FrameworkException {
			return _profileObj.getAttributeValue(ctx, ProfileConstants.Attributs.PLMProfile_weightConfig.get());
		}
		
		/* SETTERS */
		public void restoreDefaultConfig(Context ctx) throws MatrixException {
			// The default flag is written before the model assessment, so a later useDefaultValue
			// reads true and triggers restoreDefaultWeight.
			setDefaultValue(ctx, "TRUE");
			setModelAssessment(ctx, ProfileUtils.getDefaultModelAssessment());
		}
		
		public void restoreDefaultWeight(Context ctx) throws MatrixException {

			// Only the exact text "Express as percentage" selects the percentage lists. In that
			// case the default weight becomes the size of the percentage value list, so a
			// five-entry list gives 5. Any other configuration uses the plain lists and a default
			// weight of 0.
			if (getModelAssessment(ctx).equals("Express as percentage")) {
				setRangeWeight(ctx, ProfileUtils.getDefaultWeightRangeListPercentage());
				setValueWeight(ctx, ProfileUtils.getDefaultWeightValueListPercentage());
				setDefaultWeight(ctx, ProfileUtils.getDefaultWeightValueListPercentage().size());
			} else {
				setRangeWeight(ctx, ProfileUtils.getDefaultWeightRangeList());
				setValueWeight(ctx, ProfileUtils.getDefaultWeightValueList());
				setDefaultWeight(ctx, 0);
			}
		}

		/**
		 * Each entry is serialized with toString and written as one multi-value attribute,
		 * replacing all previous values; an empty list writes no values.
		 */
		public void setRangeWeight(Context ctx, ArrayList<AttrRangeWeight> rangeWeight) throws MatrixException {
			
			StringList v = new StringList();
			Iterator<AttrRangeWeight> it = rangeWeight.iterator();
			while (it.hasNext()) {
				v.add(it.next().toString());
			}
			
			AttributeList attribs = new AttributeList();
			Attribute attrib = new Attribute(ProfileConstants.Attributs.PLMProfile_weightRange.getAttribute(), v);
			attribs.addElement(attrib);
			_profileObj.setAttributeValues(ctx, attribs);
		}
		
		/**
		 * Before anything is written, every entry is compared with all entries, itself included,
		 * so each count is at least 1. For ids 1,2,1 the first entry counts 2, and a
		 * ProfileException is thrown with the stored attribute left unchanged.
		 */
		public void setValueWeight(Context ctx, ArrayList<AttrValueWeight> valueWeight) throws MatrixException {
			
			Iterator<AttrValueWeight> outerIt = valueWeight.iterator();
			
			StringList v = new StringList();
			while (outerIt.hasNext()) {
				AttrValueWeight current = outerIt.next();
				int nb_occur = 0;
				Iterator<AttrValueWeight> innerIt = valueWeight.iterator();
				while (innerIt.hasNext()) {
					AttrValueWeight other = innerIt.next();
					if (current.getId().equals(other.getId())) {
						nb_occur++;
					}
				}
				if (nb_occur > 1) {
					throw new ProfileException("id:" + current.getId() + " is not unique.");
				}
				v.add(current.toString());
			}
			
			AttributeList attributeList = new AttributeList();
			Attribute attrib = new Attribute(ProfileConstants.Attributs.PLMProfile_weightValue.getAttribute(), v);
			attributeList.addElement(attrib);
			_profileObj.setAttributeValues(ctx, attributeList);
		}
		
		public int getDefaultWeight(Context ctx) throws MatrixException {
			// An empty attribute is turned into -1 by valid before parsing; any other non-numeric
			// text makes parseInt throw NumberFormatException.
			return Integer.parseInt(valid(_profileObj.getAttributeValue(ctx, ProfileConstants.Attributs.PLMProfile_weightSelectedByDefault.get())));
		}

		public void setDefaultWeight(Context ctx, int weight) throws MatrixException {
			_profileObj.setAttributeValue(ctx, ProfileConstants.Attributs.PLMProfile_weightSelectedByDefault.get(), String.valueOf(weight));
		}
		
		public void setModelAssessment(Context ctx, String str) throws MatrixException {
			_profileObj.setAttributeValue(ctx, ProfileConstants.Attributs.PLMProfile_weightConfig.get(), str);
		}
		
		public boolean useDefaultValue(Context ctx) throws FrameworkException {
			// Boolean.parseBoolean gives true only for "true" in any case, so the "TRUE" written
			// by restoreDefaultConfig counts as true, while an empty attribute counts as false.
			return Boolean.parseBoolean(_profileObj.getAttributeValue(ctx, ProfileConstants.Attributs.PLMProfile_weightDefault.get()));
		}
		
		public void setDefaultValue(Context ctx, String str) throws MatrixException {
			// String.valueOf turns a null argument into the text "null", which useDefaultValue
			// later reads as false.
			_profileObj.setAttributeValue(ctx, ProfileConstants.Attributs.PLMProfile_weightDefault.get(), String.valueOf(str));
		}

		//to valid if taken attribute is not empty
		private String valid(String str){
			// Maps an unset (empty) attribute to "-1", so getDefaultWeight returns -1 instead of
			// failing to parse.
			if(str.equals("")){
				return String.valueOf(-1);
			}
			return str;
		}

		
	}
	// Internal weight manager - end
	
	private PLMProfileWeightManager _weight = null;
	
	//Add an instance of a Check to the Profile
	public PLMProfileCheckInstance attachCheckToProfile(Context ctx, PLMCheck check, String pgtitle) throws Exception {
		// Delegates to the four-argument overload, using the check's own name as the instance
		// name.
		checkEditabilityOrThrow(ctx);
		return attachCheckToProfile(ctx, check, pgtitle, check.getName(ctx));
	}
	
	/**
	 * Creates the instance from the check's id, the given name and the group title, and links it
	 * to this profile. It then copies each of the check's parameters onto the new instance in list
	 * order; a null parameter list copies nothing.
	 */
	public PLMProfileCheckInstance attachCheckToProfile(Context ctx, PLMCheck check, String pgtitle, String Name) throws Exception {
		checkEditabilityOrThrow(ctx);
		PLMProfileCheckInstance instance = PLMProfileCheckInstance.createInstance(ctx, check.getId(ctx), Name, pgtitle);
		attachInstance(ctx, instance);
		
		List<IPlmParameter> parameters = check.getParameters(ctx);
		if(parameters!=null) {
			for(int i = 0; i < parameters.size(); i++) {
				instance.addParameter(ctx, parameters.get(i));
			}
		}
		return instance;
	}
	
	//Attach an instance of a ProcessingGroup to the Profile
	public void attachInstance(Context ctx, PLMProcessingGroup pg) throws MatrixException {
		checkEditabilityOrThrow(ctx);
		// Rejects a group whose id is not an object id before any relationship is created.
		if (!(ProfileUtils.isAnObjectId(pg.getId(ctx)))) {
			throw new ProfileException("Instance is not valid. No PLMCheck initialized.");
		}
		// Links the group to the profile through the profile-to-processing-group relationship,
		// which getAllProcessingGroup later traverses.
		_profileObj.addRelatedObject(ctx, ProfileConstants.Relation.PLMProfiletoPLMProfileProcessingGroup.getRelationship(), false, pg.getId(ctx));
	}
	
	//Attach an instance of a CheckInstance to the Profile
	public void attachInstance(Context ctx, PLMProfileCheckInstance check) throws Exception {
		checkEditabilityOrThrow(ctx);
		// An instance with an empty PLMCheck id is rejected before it is linked to the profile.
		if (check.getPLMCheckId(ctx).equals("")) {
			throw new ProfileException("Instance is not valid. No PLMCheck initialized.");
		}
		// Links the instance through the profile-to-check-instance relationship, which
		// getAttachedPLMProfileCheckInstance later traverses.
		_profileObj.addRelatedObject(ctx, ProfileConstants.Relation.PLMProfiletoPLMProfileCheckInstance.getRelationship(), false, check.getId(ctx));
	}

	//close the opened Profile
	public void close(Context ctx) throws Exception {
		_profileObj.close(ctx);
	}
	
	//Create an Instance of a ProcessingGroup and attach it to the Profile
	public PLMProcessingGroup createProcessingGroup(Context ctx, int pgId, String title) throws MatrixException {
		// No test is made here for an existing group with the same pgId; importToProfile looks one
		// up with getProcessingGroup before calling this.
		checkEditabilityOrThrow(ctx);
		PLMProcessingGroup ret = PLMProcessingGroup.createInstance(ctx, pgId, title);
		attachInstance(ctx, ret);
		return ret;
	}
	
	/**
	 * Creates a new PLMProfile
	 * @param ctx
	 * @param Name the Name of the Profile
	 * @return the created Profile
	 * @exception MatrixException if the Profile already exists or Name is null
	 */
	public static PLMProfile createProfile(Context ctx, String Name) throws MatrixException {

		// The profile object is created and bound, then the weight manager seeds its defaults,
		// then a group with pgId 0 is created and the validation type is set to "None".
		PLMProfile profile;

		// Throws ProfileException when a profile with this name already exists or when Name is
		// null, before any object is created.
		if ((ProfileUtils.isProfileExist(ctx, Name)) || (Name == null)) {
			throw new ProfileException("Profile already exist.");
		} else {
			profile = new PLMProfile();
			DomainObject profileObj = DomainObject.newInstance(ctx);

			if (!(VaultUtil.isMultiValutEnabled())) {
				ctx.getVault().getName();
			}
			profileObj.createObject(ctx, ProfileConstants.Type.PLMProfile.getType(), Name, "---", "PLMProfile", null);

			// Must be bound before getWeightManager, which reads and writes attributes through
			// _profileObj.
			profile.setProfile(profileObj);

			profileObj.openObject(ctx);

			//Init weight manager
			profile.getWeightManager(ctx);
			
			// Looks up the default group name in the session language. When the bundle returns the
			// key itself, no translation exists and "Default" is used instead.
			String language = ctx.getSession().getLanguage();
			String translatedName = EnoviaResourceBundle.getProperty(ctx, ProfileConstants.resourcesFile, new Locale(language), "emxPG.Common.DefaultPGName");
			if(translatedName.equals("emxPG.Common.DefaultPGName")) { // no translation found for the key
				translatedName = "Default";
			}
			// This group gets pgId 0, the same id importToProfile assigns to cloned checks whose
			// group is missing in the destination.
			PLMProcessingGroup pg = PLMProcessingGroup.createInstance(ctx, 0, translatedName);
			profile.attachInstance(ctx, pg);
			// "None" is one of the values listed by getValidationTypes; setValidationType closes
			// the object after writing.
			profile.setValidationType(ctx, profile.getId(ctx), "None");

			return profile;
		}
	}
	
	/**
	 * Makes a PLMProfile from an existing object
	 * @param ctx
	 * @param objId the id of the profile object
	 * @return the Profile
	 * @exception MatrixException if the object is not a PLMProfile
	 */
	public static PLMProfile makeProfile(Context ctx, String objId) throws MatrixException {

		PLMProfile profile = null;

		DomainObject obj = DomainObject.newInstance(ctx, objId);
		// The object must be opened to read its type. When the type is not a kind of PLMProfile,
		// it is closed again and a ProfileException is thrown.
		obj.openObject(ctx);
		
		if (!ProfileUtils.isTypeKindOf(ctx, obj.getInfo(ctx, "type"), ProfileConstants.Type.PLMProfile)) {
			obj.closeObject(ctx, true);
			throw new ProfileException("Profile : " + objId + " does not exist.");
		} else {
			profile = new PLMProfile();
			
			profile.setProfile(obj);
			obj.openObject(ctx);

			//Init weight manager
			profile.getWeightManager(ctx);			
				
			// Unlike createProfile, this always uses the literal "Default" title and attaches a
			// new pgId 0 group without looking for an existing one.
			PLMProcessingGroup pg = PLMProcessingGroup.createInstance(ctx, 0, "Default");
			profile.attachInstance(ctx, pg);
			profile.setValidationType(ctx, profile.getId(ctx), "None");

			// Commits the work done so far, including the weight defaults, the new group and the
			// validation type, and then starts a new transaction on the same context.
			ctx.commit();
			ctx.start(true);

			return profile;
		}
	}

	public static PLMProfile openProfile(Context ctx, String objId) throws MatrixException {
		// Ids that are not valid object ids return null rather than throwing; a wrong object type
		// still throws.
		if(!ProfileUtils.isAnObjectId(objId)) {
			return null;
		}
		PLMProfile profile = new PLMProfile();
		
		if (objId != null) {
			DomainObject obj = DomainObject.newInstance(ctx, objId);
			obj.openObject(ctx);
			if (!ProfileUtils.isTypeKindOf(ctx, obj.getInfo(ctx, "type"), ProfileConstants.Type.PLMProfile)) {
				obj.closeObject(ctx, true);
				throw new ProfileException("Profile : " + objId + " does not exist.");
			} else {
				profile.setProfile(obj);
				// Opening is not read-only: the first weight-manager build may write default
				// configuration and weights to an unconfigured profile.
				profile.getWeightManager(ctx);
			}
		} else {
			throw new ProfileException("Profile " + objId + " not initialised.");
		}
		return profile;
	}

	//Delete profile and all its related objects
	@Override
	public boolean delete(Context ctx) throws Exception {
		// Proceeds only when the profile has no assessment results and the context has delete
		// access; otherwise it returns false and changes nothing. Check instances are removed
		// first, then processing groups, then results, and finally the profile object is closed
		// and deleted.
		checkDeletabilityOrThrow(ctx);
		if (getAllResults(ctx).size() == 0 && isDeletable(ctx)) {
			detachAllPLMProfileCheckInstance(ctx);
			deleteAllProcessingGroup(ctx);
			deleteAllResults(ctx);
			_profileObj.close(ctx);
			_profileObj.deleteObject(ctx);
			return true;
		}
		return false;
	}

	//Delete Assessment Results
	private void deleteAllResults(Context ctx) throws Exception {
		checkDeletabilityOrThrow(ctx);
		if (_profileObj != null) {
			// Fetches the assessment-result objects related to the profile with the same query as
			// getAllResults, then deletes each one found by its "id" entry.
			MapList objs = _profileObj.getRelatedObjects(ctx,
					"*", 
					ProfileConstants.Type.PLMAssessmentResult.getType(), 
					true, 
					true, 
					1, 
					ProfileConstants.objectSelects, 
					null,
					null, 
					null, 
					Integer.valueOf(0), 
					null, 
					null,
					null);
			Iterator<Map<String, Object>> it = objs.iterator();
			while (it.hasNext()) {
				String id = ProfileUtils.getString(it.next(), "id");
				// Entries without an id, and ids for which no result instance is returned, are
				// skipped.
				if (id != null) {
					PLMAssessmentResult result = PLMAssessmentResult.getInstance(ctx, id);
					if (result != null)
						result.delete(ctx);
				}
			}
		}
	}

	public boolean deleteAllProcessingGroup(Context ctx) throws Exception {
		checkDeletabilityOrThrow(ctx);
		// Groups are deleted in ascending pgId order. The loop stops at the first group whose
		// deleteInstance returns false, so earlier groups are already gone while later ones
		// remain.
		ArrayList<PLMProcessingGroup> pgs = getAllProcessingGroup(ctx);
		Iterator<PLMProcessingGroup> it = pgs.iterator();
		while (it.hasNext()) {
			PLMProcessingGroup pg = it.next();
			if (!pg.deleteInstance(ctx)) {
				return false;
			}
		}
		return true;
	}
	
	public boolean deleteProcessingGroup(Context ctx, int pgId) throws Exception {
		checkDeletabilityOrThrow(ctx);
		// Returns false when no group has this pgId; otherwise it returns the result of deleting
		// that group.
		PLMProcessingGroup pg = getProcessingGroup(ctx, pgId);
		if (pg == null) 
			return false;
		return pg.deleteInstance(ctx);
	}

	//detach and delete all PLMCheckInstance attached to the Profile
	public void detachAllPLMProfileCheckInstance(Context ctx) throws Exception {
		checkDeletabilityOrThrow(ctx);
		// Each attached check instance is deleted outright, not only unlinked from the profile.
		ArrayList<PLMProfileCheckInstance> al = getAttachedPLMProfileCheckInstance(ctx);
		Iterator<PLMProfileCheckInstance> it = al.iterator();
		
		while (it.hasNext()) {
			PLMProfileCheckInstance check = it.next();
			check.delete(ctx);
		}
	}
	
	//detach and delete the given PLMCheckInstance
	public void detachInstance(Context ctx, PLMProfileCheckInstance check) throws Exception {
		checkDeletabilityOrThrow(ctx);
		check.delete(ctx);
	}
	
	//return all PLMProcessingGroup attached to the Profile
	public ArrayList<PLMProcessingGroup> getAllProcessingGroup(Context ctx) throws MatrixException {
		checkReadabilityOrThrow(ctx);
		ArrayList<PLMProcessingGroup> pgList = new ArrayList<PLMProcessingGroup>();
		
		// Follows the profile-to-processing-group relationship one level, selecting each object's
		// "id" and each connection's id.
		MapList objs = _profileObj.getRelatedObjects(ctx,
				  ProfileConstants.Relation.PLMProfiletoPLMProfileProcessingGroup.getName(), 
				  ProfileConstants.Type.PLMProfileProcessingGroup.name(), 
				  new StringList("id"),
				  new StringList("id[connection]"), 
				  false, 
				  true, 
				  (short) 1, 
				  null, 
				  null,
				  0);

		Iterator<Map<String, Object>> it = objs.iterator();
		while (it.hasNext()) {
			Map<String, Object> map = it.next();
			String pgObjId = (String) map.get("id");
			// Entries whose id is not an object id are dropped before the list is built.
			if (ProfileUtils.isAnObjectId(pgObjId)) {
				PLMProcessingGroup pg = PLMProcessingGroup.getInstance(ctx, pgObjId);
				pgList.add(pg);
			}
		}

		// now sort the array of pg
		for(int i=0;i<pgList.size();i++)
			for(int j=i;j<pgList.size();j++) {
				// Exchange sort by ascending pgId. Equal ids are never swapped, and getPgId is
				// re-read on every comparison. For ids [2,0,1], i=0 swaps with j=1 to give
				// [0,2,1], then i=1 swaps with j=2 to give [0,1,2].
				if(pgList.get(i).getPgId(ctx) > pgList.get(j).getPgId(ctx)) {
					PLMProcessingGroup tmpPG = pgList.get(i);
					pgList.set(i, pgList.get(j));
					pgList.set(j, tmpPG);
				}
			}
		
		return pgList;
	}
	

	/**
	 * Collects one stop condition per group in pgId order, skipping groups that have none.
	 */
	public ArrayList<PLMStopCondition> getAllStopConditions(Context ctx) throws MatrixException {
		ArrayList<PLMStopCondition> list = new ArrayList<PLMStopCondition>();
		ArrayList<PLMProcessingGroup> pglist = getAllProcessingGroup(ctx);
		Iterator<PLMProcessingGroup> it = pglist.iterator();
		
		while (it.hasNext()) {
			PLMProcessingGroup elem = it.next();
			if (null != elem) {
				PLMStopCondition stopcond = elem.getAttachedStopCondition(ctx);
				if (null != stopcond) {
					list.add(stopcond);
				}
			}
		}
		return list;
	}
	

	/**
	 * Collects one precondition per group in pgId order, skipping groups that have none.
	 */
	public ArrayList<PLMPreCondCheck> getAllPreconditions(Context ctx) throws MatrixException {
		
		ArrayList<PLMPreCondCheck> list = new ArrayList<PLMPreCondCheck>();
		ArrayList<PLMProcessingGroup> pglist = getAllProcessingGroup(ctx);
		Iterator<PLMProcessingGroup> it = pglist.iterator();
		
		while (it.hasNext()) {
			PLMProcessingGroup elem = it.next();
			if (null != elem) {
				PLMPreCondCheck precond = elem.getAttachedPrecondition(ctx);
				if (null != precond) {
					list.add(precond);
				}
			}
		}
		return list;
	}
	

	/**
	 * Gathers the filters of every attached check instance. A filter linked to several instances
	 * appears once per instance.
	 */
	public ArrayList<PLMFilteringCheck> getAllFilters(Context ctx) throws Exception {
		
		ArrayList<PLMFilteringCheck> list = new ArrayList<PLMFilteringCheck>();
		ArrayList<PLMProfileCheckInstance> checkInstances = getAttachedPLMProfileCheckInstance(ctx);
		Iterator<PLMProfileCheckInstance> it = checkInstances.iterator();
		
		while (it.hasNext()) {
			PLMProfileCheckInstance elem = it.next();
			if (null != elem) {
				MapList filters = elem.getAttachedFilters(ctx);
				for (int i = 0; i < filters.size(); i++) {
					String id = (String)((Map<String, Object>)filters.get(i)).get("id");
					if (null != id) {
						PLMFilteringCheck filter = PLMFilteringCheck.getInstance(ctx, id);
						if (null != filter) {
							list.add(filter);
						}
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * return linked PLMCheck to the Profile
	 */
	@Override
	public MapList getAttachedPLMCheck(Context ctx) throws Exception {
		// Uses only the first entry of each instance's attached-check list, so every instance is
		// expected to have at least one attached check.
		checkReadabilityOrThrow(ctx);
		MapList checks = new MapList();
		ArrayList<PLMProfileCheckInstance> instances = getAttachedPLMProfileCheckInstance(ctx);
		Iterator<PLMProfileCheckInstance> it = instances.iterator();
		while (it.hasNext()) {
			PLMProfileCheckInstance check = it.next();
			MapList mlist = check.getAttachedPLMCheck(ctx);
			checks.add(mlist.get(0));
		}
		return checks;
	}
	
	public ArrayList<PLMProfileCheckInstance> getAttachedPLMProfileCheckInstance(Context ctx) throws Exception {
		checkReadabilityOrThrow(ctx);
		ArrayList<PLMProfileCheckInstance> instanceList = new ArrayList<PLMProfileCheckInstance>();
		
		// Follows the profile-to-check-instance relationship one level, to objects of any type.
		MapList objs = _profileObj.getRelatedObjects(ctx,
														  ProfileConstants.Relation.PLMProfiletoPLMProfileCheckInstance.getName(), 
														  "*", 
														  new StringList("id"), 
														  new StringList("id[connection]"), 
														  false, 
														  true, 
														  (short) 1, 
														  null, 
														  null, 
														  0);

			Iterator<Map<String, Object>> it = objs.iterator();
			while (it.hasNext()) {
				Map<String, Object> map = it.next();
				String instanceId = (String) map.get("id");
				if (ProfileUtils.isAnObjectId(instanceId)) {
					PLMProfileCheckInstance check = PLMProfileCheckInstance.getInstance(ctx, instanceId);
					// Ids for which getInstance returns null are skipped.
					if (check != null)
						instanceList.add(check);
				}
			}
		return instanceList;
	}
	
	//return Description
	public String getDescription(Context ctx) throws Exception {
		checkReadabilityOrThrow(ctx);
		return ProfileUtils.getDescription(ctx,_profileObj.getId(ctx));
	}
	
	@Override
	public String getId(Context ctx) throws FrameworkException {
		checkReadabilityOrThrow(ctx);
		return _profileObj.getInfo(ctx, "id");
	}
	
	@Override
	public String getPLMCheckId(Context ctx) {
		// A profile has no PLMCheck behind it, unlike a real check instance.
		return null;
	}
	
	//return PLMProfile name
	@Override
	public String getName(Context ctx) throws MatrixException {
		checkReadabilityOrThrow(ctx);
		return ProfileUtils.getName(ctx, _profileObj.getId(ctx));
	}
	
	//return OwnerName
	public String getOwner(Context context) throws MatrixException {
		checkReadabilityOrThrow(context);
		return ProfileUtils.getOwner(context, _profileObj.getId(context));
	}
	
	//return the ProcessingGroup having the given id
	public PLMProcessingGroup getProcessingGroup(Context ctx, int pgId) throws MatrixException {
		checkReadabilityOrThrow(ctx);
		// Searches the list sorted by pgId and returns the first group whose id matches, or null.
		ArrayList<PLMProcessingGroup> pglist = getAllProcessingGroup(ctx);
		Iterator<PLMProcessingGroup> it = pglist.iterator();
		PLMProcessingGroup pg = null;
		
		while (it.hasNext()) {
			pg = it.next();
			if (pg.getPgId(ctx) == pgId)
				return pg;
		}
		return null;
	}
	
	//Return the CheckInstance Attached to the given pgId
	public ArrayList<PLMProfileCheckInstance> getProfileCheckInstanceByProcessingGroup(Context ctx, int pgId) throws Exception {
		checkEditabilityOrThrow(ctx);
		ArrayList<PLMProfileCheckInstance> pgCheckInstanceList = new ArrayList<PLMProfileCheckInstance>();
		ArrayList<PLMProfileCheckInstance> list = getAttachedPLMProfileCheckInstance(ctx);
		Iterator<PLMProfileCheckInstance> it = list.iterator();

		while (it.hasNext()) {
			PLMProfileCheckInstance check = it.next();
			// Keeps only the instances whose stored processing-group id equals pgId, in
			// relationship order.
			int checkpgId = check.getProcessingGroup(ctx);
			if (checkpgId == pgId) {
				pgCheckInstanceList.add(check);
			}
		}
		return pgCheckInstanceList;
	}

	// Return The stopcond of pg 
	public PLMStopCondition getStopcondByProcessingGroup(Context ctx, int pgId) throws Exception {
		// Null when no group has this pgId, or when the group has no stop condition.
		PLMStopCondition stopcond = null;
		PLMProcessingGroup pg = getProcessingGroup(ctx, pgId);
		if (pg != null) {
			stopcond = pg.getAttachedStopCondition(ctx);
		}
		return stopcond;
	}

	// Return The precond of pg
	public PLMPreCondCheck getPrecondByProcessingGroup(Context ctx, int pgId) throws Exception {
		// Null when no group has this pgId, or when the group has no precondition.
		PLMPreCondCheck precond = null;
		PLMProcessingGroup pg = getProcessingGroup(ctx, pgId);
		if (pg != null) {
			precond = pg.getAttachedPrecondition(ctx);
		}
		return precond;
	}

	public PLMProfileWeightManager getWeightManager(Context ctx) throws MatrixException {
		checkEditabilityOrThrow(ctx);
		// Built once per wrapper and then cached. Only the first call may seed defaults; later
		// calls return the same manager without re-checking the stored configuration.
		if (_weight == null)
			_weight = new PLMProfileWeightManager(ctx);
		return _weight;
	}
	
	public void importToProfile(Context ctx, PLMProfile dest, Set<ProfileConstants.ImportConfigList> keys, ProfileConstants.ImportMethod method) throws Exception {
		checkEditabilityOrThrow(ctx);
		// Opens both objects, then refuses to continue when the destination is still not open.
		dest._profileObj.open(ctx);
		_profileObj.open(ctx);

		if (!dest._profileObj.isOpen()) {
			throw new ProfileException("Destination profile is not open.");
		}

		// Obtaining both managers may seed default weights on either profile before any key is
		// applied.
		PLMProfileWeightManager destWeight = dest.getWeightManager(ctx);
		PLMProfileWeightManager srcWeight = getWeightManager(ctx);
		
		// Keys are applied in the set's iteration order. When both group and check-instance keys
		// are present, that order decides whether the destination groups exist yet when checks are
		// cloned.
		Iterator<ProfileConstants.ImportConfigList> it = keys.iterator();
		while (it.hasNext()) {
			ProfileConstants.ImportConfigList key = it.next();
			if (key.equals(ProfileConstants.ImportConfigList.IMPORT_PLMPROCESSINGGROUP)) {
				// With REPLACEALL, every destination group is deleted before the source groups are
				// copied.
				if(method.equals(ProfileConstants.ImportMethod.IMPORTMETHOD_REPLACEALL))
					dest.deleteAllProcessingGroup(ctx);
				ArrayList<PLMProcessingGroup> pgs = getAllProcessingGroup(ctx);
				Iterator<PLMProcessingGroup> itPg = pgs.iterator();
				while (itPg.hasNext()) {
					PLMProcessingGroup pgSrc = itPg.next();
					int pgid = pgSrc.getPgId(ctx);
					PLMProcessingGroup pgDest = dest.getProcessingGroup(ctx, pgid);
					// Missing groups are always created. With APPEND_IMPORTED, an existing group
					// with the same id is deleted and recreated with the source title; with any
					// other method, the existing group is kept. For source groups 0 and 1 and a
					// destination holding only 0, group 1 is created in every case, and group 0 is
					// recreated only under APPEND_IMPORTED.
					if (pgDest == null) {
						dest.createProcessingGroup(ctx, pgid, pgSrc.getTitle(ctx));
					} else if (method.equals(ProfileConstants.ImportMethod.IMPORTMETHOD_APPEND_IMPORTED)) {
						dest.deleteProcessingGroup(ctx, pgid);
						dest.createProcessingGroup(ctx, pgid, pgSrc.getTitle(ctx));
					}
				}
			} else if (key.equals(ProfileConstants.ImportConfigList.IMPORT_PLMPROFILECHECKINSTANCE)) {
				// Clone each check instance of the source profile
				ArrayList<PLMProfileCheckInstance> list = getAttachedPLMProfileCheckInstance(ctx);
				Iterator<PLMProfileCheckInstance> itCheck = list.iterator();
				while (itCheck.hasNext()) {
					PLMProfileCheckInstance srcCheck = itCheck.next();

					PLMProfileCheckInstance destCheck = PLMProfileCheckInstance.cloneInstance(ctx, srcCheck);
					if (null != destCheck) {
						// A clone whose group id does not exist in the destination is moved to
						// group 0 before it is linked to the destination profile.
						PLMProcessingGroup pg = dest.getProcessingGroup(ctx, srcCheck.getProcessingGroup(ctx));

						if (pg == null)
							destCheck.setProcessingGroup(ctx, 0);

						// attach new destCheck to the Profile
						dest.attachInstance(ctx, destCheck);
					}
				}
			} else if (key.equals(ProfileConstants.ImportConfigList.IMPORT_WEIGHTCONFIG)) {
				// This key copies only the source's default flag.
				destWeight.setDefaultValue(ctx, Boolean.toString(srcWeight.useDefaultValue(ctx)));
			} else if (key.equals(ProfileConstants.ImportConfigList.IMPORT_WEIGHTRANGE)) {
				// Copies the default flag and the range weights together.
				destWeight.setDefaultValue(ctx, Boolean.toString(srcWeight.useDefaultValue(ctx)));
				destWeight.setRangeWeight(ctx, srcWeight.getRangeWeight(ctx));
			} else if (key.equals(ProfileConstants.ImportConfigList.IMPORT_WEIGHTVALUE)) {
				// Copies the default flag, the value weights and the default weight.
				// setValueWeight repeats its id-uniqueness check on the copied list.
				destWeight.setDefaultValue(ctx, Boolean.toString(srcWeight.useDefaultValue(ctx)));
				destWeight.setValueWeight(ctx, srcWeight.getValueWeight(ctx));
				destWeight.setDefaultWeight(ctx, srcWeight.getDefaultWeight(ctx));
			} else if (key.equals(ProfileConstants.ImportConfigList.IMPORT_MODELASSESSMENT)) {
				// Copies the model-assessment text only; stored weights are left as they are.
				destWeight.setModelAssessment(ctx, srcWeight.getModelAssessment(ctx));
			}
		}
	}
	
	// verify if the check id is attach to the profile
	public boolean isCheckAttached(Context ctx, String checkid) throws Exception {
		// Compares checkid with the "id" entry of each attached check map and returns true on the
		// first match.
		MapList list = getAttachedPLMCheck(ctx);
		Iterator<Map<String, Object>> it = list.iterator();
		while (it.hasNext()) {
			Map<String, Object> m = it.next();
			String idmap = (String)m.get("id");
			if (idmap.equals(checkid)) {
				return true;
			}
		}
		return false;
	}
	
	public boolean isOpen() throws ProfileException {
		return _profileObj.isOpen();
	}
	
	public void setProfileDescription(Context ctx, String Description) throws Exception {
		checkEditabilityOrThrow(ctx);
		ProfileUtils.setDescription(ctx,_profileObj.getId(ctx), Description);
	}
	
	private void setProfile(DomainObject obj) {
		// Only the static factories call this; it has to run before any other instance method.
		_profileObj = obj;
	}
	
	public String getValueValidation(Context ctx) throws MatrixException{
		checkReadabilityOrThrow(ctx);
		return _profileObj.getAttributeValue(ctx, ProfileConstants.Attributs.PLMProfile_ValueValidation.get());
	}
	
	public void setValueValidation(Context ctx,String valueValidation) throws MatrixException{
		checkEditabilityOrThrow(ctx);
		_profileObj.setAttributeValue(ctx, ProfileConstants.Attributs.PLMProfile_ValueValidation.get(), valueValidation);
	}

	
	public String getValidationType(Context ctx) throws Exception {
		checkReadabilityOrThrow(ctx);
		return _profileObj.getAttributeValue(ctx, ProfileConstants.Attributs.PLMProfile_ValidationType.get());
	}

	/**
	 * The profileId argument is not used. The bound object is opened, written and then closed with
	 * closeObject.
	 */
	public void setValidationType(Context ctx,String profileId, String validationType) throws MatrixException {
		checkEditabilityOrThrow(ctx);
		_profileObj.open(ctx);
		_profileObj.setAttributeValue(ctx, ProfileConstants.Attributs.PLMProfile_ValidationType.get(), validationType);
		_profileObj.closeObject(ctx, true);
	}
	
	/**
	 * Builds a new list on each call; "None" is the value the factories assign.
	 */
	public static ArrayList<String> getValidationTypes() {
		ArrayList<String> list = new ArrayList<String>();
		list.add("Automatic");
		list.add("None");
		return list;
	}
	
	
	// Return The result of the Profile
	public ArrayList<PLMAssessmentResult> getAllResults(Context ctx) throws Exception {
		checkReadabilityOrThrow(ctx);
		ArrayList<PLMAssessmentResult> list = new ArrayList<PLMAssessmentResult>();
		if (_profileObj != null) {
			// Finds assessment-result objects related to the profile and wraps each one found by
			// id, skipping ids with no instance.
			MapList objs = _profileObj.getRelatedObjects(ctx,
					"*", 
					ProfileConstants.Type.PLMAssessmentResult.getType(), 
					true, 
					true, 
					1, 
					ProfileConstants.objectSelects, 
					null,
					null, 
					null, 
					Integer.valueOf(0), 
					null, 
					null,
					null);
			Iterator<Map<String, Object>> it = objs.iterator();
			while (it.hasNext()) {
				String id = ProfileUtils.getString(it.next(), "id");
				if (id != null) {
					PLMAssessmentResult result = PLMAssessmentResult.getInstance(ctx, id);
					if (result != null)
						list.add(result);
				}
			}
		}
		return list;
	}
	
	/**
	 * Keeps only results whose validation is 0.
	 */
	public ArrayList<PLMAssessmentResult> getAllKOResults(Context ctx) throws Exception {
		checkReadabilityOrThrow(ctx);
		ArrayList<PLMAssessmentResult> list = new ArrayList<PLMAssessmentResult>();
		if (_profileObj != null) {
			MapList objs = _profileObj.getRelatedObjects(ctx,
														"*", 
														ProfileConstants.Type.PLMAssessmentResult.getType(), 
														true, 
														true, 
														1, 
														ProfileConstants.objectSelects, 
														null,
														null, 
														null, 
														Integer.valueOf(0), 
														null, 
														null,
														null);
			Iterator<Map<String, Object>> it = objs.iterator();
			while (it.hasNext()) {
				String id = ProfileUtils.getString(it.next(), "id");
				if (id != null) {
					PLMAssessmentResult result = PLMAssessmentResult.getInstance(ctx, id);
					if (null != result) {
						if (result.getValidation(ctx) == 0)
							list.add(result);
					}
				}
			}
		}

		return list;
	}
	
	public boolean isReadable(Context ctx) throws FrameworkException {
		if (_profileObj == null) {
			return false;
		}
		// Reads the access select for the current state and accepts "true" in any case; an unbound
		// profile has no access.
		return _profileObj.getInfo(ctx, "current.access[read]").equalsIgnoreCase("true");
	}

	public boolean isEditable(Context ctx) throws FrameworkException {
		if (_profileObj == null) {
			return false;
		}
		// Same as isReadable, but for modify access.
		return _profileObj.getInfo(ctx, "current.access[modify]").equalsIgnoreCase("true");
	}

	public boolean isDeletable(Context ctx) throws FrameworkException {
		if (_profileObj == null) {
			return false;
		}
		// Same as isReadable, but for delete access; delete checks this before removing anything.
		return _profileObj.getInfo(ctx, "current.access[delete]").equalsIgnoreCase("true");
	}
	
	@Override
	public String getState(Context ctx) throws FrameworkException{
		checkReadabilityOrThrow(ctx);
		// Returns the name of the object's current state.
		return _profileObj.getInfo(ctx, "current");
	}
	
	/**
	 * Keeps only results whose validation is 1, so results with any other value appear in neither
	 * this list nor the KO list.
	 */
	public ArrayList<PLMAssessmentResult> getAllOKResults(Context ctx) throws Exception {
		checkReadabilityOrThrow(ctx);
		ArrayList<PLMAssessmentResult> list = new ArrayList<PLMAssessmentResult>();
		if (_profileObj != null) {
			MapList objs = _profileObj.getRelatedObjects(ctx,
					"*", 
					ProfileConstants.Type.PLMAssessmentResult.getType(), 
					true, 
					true, 
					1, 
					ProfileConstants.objectSelects, 
					null,
					null, 
					null, 
					Integer.valueOf(0), 
					null, 
					null,
					null);
			Iterator<Map<String, Object>> it = objs.iterator();
			while (it.hasNext()) {
				String id = ProfileUtils.getString(it.next(), "id");
				if (id != null) {
					PLMAssessmentResult result = PLMAssessmentResult.getInstance(ctx, id);
					if (null != result) {
						if (result.getValidation(ctx) == 1) {
							list.add(result);
						}
					}
				}
			}
		}
			
		return list;
	}

	// access check not enforced
	private void checkEditabilityOrThrow(Context ctx) throws FrameworkException {
	}
	
	// access check not enforced
	private void checkDeletabilityOrThrow(Context ctx) throws FrameworkException {
	}
	
	// access check not enforced
	private void checkReadabilityOrThrow(Context ctx) throws FrameworkException {
	}


}
