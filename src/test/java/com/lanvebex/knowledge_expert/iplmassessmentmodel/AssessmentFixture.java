package com.lanvebex.knowledge_expert.iplmassessmentmodel;

import com.lanvebex.knowledge_expert.PLMKwxRule;
import com.lanvebex.parameter_interfaces.IPlmParameterUtilities;
import com.lanvebex.vplm.modeler.PLMCoreModelerSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;

import matrix.db.Context;
import matrix.db.ObjectStore;

/** What the assessment tests share: a clean store, a context, and the objects the host makes. */
public abstract class AssessmentFixture {
    protected Context ctx;
    protected ObjectStore store;
    private PLMCoreModelerSession session;

    @Before
    public void setUp() throws Exception {
        ObjectStore.reset();
        store = ObjectStore.get();
        ctx = new Context("user", "pw");
        session = PLMCoreModelerSession.getPLMCoreModelerSession("user", "pw", "VPLMDesigner");
        session.openSession();
    }

    /** A rule entity (PLMCheck, PLMRuleSet) made by the rule editor, under a rule set when one is given. */
    protected PLMKwxRule rule(String type, String name, PLMKwxRule parent) throws Exception {
        PLMKwxRule rule = new PLMKwxRule(session);
        rule.create(name, "VPLMtyp/" + type);
        if (parent != null) {
            parent.attachChild(rule);
        }
        return rule;
    }

    /** An object as the host makes it, with attribute name and value pairs. */
    protected ObjectStore.Obj obj(String type, String name, String... attributes) {
        ObjectStore.Obj o = store.create(type, name, "---", "VPLM_SMB", "vplm", "user");
        for (int i = 0; i < attributes.length; i += 2) {
            o.attributes.put(attributes[i], new ArrayList<>(Arrays.asList(attributes[i + 1])));
        }
        return o;
    }

    /** A parameter of an owner (a check), as the host makes it. */
    protected String param(String ownerId, String title, String... values) {
        ObjectStore.Obj p = obj("PlmParameter", null, "Title", title);
        p.attributes.put("Value", new ArrayList<>(Arrays.asList(values)));
        store.connect(IPlmParameterUtilities.RELATIONSHIP_PARAMETER_AGGREGATION, ownerId, p.id);
        return p.id;
    }

    /** A profile's processing groups as "id:title", in the order listed. */
    protected List<String> groups(PLMProfile profile) throws Exception {
        List<String> out = new ArrayList<>();
        for (PLMProcessingGroup pg : profile.getAllProcessingGroup(ctx)) {
            out.add(pg.getPgId(ctx) + ":" + pg.getTitle(ctx));
        }
        return out;
    }

    /** The ids of a list of components. */
    protected List<String> ids(List<? extends ItfBase> items) throws Exception {
        List<String> out = new ArrayList<>();
        for (ItfBase item : items) {
            out.add(item.getId(ctx));
        }
        return out;
    }
}
