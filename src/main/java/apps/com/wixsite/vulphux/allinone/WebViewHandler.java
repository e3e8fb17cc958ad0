package apps.com.wixsite.vulphux.allinone;

import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Loads a page into a screen's WebView with JavaScript on, showing the loading progress in the
 * screen's progress bar. The callers set their own WebViewClient afterwards.
 */
public class WebViewHandler {

    public void loadpage(Context context, WebView webView, String url,
                         final ProgressBar progressBar, final FrameLayout frameLayout) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                frameLayout.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.loadUrl(url);
    }
}
