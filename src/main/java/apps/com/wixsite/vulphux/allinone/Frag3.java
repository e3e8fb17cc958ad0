/*
 * Shows one tab's web page in a WebView with pull-to-refresh, and loads a bundled local page
 * instead when neither mobile data nor Wi-Fi is connected. onCreateView finds the views, settles
 * the URL and calls mLoadWeb. mLoadWeb stores the URL under key URL3 in the shared curentURL
 * preferences and picks the online or offline path. Online, a long-press on an image offers
 * Download Image, which queues the file with the system DownloadManager. The lifecycle methods
 * pause, resume, save and restore the WebView along with the fragment.
 */
package apps.com.wixsite.vulphux.allinone;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

public class Frag3 extends Fragment {
    public WebView webView1;
    public SwipeRefreshLayout swipe;
    private ProgressBar progressBar;
    private FrameLayout frameLayout;
    /**
     * Comes from the one-argument constructor. When the framework re-creates the fragment through
     * the no-argument constructor it is null, and each use falls back to the tab_text_3 string.
     */
    private String url;

    /**
     * Arguments passed here are not kept when the framework re-creates the fragment, which the
     * lint suppression silences; the null fallbacks on this.url handle that case.
     */
    @SuppressLint("ValidFragment")
    public Frag3(String url) {
        this.url = url;
    }

    public Frag3() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag3_layout, container, false);

        frameLayout = view.findViewById(R.id.framelayout);
        progressBar = view.findViewById(R.id.progressbar);
        webView1 = view.findViewById(R.id.webview1);
        swipe = view.findViewById(R.id.swipe);

        if (this.url == null) {
            this.url = getResources().getString(R.string.tab_text_3);
        }
        // A pull reloads the page currently shown, which may differ from this.url after link
        // navigation; the client set in mLoadWeb clears the spinner.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView1.reload();
            }
        });
        // mLoadWeb needs an attached activity for preferences and system services, which holds
        // during onCreateView.
        mLoadWeb();
        return view;
    }


    public void mLoadWeb() {
        if (webView1 != null) {
            if (this.url == null) {
                this.url = getResources().getString(R.string.tab_text_3);
            }
            // Each tab keeps its URL under its own key in this file, which AboutActivity shares.
            SharedPreferences.Editor editor = getActivity().getSharedPreferences("curentURL", Context.MODE_PRIVATE).edit();
            editor.putString("URL3", this.url);
            editor.apply();

        }

        // Only mobile and Wi-Fi states are read, so a device that is online through any other
        // network type takes the offline branch.
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Either network type may be missing on a device.
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if ((mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED)
                || (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED)) {
            WebViewHandler webViewHandler = new WebViewHandler();
            webViewHandler.loadpage(getActivity().getApplicationContext(), webView1, this.url, progressBar, frameLayout);

            // This client stops the swipe spinner when a page load or pulled reload finishes.
            webView1.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    swipe.setRefreshing(false);
                    super.onPageFinished(view, url);
                }
            });
            // Registered only when the device is online at load time, so the bundled offline page
            // does not get the Download Image menu.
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

    @Override
    public void onCreateContextMenu(final ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        final WebView.HitTestResult webViewHitTestResult = webView1.getHitTestResult();
        if (webViewHitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                webViewHitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

            menu.add(Menu.NONE, 1, Menu.NONE, "Download Image")
                    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            // For both accepted hit types getExtra holds the image's source URL; a
                            // missing or malformed value fails isValidUrl and gets the error
                            // toast.
                            String DownloadImageURL = webViewHitTestResult.getExtra();
                            if (URLUtil.isValidUrl(DownloadImageURL)) {
                                // The public Downloads folder needs the storage permission; once it
                                // is granted, the user long-presses the image again.
                                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                        != PackageManager.PERMISSION_GRANTED) {
                                    requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                                    return false;
                                }
                                DownloadManager.Request download = new DownloadManager.Request(Uri.parse(DownloadImageURL));
                                // guessFileName gets no Content-Disposition or MIME type, so the
                                // saved name is derived from the URL alone.
                                download.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                                        URLUtil.guessFileName(DownloadImageURL, null, null));
                                download.allowScanningByMediaScanner();
                                // The system notification shows while the file downloads and stays
                                // after completion.
                                download.setNotificationVisibility
                                        (DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                DownloadManager dm = (DownloadManager) getActivity().getApplicationContext()
                                        .getSystemService(Context.DOWNLOAD_SERVICE);
                                // enqueue only queues the request in the system service, so the
                                // success toast appears before the file has actually arrived.
                                dm.enqueue(download);
                                Toast.makeText(getActivity().getApplicationContext(),
                                        "Image Downloaded Successfully.", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getActivity().getApplicationContext(),
                                        "An Error Occurred, Please Try Again Later.", Toast.LENGTH_SHORT).show();
                            }
                            return false;
                        }
                    });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.url == null) {
            this.url = getResources().getString(R.string.tab_text_3);
        }
        if (webView1 != null) {
            webView1.resumeTimers();
            webView1.onResume();
            // Takes the value mLoadWeb stored under key URL3, or the WebView's current URL if none
            // is stored; it only affects a later mLoadWeb call, not the page on screen.
            url = getActivity().getSharedPreferences("curentURL", Context.MODE_PRIVATE).getString("URL3", webView1.getUrl());

        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView1 != null) {
            webView1.onPause();
            // pauseTimers stops timers for every WebView in the process, which is why onResume
            // calls resumeTimers first.
            webView1.pauseTimers();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView1 != null) {
            // Writes the WebView's back-forward history into the fragment's instance bundle for
            // onActivityCreated to restore.
            webView1.saveState(outState);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (webView1 != null) {
            // Runs after onCreateView, so the saved history is restored over the load mLoadWeb
            // already started; savedInstanceState is null on a first creation.
            webView1.restoreState(savedInstanceState);
        }
    }

    /**
     * A callback contract that a host activity may implement to receive a Uri from this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
