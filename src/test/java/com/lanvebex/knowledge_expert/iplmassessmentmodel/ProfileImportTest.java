/*
 * Tests PLMProfile.importToProfile, which copies chosen parts of a source profile (processing
 * groups, check instances and weight settings) into a target profile. makeProfiles gives the
 * source groups 1 Geometry and 2 Naming and the target 1 Old and 3 Mine, and both profiles also
 * hold Default group 0. The result of each import method therefore shows how it treats a clashing
 * id (1), an id only in the source (2) and an id only in the target (3).
 */
package com.lanvebex.knowledge_expert.iplmassessmentmodel;

import static org.junit.Assert.assertEquals;

import com.lanvebex.knowledge_expert.PLMKwxRule;
import com.lanvebex.knowledge_expert.iplmassessmentmodel.ProfileConstants.ImportConfigList;
import com.lanvebex.knowledge_expert.iplmassessmentmodel.ProfileConstants.ImportMethod;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** Importing the settings, groups and check instances of one profile into another. */
public class ProfileImportTest extends AssessmentFixture {
    private PLMProfile src;
    private PLMProfile dest;

    @Before
    public void makeProfiles() throws Exception {
        src = PLMProfile.createProfile(ctx, "Source");
        src.createProcessingGroup(ctx, 1, "Geometry");
        src.createProcessingGroup(ctx, 2, "Naming");
        dest = PLMProfile.createProfile(ctx, "Target");
        dest.createProcessingGroup(ctx, 1, "Old");
        dest.createProcessingGroup(ctx, 3, "Mine");
    }

    /**
     * Imports processing groups only, using the method given.
     */
    private void importGroups(ImportMethod method) throws Exception {
        src.importToProfile(ctx, dest, EnumSet.of(ImportConfigList.IMPORT_PLMPROCESSINGGROUP), method);
    }

    @Test
    public void importEveryItem() throws Exception {
        PLMKwxRule ruleSet = rule("PLMRuleSet", "Rules", null);
        PLMKwxRule rule = rule("PLMCheck", "CheckA", ruleSet);
        param(rule.getId(), "Tolerance", "0.1");
        PLMProfileCheckInstance inst = src.attachCheckToProfile(ctx, new PLMCheck(ctx, rule.getId()), ruleSet.getId());
        inst.setWeight(ctx, 2);
        inst.setProcessingGroup(ctx, 2);
        PLMProfile.PLMProfileWeightManager w = src.getWeightManager(ctx);
        w.setModelAssessment(ctx, ProfileConstants.PERCENTAGE);
        w.setDefaultValue(ctx, "false");
        w.setRangeWeight(ctx, ProfileUtils.getDefaultWeightRangeListPercentage());
        w.setValueWeight(ctx, ProfileUtils.getDefaultWeightValueListPercentage());
        w.setDefaultWeight(ctx, 1);

        // Every config item, using APPEND_CURRENT.
        src.importToProfile(ctx, dest, EnumSet.allOf(ImportConfigList.class), ImportMethod.IMPORTMETHOD_APPEND_CURRENT);

        // APPEND_CURRENT keeps the target's "Old" on the clashing id 1, adds the source-only 2 and
        // keeps the target-only 3.
        assertEquals(Arrays.asList("0:Default", "1:Old", "2:Naming", "3:Mine"), groups(dest));
        List<PLMProfileCheckInstance> copies = dest.getAttachedPLMProfileCheckInstance(ctx);
        // One instance is copied with its check, weight and single parameter; the source still has
        // its own instance.
        assertEquals(1, copies.size());
        assertEquals(rule.getId(), copies.get(0).getPLMCheckId(ctx));
        assertEquals(2, copies.get(0).getWeight(ctx));
        assertEquals(1, copies.get(0).getParameters(ctx).size());
        assertEquals(1, src.getAttachedPLMProfileCheckInstance(ctx).size());
        PLMProfile.PLMProfileWeightManager d = dest.getWeightManager(ctx);
        // The weight model, default flag "false", range and value lists and default weight 1 all
        // arrive; the lists are compared as text.
        assertEquals(ProfileConstants.PERCENTAGE, d.getModelAssessment(ctx));
        assertEquals(false, d.useDefaultValue(ctx));
        assertEquals(w.getRangeWeight(ctx).toString(), d.getRangeWeight(ctx).toString());
        assertEquals(w.getValueWeight(ctx).toString(), d.getValueWeight(ctx).toString());
        assertEquals(1, d.getDefaultWeight(ctx));
    }

    @Test
    public void importGroupsReplacingAll() throws Exception {
        // REPLACEALL drops the target's 1 Old and 3 Mine; only Default 0 and the source groups
        // remain.
        importGroups(ImportMethod.IMPORTMETHOD_REPLACEALL);
        assertEquals(Arrays.asList("0:Default", "1:Geometry", "2:Naming"), groups(dest));
    }

    @Test
    public void importGroupsOverTheCurrentOnes() throws Exception {
        // APPEND_IMPORTED takes the source's Geometry on the clashing id 1 and still keeps the
        // target-only 3.
        importGroups(ImportMethod.IMPORTMETHOD_APPEND_IMPORTED);
        assertEquals(Arrays.asList("0:Default", "1:Geometry", "2:Naming", "3:Mine"), groups(dest));
    }
}
