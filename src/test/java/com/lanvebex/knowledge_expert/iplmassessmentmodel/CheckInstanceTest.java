/*
 * Exercises check definitions made by the rule editor and the check instances that attach them to
 * a profile. makeCheck builds rule set "Rules" holding check "CheckA" with parameters Tolerance
 * (one value) and Mode (two values), wraps the check as a PLMCheck and creates profile "Body". The
 * tests expect an instance to hold its own copies of the check's parameters and its own weight,
 * processing group, messages and filters. An instance is expected to disappear from the store when
 * it is detached or when its rule is deleted, while the check outlives the detach.
 */
package com.lanvebex.knowledge_expert.iplmassessmentmodel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanvebex.knowledge_expert.PLMKwxRule;
import com.lanvebex.parameter_interfaces.IPlmParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import matrix.util.StringList;

/** Check definitions and the check instances of a profile. */
public class CheckInstanceTest extends AssessmentFixture {
    /**
     * rule is the editor-side entity; check is the assessment-model view of the same id.
     */
    private PLMKwxRule ruleSet;
    private PLMKwxRule rule;
    private PLMCheck check;
    private PLMProfile profile;

    @Before
    public void makeCheck() throws Exception {
        ruleSet = rule("PLMRuleSet", "Rules", null);
        rule = rule("PLMCheck", "CheckA", ruleSet);
        // Connected in this order; getParameters is expected to list Tolerance before Mode.
        param(rule.getId(), "Tolerance", "0.1");
        param(rule.getId(), "Mode", "a", "b");
        check = new PLMCheck(ctx, rule.getId());
        profile = PLMProfile.createProfile(ctx, "Body");
    }

    private List<String> titles(List<IPlmParameter> params) throws Exception {
        List<String> out = new ArrayList<>();
        for (IPlmParameter p : params) {
            out.add(p.getTitle(ctx));
        }
        return out;
    }

    @Test
    public void checkDefinitions() throws Exception {
        // A second check with the same name gives null rather than an exception.
        assertTrue(PLMCheck.createPLMCheck(ctx, "NewCheck") != null);
        assertNull(PLMCheck.createPLMCheck(ctx, "NewCheck"));
        try {
            // The id exists but is a profile, and the constructor still rejects it with a message
            // ending "does not exist.".
            new PLMCheck(ctx, profile.getId(ctx));
            fail("a profile is no check");
        } catch (ProfileException e) {
            assertTrue(e.getMessage().endsWith("does not exist."));
        }
        // These are set after check was constructed in makeCheck, yet its getters see them, so the
        // values are read from the store at call time.
        rule.setAtt("PLMCheck.V_Help", "Help");
        rule.setAtt("PLMCheck.V_CorrectFunction", "Fix");
        rule.setVariables("ThisObject:VPMReference;");
        assertEquals("Help", check.getHelp(ctx));
        assertEquals("Fix", check.getCorrectFunction(ctx));
        // Whatever form getVariables returns, parseVariable turns it back into the text that was
        // set.
        assertEquals("ThisObject:VPMReference;", ProfileUtils.parseVariable(check.getVariables(ctx)));
        assertEquals(ruleSet.getId(), check.getParentRuleSet(ctx));
        assertEquals(Arrays.asList("Tolerance", "Mode"), titles(check.getParameters(ctx)));
        profile.attachCheckToProfile(ctx, check, ruleSet.getId());
        assertEquals(Arrays.asList(profile.getId(ctx)), ids(check.getAttachedPLMProfile(ctx)));

        PLMFilteringCheck filter = PLMFilteringCheck.createFilteringCheck(ctx, "F1");
        filter.setName(ctx, "Filter one");
        // Reopened by id, the filter is expected to give just the types after each colon in this
        // text: VPMReference and Part.
        filter.setVariables(ctx, "N0Na:VPMReference;b:PartN1N");
        String filterId = filter.getId(ctx);
        PLMFilteringCheck opened = new PLMFilteringCheck(ctx, filterId);
        assertEquals("Filter one", opened.getName(ctx));
        assertArrayEquals(new String[] {"VPMReference", "Part"}, opened.getVariables(ctx));
        // A filter attached to no instance reports an empty string as its instance.
        assertEquals("", opened.getCheckInstance(ctx));
        assertTrue(opened.delete(ctx));
        assertNull(store.object(filterId));
    }

    @Test
    public void checkInstances() throws Exception {
        // The instance takes the check's name and links to the profile, the check and the rule set
        // passed in; healing is off by default.
        PLMProfileCheckInstance inst = profile.attachCheckToProfile(ctx, check, ruleSet.getId());
        assertTrue(profile.isCheckAttached(ctx, check.getId(ctx)));
        assertEquals(Arrays.asList(inst.getId(ctx)), ids(profile.getAttachedPLMProfileCheckInstance(ctx)));
        assertEquals("CheckA", inst.getName(ctx));
        assertEquals(profile.getId(ctx), inst.getProfile(ctx));
        assertEquals(check.getId(ctx), inst.getPLMCheckId(ctx));
        assertEquals(ruleSet.getId(), inst.getPLMRuleSet(ctx));
        assertFalse(inst.getHealing(ctx));
        // The instance's parameter copies keep the titles and order, and Mode keeps both of its
        // values.
        List<IPlmParameter> copies = inst.getParameters(ctx);
        assertEquals(Arrays.asList("Tolerance", "Mode"), titles(copies));
        assertEquals(2, copies.get(1).getMultiValues(ctx).GetSize());

        inst.setWeight(ctx, 2);
        inst.setProcessingGroup(ctx, 0);
        inst.setMessages(ctx, new StringList(new String[] {"Too thin", "Too thick"}));
        inst.setInstanceDescription(ctx, "Thickness");
        // Reading a fresh instance by id shows each setter wrote to the store.
        PLMProfileCheckInstance read = PLMProfileCheckInstance.getInstance(ctx, inst.getId(ctx));
        assertEquals(2, read.getWeight(ctx));
        assertEquals(0, read.getProcessingGroup(ctx));
        assertEquals(Arrays.asList("Too thin", "Too thick"), read.getMessages(ctx));
        assertEquals("Thickness", read.getInstanceDescription(ctx));

        // removeParameters leaves no copies; setParameters from the check's list creates them
        // again in the same order.
        inst.removeParameters(ctx);
        assertTrue(inst.getParameters(ctx).isEmpty());
        inst.setParameters(ctx, check.getParameters(ctx));
        assertEquals(Arrays.asList("Tolerance", "Mode"), titles(inst.getParameters(ctx)));

        String instId = inst.getId(ctx);
        // Detaching deletes the instance object itself, not just its link, and leaves the check in
        // place.
        profile.detachInstance(ctx, inst);
        assertTrue(profile.getAttachedPLMProfileCheckInstance(ctx).isEmpty());
        assertNull(store.object(instId));
        assertTrue(ProfileUtils.isCheckExist(ctx, check.getId(ctx)));
    }

    @Test
    public void anInstanceWhoseCheckIsDeletedIsRemoved() throws Exception {
        String instId = profile.attachCheckToProfile(ctx, check, ruleSet.getId()).getId(ctx);
        // Deleting the rule through the editor is expected to remove the instance both from the
        // profile and from the store.
        rule.delete();
        assertTrue(profile.getAttachedPLMProfileCheckInstance(ctx).isEmpty());
        assertFalse(profile.isCheckAttached(ctx, rule.getId()));
        assertNull(store.object(instId));
    }

    @Test
    public void instancesFoundByGroupAndBySeverity() throws Exception {
        PLMCheck other = new PLMCheck(ctx, rule("PLMCheck", "CheckB", ruleSet).getId());
        // The four-argument form names the instance "Thickness" instead of the check's name.
        PLMProfileCheckInstance a = profile.attachCheckToProfile(ctx, check, ruleSet.getId(), "Thickness");
        PLMProfileCheckInstance b = profile.attachCheckToProfile(ctx, other, ruleSet.getId());
        a.setWeight(ctx, 1);
        a.setProcessingGroup(ctx, 0);
        b.setWeight(ctx, 3);
        b.setProcessingGroup(ctx, 1);
        assertEquals("Thickness", a.getName(ctx));
        // Only b is in group 1.
        assertEquals(Arrays.asList(b.getId(ctx)), ids(profile.getProfileCheckInstanceByProcessingGroup(ctx, 1)));
        // The search runs over every instance in the store; severity 3 matches b because its
        // weight is 3. getUsedSeverities then lists the profile's weights 1 and 3 as "1,3".
        List<?> bySeverity = ProfileUtils.findPLMCheckInstancebySeverity(ctx, ProfileUtils.findAllProfileCheckInstance(ctx), 3);
        assertEquals(1, bySeverity.size());
        assertEquals(b.getId(ctx), ((PLMProfileCheckInstance) bySeverity.get(0)).getId(ctx));
        assertEquals("1,3", ProfileUtils.getUsedSeverities(ctx, profile.getId(ctx)));
    }

    @Test
    public void filtersAttachedAndDetached() throws Exception {
        PLMProfileCheckInstance inst = profile.attachCheckToProfile(ctx, check, ruleSet.getId());
        PLMFilteringCheck f1 = PLMFilteringCheck.createFilteringCheck(ctx, "F1");
        PLMFilteringCheck f2 = PLMFilteringCheck.createFilteringCheck(ctx, "F2");
        // Two filters on one instance are listed by the profile in attach order, and each filter
        // points back to the instance id.
        inst.attachFilter(ctx, f1);
        inst.attachFilter(ctx, f2);
        assertEquals(2, inst.getAttachedFilters(ctx).size());
        assertEquals(Arrays.asList(f1.getId(ctx), f2.getId(ctx)), ids(profile.getAllFilters(ctx)));
        assertEquals(inst.getId(ctx), f1.getCheckInstance(ctx));

        // detachAllFilter removes the links, but F2 still exists by name and the instance keeps
        // its check.
        inst.detachAllFilter(ctx);
        assertTrue(profile.getAllFilters(ctx).isEmpty());
        assertTrue(ProfileUtils.isPLMFilteringCheckExist(ctx, "F2"));
        assertEquals(check.getId(ctx), inst.getPLMCheckId(ctx));
    }

    @Test
    public void cloneInstanceCopiesSettingsAndParametersUntilAValueDiffers() throws Exception {
        PLMProfileCheckInstance inst = profile.attachCheckToProfile(ctx, check, ruleSet.getId(), "Thickness");
        inst.setWeight(ctx, 2);
        inst.setProcessingGroup(ctx, 1);
        inst.setInstanceDescription(ctx, "Walls");
        // The clone gets a new id and copies name, weight, group, description, check and rule set,
        // but has no profile (empty string); the original keeps its rule set.
        PLMProfileCheckInstance clone = PLMProfileCheckInstance.cloneInstance(ctx, inst);
        assertNotEquals(inst.getId(ctx), clone.getId(ctx));
        assertEquals("Thickness", clone.getName(ctx));
        assertEquals(2, clone.getWeight(ctx));
        assertEquals(1, clone.getProcessingGroup(ctx));
        assertEquals("Walls", clone.getInstanceDescription(ctx));
        assertEquals(check.getId(ctx), clone.getPLMCheckId(ctx));
        assertEquals(ruleSet.getId(), clone.getPLMRuleSet(ctx));
        assertEquals("", clone.getProfile(ctx));
        assertEquals(ruleSet.getId(), inst.getPLMRuleSet(ctx));
        List<IPlmParameter> params = clone.getParameters(ctx);
        assertEquals(Arrays.asList("Tolerance", "Mode"), titles(params));
        assertFalse(clone.isParametersModified(ctx));
        // Finds the clone's Mode copy by following the clone's outgoing links and matching Title.
        // Changing that copy to a,c makes the clone differ from the check's a,b, while the
        // original, whose copies were untouched, stays unmodified, so the clone's parameters are
        // separate objects.
        String modeId = store.from(clone.getId(ctx)).stream()
            .filter(r -> store.object(r.to) != null && "Mode".equals(store.object(r.to).attribute("Title"))).findFirst().get().to;
        store.object(modeId).attributes.put("Value", new ArrayList<>(Arrays.asList("a", "c")));
        assertTrue(clone.isParametersModified(ctx));
        assertFalse(inst.isParametersModified(ctx));
    }
}
