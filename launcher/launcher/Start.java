/*
 * Plays a device for the game under Robolectric. It builds MainActivity, waits until the engine is
 * running or a toast appears, then reads standard input line by line and turns each line into a
 * device action or a JS call to the engine. Output is one line per event: engine replies and
 * states, toasts, started intents and platform calls. print() drains the platform calls from
 * YZXGameSDK's list before each line, so they stay in order. After each input line, quiet() pumps
 * until a second passes with no output, and report() tracks the newest ad from each SDK so that ad
 * lines act on it.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;
import com.talratra.g1.MainActivity;
import com.talratra.g1.R;
import com.yzx.platfrom.platform.YZXGameSDK;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.Supplier;

/**
 * The program's start under Robolectric: launches MainActivity against the stand-in server, then
 * plays the game's JS from standard input, one call a line ("<interface> <message>"), and prints
 * every reply to the game, each toast and each started intent, each call that the platform
 * stand-in records and each state of the engine. "ad <action>" lines do the user's part on the ad
 * that an SDK stand-in showed last. Run by Main in a fresh JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /** The ad that each SDK stand-in showed last. */
    private static final List<Supplier<Object>> ADS = List.of(() -> RewardVideoAD.last,
            () -> UnifiedInterstitialAD.last, () -> UnifiedBannerView.last, () -> NativeExpressADView.last,
            () -> SplashAD.last, () -> TTRewardVideoAd.last, () -> TTFullScreenVideoAd.last,
            () -> TTNativeExpressAd.last, () -> TTSplashAd.last);
    /**
     * Parallel to ADS: the ad last seen from each supplier, so an object counts as newly shown
     * only when it differs from the one seen before.
     */
    private final Object[] seenAds = new Object[ADS.size()];
    /**
     * The ad that ad lines act on, which is the latest new ad report found; cleared when it is
     * closed, or when a splash ends or is skipped.
     */
    private Object shownAd;
    /**
     * How many entries of YZXGameSDK's call list are already printed; print advances it.
     */
    private int platformCalls;
    /**
     * Counts engine states, so only the first state line also prints the entry.
     */
    private int engineStates;
    private Application app;
    private ActivityController<MainActivity> controller;
    /**
     * Toasts already printed, compared against ShadowToast's count; once above zero it also ends
     * the startup wait.
     */
    private int toasts;
    /**
     * Time of the last printed line; volatile so quiet's polling sees writes from whichever thread
     * printed.
     */
    private volatile long lastOutput;

    @Test
    public void run() throws Exception {
        // start.data is set by Main.run, and setUp must precede building the activity.
        Host.setUp(new File(System.getProperty("start.data")));
        app = RuntimeEnvironment.getApplication();
        // Hooks installed before the activity is built, so replies and states during startup are
        // printed too.
        EgretNativeAndroid.gameSide = (name, message) -> print(name + ": " + message);
        // engineStates++ == 0 is true only for the first state, so only that line carries the
        // entry.
        EgretNativeAndroid.stateSide = state -> print("engine: " + state
                + (engineStates++ == 0 ? ", entry " + EgretNativeAndroid.last.getEntry() : ""));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The engine that setup() created, kept for the whole run.
        EgretNativeAndroid engine = EgretNativeAndroid.last;
        // Waits up to 60 seconds; a toast also ends the wait, so a start that shows a toast
        // instead of running does not hold for the full minute.
        Host.pumpUntil(() -> { report(); return "running".equals(engine.getState()) || toasts > 0; }, 60000);
        // Drains startup output before the first input line is read.
        quiet();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) continue;
            // Splits at the first space: "ad click" gives name ad and message click, and a line
            // with no space gives an empty message.
            int sp = line.indexOf(' ');
            String name = sp < 0 ? line : line.substring(0, sp);
            String message = sp < 0 ? "" : line.substring(sp + 1);
            print("> " + line);
            device(engine, name, message);
            quiet();
        }
    }

    private void device(EgretNativeAndroid engine, String name, String message) throws Exception {
        MainActivity activity = controller.get();
        // Device commands match the whole trimmed line; anything else, including an ad line with
        // an unknown action such as "ad foo", goes to the engine as jsCall("ad", "foo").
        switch (line(name, message)) {
            case "key back":
                // Only a down event is sent, and the activity's onKeyDown decides what back does.
                activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                break;
            case "network on":
                Host.network(true);
                break;
            case "network off":
                Host.network(false);
                break;
            case "pause":
                controller.pause();
                break;
            case "resume":
                controller.resume();
                break;
            case "clipboard":
                ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
                // Prints the text of the first item of the primary clip, or an empty value when
                // there is no clip.
                print("clipboard: " + (cm.hasPrimaryClip() ? cm.getPrimaryClip().getItemAt(0).getText() : ""));
                break;
            case "ad click":
                ad(message, "userClick");
                break;
            case "ad end":
                // Names are tried in order, and the first public no-argument method the ad's class
                // has wins.
                ad(message, "userPlayToEnd", "userWatchToEnd", "userDismiss");
                break;
            case "ad skip":
                ad(message, "userSkip", "userDismiss");
                break;
            case "ad close":
                ad(message, "userClose");
                break;
            case "screen":
                screen(activity.findViewById(android.R.id.content), "");
                TextView text = activity.findViewById(R.id.progressText);
                // Null when the current layout has no progressText view.
                print("progress text: " + (text == null ? "(none)" : text.getText()));
                break;
            default:
                // jsCall returns false when no interface of that name is registered.
                if (!engine.jsCall(name, message)) print("no interface: " + name);
        }
    }

    /** Does the user's action on the ad shown last, with the first of these methods that it has. */
    private void ad(String action, String... methods) throws Exception {
        // Refreshes shownAd first, so an ad that appeared since the last report is the one acted
        // on.
        report();
        if (shownAd == null) {
            print("ad: none");
            return;
        }
        for (String method : methods) {
            try {
                // getMethod finds only public methods with no arguments, and a missing one moves
                // on to the next name; an exception thrown inside the method propagates out of run
                // wrapped in InvocationTargetException.
                shownAd.getClass().getMethod(method).invoke(shownAd);
            } catch (NoSuchMethodException e) {
                continue;
            }
            // a closed ad is gone, and so is a splash that ended or was skipped
            if (action.equals("close") || !action.equals("click") && shownAd.getClass().getSimpleName().contains("Splash")) {
                shownAd = null;
            }
            return;
        }
        // Reached only when the ad has none of the listed methods.
        print("ad: no " + action);
    }

    private static String line(String name, String message) {
        // trim drops the trailing space when message is empty, so "pause" matches its case.
        return (name + " " + message).trim();
    }

    private void screen(View view, String indent) {
        // Invisible or gone views are left out together with their children.
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        // Views without an id (View.NO_ID is -1) print no #name; other ids print their resource
        // entry name.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        print("screen: " + indent + view.getClass().getSimpleName() + id);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Each level adds two spaces of indent.
            for (int i = 0; i < group.getChildCount(); i++) screen(group.getChildAt(i), indent + "  ");
        }
    }

    /** Pumps until nothing new has been printed for a second (at most 30 seconds). */
    private void quiet() {
        // Counts from now, so the quiet second starts after the input line was echoed.
        lastOutput = System.currentTimeMillis();
        long end = lastOutput + 30000;
        Host.pumpUntil(() -> {
            report();
            long now = System.currentTimeMillis();
            // Stops after one second without output or 30 seconds in all; report runs on every
            // pump, so new toasts, intents and calls print and push the second back.
            return now - lastOutput > 1000 || now > end;
        }, 31000);
    }

    private void report() {
        for (int i = 0; i < ADS.size(); i++) {
            Object ad = ADS.get(i).get();
            // The last new ad in ADS order becomes shownAd, so when two appear in one pass the
            // later supplier in the list wins.
            if (ad != null && ad != seenAds[i]) shownAd = seenAds[i] = ad;
        }
        // Null text only flushes the pending platform calls.
        print(null);
        // Each toast not yet counted prints one line with the text of the latest toast.
        while (toasts < ShadowToast.shownToastCount()) {
            toasts++;
            print("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Intent intent;
        // getNextStartedActivity takes each intent off the queue, so every started intent prints
        // once.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            print("intent: " + intent.getAction() + " " + intent.getDataString());
        }
    }

    /** Prints the platform calls recorded since the last print, then text (if any). */
    private synchronized void print(String text) {
        List<String> calls = YZXGameSDK.getInstance().calls;
        while (platformCalls < calls.size()) out("platform: " + calls.get(platformCalls++));
        if (text != null) out(text);
    }

    private void out(String text) {
        System.out.println(text);
        System.out.flush();
        // Every printed line pushes quiet's deadline back.
        lastOutput = System.currentTimeMillis();
    }
}
