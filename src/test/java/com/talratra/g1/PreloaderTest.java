/*
 * Checks the resource update that runs before the engine starts, using data folders under a
 * temporary folder and the app's files folder as the local cache. Each test writes a remote config
 * and v.json, and may seed a cached v.json, cached files and the stored versionCode. It then
 * starts Shell.running and checks which files were fetched, kept or rejected and what version file
 * was saved. The helpers build configs and version files in the shape the update reads.
 */
package com.talratra.g1;

import static com.talratra.g1.Shell.count;
import static com.talratra.g1.Shell.local;
import static com.talratra.g1.Shell.read;
import static com.talratra.g1.Shell.write;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.HashSet;
import java.util.List;

import launcher.Host;

/** The update rules under the start: cached locales, the cached version file, MD5 check and failures. */
@RunWith(RobolectricTestRunner.class)
public class PreloaderTest {
    /**
     * Versioned paths under this add the base version, as in 3/v.json.
     */
    private static final String CDN = "game-config.example/game/";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * These preferences hold versionCode, which decides whether the cached version file is kept.
     * The app's own value is 19, as the cache test's last assertion shows.
     */
    private final SharedPreferences init = app.getSharedPreferences("init", Context.MODE_PRIVATE);

    /** A data folder whose config names this base version. */
    private File data(int version, boolean check) throws Exception {
        File data = tmp.newFolder();
        // downloadCheck turns on the hash check of fetched files. The entry URL is the same for
        // every version.
        write(data, "config.example/yzxad/api/getjsconf", "{\"entry\":\"https://game-config.example/game/main.js\",\"version\":"
                + version + ",\"downloadCheck\":" + check + "}");
        return data;
    }

    /** A v.json; each item is "locale:version[:hash]". */
    private static String verInfo(int base, List<String> locales, String... items) {
        JSONObject versions = new JSONObject();
        for (String item : items) {
            // For example, x.json:1 gives version 1 and an empty hash, while ok.json:2:<md5>
            // carries a hash. size is always 10.
            String[] p = item.split(":");
            versions.put(p[0], new JSONObject().fluentPut("size", 10).fluentPut("version", Integer.parseInt(p[1]))
                    .fluentPut("hash", p.length > 2 ? p[2] : ""));
        }
        return new JSONObject().fluentPut("baseVersion", base).fluentPut("versions", versions).fluentPut("locales", locales).toJSONString();
    }

    private static boolean saved(int base, String... locales) {
        ResVerInfo info = JSON.parseObject(read(local("v.json")), ResVerInfo.class);
        // info is null-checked so a version file that gives no object reads as not saved yet.
        // containsAll lets the saved list hold more than the names given.
        return info != null && info.getBaseVersion() == base && info.getLocales().containsAll(asList(locales));
    }

    @Test
    public void unchangedCachedLocaleKeptChangedOneFetchedAgain() throws Exception {
        File data = data(3, false);
        write(data, CDN + "3/v.json", verInfo(3, asList("x.json", "y.json", "z.json"), "x.json:1", "y.json:3", "z.json:3"));
        write(data, CDN + "3/y.json", "new y");
        write(data, CDN + "3/z.json", "new z");
        // The cached base 2 has x at 1 and y at 2. The remote base 3 keeps x at 1, raises y to 3
        // and adds z, so only y and z are fetched.
        write(local(""), "v.json", verInfo(2, asList("x.json", "y.json"), "x.json:1", "y.json:2"));
        write(local(""), "x.json", "old x");
        write(local(""), "y.json", "old y");
        // The same versionCode as the app, so the cached version file is used for the comparison.
        init.edit().putInt("versionCode", 19).commit();

        Shell s = Shell.running(data);
        assertEquals("old x", read(local("x.json")));
        assertEquals("new y", read(local("y.json")));
        assertEquals("new z", read(local("z.json")));
        // No GET for x.json under version 1 shows the unchanged locale was not fetched again.
        assertFalse(s.server.gets.contains("GET " + CDN + "1/x.json"));
        assertTrue(Host.pumpUntil(() -> saved(3, "x.json", "y.json", "z.json"), 5000));
    }

    @Test
    public void cacheKeptForTheSameAppVersionDroppedAfterAnother() throws Exception {
        File sample = Host.sampleData();
        write(local(""), "v.json", verInfo(2, asList("main.js", "res/a.json", "res/b.json"),
                "main.js:1", "res/a.json:2", "res/b.json:2", "res/c.json:2"));
        write(local(""), "res/a.json", "cached a");
        write(local(""), "res/b.json", "cached b");
        init.edit().putInt("versionCode", 19).commit();

        // same app version and base version: the cache stands, no version file is fetched
        Shell s = Shell.running(sample);
        assertEquals("cached a", read(local("res/a.json")));
        assertEquals("cached b", read(local("res/b.json")));
        assertFalse(s.server.gets.contains("GET " + CDN + "2/v.json"));

        // another app version: the packaged version file replaces the cache, its files are fetched again
        init.edit().putInt("versionCode", 18).commit();
        s = Shell.running(sample);
        assertTrue(Host.pumpUntil(() -> saved(2, "res/a.json", "res/b.json"), 5000));
        assertEquals(read(new File(sample, CDN + "2/res/a.json")), read(local("res/a.json")));
        assertEquals(read(new File(sample, CDN + "2/res/b.json")), read(local("res/b.json")));
        // After the reset, the stored versionCode is set back to the app's 19.
        assertEquals(19, init.getInt("versionCode", 0));
    }

    @Test
    public void badHashRetriedThenReportedMissingFileNotRetried() throws Exception {
        File data = data(2, true);
        // ok.json gets its real MD5 in v.json. gone.json is listed with no file behind it, so its
        // fetch gets a 404.
        String ok = utils.getFileMD5(write(data, CDN + "2/ok.json", "ok"));
        write(data, CDN + "2/bad.json", "bad");
        write(data, CDN + "2/v.json", verInfo(2, asList("ok.json", "bad.json"),
                "ok.json:2:" + ok, "bad.json:2:00000000000000000000000000000000", "gone.json:2"));

        Shell s = Shell.running(data);
        // the update's failure came before the engine ran: the game is not told
        assertTrue(s.replies("onJSError").isEmpty());
        assertEquals("ok", read(local("ok.json")));
        assertFalse(local("bad.json").exists());
        // oneTry is the GET count of one download, for example 2 with the trial request, which
        // makes 8 GETs for four tries of bad.json.
        int oneTry = count(s.server.gets, "GET " + CDN + "2/ok.json");
        s.server.gets.clear();

        s.call("preload", "on");
        // Preloading the rest fails bad.json on verification and gone.json on the 404. Both errors
        // reach onJSError now that the engine runs.
        assertTrue(Host.pumpUntil(() -> s.replies("preloadComplete").contains(""), 20000));
        assertEquals(new HashSet<>(asList("2/bad.json failed: Verify failed.",
                "2/gone.json failed: Response code can't handled on internal 404 with current offset 0")),
                new HashSet<>(s.replies("onJSError")));
        // the first try and three retries; the 404 once
        assertEquals(4 * oneTry, count(s.server.gets, "GET " + CDN + "2/bad.json"));
        assertEquals(1, count(s.server.gets, "GET " + CDN + "2/gone.json"));
        // A file that fails its hash is not left on disk, even after the retries.
        assertFalse(local("bad.json").exists());
    }
}
