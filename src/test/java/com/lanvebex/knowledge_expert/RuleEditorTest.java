/*
 * Tests for PLMKwxRule on a modeler session that is opened after the store is emptied. Rules are
 * created by name and modeler-qualified type, edited, and then either reread or opened again by
 * id. Opening by id confirms that names, attributes, long bodies and variables were persisted, not
 * only held in memory. The hierarchy tests attach checks and sub rule sets to rule sets. They also
 * check the relationships the store records, and that ProfileUtils finds a check nested one rule
 * set down.
 */
package com.lanvebex.knowledge_expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvebex.knowledge_expert.iplmassessmentmodel.PLMCheck;
import com.lanvebex.knowledge_expert.iplmassessmentmodel.ProfileUtils;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;

import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;
import matrix.db.ObjectStore;

import org.junit.Before;
import org.junit.Test;

/** Rule editor: create, open and delete, the fields, and the hierarchy, on the modeler stand-ins. */
public class RuleEditorTest {
    private PLMCoreModelerSession session;

    @Before
    public void setUp() throws Exception {
        ObjectStore.reset();
        session = PLMCoreModelerSession.getPLMCoreModelerSession("user", "pw", "VPLMDesigner");
        session.openSession();
    }

    private PLMKwxRule create(String name, String type) throws Exception {
        PLMKwxRule rule = new PLMKwxRule(session);
        rule.create(name, "VPLMtyp/" + type);
        return rule;
    }

    private PLMKwxRule open(String id) throws Exception {
        PLMKwxRule rule = new PLMKwxRule(session);
        rule.open(id);
        return rule;
    }

    /**
     * Character i is c plus i mod 20, so the text cycles through 20 consecutive characters; for
     * example text('a', 22) ends with "ab" again after running a to t.
     */
    private static String text(char c, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append((char) (c + i % 20));
        }
        return sb.toString();
    }

    @Test
    public void createOpenAndDeleteARule() throws Exception {
        String id = create("CheckA", "PLMCheck").getId();
        ObjectStore.Obj o = ObjectStore.get().object(id);
        assertEquals("PLMCheck", o.type);
        assertEquals("CheckA", o.name);

        PLMKwxRule opened = open(id);
        assertEquals("CheckA", opened.getName());
        assertEquals(id, opened.getId());
        // Deleting the opened rule removes the object from the store, so the lookup returns null.
        opened.delete();
        assertNull(ObjectStore.get().object(id));
    }

    @Test
    public void editAndReadTheFields() throws Exception {
        PLMKwxRule rule = create("CheckB", "PLMCheck");
        rule.setName("CheckB2");
        rule.setVName("Check B");
        rule.setAtt("PLMCheck.V_Help", "Checks B");
        rule.setBody("Validation = true;");
        rule.setVariables("ThisObject:VPMReference;");

        assertEquals("CheckB2", rule.getName());
        assertEquals("Check B", rule.getVName());
        assertEquals("Checks B", rule.getAttributes("PLMCheck.V_Help"));
        // compare is true only when both the body and the variables equal the given strings;
        // changing the body alone makes it false.
        assertTrue(rule.compare("Validation = true;", "ThisObject:VPMReference;"));
        assertFalse(rule.compare("Validation = false;", "ThisObject:VPMReference;"));
        // compareAtt takes the short name V_Name and matches it against the value set with
        // setVName.
        assertTrue(rule.compareAtt("V_Name", "Check B"));
        assertFalse(rule.compareAtt("V_Name", "Check C"));
    }

    @Test
    public void valuesThatAreNotThereReadAsNull() throws Exception {
        // A rule that was never created or opened reads null variables and compares false.
        PLMKwxRule none = new PLMKwxRule(session);
        assertNull(none.getVariables());
        assertFalse(none.compare("Validation = true;", "ThisObject:VPMReference;"));
        PLMKwxRule rule = create("CheckD", "PLMCheck");
        assertNull(rule.getAttributes("PLMCheck.V_NoSuchAttribute"));
        // A missing attribute reads as null and compares false, even against the empty string.
        assertFalse(rule.compareAtt("PLMCheck.V_NoSuchAttribute", ""));
    }

    @Test
    public void buildTheHierarchy() throws Exception {
        PLMKwxRule ruleSet = create("RuleSetA", "PLMRuleSet");
        PLMKwxRule check1 = create("Check1", "PLMCheck");
        PLMKwxRule check2 = create("Check2", "PLMCheck");
        PLMKwxRule subSet = create("RuleSetB", "PLMRuleSet");
        // attachChild and attachFather both return a non-null value, and either way the link goes
        // from the rule set to the child.
        assertNotNull(ruleSet.attachChild(check1));
        assertNotNull(check2.attachFather(ruleSet));
        assertNotNull(ruleSet.attachChild(subSet));

        List<String> links = new ArrayList<>();
        for (ObjectStore.Rel r : ObjectStore.get().from(ruleSet.getId())) {
            links.add(r.type + ">" + ObjectStore.get().object(r.to).name);
        }
        // The relationship type follows the child's type, and the links come back in the order
        // they were attached.
        assertEquals("[PLMCheckInstance>Check1, PLMCheckInstance>Check2, PLMRuleSetInstance>RuleSetB]", links.toString());
        assertEquals("PLMKnowHowCheck/PLMCheckInstance", check1.getPLMInstance());
        assertEquals("PLMKnowHowRuleSet/PLMRuleSetInstance", subSet.getPLMInstance());
    }

    @Test
    public void longBodyAndVariablesReadBackWholeFromARuleOpenedByItsId() throws Exception {
        // 450 body characters and 160 variable characters are both long enough to be split into
        // several stored values.
        String body = text('a', 450);
        String variables = text('A', 160);
        PLMKwxRule rule = create("CheckLong", "PLMCheck");
        rule.setBody(body);
        rule.setVariables(variables);

        List<String> chunks = ObjectStore.get().object(rule.getId()).attributes.get("PLMRuleBaseComponent.V_Body");
        assertEquals(3, chunks.size());
        // Each body chunk is 200 characters long and begins with the prefix the assert names, so
        // three chunks hold the 450 characters.
        assertTrue(chunks.get(0).startsWith("N0N") && chunks.get(0).length() == 200);
        assertEquals(3, ObjectStore.get().object(rule.getId()).attributes.get("PLMRuleBaseComponent.V_Variables").size());

        PLMKwxRule opened = open(rule.getId());
        // Opening by id joins the chunks back into exactly the original body and variables.
        assertEquals(body, opened.getBody());
        assertEquals(variables, opened.getVariables());
        assertTrue(opened.compare(body, variables));
    }

    @Test
    public void aRuleOpenedByItsIdShowsWhatWasSaved() throws Exception {
        PLMKwxRule rule = create("CheckC", "PLMCheck");
        rule.setName("CheckC2");
        rule.setVName("Check C");
        rule.setAtt("PLMCheck.V_Help", "Checks C");

        PLMKwxRule opened = open(rule.getId());
        assertEquals("CheckC2", opened.getName());
        assertEquals("Check C", opened.getVName());
        assertEquals("Checks C", opened.getAttributes("PLMCheck.V_Help"));
        // A created rule has V_Language set to 3, and its body reads as an empty string rather
        // than null.
        assertEquals("3", opened.getAttributes("V_Language"));
        assertEquals("", opened.getBody());
    }

    @Test
    public void aCheckAttachedToARuleSetIsFoundFromTheRuleSet() throws Exception {
        Context ctx = new Context("user", "pw");
        PLMKwxRule ruleSet = create("RuleSetA", "PLMRuleSet");
        PLMKwxRule subSet = create("RuleSetB", "PLMRuleSet");
        PLMKwxRule check = create("CheckD", "PLMCheck");
        check.setVName("Check D");
        String variables = "ThisObject:VPMReference;Parameters:RuleContext;Validation:Boolean;Other:VPMRepReference;";
        check.setVariables(variables);
        ruleSet.attachChild(subSet);
        subSet.attachChild(check);

        // The check hangs under subSet and not directly under ruleSet, so the lookup must descend
        // through sub rule sets.
        List<PLMCheck> checks = ProfileUtils.getAllPLMCheckFromPLMRuleSet(ctx, ruleSet.getId());
        assertEquals(1, checks.size());
        PLMCheck found = checks.get(0);
        assertEquals(check.getId(), found.getId(ctx));
        assertEquals("Check D", found.getName(ctx));
        // parseVariable on the stored variables gives back the string that was set.
        assertEquals(variables, ProfileUtils.parseVariable(found.getVariables(ctx)));
        // The parent reported is the rule set directly above the check, not the top rule set.
        assertEquals(subSet.getId(), found.getParentRuleSet(ctx));
    }
}
