/*
 * Tests ProfileUtils: store queries by type, name and owner, existence checks, walks over links
 * that build names and sum stamps, reading packed JPO arguments, and text helpers. The finders
 * return MapList rows, which names() reads through getString on "name" and "owner", so owner
 * filtering shows in each expected list.
 */
package com.lanvebex.knowledge_expert.iplmassessmentmodel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lanvebex.knowledge_expert.PLMKwxRule;
import com.lanvebex.knowledge_expert.iplmassessmentmodel.ProfileConstants.Type;
import com.matrixone.apps.domain.util.MapList;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import matrix.db.Context;
import matrix.db.ObjectStore;

/** The look-ups, argument readers and text helpers of ProfileUtils. */
public class ProfileLookupTest extends AssessmentFixture {

    /**
     * Joins each row's name and owner as "name/owner".
     */
    private static List<String> names(MapList rows) {
        List<String> out = new ArrayList<>();
        for (Object row : rows) {
            out.add(ProfileUtils.getString(row, "name") + "/" + ProfileUtils.getString(row, "owner"));
        }
        return out;
    }

    @Test
    public void findsAndExistChecks() throws Exception {
        PLMProfile.createProfile(ctx, "Body");
        // A second context makes the owner of Naming "other".
        PLMProfile.createProfile(new Context("other", "pw"), "Naming");
        PLMKwxRule root = rule("PLMRuleSet", "RS", null);
        PLMKwxRule sub = rule("PLMRuleSet", "Sub", root);
        PLMKwxRule plain = rule("PLMRuleSet", "Plain", null);
        // Only RS and Sub are QCC candidates; Sub is attached under RS, and Plain is not a
        // candidate.
        for (PLMKwxRule r : new PLMKwxRule[] {root, sub}) {
            r.setAtt("PLMRuleSet.V_CandidateForQCC", "TRUE");
        }
        rule("PLMCheck", "CheckA", sub);
        // CheckB's owner is changed directly on the store object.
        store.object(rule("PLMCheck", "CheckB", null).getId()).owner = "other";
        PLMFilteringCheck.createFilteringCheck(ctx, "F1");
        PLMPreCondCheck.createPreCondCheck(ctx, "Pre1");

        // "Na*" is a wildcard pattern; find with two types lists the checks before the profiles,
        // in the order the types are passed.
        assertEquals(Arrays.asList("Body/user", "Naming/other"), names(ProfileUtils.findAllProfile(ctx)));
        assertEquals(Arrays.asList("Naming/other"), names(ProfileUtils.findProfileByName(ctx, "Na*")));
        assertEquals(Arrays.asList("Naming/other"), names(ProfileUtils.findByNameWithUser(ctx, "*", "other", Type.PLMProfile)));
        assertEquals(Arrays.asList("CheckA/user", "CheckB/other", "Body/user", "Naming/other"), names(ProfileUtils.find(ctx, Type.PLMCheck, Type.PLMProfile)));
        ProfileUtils utils = new ProfileUtils();
        assertEquals(Arrays.asList("CheckA/user"), names(utils.findAllCheckWithUser(ctx, "user")));
        assertEquals(Arrays.asList("Body/user"), names(utils.findAllProfileWithUser(ctx, "user")));
        assertEquals(Arrays.asList("RS/user"), names(utils.findRuleSetByNameWithUser(ctx, "*", "user")));
        assertEquals(Arrays.asList("RS/user"), names(ProfileUtils.findAllRootQCCRuleSet(ctx)));
        assertEquals(Arrays.asList("F1/user"), names(ProfileUtils.findAllFilteringCheck(ctx)));
        // The name must match whole, so "Bod" is not found; the owner form needs the owner to
        // match as well.
        assertTrue(ProfileUtils.isProfileExist(ctx, "Body"));
        assertFalse(ProfileUtils.isProfileExist(ctx, "Bod"));
        assertTrue(ProfileUtils.isProfileExist(ctx, "Naming", "other"));
        assertFalse(ProfileUtils.isProfileExist(ctx, "Naming", "user"));
        assertTrue(ProfileUtils.isCheckExist(ctx, "CheckA"));
        assertTrue(ProfileUtils.isPLMFilteringCheckExist(ctx, "F1", "user"));
        assertTrue(ProfileUtils.isPreCondCheckExist(ctx, "Pre1"));
        // F1 is a filtering check, so the pre-condition lookup does not find it.
        assertFalse(ProfileUtils.isPreCondCheckExist(ctx, "F1"));
        assertTrue(ProfileUtils.isTypeKindOf(ctx, "VPLMtyp/PLMCheck", Type.PLMCheck));
        assertFalse(ProfileUtils.isTypeKindOf(ctx, ProfileUtils.getType(ctx, plain.getId()), Type.PLMCheck));

        root.setVName("Root");
        // After RS is renamed "Root", the name of Sub built through PLMRuleSetInstance links is
        // "Root.Sub".
        assertEquals("Root.Sub", ProfileUtils.getParentName(ctx, sub.getId(), "PLMRuleSetInstance", "PLMRuleSet", "Sub"));
    }

    @Test
    public void totalTimeStampSumsTheObjectsAbove() throws Exception {
        String stamp = "PLMEntity.V_ModificationStamp";
        ObjectStore.Obj top = obj("VPMReference", "prd-1", stamp, "1");
        ObjectStore.Obj asm = obj("VPMReference", "prd-2", stamp, "2.5");
        ObjectStore.Obj part = obj("VPMReference", "prd-3", stamp, "4");
        store.connect("VPMInstance", top.id, asm.id);
        store.connect("VPMInstance", asm.id, part.id);
        // Expected 3.5 is 1 + 2.5 from top and asm; part's own stamp 4 is not counted.
        assertEquals(3.5, ProfileUtils.getTotalTimeStamp(ctx, part.id), 0);
    }

    @Test
    public void jpoArgumentsReadBack() throws Exception {
        // The argument map is Java-serialized and Base64-encoded into a one-element array, the
        // form the readers below take.
        Map<String, Object> args = new HashMap<>();
        args.put("objectId", "0001");
        args.put("ids", new String[] {"0001", "0002"});
        args.put("paramMap", new HashMap<>(Map.of("mode", "edit")));
        args.put("requestMap", new HashMap<>(Map.of("lang", "en")));
        MapList rows = new MapList();
        rows.add(new HashMap<>(Map.of("id", "0003")));
        args.put("objectList", rows);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(args);
        }
        String[] packed = {Base64.getEncoder().encodeToString(bytes.toByteArray())};
        // getArg and getArgs read top-level entries, getParam reads inside paramMap, getRequest
        // inside requestMap, and getMapList returns a list equal to the one packed.
        assertEquals("0001", ProfileUtils.getArg(packed, "objectId"));
        assertArrayEquals(new String[] {"0001", "0002"}, ProfileUtils.getArgs(packed, "ids"));
        assertEquals("edit", ProfileUtils.getParam(packed, "mode"));
        assertEquals("en", ProfileUtils.getRequest(packed, "lang"));
        assertEquals(rows, ProfileUtils.getMapList(packed, "objectList"));
    }

    @Test
    public void textHelpers() throws Exception {
        // The 12-character text is cut to "Body &" plus "..." with the full text in a title where
        // & is written as &#38;; the second form fits within 20 and gets no title.
        assertEquals("<span title=\"Body &#38; Paint\" >Body &...</span>", ProfileUtils.getLabelHTML("Body & Paint", 6, false));
        assertEquals("<span >Thick (Check)</span>", ProfileUtils.getLabelHTML("Check", "Thick", 20, true));
        assertEquals("PLMCheck", ProfileUtils.getTypeClass("VPLMtyp/PLMCheck"));
        // extractObjectID takes the first field split on "|", extractParentID the third.
        assertEquals("0001", ProfileUtils.extractObjectID("0001|CheckA"));
        assertEquals("0003", ProfileUtils.extractParentID("0001|CheckA|0003"));
        try {
            // For "NEW group NEW" parsePGName throws with message "New PG".
            ProfileUtils.parsePGName(ctx, "NEW group NEW");
            fail("a new group name");
        } catch (Exception e) {
            assertEquals("New PG", e.getMessage());
        }
    }

    @Test
    public void parseVariableDropsTheChunkMarks() {
        // Expected: "N0N" and "N1N" are dropped, "N12N" inside the text is dropped, but a trailing
        // "N" and a plain "abNN" stay as they are.
        assertEquals("x:PLMCheck;y:Part", ProfileUtils.parseVariable("N0Nx:PLMCheck;N1Ny:Part"));
        assertEquals("Nbr:Number;z:A", ProfileUtils.parseVariable("N0NNbr:NumberN12N;z:A"));
        assertEquals("ab:N", ProfileUtils.parseVariable("N0Nab:N"));
        assertEquals("abNN", ProfileUtils.parseVariable("abNN"));
    }
}
