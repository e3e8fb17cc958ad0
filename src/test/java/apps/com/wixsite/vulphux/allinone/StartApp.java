/*
 * Runs MainActivity up to resumed under Robolectric and prints what it shows: the activity title,
 * each tab title with the current one in brackets, and the URL the visible tab's WebView last
 * loaded. It makes no assertions, so it fails only if a step throws.
 */
package apps.com.wixsite.vulphux.allinone;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts the app under Robolectric and prints what its screen shows: mvn -q test -Dtest=StartApp */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.container);
        System.out.println(activity.getTitle());
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            String title = pager.getAdapter().getPageTitle(i).toString();
            // The current tab is bracketed and the others get a leading space, so the titles line
            // up.
            System.out.println(i == pager.getCurrentItem() ? "[" + title + "]" : " " + title);
        }
        // Uses the tag FragmentPagerAdapter gives its fragments; setup() has already built the
        // current page, so getView returns its view.
        WebView shown = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.container + ":" + pager.getCurrentItem())
                .getView().findViewById(R.id.webview1);
        System.out.println("shows " + shadowOf(shown).getLastLoadedUrl());
    }
}
