/*
 * Drives MainActivity under Robolectric for tests against a data folder. The constructor resets
 * okdownload's static singleton, prepares the stub server through Host.setUp, builds and sets up
 * the activity, then takes the engine from EgretNativeAndroid.last, so these steps must stay in
 * this order. Tests send the game messages with call and read its answers with replies or await,
 * which poll through Host.pumpUntil. Static helpers locate, read and write files and count
 * matching messages.
 */
package com.talratra.g1;

import com.liulishuo.okdownload.OkDownload;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import launcher.Host;
import stub.StubServer;

/**
 * Test helper: launches MainActivity against a data folder and plays the game's JS side.
 * okdownload keeps one instance with the first Context it saw; it is dropped before each launch
 * so that every test's downloads run on that test's application.
 */
final class Shell {
    final StubServer server;
    final ActivityController<MainActivity> controller;
    final MainActivity activity;
    final EgretNativeAndroid engine;

    private Shell(File data) throws Exception {
        Field singleton = OkDownload.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        // The null target in set works only because singleton is a static field.
        singleton.set(null, null);
        server = Host.setUp(data);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Read straight after setup, so the engine is the one this launch left in
        // EgretNativeAndroid.last.
        engine = EgretNativeAndroid.last;
    }

    static Shell launch(File data) throws Exception {
        return new Shell(data);
    }

    /** Launches and waits until the engine runs and a version file is there. */
    static Shell running(File data) throws Exception {
        Shell s = new Shell(data);
        // Both conditions must hold at once: state "running" and v.json under the preload folder;
        // a false result from pumpUntil means the 20000 limit ran out first.
        if (!Host.pumpUntil(() -> "running".equals(s.engine.getState()) && local("v.json").exists(), 20000)) {
            throw new AssertionError("engine not running");
        }
        return s;
    }

    void call(String name, String message) {
        engine.jsCall(name, message);
    }

    /** The messages sent back to the game under this name, in order. */
    List<String> replies(String name) {
        List<String> list = new ArrayList<>();
        synchronized (engine.replies) {
            // Each reply is a pair of r[0] the name and r[1] the message; the scan holds the
            // list's lock and returns a new list, so callers read it without the lock.
            for (String[] r : engine.replies) if (r[0].equals(name)) list.add(r[1]);
        }
        return list;
    }

    /** Pumps until count replies under this name have come; returns them. */
    List<String> await(String name, int count) {
        // The pumpUntil result is not checked: after the 10000 limit the replies come back as they
        // stand, possibly fewer than count, so callers should check the size.
        Host.pumpUntil(() -> replies(name).size() >= count, 10000);
        return replies(name);
    }

    /** A resource under the files folder, as the preloader stores it. */
    static File local(String locale) {
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "preload/game-config.example/game/" + locale);
    }

    static int count(List<String> list, String item) {
        int n = 0;
        for (String s : list) if (s.equals(item)) n++;
        return n;
    }

    /**
     * Any failure, a missing file included, gives null rather than an exception.
     */
    static String read(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    static File write(File root, String path, String text) throws Exception {
        File file = new File(root, path);
        // Creates missing parent folders; the mkdirs result is ignored, so a failure shows up as
        // the exception from Files.write.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }
}
