/*
 * Races two image requests for one ImageView. The first goes to a local HTTP server whose handler
 * is held back by a latch; the second goes to a file on disk, so the second finishes first. Only
 * after the second bitmap is cached is the server released, and the test then waits until the late
 * first bitmap is cached too. The final assertion requires that a result arriving for a uri the
 * view no longer asks for is not set on it.
 */
package cn.nordemex.tools.image;

import static com.dorvobex.vote.AppTestCase.waitFor;
import static org.junit.Assert.assertSame;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;

import cn.nordemex.tools.AppConfig;

import com.nostra13.universalimageloader.cache.memory.MemoryCacheAware;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * ImageLoader binds each view to the uri last asked for it.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    @Test
    public void aReusedViewKeepsThePictureAskedForLast() throws Exception {
        AppConfig.getInstance().init(RuntimeEnvironment.getApplication());
        ByteArrayOutputStream wide = new ByteArrayOutputStream();
        // The served picture is 40x30 and the file picture 20x20, so each uri decodes to its own
        // bitmap.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, wide);
        final CountDownLatch release = new CountDownLatch(1);
        // Port 0 lets the system pick a free port. The handler blocks on the latch, so the first
        // download stays pending until the test counts it down.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", ex -> {
            try {
                release.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            ex.sendResponseHeaders(200, wide.size());
            ex.getResponseBody().write(wide.toByteArray());
            ex.close();
        });
        slow.start();
        File square = new File(RuntimeEnvironment.getApplication().getCacheDir(), "square.png");
        try (FileOutputStream out = new FileOutputStream(square)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        final String first = "http://127.0.0.1:" + slow.getAddress().getPort() + "/wide.png";
        final String second = Uri.fromFile(square).toString();
        final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // the loader's own cache, made when the loader was
        final MemoryCacheAware<String, Bitmap> cache = ReflectionHelpers.getField(ImageLoader.getInstance(), "memoryCache");

        // a list row asks for one picture, then is reused for another before the first arrives
        ImageLoader.getInstance().display(first, view, 100, 0);
        ImageLoader.getInstance().display(second, view, 100, 0);
        // The file load must be cached before the server is released; this fixes the order as
        // second done, then first.
        waitFor(() -> cache.get(second) != null);
        release.countDown();
        // Waiting until the first bitmap is in the cache gives the late result its chance to reach
        // the view before the check.
        waitFor(() -> cache.get(first) != null);
        slow.stop(0);

        // assertSame compares identity, so the view must hold the very bitmap cached for the
        // second uri.
        assertSame(cache.get(second), ((BitmapDrawable) view.getDrawable()).getBitmap());
    }
}
