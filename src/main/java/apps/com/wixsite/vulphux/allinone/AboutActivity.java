/*
 * Shows a web page in a WebView with pull-to-refresh, and loads a bundled local page instead when
 * neither mobile data nor Wi-Fi is connected. It also offers a share action. onCreate wires the
 * views and calls mLoadWeb. mLoadWeb stores the URL under key URL in the curentURL preferences,
 * then either loads it through WebViewHandler or loads the local asset. onResume and onPause
 * resume and pause the WebView along with the activity, and Back opens MainActivity.
 */
package apps.com.wixsite.vulphux.allinone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class AboutActivity extends AppCompatActivity {
    public WebView webView1;
    public SwipeRefreshLayout swipe;
    private ProgressBar progressBar;
    private FrameLayout frameLayout;
    /**
     * Null on every new instance, so onCreate always starts from the tab_text_6 string; onResume
     * later replaces it with the stored value.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        frameLayout = findViewById(R.id.framelayout);
        progressBar = findViewById(R.id.progressbar);
        webView1 = findViewById(R.id.webview1);
        swipe = findViewById(R.id.swipe);

        if (this.url == null) {
            this.url = getResources().getString(R.string.tab_text_6);
        }
        // A pull reloads whatever page is on screen, not this.url; the client attached in mLoadWeb
        // turns the spinner off when that reload finishes.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView1.reload();
            }
        });
        mLoadWeb();
    }

    public void mLoadWeb() {
        if (webView1 != null) {
            if (this.url == null) {
                this.url = getResources().getString(R.string.tab_text_6);
            }
            // The tab fragments keep their URLs in this file under their own keys.
            SharedPreferences.Editor editor = getSharedPreferences("curentURL", MODE_PRIVATE).edit();
            editor.putString("URL", this.url);
            editor.apply();

        }

        // Only mobile and Wi-Fi states are read, so a device that is online through any other
        // network type takes the offline branch.
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Either network type may be missing on a device.
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
                || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
            WebViewHandler webViewHandler = new WebViewHandler();
            webViewHandler.loadpage(getApplicationContext(), webView1, this.url, progressBar, frameLayout);

            // This client stops the swipe spinner whenever a page load or pulled reload finishes.
            webView1.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    swipe.setRefreshing(false);
                    super.onPageFinished(view, url);
                }
            });
            registerForContextMenu(webView1);

        } else {
            // The online client is not attached here: the spinner is cleared directly, and this
            // client clears it when a pulled reload of the local page finishes.
            webView1.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    swipe.setRefreshing(false);
                }
            });
            webView1.loadUrl("file:///android_asset/index.html");
            swipe.setRefreshing(false);
        }
    }

    /**
     * Bound to a view click, and the view argument is unused; the plain-text intent is started
     * directly, so the system resolves or asks for the receiving app.
     */
    public void share(View v) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Download All in One @: https://play.google.com/store/apps/dev?id=0000000000000000000");
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.url == null) {
            this.url = getResources().getString(R.string.tab_text_6);
        }
        if (webView1 != null) {
            // pauseTimers in onPause stops timers for every WebView in the process, so they must
            // be resumed here as well as this view.
            webView1.resumeTimers();
            webView1.onResume();
            // Takes the value mLoadWeb stored under key URL, or the WebView's current URL if none
            // is stored; this only affects a later mLoadWeb call, not the page on screen.
            url = getSharedPreferences("curentURL", MODE_PRIVATE).getString("URL", webView1.getUrl());

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView1 != null) {
            webView1.onPause();
            webView1.pauseTimers();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView1 != null) {
            // Writes the WebView's back-forward history into the bundle the system keeps for this
            // activity.
            webView1.saveState(outState);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed finishes this activity by default; MainActivity is then started
        // explicitly with a plain intent.
        startActivity(new Intent(this,MainActivity.class));
    }
}
