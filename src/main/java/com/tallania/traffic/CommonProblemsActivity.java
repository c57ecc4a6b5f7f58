/*
 * Shows a bundled HTML help page from the app's assets in a WebView, under a title bar with a back
 * button. The screen reports its pause and resume to the analytics agent.
 */
package com.tallania.traffic;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.hnnk.jvfdfto.R;
import com.umeng.analytics.MobclickAgent;

public class CommonProblemsActivity extends Activity
{
 
    WebView webView;
    private ImageButton backButton;
    private TextView titleView;
 
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // The window feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_common_problems);
        backButton = (ImageButton)findViewById(R.id.ib_back);
        titleView = (TextView)findViewById(R.id.tv_title);
        titleView.setText("\u5E38\u89C1\u95EE\u9898");
        webView = (WebView)findViewById(R.id.settings_webview);
        // The page is read from the APK's assets folder, so no network access is needed to display
        // it.
        webView.loadUrl("file:///android_asset/index.html");
        // The listener is given this activity so it can act on it when the back button is clicked.
        backButton.setOnClickListener(new CommonProblemsCloseListener(this));
    }
    
    /**
     * The onPause and onResume calls to MobclickAgent are paired so the analytics session covers
     * each time this screen is visible.
     */
    @Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
