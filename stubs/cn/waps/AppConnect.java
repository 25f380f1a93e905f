// Stand-in for the Waps offer wall and points service (cn.waps), which no registry serves.
// It keeps the balance in memory, starting at 0, and nothing in it adds points: it answers
// unpaid. Each answer is posted to the main thread, as the real service's comes back later from
// the network. showAppOffers opens nothing: the offer wall is not rebuilt.
package cn.waps;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AppConnect {
	private static final String CURRENCY = "金币";
	private static AppConnect instance;
	private static int points = 0;

	public static AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		return instance;
	}

	public void setCrashReport(boolean crashReport) {
	}

	public void getPoints(final UpdatePointsNotifier notifier) {
		answer(new Runnable() {
			public void run() {
				notifier.getUpdatePoints(CURRENCY, points);
			}
		});
	}

	public void spendPoints(final int amount, final UpdatePointsNotifier notifier) {
		answer(new Runnable() {
			public void run() {
				if (amount > points) {
					notifier.getUpdatePointsFailed("not enough " + CURRENCY);
				} else {
					points -= amount;
					notifier.getUpdatePoints(CURRENCY, points);
				}
			}
		});
	}

	public void showAppOffers(Context context) {
	}

	private static void answer(Runnable reply) {
		new Handler(Looper.getMainLooper()).post(reply);
	}
}
