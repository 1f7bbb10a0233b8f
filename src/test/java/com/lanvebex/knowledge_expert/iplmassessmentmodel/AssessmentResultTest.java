/*
 * Builds assessment results in the store the way the host saves them, each linked to a profile and
 * to an assessed object, then reads them back through AssessmentResultUtils, PLMAssessmentResult
 * and PLMProfile. Every test starts from the fixture's reset store plus the two profiles and the
 * "Wheel" object made in makeProfiles, so the results a test creates are the only ones present.
 * Assertions on order expect results in creation order. The time tests set the modified fields by
 * hand after creation, and those values are what the sums and the latest-result choice are
 * expected to use.
 */
package com.lanvebex.knowledge_expert.iplmassessmentmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import matrix.db.ObjectStore;

/** Assessment results, made by the host, found and read through the assessment model. */
public class AssessmentResultTest extends AssessmentFixture {
    /**
     * Rebuilt before every test; JUnit 4 runs the fixture's setUp first, so these go into a
     * freshly reset store.
     */
    private PLMProfile body;
    private PLMProfile naming;
    private ObjectStore.Obj wheel;

    @Before
    public void makeProfiles() throws Exception {
        body = PLMProfile.createProfile(ctx, "Body");
        naming = PLMProfile.createProfile(ctx, "Naming");
        wheel = obj("VPMReference", "prd-1", "PLMEntity.V_Name", "Wheel");
    }

    /** A result of a profile on an object, as the host saves it; validation 1 is OK, 0 KO. */
    private ObjectStore.Obj result(PLMProfile profile, ObjectStore.Obj object, String report, String validation) throws Exception {
        // Each attribute name carries the result type as prefix; every result gets TotalOK 3,
        // TotalKO 1, quality 75 and stamp 12.5, so calls differ only in report name and
        // validation.
        String p = "PLMAssessmentResultRepReference.";
        ObjectStore.Obj r = obj("PLMAssessmentResultRepReference", null, "PLMEntity.V_Name", report, p + "V_TotalOK", "3",
            p + "V_TotalKO", "1", p + "V_ComputedAssessmentValue", validation, p + "V_ComputedAssessmentQuality", "75",
            p + "V_ContextSumupUpdateStamp", "12.5");
        // The profile link and the object link are what the tests later read back as the result's
        // profile and its context object.
        store.connect("PLMAssessmentResultRepReferencetoSource", profile.getId(ctx), r.id);
        store.connect("PLMCoreReferencetoPLMAssessmentResultRepReference", object.id, r.id);
        return r;
    }

    /**
     * Overload of the fixture's ids for the Iterable of results the finders return.
     */
    private List<String> ids(Iterable<PLMAssessmentResult> results) throws Exception {
        List<String> out = new ArrayList<>();
        for (PLMAssessmentResult r : results) {
            out.add(r.getId(ctx));
        }
        return out;
    }

    @Test
    public void resultsAndTheirValues() throws Exception {
        String ko = result(body, wheel, "Run1", "0").id;
        String ok = result(naming, wheel, "Run2", "1").id;
        // With no arguments the finder returns every result in creation order: the KO one first,
        // then the OK one.
        assertEquals(Arrays.asList(ko, ok), ids(AssessmentResultUtils.findAssemmentResult(ctx)));

        PLMAssessmentResult r = PLMAssessmentResult.getInstance(ctx, ko);
        assertEquals(3, r.getTotalOK(ctx));
        assertEquals(1, r.getTotalKO(ctx));
        // The text attributes come back as numbers: validation "0" as 0, quality "75" as 75, and
        // stamp "12.5" as a double compared with zero tolerance.
        assertEquals(0, r.getValidation(ctx));
        assertEquals(75, r.getQuality(ctx));
        assertEquals(12.5, r.getTotalTimestamp(ctx), 0);
        assertEquals("Run1", r.getNameOfReport(ctx));
        // The profile name comes from the linked profile "Body"; the context name comes from the
        // Wheel object's V_Name.
        assertEquals("Body", r.getNameOfProfile(ctx));
        assertEquals(body.getId(ctx), r.getProfile(ctx).getId(ctx));
        assertEquals(wheel.id, r.getObjectIdOfContext(ctx));
        assertEquals("Wheel", r.getNameOfContext(ctx));

        // Each profile sees only its own results, split by validation: Body's single result is KO
        // so its OK list is empty, while Naming's is OK.
        assertEquals(Arrays.asList(ko), ids(body.getAllResults(ctx)));
        assertEquals(Arrays.asList(ko), ids(body.getAllKOResults(ctx)));
        assertTrue(body.getAllOKResults(ctx).isEmpty());
        assertEquals(Arrays.asList(ok), ids(naming.getAllOKResults(ctx)));
    }

    @Test
    public void totalTimeSumsTheObjectAndItsDescendantsButNotItsResults() throws Exception {
        ObjectStore.Obj bolt = obj("VPMReference", "prd-2");
        ObjectStore.Obj thread = obj("VPMReference", "prd-3");
        store.connect("VPMInstance", wheel.id, bolt.id);
        store.connect("VPMInstance", bolt.id, thread.id);
        // The result's modified time 8000 belongs to a result linked to wheel, not to a
        // descendant, so the expected 7000 is 1000 + 2000 + 4000 from wheel, bolt and thread only.
        result(body, wheel, "Run1", "1").modified = 8000;
        wheel.modified = 1000;
        bolt.modified = 2000;
        thread.modified = 4000;
        assertEquals(BigInteger.valueOf(7000), AssessmentResultUtils.getTotalTime(ctx, wheel.id));
    }

    @Test
    public void resultsFoundForAnObjectByReportAndByProfile() throws Exception {
        ObjectStore.Obj door = obj("VPMReference", "prd-2");
        String r1 = result(body, wheel, "Run1", "1").id;
        String r2 = result(naming, wheel, "Run2", "1").id;
        String r3 = result(body, door, "Run2", "1").id;
        // A null argument means no filter on that field: report "Run2" matches r2 and r3 across
        // both objects, profile "Body" matches r1 and r3, and all three filters together leave
        // only r3.
        assertEquals(Arrays.asList(r1, r2), ids(AssessmentResultUtils.findAssemmentResult(ctx, wheel.id)));
        assertEquals(Arrays.asList(r2, r3), ids(AssessmentResultUtils.findAssemmentResult(ctx, null, "Run2", null)));
        assertEquals(Arrays.asList(r1, r3), ids(AssessmentResultUtils.findAssemmentResult(ctx, null, null, "Body")));
        assertEquals(Arrays.asList(r3), ids(AssessmentResultUtils.findAssemmentResult(ctx, door.id, "Run2", "Body")));
    }

    @Test
    public void getLastProfilePicksTheLatestResult() throws Exception {
        ObjectStore.Obj older = result(body, wheel, "Run1", "1");
        ObjectStore.Obj newer = result(body, wheel, "Run1", "0");
        ObjectStore.Obj other = result(naming, wheel, "Run1", "1");
        older.modified = 1000;
        newer.modified = 5000;
        other.modified = 9000;
        // Of wheel's "Run1" results under Body, older (1000) and newer (5000) qualify; other has
        // the later time 9000 but belongs to Naming, so newer wins. An object with no results
        // yields null even with null filters.
        assertEquals(newer.id, AssessmentResultUtils.getLastProfile(ctx, wheel.id, "Run1", "Body").getId(ctx));
        assertNull(AssessmentResultUtils.getLastProfile(ctx, obj("VPMReference", "prd-2").id, null, null));
    }

    @Test
    public void aProfileWithAResultCannotBeDeleted() throws Exception {
        String profileId = body.getId(ctx);
        ObjectStore.Obj r = result(body, wheel, "Run1", "1");
        // delete returns false and leaves the profile in place while a result links to it; after
        // that result is deleted, the same call succeeds and removes the profile.
        assertFalse(body.delete(ctx));
        assertNotNull(store.object(profileId));
        PLMAssessmentResult.getInstance(ctx, r.id).delete(ctx);
        assertTrue(body.delete(ctx));
        assertNull(store.object(profileId));
    }
}
