/*
 * Resolves the launcher activity's class by name at run time, so the check follows whatever the
 * manifest declares rather than a fixed class.
 */
package com.cn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.zenlevio.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

// The start: launches the app as the host would, from the manifest's launcher intent, and
// prints what the start page shows. Run by `mvn -q test -Dtest=Start`; no assertions.
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.zenlevio.cn");
		// A missing launcher entry leaves the intent null, and a class that is not an Activity
		// makes asSubclass throw, so either failure stops the run here.
		Class<? extends Activity> launcher = Class.forName(
				intent.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		// Runs the balance answer posted to the main looper, so a dialog raised by that report
		// exists before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("activity: " + activity.getClass().getName());
		Button button = activity.findViewById(R.id.beginButton);
		System.out.println("button: " + button.getText());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A dialog may be absent or already dismissed, for example after a switch to the game
		// page, so only one still showing is printed.
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / "
					+ shadowOf(dialog).getMessage());
		}
	}
}
