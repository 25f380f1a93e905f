/*
 * Start screen shown before the game: it asks the offer-wall SDK for the user's point balance and
 * opens the game's MainActivity once 100 or more points are reported, otherwise it prompts the
 * user to earn more. Each resume also spends 7 points for every whole day since the date saved in
 * the "score" preferences. The balance arrives through getUpdatePoints, which stores it in
 * downPoint for the start button to check. The shortfall dialog is posted through a handler bound
 * to the main thread.
 */
package com.cn;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.waps.AppConnect;
import cn.waps.UpdatePointsNotifier;

import com.baidu.mobstat.StatService;
import com.picture.MainActivity;
import com.zenlevio.cn.R;

import java.text.SimpleDateFormat;
import java.util.Date;

//进入游戏页面前的起始页
public class MainActivity1 extends Activity implements UpdatePointsNotifier {
	private AlertDialog jihuo;//游戏激活
	private Handler handler;
	/**
	 * Stays 0 until a positive total is reported, so the start button shows the activation dialog
	 * until then.
	 */
	private int downPoint = 0;//下载的金币
	private SoundPool sp;//声音池
	private int music;// 定义一个整型用load（）；来设置suondID
	/**
	 * Dates are saved and parsed at day precision, so a parsed date falls at midnight and the time
	 * of day is dropped.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	public Button btn;

	// 开始游戏按钮点击事件
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			sp.play(music, 1, 1, 0, 0, 1);
			// 100 is the entry threshold: a balance of 99 shows the activation dialog, while 100
			// opens the game and closes this screen.
			if (downPoint < 100) {
				jihuo.show();
			} else {
				Intent intent = new Intent(MainActivity1.this, MainActivity.class);
				startActivity(intent);
				MainActivity1.this.finish();
			}
		}
	};

	// 扣除积分
	private void spendPoints() {
		//// 更新积分
		AppConnect.getInstance(this).getPoints(this);
		SharedPreferences pre = getSharedPreferences("score",
				MODE_PRIVATE);
		Date now = new Date(); // 获取当前时间
		String str = format.format(now);// 时间转换为字符串
		String LastTime = pre.getString("LastTime", null);
		if (LastTime == null) { // 如果只是第一次用，
			// 保存现在的时间
			SharedPreferences.Editor editor = pre.edit();
			editor.putString("LastTime", str);
			editor.commit();
		} else {
			// 计算相差天数，扣除相应的积分
			try {
				// A saved value that fails to parse lands in the empty catch, so nothing is spent
				// and the bad value is kept.
				Date d1 = format.parse(LastTime);
				long diff = now.getTime() - d1.getTime();
				// Integer division by 86,400,000 ms truncates: if the saved day is two calendar
				// days back, diff is between 48 and 72 hours, days is 2, and 14 points are spent.
				long days = diff / (1000 * 60 * 60 * 24);
				// The date is only rewritten after a whole day, so repeated resumes on the same
				// day spend nothing and keep the same baseline.
				if (days > 0) {
					// 扣除积分
					AppConnect.getInstance(this).spendPoints((int) (7 * days),this);
					// 保存日期
					SharedPreferences.Editor editor = pre.edit();
					editor.putString("LastTime", str);
					editor.commit();
				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		//增加统计功能
		StatService.onResume(this);
		// 扣除积分
		spendPoints();
	}

	@Override
	public void onPause() {
		super.onPause();
		//增加统计功能
		StatService.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		sp.release();//释放声音池
	}

	//返回当前积分
	@Override
	public void getUpdatePoints(String currencyName, int pointTotal) {
		// A total of 0 or less is ignored, leaving downPoint unchanged and showing nothing.
		if (pointTotal > 0) {
            downPoint = pointTotal;
			if (downPoint < 100) {
				// Code 1 is the only message the handler acts on; it builds the shortfall dialog.
				handler.sendEmptyMessage(1);
			} else {
				Intent intent = new Intent(MainActivity1.this, MainActivity.class);
				startActivity(intent);
				MainActivity1.this.finish();
			}
		}

	}

	//获取积分失败
	@Override
	public void getUpdatePointsFailed(String error) {
	}

	//初始化操作方法
	private void init() {
		dialogInvoke();
		btn = findViewById(R.id.beginButton);//开始游戏按钮
		// Up to 10 sounds may play at once; music keeps the sound ID that the click listener
		// plays.
		sp = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);//设置声音
		music = sp.load(this, R.raw.btn1, 1);
		btn.setOnClickListener(listener);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window flags and the no-title feature must be set before setContentView, or requesting
		// the feature fails.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//设置横屏
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main1);//设置布局
		//初始化积分墙
		AppConnect.getInstance(this);
		AppConnect.getInstance(this).setCrashReport(false);
		AppConnect.getInstance(this).getPoints(this);
		init();//初始化
		handler = new Handler() {//金币不足提示
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					// Shortfall shown to the user, e.g. 40 points gives 60 still needed.
					int havePoint = 100 - downPoint;
					String info = "您已经获得" + downPoint + "金币"
							+ ",您还需要获得" + havePoint + "金币" + ",继续加油!";
					AlertDialog.Builder build = new AlertDialog.Builder(
							MainActivity1.this);
					build.setMessage(info);
					build.setTitle("提示");
					build.setPositiveButton("继续",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.dismiss();
									AppConnect.getInstance(MainActivity1.this)
											.showAppOffers(MainActivity1.this);
								}
							});
					AlertDialog alertDialog2 = build.create();
					alertDialog2.show();
				}
			}
		};
	}

	//重写按键监听
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held back key opens the exit dialog, so holding it does not
		// stack dialogs.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			dialog();
			// 由对话框决定是否退出
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 激活游戏提示信息
	private void dialogInvoke() {
		AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity1.this);
		builder.setMessage("尊敬的用户 ,本游戏需要免费下载应用以获得100个金币才能继续游戏。");
		builder.setTitle("[请先激活游戏]");
		builder.setPositiveButton("免费激活",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						AppConnect.getInstance(MainActivity1.this).showAppOffers(
								MainActivity1.this);
					}
				});
		// Built once in init and reused by every click of the start button.
		jihuo = builder.create();// 激活对话框
	}

	// 关闭程序提示界面
	private void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("您确定离开吗?");
		builder.setTitle("提示");
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The activity closes only when the user confirms; cancel just dismisses
						// the dialog.
						MainActivity1.this.finish();
					}
				});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

}
