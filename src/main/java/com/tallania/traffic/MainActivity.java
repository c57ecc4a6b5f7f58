/*
 * Home screen. It wires five clickable views to a calibration dialog or to other screens. It
 * initialises the TrafficManager singleton and posts MainUpdateTask on the UI handler. It then
 * starts the background service through ServiceLauncher and checks for app updates. On the first
 * launch it sends message 17 to MainHandler after two seconds. onDestroy removes the posted task
 * and that message, and unregisters the SMS receiver if one is set. The back key moves the task to
 * the background instead of finishing the activity.
 */
package com.tallania.traffic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hnnk.jvfdfto.R;
import com.widget.dialog.DialogBuilder;
import com.tallania.db.TrafficManager;
import com.tallania.util.PreferenceUtils;
import com.tallania.control.ServiceLauncher;
import com.tallania.control.TrafficControlActivity;
import com.tallania.customview.WaterWaveProgress;
import com.tallania.receiver.SMSReceiver;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.Calendar;

public class MainActivity extends Activity implements View.OnClickListener
{
    private ImageButton settingsButton;
    private TextView calibrationView;
    private TextView networkControlView;
    private LinearLayout dayTrafficLayout;
    TextView dayTrafficView;
    TextView monthTrafficView;
    private LinearLayout monthTrafficLayout;
    /**
     * Receives message 17, which is sent only on the first launch.
     */
    private Handler messageHandler = new MainHandler(this);
    /**
     * Handler() binds to the looper of the constructing thread; activities are constructed on the
     * main thread.
     */
    Handler uiHandler;
    private Runnable refreshTask;
    Handler updateHandler;
    WaterWaveProgress waterWaveProgress;
 
    long usedBytes;
    long packageBytes;
    long remainingBytes ;
    TrafficManager trafficManager;
    Calendar calendar ;
    /**
     * Null unless assigned; onDestroy unregisters it only when set.
     */
    SMSReceiver smsReceiver;
 
    public MainActivity()
    {
        uiHandler = new Handler();
        refreshTask = new MainUpdateTask(this);
        updateHandler = new CalibrateHandler(this);
    }
 
    private void initViews()
    {
    	calibrationView = (TextView)findViewById(R.id.tv_traffic_calibration);
        networkControlView = (TextView)findViewById(R.id.tv_network_control);
        settingsButton = (ImageButton)findViewById(R.id.ib_settings);
        dayTrafficLayout = (LinearLayout)findViewById(R.id.ll_day_traffic);
        dayTrafficView = (TextView)findViewById(R.id.tv_daytraffic);
        monthTrafficLayout = (LinearLayout)findViewById(R.id.rl_mouth_traffic);
        monthTrafficView = (TextView)findViewById(R.id.tv_mouthtraffic);
        calibrationView.setOnClickListener(this);
        networkControlView.setOnClickListener(this);
        settingsButton.setOnClickListener(this);
        dayTrafficLayout.setOnClickListener(this);
        monthTrafficLayout.setOnClickListener(this);
        waterWaveProgress = (WaterWaveProgress)findViewById(R.id.waterwaveprogress);
        waterWaveProgress.setShowProgress(true);
        waterWaveProgress.startWave();
        trafficManager = TrafficManager.getInstance(this);
        // trafficManager is initialised before refreshTask is posted. The post runs on a later
        // pass of the main looper, after onCreate has returned.
        trafficManager.init();
        uiHandler.post(refreshTask);
    }
 
    final void showCalibrationDialog()
    {
        DialogBuilder dialogbuilder = new DialogBuilder(this);
        // Both listeners receive the builder along with this activity: the positive button gets
        // SendQueryClickListener, the negative button RefreshClickListener.
        dialogbuilder.setTitle("\u6D41\u91CF\u6821\u51C6").setMessage("\u70B9\u51FB\u201C\u81EA\u52A8\u6821\u51C6\u201D,\u7A0B\u5E8F\u5C06\u4F1A\u81EA\u52A8\u7ED9\u8FD0\u8425\u5546\u53D1\u9001\u77ED\u4FE1\u67E5\u8BE2\u6D41\u91CF\u4F7F\u7528\u60C5\u51B5\uFF0C\u4F60\u4E5F\u53EF\u4EE5\u624B\u52A8\u8F93\u5165\u6D41\u91CF\u8BE6\u60C5\u3002").setPositiveButton("\u81EA\u52A8\u6821\u51C6", new SendQueryClickListener(this, dialogbuilder)).setNegativeButton("\u624B\u52A8\u6821\u51C6", new RefreshClickListener(this, dialogbuilder)).show();
    }
 
    /**
     * Returns true only when the SIM is ready and some network is active and available. The active
     * network may be Wi-Fi, not mobile.
     */
    final boolean isMobileNetworkReady()
    {
        if (((TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE)).getSimState() != TelephonyManager.SIM_STATE_READY)
            return false;
        NetworkInfo networkinfo = ((ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return networkinfo != null && networkinfo.isAvailable();
    }
 
    final void showPackageSettingDialog()
    {
        View view = getLayoutInflater().inflate(R.layout.traffic_set, null);
        DialogBuilder dialogbuilder = new DialogBuilder(this);
        // The inflated traffic_set view is passed to the confirm listener together with the
        // builder.
        dialogbuilder.setTitle("\u8BBE\u7F6E\u5957\u9910\u6D41\u91CF").setView(view).setPositiveButton("\u786E\u5B9A", new ConfirmInputClickListener(this, view, dialogbuilder)).setNegativeButton("\u53D6\u6D88", new CancelClickListener(this, dialogbuilder)).show();
    }
 
    /**
     * Clicks on views whose ids are not listed fall through and do nothing.
     */
    public void onClick(View view)
    {
        switch (view.getId())
        {
        
        case R.id.tv_traffic_calibration:
            showCalibrationDialog();
            break;
 
        case R.id.tv_network_control:
            startActivity(new Intent(this, TrafficControlActivity.class));
            break;
 
        case R.id.ib_settings:
            startActivity(new Intent(this, SettingActivity.class));
            break;
 
        case R.id.ll_day_traffic:
            startActivity(new Intent(this, DayTrafficActivity.class));
            break;
 
        case R.id.rl_mouth_traffic:
            startActivity(new Intent(this, MonthTrafficActivity.class));
            break;
        }
    }
 
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // The window feature must precede setContentView, and initViews needs the views from this
        // layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);
        initViews();
        // The service is launched after the views and the TrafficManager are set up.
        ServiceLauncher.launch(this);
        UmengUpdateAgent.update(this);
        // The flag is set to false right after the message is scheduled, so message 17 is sent
        // only on a launch where the flag reads true.
        if (PreferenceUtils.getBoolean(this, "is_first_main"))
        {
            messageHandler.sendEmptyMessageDelayed(17, 2000L);
            PreferenceUtils.putBoolean(this, "is_first_main", false);
        }
    }
 
 
    protected void onDestroy()
    {
        super.onDestroy();
        // Removing refreshTask stops MainUpdateTask from running after destroy. Removing message
        // 17 drops the first-launch message if the activity closes within the two-second delay.
        uiHandler.removeCallbacks(refreshTask);
        messageHandler.removeMessages(17);
        // The null check avoids unregistering a receiver that was never assigned.
        if (smsReceiver != null)
            unregisterReceiver(smsReceiver);
    }
 
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent)
    {
        // Back key sends the app to the background instead of finishing it
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // With false, the task moves back only if this activity is the root of its task.
            // Returning true consumes the key, so the activity is not finished.
            moveTaskToBack(false);
            return true;
        } else
        {
            return super.onKeyDown(keyCode, keyEvent);
        }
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
