/*
 * Tests how stop conditions and preconditions attach to and detach from a profile's processing
 * groups, and how a condition's header, name and body follow from its compare object, operator and
 * value. Before each test, a fresh profile named Body is made, and its first processing group and
 * both ids are kept in the fields.
 */
package com.lanvebex.knowledge_expert.iplmassessmentmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

/** Stop conditions and preconditions of a profile's processing groups. */
public class StopConditionTest extends AssessmentFixture {
    private PLMProfile profile;
    private String profileId;
    private PLMProcessingGroup pg;
    private String pgId;

    @Before
    public void makeProfile() throws Exception {
        profile = PLMProfile.createProfile(ctx, "Body");
        profileId = profile.getId(ctx);
        pg = profile.getProcessingGroup(ctx, 0);
        pgId = pg.getId(ctx);
    }

    @Test
    public void stopConditionsAndPreconditions() throws Exception {
        // Given a group id, the condition is tied to that group; the other two conditions are not,
        // so the profile lists only this one below.
        PLMStopCondition onGroup = PLMStopCondition.createInstance(ctx, pgId, profileId, ">", 5);
        PLMStopCondition alone = PLMStopCondition.createInstance(ctx, profileId, ">=", 80);
        // The header comment holds group id, operator and value in that order, so the compare
        // value 3 is read back from it as a string.
        PLMStopCondition fromBody = PLMStopCondition.createInstance(ctx, "/*" + pgId + ";>;3*/\nReturnBool = true");
        assertEquals(pgId, onGroup.getPG(ctx));
        assertEquals("", alone.getPG(ctx));
        assertEquals("3", fromBody.getCompareValue(ctx));
        assertEquals(Arrays.asList(onGroup.getId(ctx)), ids(profile.getAllStopConditions(ctx)));
        assertEquals(onGroup.getId(ctx), profile.getStopcondByProcessingGroup(ctx, 0).getId(ctx));

        PLMPreCondCheck pre = PLMPreCondCheck.createPreCondCheck(ctx, "Pre");
        pg.attachPrecondition(ctx, pre);
        assertEquals(Arrays.asList(pre.getId(ctx)), ids(profile.getAllPreconditions(ctx)));
        // Detaching unlinks the precondition from the group but leaves its object in the store.
        pg.detachPrecondition(ctx);
        assertTrue(profile.getAllPreconditions(ctx).isEmpty());
        assertNotNull(store.object(pre.getId(ctx)));

        pg.detachStopCondition(ctx);
        assertTrue(profile.getAllStopConditions(ctx).isEmpty());
    }

    @Test
    public void headerAndNameOfAProfileCondition() throws Exception {
        PLMStopCondition sc = PLMStopCondition.createInstance(ctx, profileId, ">=", 80);
        assertEquals(profileId, sc.getCompareObjectOID(ctx));
        assertEquals(">=", sc.getQuantification(ctx));
        assertEquals(80, sc.getCompareValueInt(ctx));
        // The name spells out the operator, so >= reads superior or equal than, and it names the
        // compare object by the profile's name, Body.
        assertEquals("Quality of Body must be superior or equal than 80", sc.getName(ctx));
        assertTrue(sc.getBody(ctx).contains("if(profile.Quality >= 80)"));
    }

    @Test
    public void headerAndNameOfAGroupCondition() throws Exception {
        PLMStopCondition sc = PLMStopCondition.createInstance(ctx, pgId, pgId, ">", 5);
        assertEquals(pgId, sc.getCompareObjectOID(ctx));
        // For a group, the name and the body use the group's title, Default here, not its id.
        assertEquals("Quality of Default must be superior than 5", sc.getName(ctx));
        assertTrue(sc.getBody(ctx).contains("(CurrentPG.Name == \"Default\") And (CurrentPG.Quality > 5)"));
    }

    @Test
    public void setPGNameKeepsTheHeader() throws Exception {
        PLMStopCondition sc = PLMStopCondition.createInstance(ctx, pgId, pgId, ">", 5);
        // The group and the condition are renamed separately; the header keeps the id, operator
        // and value, while the body and the name take the new title.
        pg.setTitle(ctx, "Final");
        sc.setPGName(ctx, "Final");
        assertTrue(sc.getBody(ctx).startsWith("/*" + pgId + ";>;5*/\n"));
        assertTrue(sc.getBody(ctx).contains("(CurrentPG.Name == \"Final\") And (CurrentPG.Quality > 5)"));
        assertFalse(sc.getBody(ctx).contains("Default"));
        assertEquals("Quality of Final must be superior than 5", sc.getName(ctx));
    }
}
