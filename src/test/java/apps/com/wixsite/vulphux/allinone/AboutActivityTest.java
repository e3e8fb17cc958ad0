/*
 * Robolectric tests of the About screen: loading the bundled page when offline, the share intent
 * and back navigation. Each test builds a fresh activity through start(), which runs the lifecycle
 * up to resumed. The test then reads what the activity did from Robolectric shadows: the WebView's
 * last loaded URL, the refresh state and the next started intent.
 */
package apps.com.wixsite.vulphux.allinone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private static AboutActivity start() {
        // setup() drives create, start and resume, so whatever onCreate loads or wires is already
        // in place when the test reads it.
        return Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    @Test
    public void offlineAboutLoadsTheBundledPage() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The mobile network is marked disconnected before start(), because the load asserted
        // below happens during setup and a later change would come too late.
        shadowOf(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        AboutActivity about = start();
        // Offline, the activity loads the page bundled in assets and leaves the refresh spinner
        // off.
        assertEquals("file:///android_asset/index.html", shadowOf(about.webView1).getLastLoadedUrl());
        assertFalse(about.swipe.isRefreshing());
    }

    @Test
    public void shareButtonSendsTheDownloadText() {
        AboutActivity about = start();
        about.findViewById(R.id.share).performClick();
        // Pops the intent that the click launched; a null here would mean nothing was started.
        Intent sent = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("text/plain", sent.getType());
        // Only the prefix is checked, so the text after it can change without breaking the test.
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Download All in One @: "));
    }

    @Test
    public void backFinishesAboutAndStartsMain() {
        AboutActivity about = start();
        // A single back press both finishes About and starts MainActivity, as the two asserts
        // check.
        about.onBackPressed();
        assertTrue(about.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }
}
