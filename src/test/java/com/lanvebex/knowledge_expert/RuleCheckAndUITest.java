/*
 * Tests for the rule editor's support code, covering three areas. The first is the parse check,
 * checkInContext, which returns a list of error maps and an empty list for a good rule. The second
 * is the HTML and JavaScript fragments that PLMKwxRuleUI builds for the editor page. The third is
 * the PLMKwxRuleUtils helpers for type names, openings, type paths and error maps. The store is
 * emptied before each test, and the rule under test is made on a modeler session without being
 * created or opened.
 */
package com.lanvebex.knowledge_expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.matrixone.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.ObjectStore;

import org.junit.Before;
import org.junit.Test;

/** Rule editor: the parse check, the editor fragments and the editor helpers. */
public class RuleCheckAndUITest {
    /**
     * The body is valid for variables that declare ThisObject and a Boolean Validation.
     */
    private static final String GOOD_BODY = "if (ThisObject.V_Name != \"\")\n  Validation = true;\n";
    private Context ctx;
    private PLMKwxRule rule;

    @Before
    public void setUp() throws Exception {
        ObjectStore.reset();
        ctx = new Context("user", "pw");
        rule = new PLMKwxRule(PLMCoreModelerSession.getPLMCoreModelerSession("user", "pw", "VPLMDesigner"));
    }

    /**
     * The two flags are passed straight to checkInContext, and exactly one error carrying the info
     * value parse must come back; the error list is used as the failure message.
     */
    private Map check(String name, String body, String variables, boolean vplm, boolean plmTypes) {
        MapList errors = rule.checkInContext(ctx, name, body, variables, vplm, plmTypes);
        assertEquals(errors.toString(), 1, errors.size());
        assertEquals("parse", ((Map) errors.get(0)).get("info"));
        return (Map) errors.get(0);
    }

    @Test
    public void checkInContextAcceptsAGoodBody() {
        MapList errors = rule.checkInContext(ctx, "NameIsSet", GOOD_BODY,
                "ThisObject:VPMReference;Parameters:RuleContext;Validation:Boolean;", true, false);
        assertTrue(errors.toString(), errors.isEmpty());
    }

    @Test
    public void anEmptyNameGivesOneError() {
        Map error = check("", GOOD_BODY, "ThisObject:VPMReference;Parameters:RuleContext;Validation:Boolean;", true, false);
        assertEquals("The rule name is empty or not valid.", error.get("msg"));
        // An error that belongs to no body line reports -1 as its line.
        assertEquals(-1, error.get("line"));
    }

    @Test
    public void anUnknownTypeGivesALocalizedMessageNamingIt() {
        assertEquals("Unknown type: Gadget", check("R", "b = a;\n", "a:Gadget;b:String;", false, false).get("msg"));
        // PLMCheck is a private type: seen only when the check runs with the PLM types.
        assertEquals("Unknown type: PLMCheck", check("R", "b = a;\n", "a:PLMCheck;b:String;", false, false).get("msg"));
        // With the PLM-types flag set to true, the same rule passes the check without errors.
        assertTrue(rule.checkInContext(ctx, "R", "b = a;\n", "a:PLMCheck;b:String;", false, true).isEmpty());
    }

    @Test
    public void aSyntaxErrorGivesTheLineOfTheBody() {
        Map error = check("R", "var n = 1;\nif (n == ) {}\n", "a:VPMPort;", false, false);
        // Line numbers count body lines from 1, so the broken if on the second line reports 2.
        assertEquals(2, error.get("line"));
        assertTrue((String) error.get("msg"), ((String) error.get("msg")).startsWith("Syntax error"));
    }

    @Test
    public void editorFragments() {
        // Double quotes in the name are written as &quot; inside the value attribute.
        assertTrue(PLMKwxRuleUI.getName("a\"b").contains("value=\"a&quot;b\""));
        // When the checked flag is true, the radio element gets the attribute checked="" after its
        // class.
        assertEquals("<input type=\"radio\" value=\"v\" id=\"d\" name=\"n\" class=\"small\" checked=\"\"/>",
                PLMKwxRuleUI.radioButtonUIElement("n", "v", "d", true, false, "left", null));
        String precedence = PLMKwxRuleUI.hasPrecedenceLineUIElement(false, true);
        assertTrue(precedence.contains("disabled>"));
        // The precedence line lists its No option before its Yes option, and passing true as the
        // second argument makes it disabled.
        assertTrue(precedence.indexOf("'No'") < precedence.indexOf("'Yes'"));
        // The body is placed in a single-quoted JavaScript string, so quotes are escaped with a
        // backslash and the newline becomes the two characters \n.
        assertTrue(PLMKwxRuleUI.bodyUIElement("a = 'x';\nb", false).contains("setRuleBody('a = \\'x\\';\\nb');"));
    }

    @Test
    public void theArgumentTableListsTheArgumentsUnderTheResourceLabels() {
        // Arguments come as name:type pairs separated by semicolons, and the last pair needs no
        // semicolon; every type in the list becomes an option of the type selector.
        String html = PLMKwxRuleUI.argumentListUIElement(ctx, "ThisObject:VPMPort;Parameters:RuleContext", true, false,
                true, Arrays.asList("VPMPort", "VPMReference"));
        assertTrue(html.contains("<b>Name</b>"));
        assertTrue(html.contains("<b>Type</b>"));
        assertTrue(html.contains("title=\"Edit Type\""));
        assertTrue(html.contains("addEntry('ThisObject','VPMPort');"));
        assertTrue(html.contains("addEntry('Parameters','RuleContext');"));
        assertTrue(html.contains("option+='<option>VPMReference</option>';"));
    }

    @Test
    public void editorHelpers() {
        ObjectStore.get().create("Drawing", "D1", "A", "p", "vplm", "user");
        // The returned names must already be sorted; private PLM types and Boolean are left out
        // unless the last argument is true.
        List<String> names = PLMKwxRuleUtils.getTypeNames(ctx, "Read", false);
        List<String> sorted = new ArrayList<>(names);
        sorted.sort(null);
        assertEquals(sorted, names);
        assertTrue(names.containsAll(Arrays.asList("Drawing", "VPMReference")));
        assertFalse(names.contains("PLMCheck") || names.contains("Boolean"));
        assertTrue(PLMKwxRuleUtils.getTypeNames(ctx, "Read", true).containsAll(Arrays.asList("Drawing", "PLMCheck")));
        // With an empty set name the CheckObject opening is found, but within RuleEditorOpenings
        // it is not, as the next test shows.
        assertEquals("CheckObject", PLMKwxRuleUtils.getOpening("", "CheckObject", ctx).getId());
        // The type path is split at the slash: the part after it is the type and the part before
        // it is the modeler.
        assertEquals("PLMCheck", PLMKwxRuleUtils.getType("VPLMtyp/PLMCheck"));
        assertEquals("VPLMtyp", PLMKwxRuleUtils.getModeler("VPLMtyp/PLMCheck"));
        // makeError puts its arguments under the keys line, column and msg.
        Map error = PLMKwxRuleUtils.makeError("m", 3, 4, "parse");
        assertEquals(Arrays.asList(3, 4, "m"), Arrays.asList(error.get("line"), error.get("column"), error.get("msg")));
        PLMKwxRuleUtils.printTrace(PLMKwxRuleConstants.BusinessRulesEditorTraces, "traced");
    }

    @Test
    public void getOpeningFindsAnOpeningBySetAndId() {
        assertEquals("ValidateName", PLMKwxRuleUtils.getOpening("RuleEditorOpenings", "ValidateName", ctx).getId());
        assertNull(PLMKwxRuleUtils.getOpening("RuleEditorOpenings", "CheckObject", ctx));
        assertNull(PLMKwxRuleUtils.getOpening("", "NoSuchOpening", ctx));
    }
}
