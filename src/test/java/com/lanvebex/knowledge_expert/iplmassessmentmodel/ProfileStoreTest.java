/*
 * Profiles, their weight settings and processing groups, tested on the store alone. A new profile
 * is expected to have validation type "None" and a Default group 0, whether it is created by name
 * or made from an existing store object. The weight tests fix the default lists of both assessment
 * models, then show that value weights need unique ids and that range text needs four fields.
 */
package com.lanvebex.knowledge_expert.iplmassessmentmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import matrix.db.ObjectStore;

/** Profiles, their weights and processing groups, on the object store alone. */
public class ProfileStoreTest extends AssessmentFixture {
    /**
     * Turns each entry to text so weight lists compare by their string forms.
     */
    private static List<String> strings(List<?> list) {
        List<String> out = new ArrayList<>();
        for (Object o : list) {
            out.add(o.toString());
        }
        return out;
    }

    @Test
    public void profileLifecycle() throws Exception {
        // Created, then opened again by id to read what was stored.
        String id = PLMProfile.createProfile(ctx, "Body rules").getId(ctx);

        PLMProfile profile = PLMProfile.openProfile(ctx, id);
        assertEquals("Body rules", profile.getName(ctx));
        assertEquals("user", profile.getOwner(ctx));
        assertEquals("None", profile.getValidationType(ctx));
        assertEquals(Arrays.asList("0:Default"), groups(profile));
        try {
            // A second profile with the same name throws "Profile already exist.".
            PLMProfile.createProfile(ctx, "Body rules");
            fail("a second profile of the same name");
        } catch (ProfileException e) {
            assertEquals("Profile already exist.", e.getMessage());
        }

        // Deleting also removes the Default group, leaving the store empty.
        assertTrue(profile.delete(ctx));
        assertTrue("the profile and its group are gone", ObjectStore.get().objects().isEmpty());

        // makeProfile on a plain PLMProfile object adds the Default group and validation type; on
        // a check it throws.
        PLMProfile made = PLMProfile.makeProfile(ctx, obj("PLMProfile", "Made").id);
        assertEquals(Arrays.asList("0:Default"), groups(made));
        assertEquals("None", made.getValidationType(ctx));
        try {
            PLMProfile.makeProfile(ctx, obj("PLMCheck", "NotAProfile").id);
            fail("a profile made of a check");
        } catch (ProfileException e) {
            assertTrue(e.getMessage().endsWith("does not exist."));
        }
    }

    @Test
    public void weights() throws Exception {
        PLMProfile.PLMProfileWeightManager weights = PLMProfile.createProfile(ctx, "P").getWeightManager(ctx);
        // Defaults of the "Sum of violated weights" model.
        assertEquals("Sum of violated weights", weights.getModelAssessment(ctx));
        assertEquals(Arrays.asList("81:-1:KO Criterion:RED;", "1:81:Warning:ORANGE;", "0:1:OK:GREEN;"),
                strings(weights.getRangeWeight(ctx)));
        assertEquals(Arrays.asList("0:81:KO;", "1:1:Warning;", "2:0:OK;"), strings(weights.getValueWeight(ctx)));
        assertEquals(0, weights.getDefaultWeight(ctx));

        // After switching to the percentage model, restoreDefaultWeight loads that model's lists
        // and sets default weight 3.
        weights.setModelAssessment(ctx, "Express as percentage");
        weights.restoreDefaultWeight(ctx);
        assertEquals(Arrays.asList("0:1:KO Criterion:RED;", "1:20:Warning:ORANGE;", "20:100:OK:GREEN;"),
                strings(weights.getRangeWeight(ctx)));
        assertEquals(Arrays.asList("2:60/20/10:KO;", "1:10/5:Warning;", "0:0:OK;"), strings(weights.getValueWeight(ctx)));
        assertEquals(3, weights.getDefaultWeight(ctx));

        // Two value weights sharing id 1 are rejected with "id:1 is not unique.".
        ArrayList<AttrValueWeight> repeated = new ArrayList<>();
        repeated.add(new AttrValueWeight(1, "5", "A"));
        repeated.add(new AttrValueWeight(1, "3", "B"));
        try {
            weights.setValueWeight(ctx, repeated);
            fail("a repeated value weight id");
        } catch (ProfileException e) {
            assertEquals("id:1 is not unique.", e.getMessage());
        }
        try {
            // Range text with three fields is rejected; the message holds the text and the class
            // name.
            new AttrRangeWeight("0:10:Low");
            fail("a range text with three fields");
        } catch (ProfileException e) {
            assertEquals("0:10:Low is invalid. AttrRangeWeight", e.getMessage());
        }
    }

    @Test
    public void processingGroups() throws Exception {
        PLMProfile profile = PLMProfile.createProfile(ctx, "P");
        // Added as 7 then 3, the groups are listed by ascending id after Default 0.
        profile.createProcessingGroup(ctx, 7, "Late");
        profile.createProcessingGroup(ctx, 3, "Early");
        assertEquals(Arrays.asList("0:Default", "3:Early", "7:Late"), groups(profile));

        PLMProcessingGroup early = profile.getProcessingGroup(ctx, 3);
        assertEquals("Early", early.getTitle(ctx));
        assertEquals(profile.getId(ctx), early.getProfile(ctx));

        // Deleting group 3 returns true, after which looking it up gives null.
        assertTrue(profile.deleteProcessingGroup(ctx, 3));
        assertNull(profile.getProcessingGroup(ctx, 3));
        assertEquals(Arrays.asList("0:Default", "7:Late"), groups(profile));
    }
}
