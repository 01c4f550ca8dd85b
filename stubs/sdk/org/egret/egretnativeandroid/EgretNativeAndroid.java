/*
 * Stand-in for the Egret engine (org.egret.egretnativeandroid.EgretNativeAndroid), not the engine:
 * it renders nothing and runs no JS. initialize(entry) makes the root FrameLayout and reports the
 * engine states "starting" and "running" to the "@onState" handler, as the engine does. The
 * game's JS side is played by the start and the tests: jsCall() calls a registered handler as the
 * game's JS does, and every callExternalInterface reply is kept in replies and handed to gameSide.
 * Each change of state (pause and resume too) is handed to stateSide.
 */
package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

public class EgretNativeAndroid {

    /** The engine config fields that the app sets before initialize(). */
    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public int loadingTimeout;
        public boolean immersiveMode;
        public boolean useCutout;
        public String preloadPath;
    }

    /** The engine made last, for the game side to reach. */
    public static volatile EgretNativeAndroid last;
    /** The game side: receives every reply (interface name, message). */
    public static volatile BiConsumer<String, String> gameSide;
    /** Receives each new state of an engine. */
    public static volatile Consumer<String> stateSide;
    /** Whether the device has OpenGL ES 2.0; only a test's own call takes it away. */
    public static volatile boolean glEs2 = true;

    public final Config config = new Config();
    /** Every reply sent to the game, as {name, message}, in order. */
    public final List<String[]> replies = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private final Context context;
    private FrameLayout rootLayout;
    private String entry;
    private String state = "created";

    public EgretNativeAndroid(Context context) {
        this.context = context;
        last = this;
    }

    public boolean checkGlEsVersion() {
        return glEs2;
    }

    public boolean initialize(String entry) {
        if (entry == null || entry.isEmpty()) return false;
        this.entry = entry;
        rootLayout = new FrameLayout(context);
        // Both states are reported inside initialize(), so only an @onState handler set before the
        // call hears them; the engine reports them later, as the game actually starts.
        setState("starting");
        setState("running");
        return true;
    }

    private void setState(String state) {
        change(state);
        INativePlayer.INativeInterface onState = interfaces.get("@onState");
        if (onState != null) onState.callback("{\"state\":\"" + state + "\"}");
    }

    private void change(String state) {
        this.state = state;
        Consumer<String> side = stateSide;
        if (side != null) side.accept(state);
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public String getEntry() {
        return entry;
    }

    public String getState() {
        return state;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface handler) {
        interfaces.put(name, handler);
    }

    /** Calls the handler registered under name as the game's JS does; false when there is none. */
    public boolean jsCall(String name, String message) {
        INativePlayer.INativeInterface handler = interfaces.get(name);
        if (handler == null) return false;
        handler.callback(message);
        return true;
    }

    public void callExternalInterface(String name, String message) {
        replies.add(new String[]{name, message});
        BiConsumer<String, String> side = gameSide;
        if (side != null) side.accept(name, message);
    }

    public void pause() {
        if ("running".equals(state)) change("paused");
    }

    public void resume() {
        if ("paused".equals(state)) change("running");
    }

    public void exitGame() {
        change("exited");
    }
}
