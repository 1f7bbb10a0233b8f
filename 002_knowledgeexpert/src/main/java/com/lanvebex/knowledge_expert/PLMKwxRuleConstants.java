/*
 * Shared constants for the rule editor: separators for types and variable declarations, the trace
 * key used by printTrace, object select lists, and two enums that map editor kinds to type and
 * relationship names. getModeler joins a prefix, "/" and the value; for example,
 * editorType.PLMRule gives "VPLMtyp/PLMRule" and editorRel.PLMRule gives
 * "VPLMrel/PLMRuleInstance".
 */
package com.lanvebex.knowledge_expert;

import matrix.util.StringList;

public class PLMKwxRuleConstants {

	// Access : public static final constants
	// So no getter, no setter
	public static final String typeSeparator  = "/";
	public static final String varSeparator  = ";";
	public static final String varDeclaration  = ":";

	public static final String BusinessRulesEditorTraces = "BusinessRulesEditorTraces";

	public static final StringList objectSelects=
			new StringList(new String[] { "id", "name","description","owner","type"});
	public static final StringList objectSelects2=
			new StringList(new String[] { "id", "name","description","owner","type","level","relationship"});


	/**
	 * getGeneratorName puts "gen" in front of the type, so PLMCheck gives "genPLMCheck".
	 */
	public static enum editorType{
		PLMCheck("PLMCheck") ,
		PLMRuleSet("PLMRuleSet") ,
		PLMBusinessRule("PLMBusinessRule") ,
		PLMRule("PLMRule") ;

		private String value;
		editorType(String value) {
			this.value = value;
		}
		public String getType() {
			return value;
		}
		public String getGeneratorName() {
			return "gen"+value;
		}
		public String getModeler() {
			return PLMModelerTyp+typeSeparator+value;
		}
	}

	/**
	 * Has no PLMBusinessRule entry; the three rel values are the type names followed by
	 * "Instance".
	 */
	public static enum editorRel{
		PLMCheck("PLMCheckInstance") ,
		PLMRuleSet("PLMRuleSetInstance") ,
		PLMRule("PLMRuleInstance") ;

		private String value;
		editorRel(String value) {
			this.value = value;
		}
		public String getRel() {
			return value;
		}
		public String getModeler() {
			return PLMModelerRel+typeSeparator+value;
		}
	}
	public static final String PLMModelerTyp = "VPLMtyp";
	public static final String PLMModelerRel = "VPLMrel";


}
