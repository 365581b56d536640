/*
 * Drives SdkLoader's readSdkInfo and releaseAsset through an anonymous subclass. Its recorder
 * keeps the method name of every reported error so that tests can tell which step failed. The
 * bytes of plugins/plugin.apk are read up front to compare with what releaseAsset copies into
 * files/plugins.
 */
package cn.tornevia.sdk.shell.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.AssetManager;

import cn.tornevia.sdk.shell.ILogRecorder;
import cn.tornevia.sdk.shell.ISdk;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A plug-in loader's use of its base class, with the assets packed into the test's resource apk. */
@RunWith(RobolectricTestRunner.class)
public class SdkLoaderTest {

    /**
     * Holds the method argument of each error callback, in the order the errors arrive.
     */
    private final List<String> errors = new ArrayList<>();
    private Application application;
    private AssetManager assets;
    private SdkLoader loader;
    private File dir;
    private byte[] plugin;

    @Before
    public void setUp() throws Exception {
        application = RuntimeEnvironment.getApplication();
        assets = application.getAssets();
        loader = new SdkLoader() {
            @Override
            public ISdk createSdk(Application application) {
                // These tests never call createSdk.
                return null;
            }
        };
        // The field is set directly, and the tests also pass it to readSdkInfo.
        loader.logRecorder = new ILogRecorder() {
            @Override
            public void d(String tag, String method, String msg) {
            }

            @Override
            public void e(String tag, String method, String msg, Throwable throwable, int level) {
                errors.add(method);
            }
        };
        dir = new File(application.getFilesDir(), "plugins");
        // These bytes are the expected content of every released copy.
        try (InputStream in = assets.open("plugins/plugin.apk")) {
            plugin = in.readAllBytes();
        }
    }

    @Test
    public void readSdkInfoReadsTheProductOrLeavesItEmpty() {
        loader.readSdkInfo(application, "sdk_info.properties", loader.logRecorder);
        // A properties asset that exists sets productName to "DemoGame".
        assertEquals("DemoGame", loader.productName);

        loader.readSdkInfo(application, "missing.properties", loader.logRecorder);
        // A missing asset resets productName to "" and reports exactly one error.
        assertEquals("", loader.productName);
        assertEquals(1, errors.size());
    }

    @Test
    public void releaseAssetCopiesPlainlyOrPackedAndKeepsAGoodCopy() throws Exception {
        File released = new File(dir, "plugin.apk");
        // Deleting the copy makes the first call start from no file.
        released.delete();
        assertTrue(loader.releaseAsset(assets, "plugins", dir.getPath(), "plugin.apk", false));
        // A plain release gives a byte-for-byte copy of the asset.
        assertArrayEquals(plugin, Files.readAllBytes(released.toPath()));

        released.setLastModified(1000L);
        assertTrue(loader.releaseAsset(assets, "plugins", dir.getPath(), "plugin.apk", false));
        // A second release over a good copy leaves the file alone, as its timestamp of 1000 stays.
        assertEquals(1000L, released.lastModified());

        Files.write(released.toPath(), "stale".getBytes());
        // Called with true, the release replaces the stale content with the asset's bytes and also
        // leaves wrapper_plugin.apk next to it.
        assertTrue(loader.releaseAsset(assets, "plugins", dir.getPath(), "plugin.apk", true));
        assertArrayEquals(plugin, Files.readAllBytes(released.toPath()));
        assertTrue(new File(dir, "wrapper_plugin.apk").exists());
    }

    @Test
    public void releaseAssetRefusesAPluginThatTheListDoesNotName() {
        // A name that the list does not contain is refused, and no file is written.
        assertFalse(loader.releaseAsset(assets, "plugins", dir.getPath(), "other.apk", false));
        assertFalse(new File(dir, "other.apk").exists());
        assertFalse(loader.releaseAsset(assets, "missing", dir.getPath(), "plugin.apk", false));
        // Between them, the unlisted name and the missing asset directory report exactly one
        // error, under "release".
        assertEquals(List.of("release"), errors);
    }

    @Test
    public void releaseAssetFailsWhenThePluginCannotBeCopied() {
        File target = new File(application.getFilesDir(), "unpacked");
        // Releasing from the "unpacked" asset directory into files/unpacked fails with false and
        // one "release" error.
        assertFalse(loader.releaseAsset(assets, "unpacked", target.getPath(), "plugin.apk", false));
        assertEquals(List.of("release"), errors);
    }
}
