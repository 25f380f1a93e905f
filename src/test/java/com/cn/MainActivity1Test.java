/*
 * Robolectric tests for the start page MainActivity1, run against the AppConnect stub. Each test
 * sets the stub's static balance by reflection, launches the activity through setup, then presses
 * the start button or the back key, or rewinds the date kept in the "score" preferences. It then
 * checks dialogs, started intents and the balance. The tests pin down a 100-point threshold for
 * entering the game page and a charge of seven points per whole day between resumes.
 */
package com.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cn.waps.AppConnect;

import com.picture.MainActivity;
import com.zenlevio.cn.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivity1Test {
	/**
	 * One day in milliseconds, 86,400,000, which still fits in int arithmetic; 2 * DAY is widened
	 * when subtracted from the long clock.
	 */
	private static final long DAY = 1000 * 60 * 60 * 24;
	/**
	 * Must match the day-only form the activity stores under "LastTime", since the stored strings
	 * are compared as text.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	// The stand-in's balance lives in a static field, which Robolectric keeps between tests.
	@Before
	public void resetBalance() throws Exception {
		setBalance(0);
	}

	/**
	 * Reads the stub's private static points field directly, so the static receiver is null in
	 * setInt and getInt.
	 */
	private static Field balance() throws Exception {
		Field points = AppConnect.class.getDeclaredField("points");
		points.setAccessible(true);
		return points;
	}

	private static void setBalance(int points) throws Exception {
		balance().setInt(null, points);
	}

	/**
	 * setup() runs create, start and resume, so the resume-time charge and the balance report both
	 * run on every launch.
	 */
	private static MainActivity1 launch() {
		return Robolectric.buildActivity(MainActivity1.class).setup().get();
	}

	private static void click(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		// Idling runs the work posted by the click, such as dismissal and finish, before anything
		// is asserted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertOpensGamePage(MainActivity1 activity) {
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void launchShowsStartButtonFullScreenInLandscape() {
		MainActivity1 activity = launch();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		assertTrue((activity.getWindow().getAttributes().flags
				& WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertTrue(activity.findViewById(R.id.beginButton).isShown());
	}

	@Test
	public void startUnder100PointsAsksForActivation() {
		MainActivity1 activity = launch();
		activity.findViewById(R.id.beginButton).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("[请先激活游戏]", shadowOf(dialog).getTitle());
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		assertFalse(dialog.isShowing());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void startWith100PointsOpensGamePage() throws Exception {
		setBalance(150);
		MainActivity1 activity = launch();
		// At 150 points the launch's own balance report already opens the game page (see the
		// 100-point case below), so the queue is cleared and only the click's start is checked.
		shadowOf(activity).clearNextStartedActivities();
		activity.findViewById(R.id.beginButton).performClick();
		assertOpensGamePage(activity);
	}

	@Test
	public void balanceReportIgnoresZeroShowsShortfallOrOpensGamePage() throws Exception {
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		setBalance(40);
		launch();
		// The shortfall is measured against 100: 100 - 40 = 60.
		assertEquals("您已经获得40金币,您还需要获得60金币,继续加油!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		setBalance(100);
		// Exactly 100 counts as enough, so the threshold is inclusive.
		assertOpensGamePage(launch());
	}

	@Test
	public void resumeSpendsSevenPointsForEachWholeDay() throws Exception {
		SharedPreferences pre = RuntimeEnvironment.getApplication()
				.getSharedPreferences("score", Context.MODE_PRIVATE);
		String today = format.format(new Date());
		setBalance(150);
		launch();
		// The first launch, with no stored date, records today and charges nothing.
		assertEquals(today, pre.getString("LastTime", null));
		assertEquals(150, balance().getInt(null));
		pre.edit().putString("LastTime", format.format(new Date(System.currentTimeMillis() - 2 * DAY))).commit();
		launch();
		// Two whole days at seven points each: 150 - 2 * 7 = 136.
		assertEquals(136, balance().getInt(null));
		assertEquals(today, pre.getString("LastTime", null));
		// The stored date is now today, so zero days pass and the balance stays at 136.
		launch();
		assertEquals(136, balance().getInt(null));
	}

	@Test
	public void backKeyAsksBeforeLeaving() {
		MainActivity1 activity = launch();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// A repeat count of 1 marks an auto-repeat from a held key, which must not open the leave
		// dialog.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent.changeTimeRepeat(back, 0, 1));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定离开吗?", shadowOf(dialog).getMessage());
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.isFinishing());
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}
}
