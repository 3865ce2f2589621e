/*
 * Exercises RequestParams with AppConfig bound to the Robolectric application before each test.
 * The first test checks ordering, filtering and encoding: pairs come out sorted by name, and empty
 * values and null names are left out, in both the URL-encoded and the raw join. The second test
 * checks that a file given by field name and path is folded into the query as the digest of its
 * contents, in name order with the other pairs.
 */
package cn.nordemex.tools.api;

import static org.junit.Assert.assertEquals;

import cn.nordemex.tools.AppConfig;
import cn.nordemex.tools.utils.ToolUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestParamsTest {

    @Before
    public void setUp() {
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void pairsAreSortedByNameAndEmptyValuesDropped() {
        RequestParams params = new RequestParams();
        params.putString("name", "a b");
        params.putString("empty", "");
        params.putString(null, "x");
        params.putInt("age", 7);
        params.putString("Zed", "&");
        params.putObject("voteId", "v1");

        // Uppercase "Zed" sorts ahead of lowercase names because ordering goes by character code.
        // Encoding turns "&" into %26 and the space into "+". The value put with putObject under
        // voteId stays out of the query.
        assertEquals("Zed=%26&age=7&name=a+b", params.encodeQuery());
        // joinParams keeps the same order and filtering but leaves the values unencoded.
        assertEquals("Zed=&&age=7&name=a b", params.joinParams());
        assertEquals("v1", params.getObject("voteId"));
    }

    @Test
    public void fileQueryCarriesTheFileSha1UnderItsField() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.jpg");
        FileOutputStream out = new FileOutputStream(file);
        out.write("abc".getBytes("UTF-8"));
        out.close();

        RequestParams params = new RequestParams();
        params.putString("content", "hi");
        params.putString("zone", "1");
        params.setFileName("pic");
        params.setFilePath("file://" + file.getAbsolutePath());

        // SHA-1 of "abc"
        assertEquals("content=hi&pic=a9993e364706816aba3e25717850c26c9cd0d89d&zone=1",
                params.buildFileQuery());
        // ToolUtils.digest over the same text gives the same hex, so the query value is the digest
        // of the file's bytes.
        assertEquals(ToolUtils.digest("abc"), "a9993e364706816aba3e25717850c26c9cd0d89d");
    }
}
