/*
 * Builds the main screen as a swipeable pager of three tab pages and wires up its options menu.
 * onCreate inflates the layout, then gives the pager an adapter that creates one fragment per
 * position and passes it a string resource. The pager calls getCount, getItem and getPageTitle as
 * tabs are shown. The About item starts a new activity, and every other menu item goes to the
 * superclass.
 */
package apps.com.wixsite.vulphux.allinone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

/**
 * The app's start: three tabs, each a web page, and an options menu that opens the About page.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById, or the container lookup returns null.
        setContentView(R.layout.activity_main);

        ViewPager viewPager = findViewById(R.id.container);
        // FragmentPagerAdapter keeps the fragments it creates in the fragment manager and calls
        // getItem only when a position has none yet.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new Frag1(getString(R.string.tab_text_1));
                    case 1:
                        return new Frag2(getString(R.string.tab_text_2));
                    // Covers position 2, the last one the pager asks for, since getCount bounds
                    // positions to 0..2.
                    default:
                        return new Frag3(getString(R.string.tab_text_3));
                }
            }

            @Override
            public int getCount() {
                // Must match the three cases in getItem and the three entries in the titles array.
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                int[] titles = {R.string.tab_title_1, R.string.tab_title_2, R.string.tab_title_3};
                // Indexes the array by position directly, relying on getCount to keep it within
                // 0..2.
                return getString(titles[position]);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_about) {
            startActivity(new Intent(this, AboutActivity.class));
            return true;
        }
        // Any other item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
