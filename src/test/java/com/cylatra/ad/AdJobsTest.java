package com.cylatra.ad;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.cylatra.ad.core.TornadoManager;
import com.qq.e.comm.managers.GDTADManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import launcher.Host;

@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        Host.setUp(Host.sampleData());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Job 20: the local config, then the server's ssp list, then 101's config plug-in. */
    @Test
    public void platformInit() {
        TornadoManager.get().getConfigWrapper().setActivity(activity).init();
        Host.pumpUntil(() -> "1110001".equals(GDTADManager.getInstance().getAppId()), 10000);
        assertEquals("1110001", GDTADManager.getInstance().getAppId());
    }
}
