/*
 * Settings screen. The back button and the rows for the notification and floating-bar switches,
 * common problems, feedback, rating, sharing, update check and disclaimer all go through one
 * onClick, dispatched by view id. A switch row toggles its CheckBox. The CheckBox listener saves
 * the new state in preferences, then sends a broadcast or starts FloatBarService. onCreate calls
 * initViews before restoring the saved states because setChecked needs the views and their
 * listeners.
 */
package com.tallania.traffic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.host.app.R;
import com.tallania.service.FloatBarService;
import com.tallania.util.PreferenceUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.widget.dialog.DialogBuilder;

import java.io.File;

/**
 * 设置界面的Activity
 */

public class SettingActivity extends Activity implements OnClickListener {
	// 界面顶部
	private ImageButton backButton;
	private TextView titleView;

	// 设置选项
	private LinearLayout notificationLayout;
	CheckBox notificationCheckBox;
	private LinearLayout floatLayout;
	CheckBox floatCheckBox;
	private LinearLayout questionLayout;
	private LinearLayout feedbackLayout;
	private LinearLayout praiseLayout;
	private LinearLayout recommendLayout;
	private LinearLayout updateLayout;
	private LinearLayout disclaimerLayout;

	// 通知栏和悬浮窗的开关状态
	boolean notificationEnabled, floatWindowEnabled;

	/**
	 * 初始化页面
	 */
	private void initViews() {
		// Must run after setContentView, since every lookup reads the activity_setting layout.
		backButton = (ImageButton) findViewById(R.id.ib_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("设置");

		notificationLayout = (LinearLayout) findViewById(R.id.ll_setting_tongzhi);
		notificationCheckBox = (CheckBox) findViewById(R.id.cb_settings_tongzhi);
		floatLayout = (LinearLayout) findViewById(R.id.ll_setting_xuanfu);
		floatCheckBox = (CheckBox) findViewById(R.id.cb_settings_xuanfu);
		questionLayout = (LinearLayout) findViewById(R.id.ll_settings_question);
		feedbackLayout = (LinearLayout) findViewById(R.id.ll_settings_fankui);
		praiseLayout = (LinearLayout) findViewById(R.id.ll_settings_haoping);
		recommendLayout = (LinearLayout) findViewById(R.id.ll_settings_tuijian);
		updateLayout = (LinearLayout) findViewById(R.id.ll_settings_update);
		disclaimerLayout = (LinearLayout) findViewById(R.id.ll_settings_shengming);

		// The activity itself handles clicks for the back button and the eight setting rows.
		backButton.setOnClickListener(this);
		notificationLayout.setOnClickListener(this);
		floatLayout.setOnClickListener(this);
		questionLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		praiseLayout.setOnClickListener(this);
		recommendLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		disclaimerLayout.setOnClickListener(this);
		
		// Every check change is persisted under "isSelectNotification" and shows or hides the
		// notification, including a setChecked in onCreate that changes the state.
		notificationCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					notificationEnabled = true;
					PreferenceUtils.putBoolean(SettingActivity.this, "isSelectNotification", true);
					sendBroadcast(new Intent("action_update_not"));
				}else{
					notificationEnabled = false;
					PreferenceUtils.putBoolean(SettingActivity.this, "isSelectNotification", false);
					sendBroadcast(new Intent("not_bar_service"));

				}
			}
		});
		
		// Same as above, under "isSelectXuanfu", for the floating bar.
		floatCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					floatWindowEnabled = true;
					PreferenceUtils.putBoolean(SettingActivity.this, "isSelectXuanfu", true);
					// Checking starts FloatBarService directly, while unchecking only sends the
					// "float_bar_service" broadcast.
					startService(new Intent(SettingActivity.this, FloatBarService.class));
				}else{
					floatWindowEnabled = false;
					PreferenceUtils.putBoolean(SettingActivity.this, "isSelectXuanfu", false);
					sendBroadcast(new Intent("float_bar_service"));
				}
			}
		});
	}

	/**
	 * 分享功能
	 * 
	 * @param activityTitle
	 *            选择器的标题
	 * @param msgTitle
	 *            消息标题
	 * @param msgText
	 *            消息内容
	 * @param imgPath
	 *            图片路径，不分享图片则传null
	 */
	public void shareContent(String activityTitle, String msgTitle,
			String msgText, String imgPath) {
		// With no image path, the chooser shares plain text. With a path to an existing file, it
		// shares that file as image/jpg.
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (imgPath == null || imgPath.equals("")) {
			intent.setType("text/plain"); // 纯文本
		} else {
			File f = new File(imgPath);
			// If the path is not an existing file, no type is set and the intent carries only the
			// subject and text.
			if (f != null && f.exists() && f.isFile()) {
				intent.setType("image/jpg");
				Uri u = Uri.fromFile(f);
				intent.putExtra(Intent.EXTRA_STREAM, u);
			}
		}
		// Subject and text are attached on every path, whatever happened with the image.
		intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
		intent.putExtra(Intent.EXTRA_TEXT, msgText);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// createChooser shows the system app picker with activityTitle as its heading, even when
		// one app could handle the intent.
		startActivity(Intent.createChooser(intent, activityTitle));
	}

	@Override
	public void onClick(View v) {
		LayoutInflater inflater = this.getLayoutInflater();
		inflater.inflate(R.layout.alert_traffic_set, null);
		switch (v.getId()) {
		case R.id.ll_settings_question:
			Intent intent2 = new Intent(this, CommonProblemsActivity.class);
			startActivity(intent2);
			break;
		case R.id.ll_settings_fankui:
			FeedbackAgent fb = new FeedbackAgent(this);
			fb.startFeedbackActivity();
			break;
		case R.id.ll_settings_haoping:
			// Builds a market details URI for this app's package id. startActivity throws
			// ActivityNotFoundException if no installed app handles that scheme.
			String str = "market://details?id=" + "com.tallania.traffic";
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(str));
			startActivity(intent);
			break;
		case R.id.ll_settings_tuijian:
			// The image path is null, so only plain text is shared.
			shareContent("流量控","流量控",
					"我正在使用“流量控”统计我的手机使用流量，流量控能有效杜绝应用私跑流量，避免流量超支，你也来试试吧！http://share.example/traffic",
					null);
			break;
		case R.id.ll_settings_update:
			// 友盟更新
			UmengUpdateAgent.forceUpdate(this);
			break;
		case R.id.ll_settings_shengming:
			DialogBuilder d = new DialogBuilder(this);
			d.setTitle("免责声明").setMessage(
					"流量控会监控手机流量使用情况，展示的结果仅供用户参考，由于各运营商实际统计流量的标准和运营商计费延迟等原因，可能会造成流量控统计结果和运营商实际出账数据有差异，流量控统计的数值不可作为与运营商对账的凭据，请务必经常校准流量。")
					.setPositiveButton("确定", new DisclaimerConfirmListener(this, d)).show();
			break;
		case R.id.ll_setting_tongzhi:
			// Tapping the whole row toggles the checkbox, which fires its change listener just as
			// tapping the box itself would.
			notificationCheckBox.toggle();
			break;
		case R.id.ll_setting_xuanfu:
			floatCheckBox.toggle();
			break;
		case R.id.ib_back:
			SettingActivity.this.finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, or the window throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
		setContentView(R.layout.activity_setting);

		// The listeners are attached here first, so restoring a state that differs from the box's
		// current one re-saves it and repeats the broadcast or service start. A setChecked that
		// matches the current state fires nothing.
		initViews();
		// 读取保存的开关状态
		notificationEnabled = PreferenceUtils.getBoolean(
				this, "isSelectNotification");
		// This if/else is the same as setChecked(notificationEnabled).
		if(notificationEnabled){
			notificationCheckBox.setChecked(true);
		}else{
			notificationCheckBox.setChecked(false);
		}
		
		floatWindowEnabled = PreferenceUtils.getBoolean(
				this, "isSelectXuanfu");
		if(floatWindowEnabled){
			floatCheckBox.setChecked(true);
		}else{
			floatCheckBox.setChecked(false);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with MobclickAgent.onResume so that the analytics agent sees when this screen is
		// shown and hidden.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
