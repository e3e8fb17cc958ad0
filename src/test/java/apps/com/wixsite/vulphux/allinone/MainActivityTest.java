/*
 * Robolectric tests of the main screen and its tab fragments. start() runs MainActivity up to
 * resumed and keeps the controller, so tests can later pause, resume or recreate it. tab()
 * switches the pager and idles the main looper, so the page's view exists before it is read.
 * Shadows then expose last loaded URLs, the chrome and web view clients, reload counts, download
 * requests and toasts. storedUrl reads the "curentURL" preferences in which the fragments keep
 * each tab's URL.
 */
package apps.com.wixsite.vulphux.allinone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;
import android.widget.PopupMenu;
import android.widget.ProgressBar;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Kept so tests can drive the lifecycle after start, as the resume test does with pause,
     * resume and recreate.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /** Swipes to the tab at position and returns its fragment. */
    private Fragment tab(int position) {
        ViewPager pager = activity.findViewById(R.id.container);
        pager.setCurrentItem(position, false);
        // Runs pending fragment transactions, so the page at this position has its view and
        // WebView before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        // Uses the tag format FragmentPagerAdapter gives the fragments it adds; the result is null
        // if that page was never built.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":" + position);
    }

    private static String loaded(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    private String storedUrl(String key) {
        // Returns null when the key was never written.
        return activity.getSharedPreferences("curentURL", Context.MODE_PRIVATE).getString(key, null);
    }

    @Test
    public void launchShowsThreeTabsEachLoadingItsOwnUrl() {
        start();
        ViewPager pager = activity.findViewById(R.id.container);
        PagerAdapter adapter = pager.getAdapter();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(3, adapter.getCount());
        assertEquals("Google", adapter.getPageTitle(0));
        assertEquals("Wikipedia", adapter.getPageTitle(1));
        assertEquals("YouTube", adapter.getPageTitle(2));

        // Each tab loads exactly the string resource that MainActivity passed to its fragment.
        assertEquals(activity.getString(R.string.tab_text_1), loaded(((Frag1) tab(0)).webView1));
        assertEquals(activity.getString(R.string.tab_text_2), loaded(((Frag2) tab(1)).webView1));
        assertEquals(activity.getString(R.string.tab_text_3), loaded(((Frag3) tab(2)).webView1));
    }

    @Test
    public void shownTabStoresItsUrlShowsProgressAndStopsSpinnerWhenLoaded() {
        start();
        Frag3 frag = (Frag3) tab(2);
        String url = activity.getString(R.string.tab_text_3);
        // Showing the third tab stores its URL under key URL3.
        assertEquals(url, storedUrl("URL3"));
        assertTrue(frag.webView1.getSettings().getJavaScriptEnabled());

        View frame = frag.getView().findViewById(R.id.framelayout);
        ProgressBar bar = frag.getView().findViewById(R.id.progressbar);
        // Calls the chrome client set by WebViewHandler directly: 40 keeps the frame visible and
        // sets the bar to 40, and 100 hides the frame.
        shadowOf(frag.webView1).getWebChromeClient().onProgressChanged(frag.webView1, 40);
        assertEquals(View.VISIBLE, frame.getVisibility());
        assertEquals(40, bar.getProgress());
        shadowOf(frag.webView1).getWebChromeClient().onProgressChanged(frag.webView1, 100);
        assertEquals(View.GONE, frame.getVisibility());

        // The spinner is turned on by hand, so the assert shows that the fragment's own web view
        // client clears it when the page finishes.
        frag.swipe.setRefreshing(true);
        shadowOf(frag.webView1).getWebViewClient().onPageFinished(frag.webView1, url);
        assertFalse(frag.swipe.isRefreshing());
    }

    @Test
    public void offlineTabLoadsTheBundledPage() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Goes offline before start(), so the tab's connectivity check sees no network when it
        // loads.
        shadowOf(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        start();
        Frag1 frag = (Frag1) tab(0);
        assertEquals("file:///android_asset/index.html", loaded(frag.webView1));
        assertFalse(frag.swipe.isRefreshing());
        // open throws if index.html is missing from assets, so this line fails the test unless the
        // fallback page is bundled.
        activity.getAssets().open("index.html").close();
    }

    @Test
    public void pullingDownReloadsThePage() {
        start();
        Frag1 frag = (Frag1) tab(0);
        // The support library calls the listener at the end of its spinner animation, which the host
        // does not draw.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(frag.swipe, "mListener");
        // Calling the listener directly must cause exactly one reload.
        listener.onRefresh();
        assertEquals(1, shadowOf(frag.webView1).getReloadInvocations());
    }

    private Menu longPress(WebView webView, int type, String extra) {
        // The hit test result decides which items the long-press menu offers.
        shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(type, extra));
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        // Builds the context menu as a long press would, filling the builder with the items the
        // WebView's listener adds.
        webView.createContextMenu(menu);
        return menu;
    }

    @Test
    public void longPressOnImageDownloadsValidUrlsOnly() {
        start();
        WebView webView = ((Frag1) tab(0)).webView1;
        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

        Menu menu = longPress(webView, HitTestResult.IMAGE_TYPE, "https://example.com/cat.png");
        assertEquals("Download Image", menu.getItem(0).getTitle());
        // Item id 1 is the download item; without storage permission, it requests
        // WRITE_EXTERNAL_STORAGE and queues nothing.
        menu.performIdentifierAction(1, 0);
        assertEquals(0, shadowOf(dm).getRequestCount());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Once permission is granted, the same item queues one request that saves to the public
        // Downloads folder under the URL's last path segment, here cat.png.
        menu.performIdentifierAction(1, 0);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals("Image Downloaded Successfully.", ShadowToast.getTextOfLatestToast());
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        assertEquals(Uri.fromFile(new File(downloads, "cat.png")),
                shadowOf(shadowOf(dm).getRequest(0)).getDestination());

        // An image inside a link offers the item too, but an unparsable URL queues nothing and
        // shows the error toast, so the count stays 1.
        longPress(webView, HitTestResult.SRC_IMAGE_ANCHOR_TYPE, "not a url").performIdentifierAction(1, 0);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals("An Error Occurred, Please Try Again Later.", ShadowToast.getTextOfLatestToast());

        // A plain link gets no menu items at all.
        assertEquals(0, longPress(webView, HitTestResult.SRC_ANCHOR_TYPE, "https://example.com/").size());
    }

    @Test
    public void resumeTakesTheStoredUrlForTheNextLoad() {
        start();
        // The pager also builds the neighbouring position 2 here, so the URL stored last is the
        // third tab's.
        tab(1); // builds tab 3, whose URL is stored last
        Frag1 frag = (Frag1) tab(0);
        // Pausing and resuming the activity reaches the visible fragment's WebView, as the two
        // shadow flags show.
        controller.pause();
        assertTrue(shadowOf(frag.webView1).wasOnPauseCalled());
        controller.resume();
        assertTrue(shadowOf(frag.webView1).wasOnResumeCalled());
        // Tab 1's view, rebuilt on the way back from tab 3, still loads tab 1's own URL.
        tab(2);
        frag = (Frag1) tab(0);
        assertEquals(activity.getString(R.string.tab_text_1), loaded(frag.webView1));

        // commit writes synchronously, so the value is in place before the resume that follows.
        activity.getSharedPreferences("curentURL", Context.MODE_PRIVATE).edit()
                .putString("URL1", "https://example.com/stored").commit();
        controller.pause().resume();
        // After the resume, mLoadWeb loads whatever URL1 holds, which is now the value written
        // above.
        frag.mLoadWeb();
        assertEquals("https://example.com/stored", loaded(frag.webView1));

        shadowOf(frag.webView1).pushEntryToHistory("https://example.com/stored");
        controller.recreate();
        // recreate replaces the activity, so the field must be taken from the controller again
        // before looking up the rebuilt tab.
        activity = controller.get();
        assertEquals("https://example.com/stored", ((Frag1) tab(0)).webView1.getUrl());
    }

    @Test
    public void aboutMenuItemOpensTheAboutPage() {
        start();
        // A PopupMenu supplies a Menu to inflate into, so the item's title can be read.
        PopupMenu popup = new PopupMenu(activity, activity.findViewById(R.id.container));
        activity.onCreateOptionsMenu(popup.getMenu());
        assertEquals("About", popup.getMenu().findItem(R.id.action_about).getTitle());

        // Selects the About item as if it were tapped, which calls onOptionsItemSelected with that
        // id.
        shadowOf(activity).clickMenuItem(R.id.action_about);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), intent.getComponent().getClassName());
        // Starts About from the captured intent itself and checks that, while online, it loads
        // tab_text_6.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertEquals(about.getString(R.string.tab_text_6), loaded(about.webView1));
    }
}
