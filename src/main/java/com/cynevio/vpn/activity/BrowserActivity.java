/*
 * Minimal browser screen built in code: a single-line address field above a WebView. Pressing the
 * keyboard's Go action trims the typed text, turns it into a URL with URLUtil.guessUrl and loads
 * it in the WebView. Other actions and blank input are returned unhandled.
 */
package com.cynevio.vpn.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynevio.vpn.R;

public class BrowserActivity extends AppCompatActivity {

    /**
     * Package-private so the tests can type into it and read what the WebView loaded.
     */
    EditText address;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        address = new EditText(this);
        address.setSingleLine();
        address.setHint(R.string.browser_hint);
        address.setImeOptions(EditorInfo.IME_ACTION_GO);
        webView = new WebView(this);
        // Keeps links in this WebView rather than another app.
        webView.setWebViewClient(new WebViewClient());
        address.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                String typed = view.getText().toString().trim();
                if (actionId != EditorInfo.IME_ACTION_GO || typed.isEmpty()) {
                    // Returning false leaves the event to the field's default handling, so nothing
                    // loads.
                    return false;
                }
                webView.loadUrl(URLUtil.guessUrl(typed));
                return true;
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(address);
        // Height 0 with weight 1 makes the WebView take all the height the address field leaves.
        layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
    }
}
