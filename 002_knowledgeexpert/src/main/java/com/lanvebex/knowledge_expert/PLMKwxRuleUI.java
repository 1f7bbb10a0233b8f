/*
 * Generates HTML fragments with embedded JavaScript for a rule-editing page: a name field, a table
 * of rule arguments, a precedence selector and a rule body editor with a line-number gutter. Each
 * public method returns markup as a String. Most fragments also define page-level JavaScript
 * getters, such as getEntityName, getRuleArgumentList, getRulePriority and getRuleBody, that the
 * page calls to read back what the user entered. The argument table and the body editor fill
 * themselves from document-ready handlers, so their rows and line numbers appear only after the
 * page loads. Argument names, types and the existing body are escaped before they are placed into
 * markup or script literals, and the generated scripts rely on a jQuery-style $ already present on
 * the page.
 */
package com.lanvebex.knowledge_expert;

import com.matrixone.apps.domain.util.EnoviaResourceBundle;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import matrix.db.Context;

public class PLMKwxRuleUI {

	/**
	 * Builds a text input prefilled with the HTML-escaped default value, plus a getEntityName
	 * script function that reads the input back through its id editEntityName, so the id in the
	 * markup and in the script must stay identical.
	 */
	public static String getName(String defaultValue) {
		StringBuilder sbReturn = new StringBuilder();
		String textAreaStyle = "width:150px;height:16px;border:1px solid grey;";
		sbReturn.append("\n<input id=\"editEntityName\" type=\"textarea\" style=\"" + textAreaStyle + "\" ");
		sbReturn.append("value=\"" + escapeHtml(defaultValue) + "\"");
		sbReturn.append("/>");

		sbReturn.append("<SCRIPT language=\"javascript\">\n");
		sbReturn.append("function getEntityName(){\n");
		sbReturn.append("	return $('#editEntityName').val();\n");
		sbReturn.append("}\n");
		sbReturn.append("</SCRIPT>");

		return sbReturn.toString();
	}

	/**
	 * Escapes the five HTML-special characters so a value can sit inside a double-quoted attribute
	 * or element text. For example, a"b becomes a&quot;b. A null input yields the four-character
	 * text null.
	 */
	private static String escapeHtml(String s) {
		if (s == null)
			return String.valueOf(s);
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Escapes a value for use inside a single- or double-quoted JavaScript string literal.
	 * Backslash is handled as its own case, so escapes added for other characters are not doubled.
	 * Writing <, > and & as hex escapes means text such as </script> inside the literal cannot end
	 * the surrounding script block.
	 */
	private static String escapeJs(String s) {
		if (s == null)
			return String.valueOf(s);
		StringBuilder sb = new StringBuilder(s.length());
		for (char c : s.toCharArray()) {
			switch (c) {
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\r': sb.append("\\r"); break;
				case '\n': sb.append("\\n"); break;
				case '<': sb.append("\\x3C"); break;
				case '>': sb.append("\\x3E"); break;
				case '&': sb.append("\\x26"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public static String radioButtonUIElement(String name , String value , String displayType , boolean is_checked , boolean isReadOnly , String alignType, String onClickFunction) {
    	// Concatenates the arguments into the markup as given. The checked and disabled attributes
    	// appear only when their flags are true, and OnClick is emitted only for a non-null
    	// handler.
    	return "<input type=\"radio\" value=\""+ value + "\" id=\""+displayType+"\" name=\""+ name +"\" class=\"small\"" +
    			(is_checked	? " checked=\"\"" : "") + 
    			(isReadOnly	? " disabled=\"\"" : "") +
    			(onClickFunction	== null ? "" : " OnClick=\""+onClickFunction+"\"")+
    			"/>";
	}


	/**
	 * Builds the editable name/type table of rule arguments together with its javascript.
	 * argList is a ';' separated list of "name:type" entries.
	 */
	public static String argumentListUIElement(Context context, String argList, boolean addable, boolean readonly, boolean isPLMEntity, List<String> typeList) {

		// All script functions below share the page-level variables option (the full type option
		// list, used only by row 0), id (the next row number, which is also the row's tr id) and
		// Parameter (the single option offered by rows after row 0).
		StringBuilder sbAdd = new StringBuilder();
		sbAdd.append("\n<table id=\"PLMTable\" style=\"border:none;border-collapse:collapse;\">\n");
		sbAdd.append("	<thead>\n");
		sbAdd.append("		<tr style=\"background-color:F0F0F0;width:100%;\">\n");
		sbAdd.append("			<td style=\"width:5px;\"></td>\n");
		// Header labels are read from the resource bundle in the context's locale.
		sbAdd.append("			<td style=\"width:45%;text-align:center;\"><b>" + EnoviaResourceBundle.getProperty(context,"emxDataSpecializationStringResource",  context.getLocale(), "emxDataSpecialization.label.Name") + "</b></td>\n");
		sbAdd.append("			<td style=\"width:16px;\"></td>\n");
		sbAdd.append("			<td style=\"width:45%;text-align:center;\"><b>" + EnoviaResourceBundle.getProperty(context,"emxDataSpecializationStringResource",  context.getLocale(), "emxDataSpecialization.label.Type") + "</b></td>\n");
		sbAdd.append("			<td style=\"width:16px;text-align:center;\"></td>\n");
		sbAdd.append("		</tr>\n");	
		sbAdd.append("	</thead>\n");
		sbAdd.append("</table>\n");
		sbAdd.append("<SCRIPT language=\"javascript\">\n");
		sbAdd.append("var option;\n");
		sbAdd.append("var id;\n");
		sbAdd.append("var Parameter='';\n");
		// Appends a row whose tr id is the current counter, then increments it, so callers refer
		// to the row just added as id-1.
		sbAdd.append("function addType(){\n");
		sbAdd.append("	$('#PLMTable').append(\n");
		sbAdd.append("				'<tr id=\"'+id+'\" class=\"tab\" style=\"height:30px\">'\n");
		sbAdd.append("			+		'<td>&nbsp;</td>'\n");
		sbAdd.append("			+		'<td>'+divElement(id)+'</td>'\n");
		sbAdd.append("			+		'<td>'+editElement(id)+'</td>'\n");
		sbAdd.append("			+		'<td>'+selElement(id)+'</td>'\n");
		sbAdd.append("			+		'<td>'+deleteElement(id)+'</td>'\n");
		sbAdd.append("			+	'</tr>');\n");
		sbAdd.append("	id++;\n");
		sbAdd.append("	refresh();\n");
		sbAdd.append("	\n");
		sbAdd.append("}\n");

		// Name and type are applied through text() and val(), which do not parse HTML, which is
		// why the caller only JavaScript-escapes them.
		sbAdd.append("function addEntry(name, type){\n");
		sbAdd.append("	addType();\n");
		sbAdd.append("	$('#selectType'+(id-1)).val(type);\n");
		sbAdd.append("	$('#selectType'+(id-1)).change();\n");
		sbAdd.append("	$('#viewName'+(id-1)).text(name);\n");
		sbAdd.append("	setType(id-1);\n");
		sbAdd.append("}\n");

		sbAdd.append("function selElement(id){\n");
		sbAdd.append("	var tmp = '';\n");
		// Row 0 receives the full option list. Every later row gets one option holding the current
		// Parameter value.
		sbAdd.append("	tmp+='<select id=\"selectType'+id+'\" style=\"width:152px;height:20px;\" class=\"selectType\" onfocus=\"onFocusActionType('+id+')\" onblur=\"onBlurActionType('+id+')\" onchange=\"onChangeActionType('+id+')\">';\n");
		sbAdd.append("	if(id==0){\n");
		sbAdd.append("		tmp+=option;\n");
		sbAdd.append("	} else {\n");
		sbAdd.append("		tmp+='<option>'+Parameter+'</option>';}\n");
		sbAdd.append("	tmp+='</select>';\n");
		sbAdd.append("	tmp+='<span id=\"viewType'+id+'\" style=\"text-overflow: ellipsis;cursor:default;width:150px;");
		// In read-only mode the type view has no white background or border.
		if(!readonly)
			sbAdd.append("background-color:#FFFFFF;border:1px solid grey;");
		sbAdd.append("height:18px;font-size: 10pt;font-family: monospace;display: inline-block;overflow:hidden;\" class=\"viewType\" onclick=\"onClickActionType('+id+')\"/>';\n");
		sbAdd.append("	return tmp\n");
		sbAdd.append("}\n");

		sbAdd.append("function divElement(id){\n");
		sbAdd.append("	return '<div id=\"viewName'+id+'\" style=\"text-overflow: ellipsis;width:150px;height:18px;overflow:hidden;font-size: 10pt;font-family: monospace;\" class=\"viewName\" ");
		// The name cell is clickable for editing only when the table is editable and isPLMEntity
		// is false.
		if(!readonly)
			if(!isPLMEntity){
				sbAdd.append(" onclick=\"onClickActionName('+id+')\" ");
			}
				sbAdd.append("/>';\n");
		sbAdd.append("}\n");

		sbAdd.append("function inputElement(id){\n");
		sbAdd.append("	return '<input id=\"editName'+id+'\" type=\"textarea\" style=\"width:150px;height:16px;\" onblur=\"onBlurActionName('+id+')\" />';\n");
		sbAdd.append("}\n");

		sbAdd.append("function deleteElement(id){\n");
		// A delete icon is produced only when rows can be added and the table is editable.
		// Otherwise the cell stays empty.
		if(addable && !readonly)
			sbAdd.append("	return '<img title=\"Delete\" src=\"../common/images/iconParamDelete.gif\" class=\"delType\" onclick=\"onDelete('+id+')\"/>';\n");
		else
			sbAdd.append("	return '';\n");
		sbAdd.append("}\n");

		sbAdd.append("function editElement(id){\n");
		// Read-only yields no edit icon. For PLM entities only row 0 gets one, with a localized
		// title. Otherwise every row gets an icon titled Edit type.
		if(!readonly)
			if(isPLMEntity){
				sbAdd.append("if(id==0){\n"); 
				sbAdd.append("	return '<img id=\"editType'+id+'\" title=\"" + EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource",  context.getLocale(), "emxComponents.Common.Edit") + " " + EnoviaResourceBundle.getProperty(context,"emxDataSpecializationStringResource",  context.getLocale(), "emxDataSpecialization.label.Type") + "\" src=\"../common/images/iconActionEdit.gif\" class=\"editType\" onclick=\"onEditType('+id+')\"/>';\n");
				sbAdd.append("} else {\n");
				sbAdd.append("	return '';}\n"); 
			}else      
				sbAdd.append("	return '<img id=\"editType'+id+'\" title=\"Edit type\" src=\"../common/images/iconActionEdit.gif\" class=\"editType\" onclick=\"onEditType('+id+')\"/>';\n");
		else
			sbAdd.append("	return '';\n");
		sbAdd.append("}\n");

		sbAdd.append("function onDelete(id){\n");
		// The selector combines the row id with the tab class, so only argument rows can match and
		// never the header.
		sbAdd.append("	$('#'+id+'.tab').remove();\n");
		sbAdd.append("	refresh();\n");
		sbAdd.append("}\n");
		sbAdd.append("function onEditType(id){\n");
		// Greys and shows every type view and hides every select, then reveals the select of this
		// one row, seeded with the row's current type text and outlined green.
		sbAdd.append("	$('span.viewType').show(); \n");
		sbAdd.append("	$('select.selectType').hide(); \n");
		sbAdd.append("	$('span.viewType').css('color','lightgrey');\n");
		sbAdd.append("	$('img.editType').hide();\n");
		sbAdd.append("	$('#viewType'+id).hide();\n");
		sbAdd.append("	$('#selectType'+id).val($('#viewType'+id).text());\n");
		sbAdd.append("	$('#selectType'+id).show();\n");
		sbAdd.append("	$('#editType'+id).show();\n");
		sbAdd.append("	$('#selectType'+id).css('border','2px solid green');\n");
		sbAdd.append("}\n");

		sbAdd.append("function onClickActionName(id){\n");
		// Swaps the name div for an input prefilled with the div's HTML. If this is the last row,
		// type editing opens as well, so a new entry can be completed in one pass.
		sbAdd.append("	var editableText = $(inputElement(id));\n");
		sbAdd.append("	$('div.viewName').css('color','lightgrey');\n");
		sbAdd.append("	editableText.val($('#viewName'+id).html());\n");
		sbAdd.append("	$('#viewName'+id).replaceWith(editableText);\n");
		sbAdd.append("	$('#editName'+id).css('border','2px solid green');\n");
		sbAdd.append("	editableText.focus();\n");
		sbAdd.append("	if(id==$('#PLMTable tr.tab:last').attr('id')){\n");
		sbAdd.append("		onEditType(id);\n");
		sbAdd.append("	} else {\n");
		sbAdd.append("		refresh();\n");
		sbAdd.append("	}\n");
		sbAdd.append("}\n");

		sbAdd.append("function onFocusActionType(id){\n");
		// Only the trailing row reacts to focus; earlier rows are edited through the edit icon.
		sbAdd.append("	if(id==$('#PLMTable tr.tab:last').attr('id')){\n");
		sbAdd.append("		$('div.viewName').css('color','lightgrey');\n");
		sbAdd.append("		$('#viewName'+id).css('color','black');\n");
		sbAdd.append("		onEditType(id);\n");
		sbAdd.append("		$('#viewName'+id).css('border','2px solid green');\n");
		sbAdd.append("	}\n");
		sbAdd.append("}\n");

		sbAdd.append("function onBlurActionType(id){\n");
		sbAdd.append("	setType(id);\n");
		sbAdd.append("	refresh();\n");
		sbAdd.append("}\n");

		// Once the last row has both a type and a name, an addable table gets a fresh blank row.
		// This keeps one empty row at the bottom for the next entry. Otherwise the table is only
		// restyled.
		sbAdd.append("function onChangeActionType(id){\n");
		sbAdd.append("	setType(id);\n");
		sbAdd.append("	if(id==$('#PLMTable tr.tab:last').attr('id')){\n");
		sbAdd.append("		if($('#selectType'+id).val()!=''){\n");
		sbAdd.append("			if($('#viewName'+id).html()!=''){\n");
		if(addable)
			sbAdd.append("				addType();\n");
		else
			sbAdd.append("				refresh();\n");
		sbAdd.append("			}\n");
		sbAdd.append("		}\n");
		sbAdd.append("	}else{\n");
		sbAdd.append("		refresh();\n");
		sbAdd.append("	}\n");
		sbAdd.append("}\n");

		sbAdd.append("function setType(id){\n");
		// Copies the select's value into the visible span and its tooltip, so a truncated type can
		// still be read by hovering.
		sbAdd.append("	var type=$('#selectType'+id).val();\n");
		sbAdd.append("	$('#viewType'+id).text(type);\n");
		sbAdd.append("	$('#viewType'+id).attr('title',type);\n");
		sbAdd.append("}\n");

		sbAdd.append("function onBlurActionName(id) {\n");
		// Replaces the input with a new name div holding the typed value. As in
		// onChangeActionType, a completed last row adds a new blank row when the table is addable.
		sbAdd.append("	var viewableText=$(divElement(id,0));\n");

		sbAdd.append("	var actor=$('#editName'+id);\n");
		sbAdd.append("	var actorValue=actor.val();\n");
		sbAdd.append("	viewableText.html(actorValue);\n");
		sbAdd.append("	actor.replaceWith(viewableText);\n");
		sbAdd.append("	if(actorValue!=''){\n");
		sbAdd.append("		if(id==$('#PLMTable tr.tab:last').attr('id')){\n");
		sbAdd.append("			if($('#selectType'+id).val()!=''){\n");
		if(addable)
			sbAdd.append("				addType();\n");
		sbAdd.append("			}\n");
		sbAdd.append("		}\n");
		sbAdd.append("	}\n");
		sbAdd.append("	refresh();\n");
		sbAdd.append("}\n");

		sbAdd.append("function isEnterPressed(e){\n");
		// Reads the key code from window.event when the browser provides it, otherwise from the
		// event argument, and returns true only for code 13 (Enter). A null event yields false.
		sbAdd.append("	var keycode=null;\n");
		sbAdd.append("	if(e!=null){\n");
		sbAdd.append("		if(window.event!=undefined){\n");
		sbAdd.append("			if(window.event.keyCode){\n");
		sbAdd.append("				keycode=window.event.keyCode;\n");
		sbAdd.append("			}else if(window.event.charCode){\n");
		sbAdd.append("				keycode=window.event.charCode;\n");
		sbAdd.append("			}\n");
		sbAdd.append("		}else{\n");
		sbAdd.append("			keycode=e.keyCode;\n");
		sbAdd.append("		}\n");
		sbAdd.append("	}\n");
		sbAdd.append("	return (keycode==13);\n");
		sbAdd.append("}\n");

		sbAdd.append("function refresh(){\n");
		sbAdd.append("	$('span.viewType').css('color','black');\n");
		sbAdd.append("	$('div.viewName').css('color','black');\n");
		// The :even selector also matches the header row at index 0, so the :first rule runs
		// afterwards to give the header its own color.
		sbAdd.append("	$('#PLMTable tr:even').css('background-color', '#EEF0F0');\n");
		sbAdd.append("	$('#PLMTable tr:odd').css('background-color', 'White');\n");
		sbAdd.append("	$('#PLMTable tr:first').css('background-color', '#A9CAE6');\n");
		sbAdd.append("	$('select.selectType').css('border','1px solid grey');\n");
		if(!readonly)
			sbAdd.append("	$('div.viewName').css('border','1px solid grey');\n");
		sbAdd.append("	$('input.editName').css('border','1px solid grey');\n");
		sbAdd.append("	$('div.viewName').each(function(){\n");
		sbAdd.append("		var text=$(this).text();\n");
		sbAdd.append("		$(this).css('color','black');\n");
		if(!readonly){
			sbAdd.append("		$(this).css('border','1px solid grey');\n");
			sbAdd.append("		$(this).css('background-color','white');\n");
		}
		// An empty name is not validated. A name that is both invalid and repeated ends with the
		// title Duplicate name!, because that check runs second and overwrites the title.
		sbAdd.append("		if(text != ''){\n");
		sbAdd.append("			if(!isValid(text)){\n");
		sbAdd.append("				$(this).css('color','white');\n");
		sbAdd.append("				$(this).css('background-color','red');\n");
		sbAdd.append("				$(this).attr('title','Invalid name!');\n");
		sbAdd.append("			}\n");
		sbAdd.append("			if(wordCount(text)!=1)	{\n");
		sbAdd.append("				$(this).css('color','white');\n");
		sbAdd.append("				$(this).css('background-color','red');\n");
		sbAdd.append("				$(this).attr('title','Duplicate name!');\n");
		sbAdd.append("			}\n");
		sbAdd.append("		}\n");
		sbAdd.append("	});\n");
		sbAdd.append("	$('img.delType').show();\n");
		// The last row is the blank entry row, so its delete icon is hidden. In an addable table
		// its edit icon is hidden too, and its type is edited directly through its visible select.
		sbAdd.append("	$('img.delType:last').hide();\n");
		sbAdd.append("	$('img.editType').show();\n");
		if(addable)
			sbAdd.append("	$('img.editType:last').hide();\n");
		sbAdd.append("	$('span.viewType').show();\n");
		if(addable && !readonly)
			sbAdd.append("	$('span.viewType:last').hide();\n");
		sbAdd.append("	$('select.selectType').hide();\n");
		if(addable && !readonly)
			sbAdd.append("	$('select.selectType:last').show();\n");
		sbAdd.append("}\n");

		sbAdd.append("function isValid(text){\n");
		// Accepts only one or more ASCII letters. For example, abc matches, while ab1 and an empty
		// string do not.
		sbAdd.append("	return text.match(/^[a-zA-Z]+$/);\n");
		sbAdd.append("}\n");

		sbAdd.append("function getRuleArgumentList(){\n");
		sbAdd.append("	var res = '';\n");
		// Skips rows whose name is empty, invalid or duplicated, and stores an empty type as None.
		// The separator is left out only after the row that is last in the table, so rows a:X and
		// b:Y produce a:X;b:Y.
		sbAdd.append("	$('#PLMTable tr.tab').each(function(i, a){\n");
		sbAdd.append("		var name=$('#viewName'+$(this).attr('id')).text();\n");
		sbAdd.append("		var type=$('#viewType'+$(this).attr('id')).text();\n");
		sbAdd.append("		if(isValid(name) && name!='' && wordCount(name)==1){\n");
		sbAdd.append("			if(type==''){\n");
		sbAdd.append("				type='None';\n");
		sbAdd.append("			}\n");
		sbAdd.append("			if($('#PLMTable tr.tab:last').attr('id')==$(this).attr('id')){\n");
		sbAdd.append("				res+=name+':'+type;\n");
		sbAdd.append("			}\n");
		sbAdd.append("			else {\n");
		sbAdd.append("				res+=name+':'+type+';';\n");
		sbAdd.append("			}\n");
		sbAdd.append("		}\n");
		sbAdd.append("	});\n");
		sbAdd.append("	return res;\n");
		sbAdd.append("}\n");

		sbAdd.append("function getRuleName(){\n");
		sbAdd.append("	return $('#Name').val();\n");
		sbAdd.append("}\n");

		sbAdd.append("function wordCount(text){\n");
		// Counts the name divs whose text equals the argument. A value of 1 means the name is
		// unique. A name currently open in an input is not counted, because the div has been
		// replaced.
		sbAdd.append("	var c=0;\n");
		sbAdd.append("	$('div.viewName').each(function(){\n");
		sbAdd.append("		if(text == $(this).text()) {\n");
		sbAdd.append("			c++;\n");
		sbAdd.append("		}\n");
		sbAdd.append("	});\n");
		sbAdd.append("	return c;\n");
		sbAdd.append("}\n");

		sbAdd.append("function mainArgumentList(){\n");
		sbAdd.append("debugger;\n");
		// The counter is reset and the option list built before any row is created, because row
		// 0's select reads the option variable when it is built.
		sbAdd.append("	id=0;\n");
		sbAdd.append("	buildOptionsList();\n");
		// Shared by the loop below and by the buildOptionsList code, so the argument types are
		// collected before the fixed type names are added.
		ArrayList<String> typeArgumentList = new ArrayList<String>();
		if(!argList.isEmpty()){
			// Each entry must contain a colon. An entry without one makes entry[1] throw
			// ArrayIndexOutOfBoundsException while the page is being generated.
			String[] sDataArguments = argList.split(";");
			for (String sDataAttr : sDataArguments) {
				String[] entry = sDataAttr.split(":");
				// The mapping happens before both the Parameter check and the collection of types,
				// so both see Boolean.
				if(entry[1].equalsIgnoreCase("out boolean"))
					entry[1] = "Boolean";
				// A parameters entry, in any case, sets Parameter before its own addEntry runs.
				// For example, a:X;parameters:P gives row 0 the full list with X selected, and row
				// 1 the single option P.
				if (entry[0].equalsIgnoreCase("parameters")) {
					sbAdd.append("	Parameter='"+escapeJs(escapeHtml(entry[1]))+"';\n");}
				sbAdd.append("	addEntry('"+escapeJs(entry[0])+"','"+escapeJs(entry[1])+"');\n");
				if(!isPLMEntity)
					typeArgumentList.add(entry[1]);

			}
		}
		// With an empty argList and a non-addable table no row exists, so setType(id-1) targets id
		// -1, matches no element and has no effect.
		if(addable)
			sbAdd.append("	addType();\n");
		sbAdd.append("	setType(id-1);\n");
		sbAdd.append("	refresh();\n");
		sbAdd.append("}\n");

		sbAdd.append("function buildOptionsList(){\n");
		sbAdd.append("	option+='<option>None</option>';\n");
		// PLM entities use the caller's typeList. Otherwise the options are the argument types
		// followed by five fixed names, with duplicates kept, so x:Foo yields None, Foo, Hardware
		// Product and the rest.
		if(isPLMEntity)          
			typeArgumentList.addAll(typeList);
		else {
			typeArgumentList.add("Hardware Product");
			typeArgumentList.add("PlmParameter");
			typeArgumentList.add("VPMRepReference");
			typeArgumentList.add("VPMReference");
			typeArgumentList.add("VPMPort");
		}
		Iterator itr = typeArgumentList.iterator();
		while (itr.hasNext()) {
			String str = (String)itr.next();
			// The name is HTML-escaped because it ends up inside option markup, then
			// JavaScript-escaped because it sits in a quoted literal. For example, a&b becomes
			// a&amp;b and then a\x26amp;b, which the browser reads back as a&amp;b and shows as
			// a&b.
			sbAdd.append("	option+='<option>"+escapeJs(escapeHtml(str))+"</option>';\n");
		}
		sbAdd.append("}\n");
		sbAdd.append("$('document').ready(mainArgumentList);\n");
		sbAdd.append("</SCRIPT>");

		return sbAdd.toString();
	}
	
	public static String hasPrecedenceLineUIElement(boolean yes, boolean isReadOnly) {
    	StringBuilder sbReturn = new StringBuilder();
    	// A single-line select shows its first option, so the current choice is listed first. With
    	// yes false, No is shown.
    	sbReturn.append("<SELECT id='precendenceList' name='has_precedence' size='1' ");
    	if(isReadOnly)
    		sbReturn.append("disabled");
    	sbReturn.append(">");
    	if(yes){
    		sbReturn.append("<OPTION value='Yes'>Yes</OPTION>");
    		sbReturn.append("<OPTION value='No'>No</OPTION>");
    	}
    	else{
    		sbReturn.append("<OPTION value='No'>No</OPTION>");
    		sbReturn.append("<OPTION value='Yes'>Yes</OPTION>");
    	}
    	sbReturn.append("</SELECT>");

    	sbReturn.append("<script language=\"javascript\">\n");
		sbReturn.append("function getRulePriority(){\n");
		sbReturn.append("	return $('#precendenceList').val();\n");
		sbReturn.append("}\n");
		sbReturn.append("</script>\n");

    	return sbReturn.toString();
    }
	
	
	public static String bodyUIElement(String existBody, boolean isReadOnly) {

		StringBuilder sbReturn = new StringBuilder();
		// This id is used only by buildBody, and the textarea markup writes bodyCheck literally,
		// so the two must match.
		String textareaID="bodyCheck";
		sbReturn.append("<textarea id='bodyCheck' rows='10' cols='40' style= 'outline: none ;resize: none; white-space: pre;' ");
		if(isReadOnly)
			sbReturn.append("disabled");
		sbReturn.append("></textarea>\n");
		sbReturn.append("<br>\n");
		sbReturn.append("<span id='bodyCheckError'></span>\n");
		sbReturn.append("<script language=\"javascript\">\n");
		sbReturn.append("function addErrorElement(line, message){\n");
		// A line of zero or less means a message with no position, appended only to the error
		// span. Otherwise the gutter entry whose text equals the line number is highlighted, given
		// the message as its tooltip and marked with an icon.
		sbReturn.append("	if(line <= 0) {\n");
		sbReturn.append("		$('#bodyCheckError').append(message);\n");
		sbReturn.append("	} else {\n");
		sbReturn.append("		$('.lineno').each(function(i, v){\n");
		sbReturn.append("			if($(this).html() == line){\n");
		sbReturn.append("				$(this).addClass('lineselect');\n");
		sbReturn.append("				$(this).attr('title', message);\n");
		sbReturn.append("				$(this).append('<img id=\"imgError\" src=\"../common/images/iconActionDelete.gif\" width=\"12\" height=\"12\"></img>');\n");
		sbReturn.append("				$('#bodyCheckError').append(line+\" : \"+message);\n");
		sbReturn.append("			}\n");
		sbReturn.append("		});\n");
		sbReturn.append("	}\n");
		sbReturn.append("}\n");
		sbReturn.append("function clearErrors(){\n");
		// Empties the error span and removes the highlight and tooltip from the gutter entries, so
		// a new check starts from a clean state.
		sbReturn.append("	$('#bodyCheckError').html(\"\");\n");
		sbReturn.append("	$('.lineno').removeClass('lineselect');\n");
		sbReturn.append("	$('.lineno').removeAttr('title');\n");
		sbReturn.append("	$('#imgError').remove();\n");
		sbReturn.append("}\n");
		sbReturn.append("function setRuleBody(body){\n");
		sbReturn.append("	$('#bodyCheck').html(body);\n");
		sbReturn.append("}\n");
		sbReturn.append("function getRuleBody(){\n");
		sbReturn.append("	return $('#bodyCheck').val();\n");
		sbReturn.append("}\n");
		sbReturn.append("function mainBody() {\n");
		sbReturn.append("	buildBody();\n");
		if(existBody != null && !existBody.isEmpty()){
			// the body is embedded in a single-quoted javascript string literal
			sbReturn.append("	setRuleBody('"+existBody.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "").replace("\n", "\\n").replace("</", "<\\/")+"');\n");
		}
		sbReturn.append("}\n");
		sbReturn.append("$('document').ready(mainBody);\n");
		sbReturn.append("function buildBody(){\n");
		sbReturn.append("	var textarea = $('#"+textareaID+"');\n");
		// Wraps the textarea in a bordered container with a 50px line-number column, then narrows
		// the textarea by the gutter width, the container's side borders and padding, and 20 more
		// pixels so both fit within the original width.
		sbReturn.append("	textarea.attr('wrap', 'hard');\n");
		sbReturn.append("	var originalTextAreaWidth	= textarea.outerWidth();\n");
		sbReturn.append("	textarea.wrap('<div class=\"linedtextarea\"></div>');\n");
		sbReturn.append("	var linedWrapDiv = textarea.parent().wrap('<div class=\"linedwrap\" style=\"width:'+originalTextAreaWidth+'px\"></div>').parent();\n");
		sbReturn.append("	linedWrapDiv.prepend('<div class=\"lines\" style=\"width:50px\"></div>');\n");
		sbReturn.append("	var linesDiv = linedWrapDiv.find('.lines');\n");
		sbReturn.append("	linesDiv.height( textarea.height() + 6 );\n");
		sbReturn.append("	linesDiv.append('<div class=\"codelines\"></div>');\n");
		sbReturn.append("	var codeLinesDiv = linesDiv.find('.codelines');\n");
		sbReturn.append("	var lineNo = fillOutLines( codeLinesDiv, linesDiv.height(), 1 );\n");
		sbReturn.append("	var paddingHorizontal = parseInt(linedWrapDiv.css('border-left-width'))+parseInt(linedWrapDiv.css('border-right-width'))+parseInt(linedWrapDiv.css('padding-left'))+parseInt(linedWrapDiv.css('padding-right'));\n");
		sbReturn.append("	var textareaNewWidth = originalTextAreaWidth - linesDiv.outerWidth() - paddingHorizontal - 20;\n");
		sbReturn.append("	textarea.width( textareaNewWidth );\n");
		sbReturn.append("	linedWrapDiv.width( originalTextAreaWidth - paddingHorizontal );\n");
		// Scrolling shifts the number column up by the same offset and adds numbers until they
		// cover the visible bottom edge, continuing from the last number written.
		sbReturn.append("	textarea.scroll( function(){\n");
		sbReturn.append("		var scrollTop 		= $(this)[0].scrollTop;\n");
		sbReturn.append("		var clientHeight 	= $(this)[0].clientHeight;\n");
		sbReturn.append("		codeLinesDiv.css( {'margin-top': (-1*scrollTop) + 'px'} );\n");
		sbReturn.append("		lineNo = fillOutLines( codeLinesDiv, scrollTop + clientHeight, lineNo );\n");
		sbReturn.append("	});\n");
		sbReturn.append("	textarea.resize( function(){\n");
		sbReturn.append("		linesDiv.height( $(this)[0].clientHeight + 6 );\n");
		sbReturn.append("	});\n");
		sbReturn.append("}\n");
		sbReturn.append("var fillOutLines = function(codeLines, h, lineNo){\n");
		// Appends numbered divs while the column is shorter than h, and returns the next number so
		// that later calls continue the sequence.
		sbReturn.append("	while ( isInf(codeLines.height(),h) ){\n");
		sbReturn.append("		codeLines.append('<div class=\"lineno\">' + lineNo + '</div>');\n");
		sbReturn.append("		lineNo++;\n");
		sbReturn.append("	}\n");
		sbReturn.append("	return lineNo;\n");
		sbReturn.append("};\n");
		sbReturn.append("function isInf(a, b) {\n");
		// True exactly when a is less than b. For example, a=10 and b=20 gives -10-10=-20, which
		// is nonzero, while a=20 and b=10 gives 10-10=0.
		sbReturn.append("	return a-b-Math.abs(a-b) != 0;\n");
		sbReturn.append("}\n");
		sbReturn.append("</script>\n");

		return sbReturn.toString();
	}
}
