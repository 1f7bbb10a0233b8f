/*
 * Static helpers for an assessment-model layer on the matrix/ENOVIA platform. They find objects of
 * a given type through MQL command templates, turn each result line into a map of id, name,
 * description, owner and type, and test whether a name exists. They also read values from packed
 * JPO arguments, test type kinship through the public dictionary, walk rule-set trees to collect
 * checks and build path names, supply default weight lists, and format HTML labels and names.
 * Finder and existence calls pass through buildMapList or queryTypeExist, then queryList and
 * query, and end in MqlUtil; the output is split first on newlines and then on pipes. The static
 * methods share no mutable state, and every database access goes through the Context the caller
 * passes in.
 */
package com.lanvebex.knowledge_expert.iplmassessmentmodel;

import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicEntityItf;
import com.lanvebex.iPLMDictionaryPublicItf.IPLMDictionaryPublicFactory;
import com.lanvebex.knowledge_expert.iplmassessmentmodel.ProfileConstants.Command;
import com.lanvebex.knowledge_expert.iplmassessmentmodel.ProfileConstants.Relation;
import com.lanvebex.knowledge_expert.iplmassessmentmodel.ProfileConstants.Type;
import com.lanvebex.vplmpublicdictionaryitf.VPLMPublicDictionaryFactory;
import com.matrixone.apps.domain.DomainConstants;
import com.matrixone.apps.domain.DomainObject;
import com.matrixone.apps.domain.util.FrameworkException;
import com.matrixone.apps.domain.util.MapList;
import com.matrixone.apps.domain.util.MqlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Attribute;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class ProfileUtils {

    /**
     * Only getTypeClass uses this; it splits a type name at its first slash.
     */
    private static final String TYPE_SEPARATOR = "/";

    // Returns a map with id, name, description, owner and type if sId is an object id, else null
    public static Map<String, String> buildList(Context context, String sId) throws MatrixException {
        // Each getter below opens and closes the object separately, so one id costs four
        // open/close cycles. When sId is not an id, the map that already holds "id" is discarded
        // and null is returned.
        Map<String, String> map = new HashMap<String, String>();
        map.put ("id", sId);
        if (isAnObjectId(sId)) {
            map.put("name",  getName(context, sId));
            map.put("description", getDescription(context, sId));
            map.put("owner", getOwner(context, sId));
            map.put("type", getType(context, sId));
            return map;
        }
        return null;
    }

    // Queries the objects of the given type matching the pattern and adds their maps to the list
    private static MapList buildMapList(Context context, MapList ml, Type type, String pattern) throws MatrixException {
        return buildMapList(context, ml, type, pattern, null);
    }

    /**
     * A null userName selects the FindType template and any other value selects FindTypeUser.
     * Matching objects are appended to the mapList passed in and that same list is returned, so
     * findByNameWithUser can gather several types into one list.
     */
    private static MapList buildMapList(Context context, MapList mapList, Type type, String pattern, String userName) throws MatrixException {
        String fields[] = null;
        StringList result;
        if (userName == null) {
            result = queryList(context, Command.FindType, type.getType(), pattern);
        } else {
            result = queryList(context, Command.FindTypeUser, type.getType(), pattern, userName);
        }
        for (Iterator<String> iterator = result.iterator(); iterator.hasNext();) {
            String object = iterator.next();
            // Each output line is pipe-separated and only its last field is used as the id. A line
            // such as "a|b|c" yields "c". A line whose last field is empty or holds a comma is
            // skipped.
            fields = object.split("\\|");
            object = fields[fields.length -1];
            if (isAnObjectId(object)) {
            	// Only rule sets get this extra filter; objects of any other type are added as
            	// soon as their id passes isAnObjectId.
            	if (type.equals(Type.PLMRuleSet)){
            		DomainObject plmRulesetDO = DomainObject.newInstance(context,object);
            		plmRulesetDO.open(context);
            		Attribute candidateQCC = plmRulesetDO.getAttribute(context, "PLMRuleSet.V_CandidateForQCC");
            		if(candidateQCC != null){
            			String candidateQCCValue = candidateQCC.getValue();
            			// The attribute must read exactly "TRUE". "true" or an empty value
            			// excludes the rule set.
            			if ((candidateQCCValue != null) && (!candidateQCCValue.isEmpty()) && (candidateQCCValue.equals("TRUE"))){
            				// getTo is true and getFrom is false here, which is the opposite of
            				// the direction getSubCategories walks to reach sub rule sets. The
            				// rule set is kept only when this lookup finds no rule set on that
            				// side.
            				MapList rules = plmRulesetDO.getRelatedObjects(context, Relation.PLMRuleSet.getName(), Type.PLMRuleSet.getType(), ProfileConstants.objectSelectsAll, null, true, false, (short) 0, null, null, 0);
            				if((rules != null) && (rules.size() == 0)){
            					mapList.add(buildList(context, object));
            				}
            			}
            		}
            		// The object is closed whether or not it was added. It is not closed if a call
            		// above throws.
            		plmRulesetDO.closeObject(context, true);
            	}
            	else{
            		mapList.add(buildList(context, object));
            	}
            }
        }
        return mapList;
    }

    // pseudo ID could be OID|name. Extracting the OID or returning the same String if not containing pipe
    public static String extractObjectID(String sId) throws ProfileException {
        // The result is the first pipe field that passes isAnObjectId. For "123|Name" that is
        // "123", and for "|x" the empty first field is skipped and "x" is returned. When no field
        // qualifies, sId still holds the pipe, so the check below fails and the exception is
        // thrown. A null value or one without a pipe is returned unchanged, even when it holds a
        // comma.
        if ((sId != null) && (sId.contains("|"))) {
            String fields[] = sId.split("\\|");
            for (String object : fields) {
                if (isAnObjectId(object)){
                    sId = object;
                    break;
                }
            }
            if (isAnObjectId(sId)) {
                return sId;
            }
            throw new ProfileException(sId + " is not an objectID");
        }
        return sId;
    }

    public static String extractParentID(String sId) throws ProfileException {
        if ((sId != null) && (sId.contains("|"))) {
            String fields[] = sId.split("\\|");
            // The input must have at least three pipe fields. With fewer, fields[2] throws
            // ArrayIndexOutOfBoundsException before the exception below can be raised. "a|b|c"
            // yields "c".
            if (isAnObjectId(fields[2])) {
                return fields[2];
            }
            throw new ProfileException(sId + " is not an objectID");
        }
        return sId;
    }

    public static MapList findAllProfile(Context context) throws MatrixException {
        return findProfileByName(context, "*");
    }

    /**
     * Unlike the other find-all methods, the rule-set filter in buildMapList applies here, so only
     * QCC candidates with no rule set on the checked side are returned.
     */
    public static MapList findAllRootQCCRuleSet(Context context) throws MatrixException {
        return buildMapList(context, new MapList(), Type.PLMRuleSet, "*");
    }

    public static MapList findAllFilteringCheck(Context context) throws MatrixException {
        return findFilteringCheckByName(context, "*");
    }

    public static MapList findProfileByName(Context context, String pattern) throws MatrixException {
        return buildMapList(context, new MapList(), Type.PLMProfile, pattern);
    }

    public static MapList findFilteringCheckByName(Context context, String pattern) throws MatrixException {
        return buildMapList(context, new MapList(), Type.PLMFilteringCheck, pattern);
    }

    public static String getArg(String[] args,  String key)throws Exception{
        // args must be a map packed by JPO. A missing key gives null, and a value of another type
        // throws ClassCastException at the cast. The getArgs, getMap, getMapList and getStringList
        // helpers below follow the same pattern with other casts.
        Map<?, ?> mapParam = (Map<?, ?>) JPO.unpackArgs(args);
        return (String)mapParam.get(key);
    }

    public static String[] getArgs(String[] args, String key) throws Exception {
        Map<?, ?> mapParam = (Map<?, ?>) JPO.unpackArgs(args);
        return (String[]) mapParam.get(key);
    }

    public final static ArrayList<AttrRangeWeight> getDefaultWeightRangeList() throws ProfileException {
        ArrayList<AttrRangeWeight> list = new ArrayList<AttrRangeWeight>();
        // A new list is built on each call, so callers may change it without affecting later
        // calls.
        list.add(new AttrRangeWeight(81, -1, "KO Criterion", "RED"));
        list.add(new AttrRangeWeight(1, 81, "Warning", "ORANGE"));
        list.add(new AttrRangeWeight(0, 1, "OK", "GREEN"));
        return list;
    }

    public final static ArrayList<AttrValueWeight> getDefaultWeightValueList() throws ProfileException {
        ArrayList<AttrValueWeight> list = new ArrayList<AttrValueWeight>();
        list.add(new AttrValueWeight(0, "81","KO"));
        list.add(new AttrValueWeight(1, "1","Warning"));
        list.add(new AttrValueWeight(2, "0","OK"));
        return list;
    }

    public final static ArrayList<AttrRangeWeight> getDefaultWeightRangeListPercentage() throws ProfileException {
        ArrayList<AttrRangeWeight> list = new ArrayList<AttrRangeWeight>();
        list.add(new AttrRangeWeight(0, 1, "KO Criterion", "RED"));
        list.add(new AttrRangeWeight(1, 20, "Warning", "ORANGE"));
        list.add(new AttrRangeWeight(20, 100, "OK", "GREEN"));
        return list;
    }

    public final static ArrayList<AttrValueWeight> getDefaultWeightValueListPercentage() throws ProfileException {
        ArrayList<AttrValueWeight> list = new ArrayList<AttrValueWeight>();
        list.add(new AttrValueWeight(2, "60/20/10", "KO"));
        list.add(new AttrValueWeight(1, "10/5", "Warning"));
        list.add(new AttrValueWeight(0, "0","OK"));
        return list;
    }

    public final static String getDefaultModelAssessment() throws ProfileException {
    	return "Sum of violated weights";
    }

    public static String getDescription(Context context, String id) throws MatrixException {
        DomainObject dObj = DomainObject.newInstance(context,id);
        // The three getters that follow repeat this open, single select, close sequence with their
        // own select constant.
        dObj.open(context);
        String description = dObj.getInfo(context,DomainConstants.SELECT_DESCRIPTION);
        dObj.closeObject(context, true);
        return description;
    }

    public static Map<?, ?> getMap(String []args, String key) throws Exception {
        Map<?, ?> mapParam = (Map<?, ?>) JPO.unpackArgs(args);
        return (Map<?, ?>) mapParam.get(key);
    }

    public static MapList getMapList(String[] args, String key) throws Exception {
        Map<?, ?> mapParam = (Map<?, ?>) JPO.unpackArgs(args);
        return (MapList)mapParam.get(key);
    }

    public static String[] getStringList(String[] args, String key) throws Exception {
        Map<?, ?> mapParam = (Map<?, ?>) JPO.unpackArgs(args);
        return (String[])mapParam.get(key);
    }

    public static String getName(Context context, String id) throws MatrixException {
        DomainObject dObj = DomainObject.newInstance(context,id);
        dObj.open(context);
        String name = dObj.getInfo(context,DomainConstants.SELECT_NAME);
        dObj.closeObject(context, true);
        return name;
    }

    public static String getOwner(Context context, String id) throws MatrixException {
        DomainObject dObj = DomainObject.newInstance(context,id);
        dObj.open(context);
        String owner = dObj.getInfo(context,DomainConstants.SELECT_OWNER);
        dObj.closeObject(context, true);
        return owner;
    }

    public static String getParam(String[] args,String key)throws Exception{
        // Reads the key from the nested "paramMap" entry; getRequest does the same with
        // "requestMap". A missing nested map throws NullPointerException.
        return (String) getMap(args, "paramMap").get(key);
    }

    public static String getRequest(String[] args,String key)throws Exception{
        return (String) getMap(args, "requestMap").get(key);
    }

    public static String getType(Context context, String id) throws MatrixException {
        DomainObject dObj = DomainObject.newInstance(context, id);
        dObj.open(context);
        String sType = dObj.getInfo(context, DomainConstants.SELECT_TYPE);
        dObj.closeObject(context, true);
        return sType;
    }

    public static String getTypeClass(String sType) {
        // Only the first slash counts: "A/B" gives "B", "A/B/C" gives "B/C", and a name without a
        // slash comes back whole. A null sType throws NullPointerException.
        int i = sType.indexOf(TYPE_SEPARATOR);
        if (i != -1) {
            return sType.substring(i +1);
        }
        return sType;
    }

    // An object id is non-empty and contains neither a pipe nor a comma
    public static boolean isAnObjectId(String sId) {
        if (sId == null) {
            return false;
        }
        if (sId.isEmpty() || (sId.contains("|")) || (sId.contains(","))) {
            return false;
        }
        return true;
    }

    public static boolean isCheckExist(Context context, String name) throws FrameworkException {
        return queryTypeExist(context, name, Type.PLMCheck);
    }

    public static boolean isCheckExist(Context context, String name, String userName) throws FrameworkException {
        return queryTypeExist(context, name, Type.PLMCheck, userName);
    }

    public static boolean isProfileExist(Context context, String name) throws FrameworkException {
        return queryTypeExist(context, name, Type.PLMProfile);
    }

    public static boolean isProfileExist(Context context, String name, String userName) throws FrameworkException {
        return queryTypeExist(context, name, Type.PLMProfile, userName);
    }

    public static boolean isPLMFilteringCheckExist(Context context, String name) throws FrameworkException {
        return queryTypeExist(context, name, Type.PLMFilteringCheck);
    }

    public static boolean isPLMFilteringCheckExist(Context context, String name, String userName) throws FrameworkException {
        return queryTypeExist(context, name, Type.PLMFilteringCheck, userName);
    }

    public static boolean isRangeWeightListEquals(ArrayList<AttrRangeWeight> listOld, ArrayList<AttrRangeWeight> listNew ) {
        // The comparison is positional and uses element equals, so the same entries in a different
        // order compare as unequal. A null list throws. isValueWeightListEquals applies the same
        // rule to value weights.
        int size = listOld.size();
        if (size != listNew.size()) {
            return  false;
        }
        for (int i = 0; i < size; i++ ) {
            if (!(listOld.get(i).equals(listNew.get(i))))
                return false;
        }
        return true;
    }

    public static boolean isTypeKindOf(Context context, String type, String typeName) throws MatrixException {
        // An exact string match returns true without a dictionary lookup. Otherwise both names are
        // reduced with getTypeClass before the dictionary class is looked up and asked isKindOf.
        if (type.equals(typeName)) {
            return true;
        }
        IPLMDictionaryPublicFactory factory = new IPLMDictionaryPublicFactory();
        IPLMDictionaryPublicEntityItf  tplmType = (IPLMDictionaryPublicEntityItf) factory.getDictionary().getClass(context, getTypeClass(type));

        return  tplmType.isKindOf(context, getTypeClass(typeName));
    }

    private static boolean isObjectKindOf(Context context, DomainObject dObj, String type) throws MatrixException {
        return isTypeKindOf(context, dObj.getInfo(context, DomainConstants.SELECT_TYPE), type);
    }

    public static boolean isValueWeightListEquals(ArrayList<AttrValueWeight> listOld, ArrayList <AttrValueWeight> listNew ) {
        int size = listOld.size();
        if (size != listNew.size()) {
            return  false;
        }
        for (int i = 0; i < size; i++ ) {
            if (!(listOld.get(i).equals(listNew.get(i))))
                return false;
        }
        return true;
    }

    private static boolean listContain(StringList l, String s) {
        // Each query line is split on pipes and s is compared to every field exactly. A name
        // therefore matches whether it is the id field or any other field on the line.
        for (Iterator<String> i = l.iterator(); i.hasNext();) {
            String ids = i.next();
            String fields[] = ids.split("\\|");
            for (String oid : fields) {
                if (oid.equals(s)){
                    return true;
                }
            }
        }
        return false;
    }

    private static String query(Context context, Command command, String... parms) throws FrameworkException {
        // "$sep" becomes a pipe before the check. The check works on a copy with every
        // "$0".."$n-1" removed, so any "$" left over is a placeholder that has no parameter, and
        // ProfileException is thrown.
        String cmd = command.getCommand().replace("$sep", "|");
        String unresolved = cmd;
        for (int index = 0; index < parms.length; index++) {
            unresolved = unresolved.replace("$"+index, "");
        }
        if (unresolved.contains("$")) {
            throw new ProfileException("Missing parameter : "+ cmd);
        }
        // MQL arguments are numbered from 1
        for (int index = parms.length - 1; index >= 0; index--) {
            cmd = cmd.replace("$"+index, "$"+(index + 1));
        }
        return MqlUtil.mqlCommand(context, cmd, parms);
    }

    private static StringList queryList(Context context, Command command, String... parms) throws FrameworkException {
        // One line of MQL output becomes one list entry. An empty result still yields a single
        // entry, the empty string, which later fails isAnObjectId.
        return new StringList(query(context, command, parms).split("\n"));
    }

    private static boolean queryTypeExist(Context context, String name, Type type) throws FrameworkException {
        // Every object of the type is fetched with the "*" pattern, and the name is then searched
        // for on the client side through listContain.
        return listContain(queryList(context, Command.FindType, type.getType(), "*"), name);
    }

    private static boolean queryTypeExist(Context context, String name, Type type, String userName) throws FrameworkException {
        return listContain(queryList(context, Command.FindTypeUser, type.getType(), "*", userName), name);
    }

    public static void setDescription(Context context, String oid, String description) throws FrameworkException {
        // Unlike the getters, this call does not open or close the object explicitly.
        DomainObject.newInstance(context, oid).setDescription(context, description);
    }

    @SuppressWarnings("unused")
    private List<String> _cacheAllTypesParameters = null;

    public static MapList find(Context context, Type... args) throws MatrixException {
        return findByNameWithUser(context, "*", null, args);
    }

    public MapList findAllCheck(Context context) throws MatrixException {
        return findCheckByName(context, "*");
    }

    public MapList findAllCheckWithUser(Context context, String userName) throws MatrixException {
        return findCheckByNameWithUser(context, "*", userName);
    }

    public MapList findAllProfileWithUser(Context context, String userName) throws MatrixException {
        return findProfileByNameWithUser(context, "*", userName);
    }

    public MapList findAllRule(Context context) throws MatrixException {
        return findRuleByName(context, "*");
    }

    public MapList findByName(Context context, String pattern, Type... args) throws MatrixException {
        return findByNameWithUser(context, pattern, null, args);
    }

    public static MapList findByNameWithUser(Context context, String pattern, String user, Type... args) throws MatrixException {
        MapList mapList = new MapList();
        // Only PLMCheck, PLMRule, PLMProfile and PLMAssessmentResult are handled, and any other
        // Type is skipped without error. Results are appended in the order the types are passed,
        // and a type given twice adds its objects twice.
        for (Type type : args) {
            if (type.equals(Type.PLMCheck)) {
                mapList = buildMapList(context, mapList, Type.PLMCheck, pattern, user);
            } else
            if (type.equals(Type.PLMRule)) {
                mapList = buildMapList(context, mapList, Type.PLMRule, pattern, user);
            } else
            if (type.equals(Type.PLMProfile)) {
                mapList = buildMapList(context, mapList, Type.PLMProfile, pattern, user);
            } else
            if (type.equals(Type.PLMAssessmentResult)) {
                mapList = buildMapList(context, mapList, Type.PLMAssessmentResult, pattern, user);
            }
        }
        return mapList;
    }

    public MapList findCheckByName(Context context, String pattern) throws MatrixException {
        return buildMapList (context, new MapList(), Type.PLMCheck, pattern);
    }

    public MapList findCheckByNameWithUser(Context context, String pattern, String user) throws MatrixException {
        return buildMapList(context, new MapList(), Type.PLMCheck, pattern, user);
    }

    public MapList findProfileByNameWithUser(Context context, String pattern, String user) throws MatrixException {
        return buildMapList(context, new MapList(), Type.PLMProfile, pattern, user);
    }

    public MapList findRuleByName(Context context, String pattern) throws MatrixException {
        return buildMapList(context, new MapList(), Type.PLMRule, pattern);
    }

    public MapList findRuleSetByNameWithUser(Context context, String pattern, String user) throws MatrixException {
        return buildMapList(context, new MapList(), Type.PLMRuleSet, pattern, user);
    }

    public MapList findWithUser(Context context, String user, Type... args) throws MatrixException {
        return findByNameWithUser(context, "*", user, args);
    }

    public static MapList findPLMCheckInstancebySeverity (Context context, MapList list, int weight) throws Exception{

		MapList plmCheckInstances = new MapList();
		// Each map must carry an "id" entry. The returned MapList holds PLMProfileCheckInstance
		// objects rather than maps, and instances whose lookup gives null are dropped.
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			Map map = (Map) iterator.next();
			PLMProfileCheckInstance plmCheckInstance = PLMProfileCheckInstance.getInstance(context, (String)map.get("id"));
			if (plmCheckInstance != null) {
				if(plmCheckInstance.getWeight(context)==weight){
					plmCheckInstances.add(plmCheckInstance);
				}
			}
		}

		return plmCheckInstances;
	}
    
    public static String getLabelHTML(String title, String value, int width, boolean titleCheck){
    	
       	StringBuilder sBuilder = new StringBuilder();
    	// Only ampersands are escaped. This happens before the title is appended, so a title
    	// holding "&" is not escaped twice.
    	value = value.replace("&","&#38;");
    	title = title.replace("&","&#38;");
    	
    	if(titleCheck){
    		value = value + " (" + title + ")";
    	}
    	
    	// The limit is checked after the title suffix is added, so titleCheck makes truncation
    	// more likely. With value "Alpha Beta" and width 6, the output is "Alpha..." and the full
    	// title goes in the title attribute.
    	boolean changedWidth = (value.length() > width);
    	sBuilder.append("<span ");
    	if (changedWidth) {
    		sBuilder.append("title=\"");
    		sBuilder.append(title);
    		sBuilder.append("\" ");
    	}
    	sBuilder.append(">");
    	
    	if (!changedWidth) {
    		sBuilder.append(value);
    	} else {
    		// The cut keeps width characters and then trims them, so the visible text can be
    		// shorter than width before "...".
    		sBuilder.append(value.substring(0, width).trim());
    		sBuilder.append("...");
    	}
    	
        sBuilder.append("</span>");
        
        return sBuilder.toString();
	}
    
    public static String getLabelHTML(String value, int width, boolean titleCheck){
    	return ProfileUtils.getLabelHTML(value, value, width, titleCheck);
    }
    
    public static boolean isObjectKindOf(Context context, DomainObject dObj, Type type) throws MatrixException {
        return isObjectKindOf(context, dObj, type.getType());
    }

    public static boolean isTypeKindOf(Context context, String type, Type typeName) throws MatrixException {
        return isTypeKindOf(context, type, typeName.getType());
    }

    public static String getString(Object fields, String field) {
        return (String)((Map<?, ?>)fields).get(field);
    }

    public static double getTotalTimeStamp(Context context, String oid) throws FrameworkException {
        double timestamp = 0d;
        StringList busSelects = new StringList();
        busSelects.add(DomainConstants.SELECT_ID);
        DomainObject dObj = DomainObject.newInstance(context, oid);
        // The related objects come from getRelatedObjects with "*" patterns and only their ids
        // selected; the query is not filtered. An object with nothing related returns 0.
        MapList attachedObjects = dObj.getRelatedObjects(context, "*", "*", true, false, 0, busSelects, null, null, null, 0, null, null, null);
        Iterator<?> it = attachedObjects.iterator();
        while (it.hasNext()) {
            Object fields = it.next();
            dObj = DomainObject.newInstance(context, getString(fields, DomainConstants.SELECT_ID));
            // For each related object, the type's public dictionary entry supplies the name of its
            // modification attribute, and that attribute's value is added as a double. A value
            // that is not numeric throws NumberFormatException.
            timestamp = timestamp + Double.parseDouble(dObj.getAttributeValue(context, VPLMPublicDictionaryFactory.createInstance().getDictionary().getPublicType(context, dObj.getInfo(context, DomainConstants.SELECT_TYPE)).getModificationAttributeName(context)));
        }
        return timestamp;
    }

	public static boolean isPreCondCheckExist(Context context, String name) throws FrameworkException {
		return queryTypeExist(context, name, Type.PLMPreCondCheck);
	}
	
	public static boolean isPreCondCheckExist(Context context, String name, String userName) throws FrameworkException {
        return queryTypeExist(context, name, Type.PLMPreCondCheck, userName);
	}
	
	public static String getVName(Context context, String id) throws MatrixException {
        // This reads the same attribute that getParentName uses for each path segment.
        final String ATTR_V_Name = "PLMEntity.V_Name";
		DomainObject dObj = DomainObject.newInstance(context,id);
        dObj.open(context);
        String versionedName = dObj.getAttributeValue(context, ATTR_V_Name);
        dObj.closeObject(context, true);
        return versionedName;
    }
	// Removes N<number>N sequences from the name (e.g. N100N)
	// If no other N follows a leading N, the rest is kept as is
	public static String parseVariable(String nameCorrupted) {
		StringBuffer nameCorrect = new StringBuffer();
    	String name = nameCorrupted;
		// Each branch removes at least one character from name, so the loop always ends.
		while(name.length() > 0 ) {
			if(name.charAt(0) == 'N'){
				//starts with 'N', if not another 'N' after, do not parse it
				String nameEndWithN = name.substring(1);
				int nextNIdx = nameEndWithN.indexOf("N");
				if(nextNIdx == -1){
					nameCorrect.append(name);
					name = "";
					continue;
				}
				//starts with 'N' and another 'N' is met
				try {
					int endNIdx = nextNIdx + 1;
					// Only the text between the two N characters is parsed, and parseInt also
					// accepts a sign. For "abcN100Ndef", "100" parses, the loop goes on with
					// "def", and the result is "abcdef".
					Integer.parseInt(name.substring(1, endNIdx));
					// The whole N-number-N block is dropped and nothing of it is appended.
					name = nameEndWithN.substring(nextNIdx + 1);
				}catch(NumberFormatException e) {
					//not a number between N and next N: keep the first three chars, or all that is left
					nameCorrect.append(name.substring(0, Math.min(3, name.length())));
					name = name.substring(Math.min(3, name.length()));
				}
			}else{
				int startNIdx = name.indexOf("N");
				// Text up to the next N is copied as is, and the loop continues from that N.
				if(startNIdx == -1 && name.length() > 0) {//name only contain simple chars
					nameCorrect.append(name);
					name = "";
				}else if (startNIdx > 0){//found an 'N' not at the beginning of the actual name
					nameCorrect.append(name.substring(0,startNIdx));
					name = name.substring(startNIdx);
				} else {
					nameCorrect.append(name.substring(startNIdx));
				}
			}
		}
		return nameCorrect.toString();
	}
	
	public static MapList findAllProfileCheckInstance(Context context) throws MatrixException {
		return buildMapList (context, new MapList(), Type.PLMProfileCheckInstance, "*");
	}
	
	public static ArrayList<PLMCheck> getAllPLMCheckFromPLMRuleSet(Context context, String plmRuleSetId) throws Exception {
		ArrayList<PLMCheck> plmCheckList = null;
		DomainObject plmRuleSetObj = DomainObject.newInstance(context, plmRuleSetId);
		if (plmRuleSetObj != null) {
			// The set merges check ids reached through several rule sets. Its iteration order is
			// not defined, so the order of the returned list can vary.
			Set<String> checkIdSet = new HashSet<String>();
			getSubCategories(plmRuleSetObj, context, checkIdSet);
			Iterator<String> it = checkIdSet.iterator();
			while (it.hasNext()) {
				String checkId = it.next();
				if (ProfileUtils.isAnObjectId(checkId)) {
					PLMCheck plmCheck = new PLMCheck(context, checkId);
					// The list is created only when the first valid id is seen, so a rule set
					// without checks yields null rather than an empty list.
					if (plmCheckList == null) {
						plmCheckList = new ArrayList<PLMCheck>();
					}
					plmCheckList.add(plmCheck);
				}
			}
		}
		return plmCheckList;
	}
	
	/**
	 * Recursive function to compute the full path of an object i.e. to name its parent and then its parent and so on.
	 */
	public static String getParentName(Context context, String pplID, String relationshipPattern, String objectPattern, String pplPath) throws Exception
	{
		String path = pplPath;
		MapList ml = DomainObject.newInstance(context, pplID).getRelatedObjects(context, relationshipPattern, objectPattern,
					ProfileConstants.objectSelectsAll,
					null, true, false, (short)1, null, null, 0);
		// Only the first related object is used at each level, and the walk stops when a level has
		// no related object.
		if(ml.size() > 0)
		{
			DomainObject parentObject = DomainObject.newInstance(context, ProfileUtils.getString(ml.get(0), "id"));
			if(null != parentObject)
			{
	        	parentObject.open(context);
	            String name = parentObject.getAttributeValue(context, "PLMEntity.V_Name");
				parentObject.closeObject(context, true);
				// The parent's V_Name is put in front with a dot. A leaf path "Leaf" under "Mid"
				// under "Top" ends up as "Top.Mid.Leaf".
				path=name + "." + pplPath;
				path = getParentName(context,parentObject.getId(context), relationshipPattern, objectPattern, path);
			}		
					
		}
		return path;
	}
	
	/*
	 * Recursive function collecting the ids of all PLMCheck under a PLMRuleSet and its sub rule sets
	 */
	private static void getSubCategories(DomainObject parentObject, Context context, Set<String> checkIdSet) throws FrameworkException
	{
        // Get all check from PLMRuleSet
		MapList mlPLMChecks = DomainObject.newInstance(context, parentObject.getId(context)).getRelatedObjects(context,
				ProfileConstants.Relation.PLMCheck.getName(), ProfileConstants.Type.PLMCheck.getType(),
				new StringList("id"), null, false, true, (short)1,
				null, null, 0);
		// Checks are read one level deep on the from side. Their ids go into the caller's set,
		// which every recursive call shares.
		Iterator<?> itrChecks = mlPLMChecks.iterator();
		while(itrChecks.hasNext()){
			Map fields = (Map) itrChecks.next();
			String plmCheckId = (String)fields.get("id");
			checkIdSet.add(plmCheckId);
		}
        // Get all PLMRuleSet under parent Id
		MapList mlPLMRuleSets = parentObject.getRelatedObjects(context,
				ProfileConstants.Relation.PLMRuleSet.getName(), ProfileConstants.Type.PLMRuleSet.getType(),
				new StringList("id"), null, false, true, (short)1,
				null, null, 0);
		// Sub rule sets are followed through the same relation and direction, and each one is
		// searched for checks and then for its own sub rule sets.
		Iterator<?> itrSubPLMRuleSets = mlPLMRuleSets.iterator();
		while(itrSubPLMRuleSets.hasNext())
		{
			Map fields = (Map) itrSubPLMRuleSets.next();
			String plmRuleSetId = (String)fields.get("id");
			DomainObject subPLMRuleSetObj = DomainObject.newInstance(context, plmRuleSetId);
			getSubCategories(subPLMRuleSetObj, context, checkIdSet);//start of recursive process every time to get all PLMCheck till end sub RuleSet
		}
		
	}
	
	public static String getUsedSeverities(Context context, String id) throws Exception {
        // The result lists each distinct weight once, in the order first met. Weights 3, 1, 3 give
        // "3,1". The empty string is returned for an empty id, for an object that is not a kind of
        // PLMProfile, or for a profile that did not open.
        String usedSeverities = "";
		ArrayList<Integer> tabSeverity = new ArrayList<Integer>();

	if (!id.isEmpty() && (! id.equals(""))) {
		if (ProfileUtils.isTypeKindOf(context, ProfileUtils.getType(context, id), Type.PLMProfile)) {
			PLMProfile profile = PLMProfile.openProfile(context, id);
			if (profile.isOpen()) {
				//get list of used criterion in a PLMProfile
				List<PLMProfileCheckInstance> listCriterion = profile.getAttachedPLMProfileCheckInstance(context);
				Iterator<PLMProfileCheckInstance> iterator = listCriterion.iterator();
				while (iterator.hasNext()) {
					PLMProfileCheckInstance profileCheckInstance = iterator.next();
					if (!tabSeverity.contains(profileCheckInstance.getWeight(context))) {
						tabSeverity.add(profileCheckInstance.getWeight(context));
						usedSeverities += profileCheckInstance.getWeight(context) + ",";
					}
				}
			}
		}
	}
	// The loop leaves a trailing comma after every weight, and this step strips the last one.
	if(! usedSeverities.equals("") && ! usedSeverities.isEmpty()) {
		if(usedSeverities.endsWith(",")) {
			usedSeverities = usedSeverities.substring(0, usedSeverities.length()-1);
		}
	}
	return usedSeverities;
	}

	public static boolean parsePGName(Context context, String PGName) throws Exception {
		// "NEWxNEW" and "NEW" alone both throw, because a name can start and end with the same
		// three characters. Any other name returns true.
		if (PGName.startsWith("NEW") && PGName.endsWith("NEW")) {
			throw new Exception("New PG");
		} else {
			return true;
		}
 }
	
	public static String parseNLS(Context context, String stringPostContent) throws Exception {
		// Straight apostrophes are replaced with the typographic apostrophe before the second
		// replacement runs.
		return stringPostContent.replaceAll("'", "’").replaceAll("é", "é");
	}	
}
