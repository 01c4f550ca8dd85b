/*
 * Prepares the Robolectric environment that the launchers and tests need, and offers helpers they
 * call afterwards. setUp must run before any activity or SDK code. It creates okdownload's content
 * provider, registers disk stats for the root and the files folder, grants permissions, sets an
 * IMEI and finally starts the server from the data folder. pumpUntil is how asynchronous work
 * advances, since it idles the main looper between checks. network replays connectivity events to
 * whatever callbacks are registered at that moment.
 */
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.liulishuo.okdownload.OkDownloadProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/**
 * The host's part, which Robolectric does not do by itself: okdownload's content provider, free
 * disk space, the manifest's permissions granted, a device id, the stand-in server, network events
 * and pumping the main looper. Used by the start and the tests alike.
 */
public final class Host {
    public static final String IMEI = "867530900000019";

    private Host() {
    }

    public static StubServer setUp(File data) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Created by hand, since Robolectric does not create this provider here by itself.
        Robolectric.setupContentProvider(OkDownloadProvider.class);
        // 1 << 20 is 1,048,576 blocks, registered as total, free and available for both the root
        // and the app's files folder, so free space checks on either path find room.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        ShadowStatFs.registerStats(app.getFilesDir(), 1 << 20, 1 << 20, 1 << 20);
        // These permission checks pass without any request; storage is not granted here.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setImei(IMEI);
        // Started last, once the device state is in place; callers keep the server to ask what it
        // received.
        return StubServer.start(data);
    }

    /** The sample data folder that ships under stubs/. */
    public static File sampleData() {
        return new File(System.getProperty("stub.data", "stubs/data"));
    }

    /** Pumps the main looper until done() holds or the time runs out; returns done(). */
    public static boolean pumpUntil(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // idle() runs every task queued on the main looper so far, so work posted from other
            // threads is delivered here; the condition is checked only after a pump, so even a
            // condition already true pumps once.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            // Checked after the condition, so one met in the last pump still returns true; with
            // millis 10000 the loop gives up after about ten seconds plus one pump.
            if (System.currentTimeMillis() > end) return false;
            try {
                // 20 ms between pumps lets work on other threads post its results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interruption ends the wait with false, as a timeout would.
                return false;
            }
        }
    }

    /** The device's network comes (a validated Wi-Fi) or goes, as the connectivity service tells. */
    public static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // netId 1 on every call, so a later onLost refers to the same network as an earlier
        // onAvailable.
        Network network = ShadowNetwork.newInstance(1);
        NetworkCapabilities nc = ShadowNetworkCapabilities.newInstance();
        shadowOf(nc).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(nc).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Going on sends onAvailable and then validated Wi-Fi capabilities; going off sends only
        // onLost.
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) {
            if (on) {
                cb.onAvailable(network);
                cb.onCapabilitiesChanged(network, nc);
            } else {
                cb.onLost(network);
            }
        }
    }
}
