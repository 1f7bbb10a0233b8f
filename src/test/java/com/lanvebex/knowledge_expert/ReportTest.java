/*
 * Tests for rule-check reports, covering how they are saved, solved, read back and deleted. Each
 * test starts from an emptied ObjectStore and builds context objects in it, with checks grouped
 * into rule sets through PLMKwxRule on an opened modeler session. A report is then made in a fixed
 * order: Create, AddObjectsToContext, AddRuleSetToRuleBase, then Save. A second PLMKWXReport loads
 * it by id and solves it. Results are read back by following typed relationships from the report
 * to its result, then the rule-set result, the check results and the tuples. PLMKWXFactory
 * rebuilds each node from its id, and the tests assert the node's class and status at every level.
 */
package com.lanvebex.knowledge_expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvebex.KnowledgeBOIntegration.KweInstanceBO;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;
import com.matrixone.apps.domain.util.MapList;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.ObjectStore;
import matrix.util.MatrixException;

import org.junit.Before;
import org.junit.Test;

/** Rule-check reports (001), with checks made as the rule editor makes them. */
public class ReportTest {
    /**
     * In solveAndReadTheResultTreeBack, objects whose V_Name is A give tuple status 1 and an
     * object named B gives 0, so this body passes only for A.
     */
    private static final String BODY = "x.V_Name == %A%";
    private Context ctx;
    private PLMCoreModelerSession session;

    @Before
    public void setUp() throws Exception {
        // Emptying the store makes the report counter start again in every test, which is why the
        // first saved report is expected to be named Rep0.
        ObjectStore.reset();
        ctx = new Context("user", "pw");
        // The helpers below create every rule through this session, after it has been opened here.
        session = PLMCoreModelerSession.getPLMCoreModelerSession("user", "pw", "VPLMDesigner");
        session.openSession();
    }

    /**
     * Attribute values in the store are lists, so the name goes in as a one-element list; type and
     * owner fields are fixed and only the id is returned.
     */
    private static String object(String type, String vName) {
        ObjectStore.Obj o = ObjectStore.get().create(type, null, "---", "VPLM_SMB", "vplm", "user");
        o.attributes.put("PLMEntity.V_Name", new ArrayList<>(Arrays.asList(vName)));
        return o.id;
    }

    /**
     * The type is passed qualified with the VPLMtyp modeler prefix; rule sets pass a null body, so
     * their body and variables are never written.
     */
    private PLMKwxRule rule(String name, String type, String body, String variables) throws Exception {
        PLMKwxRule rule = new PLMKwxRule(session);
        rule.create(name, "VPLMtyp/" + type);
        if (body != null) {
            rule.setBody(body);
            rule.setVariables(variables);
        }
        return rule;
    }

    /** A rule set holding the given checks. */
    private String ruleSet(PLMKwxRule... checks) throws Exception {
        // Every call makes a new rule set object named RS, and the given checks are attached to it
        // in argument order.
        PLMKwxRule set = rule("RS", "PLMRuleSet", null, null);
        for (PLMKwxRule check : checks) {
            set.attachChild(check);
        }
        return set.getId();
    }

    /**
     * The calls run in the order a report needs: create it, link context objects, link rule sets,
     * then write everything with Save.
     */
    private String save(String name, List<String> objects, String... ruleSetIds) throws Exception {
        PLMKWXReport report = new PLMKWXReport(ctx);
        report.Create(name);
        report.AddObjectsToContext(objects);
        report.AddRuleSetToRuleBase(Arrays.asList(ruleSetIds));
        report.Save();
        return report.getBOId();
    }

    /** Saves, loads and solves a report, and gives its id. */
    private String solve(List<String> objects, String... ruleSetIds) throws Exception {
        // The report is saved first and then reloaded into a fresh object, so Solve works from
        // what was stored rather than from the builder's memory.
        String id = save("Rep", objects, ruleSetIds);
        PLMKWXReport report = new PLMKWXReport(ctx);
        report.Load(id);
        report.Solve();
        return id;
    }

    /** The ids a relationship of that type leads to from id. */
    private static List<String> linked(String id, String type) {
        // Outgoing relationships are kept only when their type matches exactly, and the result
        // keeps the store's order.
        List<String> ids = new ArrayList<>();
        for (ObjectStore.Rel r : ObjectStore.get().from(id)) {
            if (r.type.equals(type)) {
                ids.add(r.to);
            }
        }
        return ids;
    }

    private PLMKWXBaseResult read(String id, Class<?> expected) throws Exception {
        // The factory picks the result class from the stored object, and the assert pins which
        // class each id must give.
        PLMKWXBaseResult node = PLMKWXFactory.CreateResultObject(id, ctx);
        assertEquals(expected, node.getClass());
        return node;
    }

    /** The check reports of the one result of a solved report. */
    private List<PLMKWXCheckResult> checkReports(String reportId, int status) throws Exception {
        // The same status must hold on the report, its single result and its single rule-set
        // result, so this helper fits only reports with exactly one rule set.
        assertEquals(status, read(reportId, PLMKWXReport.class).getStatus());
        List<String> results = linked(reportId, "KWXResultsLink");
        assertEquals(1, results.size());
        assertEquals(status, read(results.get(0), PLMKWXResult.class).getStatus());
        List<String> ruleSets = linked(results.get(0), "KWXResultRuleSetReportLink");
        assertEquals(1, ruleSets.size());
        assertEquals(status, read(ruleSets.get(0), PLMKWXRuleSetResult.class).getStatus());
        List<PLMKWXCheckResult> checks = new ArrayList<>();
        for (String id : linked(ruleSets.get(0), "KWXCheckReportLink")) {
            checks.add((PLMKWXCheckResult) read(id, PLMKWXCheckResult.class));
        }
        return checks;
    }

    @Test
    public void saveLinksTheContextAndRuleSets() throws Exception {
        List<String> objects = Arrays.asList(object("VPMReference", "A"), object("VPMReference", "B"));
        String ruleSet = ruleSet(rule("C1", "PLMCheck", BODY, "x:VPMReference"));
        String id = save("Rep", objects, ruleSet);
        ObjectStore.Obj report = ObjectStore.get().object(id);
        assertEquals("KWXReport", report.type);
        assertEquals("Rep0", report.name);
        assertEquals(new HashSet<>(objects), new HashSet<>(linked(id, "KWXContextLink")));
        assertEquals(Arrays.asList(ruleSet), linked(id, "KWXRuleSetReportLink"));
        // A report that has been saved but not solved carries status -1, and a replay attribute
        // already exists at that point.
        assertEquals("-1", report.attribute("KWXStatus"));
        assertTrue(report.attributes.containsKey("KWXLastReplay"));
    }

    @Test
    public void reportNamesCountUpAcrossReports() throws Exception {
        String ruleSet = ruleSet(rule("C1", "PLMCheck", BODY, "x:VPMReference"));
        List<String> objects = Arrays.asList(object("VPMReference", "A"));
        // The counter suffix is shared by all reports regardless of name: First gets 0 and the
        // next report, Second, gets 1.
        assertEquals("First0", ObjectStore.get().object(save("First", objects, ruleSet)).name);
        assertEquals("Second1", ObjectStore.get().object(save("Second", objects, ruleSet)).name);
    }

    @Test
    public void solveAndReadTheResultTreeBack() throws Exception {
        // a and b are both named A and c is named B, so the single check passes twice and fails
        // once.
        String a = object("VPMReference", "A"), b = object("VPMReference", "A"), c = object("VPMReference", "B");
        PLMKwxRule check = rule("C1", "PLMCheck", BODY, "x:VPMReference");
        String reportId = solve(Arrays.asList(a, b, c), ruleSet(check));
        assertTrue(ObjectStore.get().object(reportId).attribute("KWXLastReplay").length() > 0);

        List<PLMKWXCheckResult> checks = checkReports(reportId, 0);
        assertEquals(1, checks.size());
        assertEquals(check.getId(), checks.get(0).getCheckId());
        // Because one tuple failed, the check status is 0, and so is every level above it, as
        // checkReports asserted with 0.
        assertEquals(0, checks.get(0).getStatus());
        Map<Object, Integer> statuses = new HashMap<>();
        for (Object t : checks.get(0).getTuples().values()) {
            // Each tuple is read again from the store by its id, so the statuses compared are the
            // persisted ones; the first uplet is the object id.
            PLMKWXTupleResult tuple = (PLMKWXTupleResult) read(((PLMKWXTupleResult) t).getBOId(), PLMKWXTupleResult.class);
            statuses.put(tuple.getUplets().get(0), tuple.getStatus());
        }
        Map<Object, Integer> expected = new HashMap<>();
        expected.put(a, 1);
        expected.put(b, 1);
        expected.put(c, 0);
        assertEquals(expected, statuses);
    }

    @Test
    public void aRuleSetMadeBeforeItsTwoChecksGivesTwoCheckReports() throws Exception {
        // The rule set exists before its checks and gets them afterwards through attachChild; with
        // the single object named A, both checks pass, giving status 1.
        PLMKwxRule set = rule("RS", "PLMRuleSet", null, null);
        PLMKwxRule c1 = rule("C1", "PLMCheck", BODY, "x:VPMReference");
        PLMKwxRule c2 = rule("C2", "PLMCheck", "x.V_Name != %Z%", "x:VPMReference");
        set.attachChild(c1);
        set.attachChild(c2);
        String reportId = solve(Arrays.asList(object("VPMReference", "A")), set.getId());
        Set<String> checkIds = new HashSet<>();
        for (PLMKWXCheckResult check : checkReports(reportId, 1)) {
            checkIds.add(check.getCheckId());
            // With one context object, each check report holds exactly one tuple.
            assertEquals(1, check.getTuples().size());
        }
        assertEquals(new HashSet<>(Arrays.asList(c1.getId(), c2.getId())), checkIds);
    }

    @Test
    public void aReportIsZeroWhenAnyRuleSetFails() throws Exception {
        // One rule set fails on A while the other passes, and the report still ends at 0.
        String fails = ruleSet(rule("C1", "PLMCheck", "x.V_Name == %B%", "x:VPMReference"));
        String passes = ruleSet(rule("C2", "PLMCheck", BODY, "x:VPMReference"));
        String reportId = solve(Arrays.asList(object("VPMReference", "A")), fails, passes);
        assertEquals(0, read(reportId, PLMKWXReport.class).getStatus());
    }

    @Test
    public void checksThatCannotBeEvaluated() throws Exception {
        List<String> objects = Arrays.asList(object("VPMReference", "A"));
        // A variable type that matches no object leaves the report at -1, whereas a body that
        // throws while it runs gives 0.
        String unknownType = ruleSet(rule("C1", "PLMCheck", BODY, "x:NoSuchType"));
        assertEquals(-1, read(solve(objects, unknownType), PLMKWXReport.class).getStatus());
        String throwing = ruleSet(rule("C2", "PLMCheck", "x.V_Name.noSuchFunction()", "x:VPMReference"));
        assertEquals(0, read(solve(objects, throwing), PLMKWXReport.class).getStatus());
    }

    @Test
    public void aSolvedReportsStatusIsCommitted() throws Exception {
        // The matrix.store property points the store at a file, so the reset after solving reloads
        // from disk, and status 1 shows it was committed.
        File file = File.createTempFile("store", ".bin");
        System.setProperty("matrix.store", file.getPath());
        try {
            String ruleSet = ruleSet(rule("C1", "PLMCheck", BODY, "x:VPMReference"));
            String reportId = solve(Arrays.asList(object("VPMReference", "A")), ruleSet);
            ObjectStore.reset();
            assertEquals("1", ObjectStore.get().object(reportId).attribute("KWXStatus"));
        } finally {
            // The property is cleared and the file removed even on failure, so later tests do not
            // use this file.
            System.clearProperty("matrix.store");
            file.delete();
        }
    }

    @Test
    public void savingAgainAddsNoLinks() throws Exception {
        PLMKWXReport report = new PLMKWXReport(ctx);
        report.Create("Rep");
        report.AddObjectsToContext(Arrays.asList(object("VPMReference", "A")));
        // Two Saves in a row must still leave a single context link.
        report.Save();
        report.Save();
        assertEquals(1, linked(report.getBOId(), "KWXContextLink").size());

        String reportId = solve(Arrays.asList(object("VPMReference", "A")), ruleSet(rule("C1", "PLMCheck", BODY, "x:VPMReference")));
        // The rule-set result is found by following two relationship types down from the report.
        String ruleSetReport = linked(linked(reportId, "KWXResultsLink").get(0), "KWXResultRuleSetReportLink").get(0);
        ((PLMKWXRuleSetResult) read(ruleSetReport, PLMKWXRuleSetResult.class)).Save();
        List<String> checkReports = linked(ruleSetReport, "KWXCheckReportLink");
        assertEquals(1, checkReports.size());
        assertEquals(1, linked(checkReports.get(0), "KWXTupleLink").size());
    }

    @Test
    public void aSaveWithNothingToSaveEndsItsTransaction() throws Exception {
        // Save is called on result objects that were never created, and the context's transaction
        // type must read 1 after each call.
        new PLMKWXRuleSetResult(ctx).Save();
        assertEquals(1, ctx.getTransactionType());
        new PLMKWXCheckResult(ctx).Save();
        assertEquals(1, ctx.getTransactionType());
    }

    @Test(expected = MatrixException.class)
    public void aCheckReportThatCannotBeSavedFailsTheRuleSetReport() throws Exception {
        PLMKWXRuleSetResult report = new PLMKWXRuleSetResult(ctx);
        report.Create(ruleSet(rule("C1", "PLMCheck", BODY, "x:VPMReference")));
        PLMKWXCheckResult check = new PLMKWXCheckResult(ctx);
        // The check report is created with an id that does not exist, so saving the rule-set
        // report that holds it must throw MatrixException.
        check.Create("no-such-check");
        report.AddCheckReport(check);
        report.Save();
    }

    @Test
    public void objectsOfNoCheckTypeGiveMinusOne() throws Exception {
        String ruleSet = ruleSet(rule("C1", "PLMCheck", BODY, "x:VPMReference"));
        // The only object is a VPMPort while the check's variable expects VPMReference, so no
        // tuple is made and every level stays at -1.
        String reportId = solve(Arrays.asList(object("VPMPort", "A")), ruleSet);
        assertEquals(0, checkReports(reportId, -1).get(0).getTuples().size());
    }

    @Test
    public void aBodyOfSeveralChunksIsReadWhole() throws Exception {
        // The added clause makes the body longer than 300 characters, so it is stored over several
        // chunks; status 1 shows the whole body was read and both clauses held for A.
        String body = BODY + " && x.name != %" + "z".repeat(300) + "%";
        PLMKwxRule check = rule("C1", "PLMCheck", body, "x:VPMReference");
        String reportId = solve(Arrays.asList(object("VPMReference", "A")), ruleSet(check));
        assertEquals(1, read(reportId, PLMKWXReport.class).getStatus());
    }

    @Test
    public void deleteOfALoadedReportRemovesItsResultTree() throws Exception {
        String object = object("VPMReference", "A");
        PLMKwxRule check = rule("C1", "PLMCheck", BODY, "x:VPMReference");
        String reportId = solve(Arrays.asList(object), ruleSet(check));
        // After Delete only the context object, the check, the rule set and the report counter
        // remain, so the report and its whole result tree are gone.
        read(reportId, PLMKWXReport.class).Delete();
        Set<String> types = new HashSet<>();
        for (ObjectStore.Obj o : ObjectStore.get().objects()) {
            types.add(o.type);
        }
        assertEquals(new HashSet<>(Arrays.asList("VPMReference", "PLMCheck", "PLMRuleSet", "KWXCounterReport")), types);
    }

    @Test
    public void solveRowsCountSucceededAndFailed() throws Exception {
        PLMKwxRule check = rule("C1", "PLMCheck", BODY, "x:VPMReference");
        List<String> objects = Arrays.asList(object("VPMReference", "A"), object("VPMReference", "A"),
                object("VPMReference", "B"));
        PLMKWXReport report = new PLMKWXReport(ctx);
        report.Load(save("Rep", objects, ruleSet(check)));
        HashMap<String, Object> row = new HashMap<>();
        // The row carries what PLMKWXSolve reads for one check: its build signature, its object id
        // and the name given under Expert_Name.
        row.put("Check_Signature", new PLMCheckBuildSignature(ctx, "C1_ekl", "x:VPMReference", BODY, 0));
        row.put("id", check.getId());
        row.put("Expert_Name", "C1");
        MapList rows = new MapList();
        rows.add(row);
        PLMKWXSolve solve = new PLMKWXSolve(rows, "VPLMDesigner", ctx);
        // The WHERE clause matches PLM_ExternalID against the check name C1 and selects the body,
        // variables and modification columns.
        assertEquals("SELECT T0.V_Body,T0.V_Variables,T0.C_modified FROM PLMKnowHowCheck/PLMCheck T0 "
                + "WHERE (T0.PLM_ExternalID = 'C1');", solve.buildQueryEntity());
        // Solve returns a list of maps; the first map's Tuple entry holds the check result, where
        // the two objects named A succeed and the one named B fails.
        PLMCheckResult result = (PLMCheckResult) ((Map) solve.Solve(report).get(0)).get("Tuple");
        assertEquals(2, result.NumberOfSucceeded());
        assertEquals(1, result.NumberOfFailed());
    }

    @Test
    public void addRelationShipLinksTheCheckToTheObject() throws Exception {
        String object = object("VPMReference", "A");
        String check = rule("C1", "PLMCheck", BODY, "x:VPMReference").getId();
        // AddRelationShip must link the check to the object with a KWXRapport relationship
        // starting at the check.
        new PLMCheckResult(ctx, "C1", new BusinessObject(check)).AddRelationShip(
                new KweInstanceBO(ctx, new BusinessObject(object)));
        assertEquals(Arrays.asList(object), linked(check, "KWXRapport"));
    }
}
