/*
 * Holds shared names and settings for the assessment model: separators used to build and parse
 * stored text, select lists, policy, state and revision names, and weight-configuration labels.
 * Enums map constants to schema type, relationship and attribute names, to command templates with
 * unfilled placeholders, and to import and healing codes. PLMStopCondition draws its type and body
 * attribute from Type and Attributs, builds new objects with basicPolicy and revision, and uses
 * objectSeparator and lineSeparator to build and split the stored script.
 */
package com.lanvebex.knowledge_expert.iplmassessmentmodel;

import matrix.db.AttributeType;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * Constants for the assessment model package.
 *
 */
public class ProfileConstants {

	public static final String PLMModelerTyp = "VPLMtyp";
	public static final String PLMModelerRel = "VPLMrel";

	//Separators
	public static final String requestIdSeparator = ",";
	public static final String itemSeparator = ":";
	public static final String typeSeparator = "/";
	/**
	 * Joins the lines of the generated stop-condition scripts.
	 */
	public static final String lineSeparator = "\n";
	/**
	 * Type.getModeler and Type.getName search for a literal "|" themselves and do not read this
	 * constant.
	 */
	public static final String listSeparator = "|";
	public static final String nameSeparator = ".";
	/**
	 * Separates the three header fields of a stop-condition body. It is passed to String.split as
	 * a regular expression, so changing it to "|" or "." would change the split, because those are
	 * regex metacharacters.
	 */
	public static final String objectSeparator = ";";

	//Objectselects
	public static final StringList objectSelects = new StringList(new String[]{"id","name","description","owner","type"});
	/**
	 * Same as objectSelects plus level and relationship.
	 */
	public static final StringList objectSelectsAll = new StringList(new String[]{"id","name","description","owner","type","level","relationship"});
	
	//Policy & states
	public static final String policy = "PLMProfile";
	public static final String IsReleasedState= "RELEASED";
	/**
	 * The policy that PLMStopCondition passes, with revision, when it creates objects.
	 */
	public static final String basicPolicy = "PLMProfileOneState";
	
	//Policy for check
	public static final String policyCheck = "VPLM_SMB";
	public static final String policyPLMFilteringCheck = "PLMProfile";

	/**
	 * Unlike the neighbouring constants, these two are not final and can be reassigned at run
	 * time.
	 */
	public static String resourcesFile = "emxProfileStringResource";
	public static String nlsFile = "CATQCCNLSDefaultContent";
	public static final String revision = "---";
	/**
	 * Evaluates to "---.000".
	 */
	public static final String revisionCheck = revision+".000";

	//Configuration file
	public static final String ImportConfigId = "ID_CONFIG";
	public static final String ImportConfigEnabled = "CONFIG_IS_ENABLED";

	public static final String suite = "PLMProfile";
	
	//Weight config
	public static final String PERCENTAGE = "Express as percentage";
	public static final String SUM = "Sum of violated weights";
	public static final String MAX = "Maximum violated weight";
	public static final String AUTOMATIC = "Automatic";
	public static final String NONE = "None";
	
	//Icon list
	public enum IconList{
		BLACK ("BLACK"),
		BLUE ("BLUE"),
		DARK_BLUE ("DARK_BLUE"),
		DARK_RED ("DARK_RED"),
		GREEN ("GREEN"),
		GREY ("GREY"),
		ORANGE ("ORANGE"),
		PINK ("PINK"),
		RED ("RED"),		
		RED_ORANGE ("RED_ORANGE"),
		WHITE ("WHITE"),
		YELLOW ("YELLOW");
		
		private String value;
		
		IconList(String value){
			this.value = value;
		}
		
		public String getIcon(){
			return this.value;
		}
	}
	
	//Cmd list
	public enum Command{
		/**
		 * The $0, $1 and $2 placeholders and $sep are left unfilled here; each template has to be
		 * completed before it is run.
		 */
		FindParameterType ("list interface $0 where type==PlmParameter;"),
		FindType ("temp query bus $0 $1 * select id dump $sep"),
		FindTypeUser ("temp query bus $0 $1 * where \"Owner EQ $2\" select id dump $sep"),
		MagnitudeKeyList ("print attribute $0ParameterValue select dimension.unit dump $sep;"),
		MagnitudeLabel ("print attribute $0ParameterValue select dimension.unit.label;");
		private String value;

		Command(String value){
			this.value = value;
		}

		public String getCommand(){
			return this.value;
		}
	}
	
	//Import config
	public enum ImportMethod{
		IMPORTMETHOD_REPLACEALL ("IMPORTMETHOD_REPLACEALL"),
		IMPORTMETHOD_APPEND_CURRENT ("IMPORTMETHOD_APPEND_CURRENT"),
		IMPORTMETHOD_APPEND_IMPORTED ("IMPORTMETHOD_APPEND_IMPORTED");
		
		private String value;
		
		ImportMethod(String value){
			this.value = value;
		}
		
		public String getImportMethod(){
			return this.value;
		}
	}
	
	/**
	 * Import item list.
	 *
	 */
	public enum ImportConfigList{
		IMPORT_WEIGHTCONFIG ("IMPORT_WEIGHTCONFIG"),
		IMPORT_MODELASSESSMENT ("IMPORT_MODELASSESSMENT"),
		IMPORT_WEIGHTRANGE ("IMPORT_WEIGHTRANGE"),
		IMPORT_WEIGHTVALUE ("IMPORT_WEIGHTVALUE"),
		IMPORT_PLMPROFILECHECKINSTANCE ("IMPORT_PLMPROFILECHECKINSTANCE"),
		IMPORT_PLMPROCESSINGGROUP ("IMPORT_PLMPROCESSINGGROUP");

		private String value;

		ImportConfigList(String listVal){
			this.value = listVal;
		}

		public String getImportItem(){
			return this.value;
		}
	}

	/**
	 * Pg type list.
	 *
	 */
	public enum Type {
		PLMCheck ("PLMCheck"),
		PLMProfile ("PLMProfile"),
		PLMProfileCheckInstance ("PLMProfileCheckInstance"),
		PLMProfileProcessingGroup ("PLMProfileProcessingGroup"),
		PLMRule ("PLMRule"),
		/**
		 * The only Type constant whose value differs from its constant name.
		 */
		PLMAssessmentResult ("PLMAssessmentResultRepReference"),
		PLMRuleSet ("PLMRuleSet"),
		PLMPreCondCheck ("PLMPreCondCheck"),
		PLMFilteringCheck ("PLMFilteringCheck"),
		PLMStopCondition ("PLMStopCondition");

		private String value;

		Type(String typeCode){
			this.value = typeCode;
		}

		/**
		 * Returns the text before the first "|", or the whole name when there is none. Example:
		 * "VPLMtyp|PLMCheck" gives "VPLMtyp".
		 */
		String getModeler(String typeName){
			int index = typeName.indexOf("|");
			if(index!=-1){
				typeName = typeName.substring(0,index);
			}
			return typeName;
		}

		public String getType(){
			return this.value;
		}

		/**
		 * Returns the text after the first "|". Example: "VPLMtyp|PLMCheck" gives "PLMCheck".
		 */
		String getName(String typeName){
			int index = typeName.indexOf("|");
			if(index!=-1){
				typeName = typeName.substring(index+1);
			}
			return typeName;
		}

		/**
		 * No value shown here contains "|", so this currently returns the same string as getType.
		 */
		public String getTypeClass(){
			return this.getName(this.getType());
		}

	}

	/**
	 * Pg relation list.
	 *
	 */
	public enum Relation {
		
		ParameterUsage ("ParameterUsage"),
		
		/**
		 * The constant name and the schema relationship name differ here, as they do for
		 * PLMRuleSet.
		 */
		PLMCheck ("PLMCheckInstance"),

		PLMProfileCheckInstancetoPLMCheck ("PLMProfileCheckInstancetoPLMCheck"),

		PLMProfiletoPLMProfileCheckInstance ("PLMProfiletoPLMProfileCheckInstance"),
		PLMProfiletoPLMProfileProcessingGroup ("PLMProfiletoPLMProfileProcessingGroup"),

		PLMAssessmentResultRepReferencetoSource ("PLMAssessmentResultRepReferencetoSource"),
		/**
		 * Maps to the same relationship name as PLMAssessmentResultRepReferencetoSource.
		 */
		PLMAssessmentResultRepReferencetoPLMProfile ("PLMAssessmentResultRepReferencetoSource"),

		PLMRuleSet ("PLMRuleSetInstance"),

		PLMCoreReferencetoPLMAssessmentResultRepReference ("PLMCoreReferencetoPLMAssessmentResultRepReference"),
		PLMProfileCheckInstancetoPLMFilteringCheck ("PLMProfileCheckInstancetoPLMFilteringCheck"),

		PLMProfileCheckInstancetoPLMPreCondCheck ("PLMProfileCheckInstancetoPLMPreCondCheck"),
		PLMProfileProcessingGrouptoPLMPreCondCheck ("PLMProfileProcessingGrouptoPLMPreCondCheck"),
		PLMProfileProcessingGrouptoPLMStopCondition ("PLMProfileProcessingGrouptoPLMStopCondition"),
		PLMFilteringCheckInstance ("PLMFilteringCheckInstance"),
		PLMPrecondCheckInstance ("PLMPrecondCheckInstance"),
		PLMProfileCheckInstancetoPLMCheckInstance ("PLMProfileCheckInstancetoPLMCheckInstance");

		private String value;

		Relation(String relName){
			this.value = relName;
		}

		public String getName(){
			return this.value;
		}

		/**
		 * Builds a new RelationshipType on every call.
		 */
		public RelationshipType getRelationship(){
			return new RelationshipType(this.getName());
		}
	}

	/**
	 * Pg attributs list.
	 *
	 */
	public enum Attributs {
		PLMProfile_weightConfig ("attrPLMProfile_weightConfig"),
		PLMProfile_weightRange ("attrPLMProfile_weightRange"),
		PLMProfile_weightValue ("attrPLMProfile_weightValue"),
		PLMProfile_weightDefault ("attrPLMProfile_weightDefault"),
		PLMProfile_weightSelectedByDefault ("attrPLMProfile_weightSelectedByDefault"),
		PLMProfileCheckInstance_message ("attrPLMProfileCheckInstance_message"),
		PLMProfileCheckInstance_name ("attrPLMProfileCheckInstance_name"),
		PLMProfileCheckInstance_pg ("attrPLMProfileCheckInstance_processingGroup"),
		PLMProfileCheckInstance_plmRuleSet ("attrPLMProfileCheckInstance_plmRuleSet"),
		PLMProfileCheckInstance_weight ("attrPLMProfileCheckInstance_weight"),
		PLMProfileProcessingGroup_id ("attrPLMProfileProcessingGroup_id"),
		PLMProfileProcessingGroup_title ("attrPLMProfileProcessingGroup_title"),
		PLMProfile_ValueValidation ("attrPLMProfileValueValidation"),
		PLMProfile_ValidationType ("attrPLMProfileValidationType"),
		/**
		 * The only attribute name without the "attr" prefix; PLMStopCondition stores its whole
		 * script in it.
		 */
		PLMStopCondition_body ("QCCStopConditionBody");


		private String value;

		Attributs(String attrName){
			this.value = attrName;
		}

		public String get(){
			return this.value;
		}

		public AttributeType getAttribute(){
			return new AttributeType(this.get());
		}

		public StringList getStringList(){
			return new StringList(this.get());
		}

	}
	
	/**
	 * Export Healing Type
	 * 
	 */
	public enum HealingType{
		/**
		 * The values are numeric codes kept as strings, so getName returns the code and not a
		 * name.
		 */
		VBFunction ("1"),
		Comment ("2"),
		Http ("3"),
		UserFunction ("4");
		
		private String value;
		
		HealingType(String value){
			this.value = value;
		}
		
		public String getName(){
			return this.value;
		}
	}
	
	/**
	 * Each member takes its value from the matching top-level label, so changing a label changes
	 * the member's value too.
	 */
	public enum WeightConfig{
		MAX (ProfileConstants.MAX),
		SUM (ProfileConstants.SUM),
		PERCENTAGE (ProfileConstants.PERCENTAGE);

		private String value;

		WeightConfig(String val){
			this.value = val;
		}

		public String getWeightConfig(){
			return this.value;
		}
	}
}
