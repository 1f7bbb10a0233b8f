/*
 * Tests the two REST services over real HTTP. One Jetty server on a free local port hosts a Jersey
 * ServletContainer for each Application class, mapped under that class's ApplicationPath. The
 * server starts once for the class, and the store is emptied before each test. Data is created
 * directly in the store, then fetched with HttpURLConnection and checked both as namespace-aware
 * XML and as JSON with its spaces removed. Without Basic credentials, both services are expected
 * to answer 500.
 */
package com.lanvebex.knowledge_expert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvebex.knowledge_expert.iplmassessmentdashboard.webservices.QKMServicesConfig;
import com.lanvebex.knowledge_expert.iplmassessmentmodel.PLMProfile;
import com.lanvebex.knowledge_expert.iplmassessmentmodel.webservices.QCC_WebServicesModeler;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.ws.rs.ApplicationPath;
import javax.xml.parsers.DocumentBuilderFactory;

import matrix.db.Context;
import matrix.db.ObjectStore;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.glassfish.jersey.servlet.ServletContainer;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** The two REST services over HTTP: Jersey's servlet container serving the project's two Application classes in Jetty. */
public class WebServicesTest {

    /**
     * These paths are resolved below the ApplicationPath mapping of the Application that serves
     * them.
     */
    private static final String QKM = "/resources/v0/QKMServices/QKM_WS/QueryExalead";
    private static final String QCC = "/resources/QCCServices/QCC_WS/GetAssessmentResul";
    private static Server server;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the system pick a free port, which get reads back from the connector.
        server = new Server(new InetSocketAddress("localhost", 0));
        ServletContextHandler handler = new ServletContextHandler();
        for (Class<?> app : new Class<?>[] { QKMServicesConfig.class, QCC_WebServicesModeler.class }) {
            ServletHolder holder = new ServletHolder(new ServletContainer());
            // This init parameter tells the Jersey servlet which Application class to load.
            holder.setInitParameter("javax.ws.rs.Application", app.getName());
            handler.addServlet(holder, app.getAnnotation(ApplicationPath.class).value() + "/*");
        }
        server.setHandler(handler);
        server.start();
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    @Before
    public void clean() {
        ObjectStore.reset();
    }

    private static HttpURLConnection get(String path, String accept, boolean signedIn) throws Exception {
        // The first connector is the one the Server constructor made for the given address, and it
        // knows the port actually bound.
        int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
        if (accept != null)
            c.setRequestProperty("Accept", accept);
        if (signedIn)
            c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder().encodeToString("user:pw".getBytes(StandardCharsets.UTF_8)));
        return c;
    }

    /** An assessment result as the host makes it, on the context object, joined to a profile when one is given. */
    private static void result(String contextId, String name, String desc, int ok, int ko, int value, int quality, String profileId) {
        // The counts are stored as decimal strings; the result is linked from the context object,
        // and from the profile only when a profile id is given.
        ObjectStore store = ObjectStore.get();
        ObjectStore.Obj r = store.create("PLMAssessmentResultRepReference", null, "---", "PLMAssessmentResultRepReference", "vplm", "user");
        r.description = desc;
        put(r, "PLMEntity.V_Name", name);
        put(r, "PLMAssessmentResultRepReference.V_TotalOK", "" + ok);
        put(r, "PLMAssessmentResultRepReference.V_TotalKO", "" + ko);
        put(r, "PLMAssessmentResultRepReference.V_ComputedAssessmentValue", "" + value);
        put(r, "PLMAssessmentResultRepReference.V_ComputedAssessmentQuality", "" + quality);
        store.connect("PLMCoreReferencetoPLMAssessmentResultRepReference", contextId, r.id);
        if (profileId != null)
            store.connect("PLMAssessmentResultRepReferencetoSource", profileId, r.id);
    }

    private static void put(ObjectStore.Obj o, String attribute, String value) {
        // Store attributes are lists, so each value goes in as a one-element list.
        o.attributes.put(attribute, new java.util.ArrayList<>(java.util.List.of(value)));
    }

    private static String text(Element e, String name) {
        NodeList l = e.getElementsByTagNameNS("*", name);
        // The lookup matches any namespace, and an absent element gives null, which lets the tests
        // assert that fields are left out.
        return l.getLength() == 0 ? null : l.item(0).getTextContent();
    }

    @Test
    public void assessmentResultsAsXmlAndJson() throws Exception {
        Context ctx = new Context("user", "pw");
        PLMProfile profile = PLMProfile.createProfile(ctx, "Prof1");
        profile.setProfileDescription(ctx, "profile one");
        profile.setValueValidation(ctx, "80");
        ObjectStore.Obj part = ObjectStore.get().create("VPMReference", "prd-1", "A", "VPLM_SMB", "vplm", "user");
        put(part, "PLMEntity.V_Name", "Part1");
        // Report1 has 3 OK, 1 KO, value 75 and quality 2 and is tied to the profile; Report2 has
        // no profile.
        result(part.id, "Report1", "first", 3, 1, 75, 2, profile.getId(ctx));
        result(part.id, "Report2", "second", 0, 4, 0, 1, null);

        HttpURLConnection c = get(QCC, "application/xml", true);
        assertEquals(200, c.getResponseCode());
        NodeList entries;
        try (InputStream in = c.getInputStream()) {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            entries = f.newDocumentBuilder().parse(in).getElementsByTagNameNS("*", "QCCResultContent");
        }
        // The entries are expected in the order the results were created.
        assertEquals(2, entries.getLength());
        Element first = (Element) entries.item(0), second = (Element) entries.item(1);
        assertEquals("Part1", text(first, "nameContext"));
        assertEquals("Prof1", text(first, "nameProfile"));
        assertEquals("Report1", text(first, "nameReport"));
        assertEquals("first", text(first, "descReport"));
        assertEquals("2", text(first, "quality"));
        assertEquals("75", text(first, "validation"));
        assertEquals("1", text(first, "ko"));
        assertEquals("3", text(first, "ok"));
        assertEquals("profile one", text(first, "profileDesc"));
        assertEquals("None", text(first, "valType"));
        assertEquals("80", text(first, "valTarget"));
        assertEquals("Report2", text(second, "nameReport"));
        assertEquals("4", text(second, "ko"));
        // With no profile, the profile name, description and validation type are left out
        // altogether.
        assertNull(text(second, "nameProfile"));
        assertNull(text(second, "profileDesc"));
        assertNull(text(second, "valType"));

        c = get(QCC, "application/json", true);
        assertEquals(200, c.getResponseCode());
        assertTrue(c.getContentType().startsWith("application/json"));
        // Removing spaces makes the matches independent of how the JSON is laid out.
        String json = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).replace(" ", "");
        assertTrue(json, json.contains("\"nameReport\":\"Report1\"") && json.contains("\"nameReport\":\"Report2\""));
        // valTarget must occur exactly once, because only Report1 has a profile carrying a target.
        assertTrue(json, json.contains("\"valTarget\":\"80\"") && json.indexOf("valTarget") == json.lastIndexOf("valTarget"));
    }

    @Test
    public void signInRequired() throws Exception {
        // A request without credentials gets 500 from both services, while the same QKM request
        // with credentials and no Accept header gets 200.
        assertEquals(500, get(QKM, null, false).getResponseCode());
        assertEquals(500, get(QCC, "application/xml", false).getResponseCode());
        assertEquals(200, get(QKM, null, true).getResponseCode());
    }
}
