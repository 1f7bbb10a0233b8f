package matrix.db;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.lanvebex.knowledge_expert.iplmassessmentmodel.PLMProfile;
import com.lanvebex.knowledge_expert.iplmassessmentmodel.ProfileUtils;

/** The store is written to the matrix.store file at commit and read back by a new start. */
public class StoreFileTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        ObjectStore.reset();
    }

    @After
    public void tearDown() {
        System.clearProperty("matrix.store");
        ObjectStore.reset();
    }

    @Test
    public void commitThenReload() throws Exception {
        File file = new File(folder.getRoot(), "store.bin");
        System.setProperty("matrix.store", file.getPath());
        Context ctx = new Context("user", "pw");
        String id = PLMProfile.createProfile(ctx, "Kept").getId(ctx);
        ctx.commit();

        ObjectStore.reset();
        Context next = new Context("other", "pw");
        assertEquals(id, ProfileUtils.getString(ProfileUtils.findProfileByName(next, "Kept").get(0), "id"));
        assertEquals("Default", PLMProfile.openProfile(next, id).getProcessingGroup(next, 0).getTitle(next));
    }
}
