/*
 * Lists traffic details. It hides the title bar and binds its views from the layout. It then shows
 * a progress dialog and starts a background thread running DayTrafficLoader with this activity.
 * The fields are package-visible, so the loader, DayTrafficHandler and DayTrafficAdapter in this
 * package can read and fill them. The handler is created in the constructor, so it exists before
 * the loader thread starts.
 */
package com.tallania.traffic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.hnnk.jvfdfto.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class DayTrafficActivity extends Activity
    implements android.view.View.OnClickListener
{
 
    private ImageButton backButton;
    DayTrafficAdapter adapter;
    HashMap dayTrafficMap;
    TextView errorView;
    Handler handler;
    ListView listView;
    ProgressDialog progressDialog;
    private TextView titleView;
    /**
     * Starts at zero, and trafficList starts null, until loaded data fills them.
     */
    long totalTraffic;
    List trafficList;
 
    public DayTrafficActivity()
    {
        totalTraffic = 0L;
        trafficList = null;
        handler = new DayTrafficHandler(this);
    }
 
    private void initViews()
    {
        backButton = (ImageButton)findViewById(R.id.ib_back);
        titleView = (TextView)findViewById(R.id.tv_title);
        titleView.setText("\u6D41\u91CF\u8BE6\u60C5");
        backButton.setOnClickListener(this);
        errorView = (TextView)findViewById(R.id.tv_day_error);
        listView = (ListView)findViewById(R.id.lv_day_traffic);
        adapter = new DayTrafficAdapter(this);
        // The dialog is shown before the loader thread starts, so it is already up whatever the
        // loader does.
        progressDialog = ProgressDialog.show(this, null, "\u6B63\u5728\u8BFB\u53D6\u4E2D...");
        (new Thread(new DayTrafficLoader(this))).start();
    }
 
    public void onClick(View view)
    {
        switch (view.getId())
        {
        
        // Only the back button is handled; clicks on any other view do nothing.
        case R.id.ib_back:
        	finish();
        }
    }
 
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_day_traffic);
        // initViews looks up views from activity_day_traffic, so it must run after setContentView.
        initViews();
    }
    
 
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
