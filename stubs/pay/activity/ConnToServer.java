package pay.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Stand-in for the pay SDK, which charges through a billing service that is not rebuilt here. Its
 * start always succeeds; a charge answers unpaid, on the main thread, unless a test's own call to
 * setAnswerPaid made it answer paid. Its pause page is a plain dialog.
 */
public class ConnToServer {
	private static final String TAG = "ConnToServer";

	public static String idChannel = "";
	private static boolean sAnswerPaid = false;
	private static Dialog sPausePage;

	public interface Listener {
		void onResult(boolean success, String message);
	}

	/** For tests only: whether a charge answers paid. */
	public static void setAnswerPaid(boolean paid) {
		sAnswerPaid = paid;
	}

	public static void init(Activity activity, Listener listener) {
		Log.i(TAG, "init channel=" + idChannel);
		listener.onResult(true, "");
	}

	public static void pay(Activity activity, final String payID, String name, String priceFen,
			final Listener listener) {
		Log.i(TAG, "pay " + payID + " " + name + " " + priceFen);
		final boolean paid = sAnswerPaid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				Log.i(TAG, "pay " + payID + (paid ? " paid" : " unpaid"));
				listener.onResult(paid, paid ? "" : "not paid");
			}
		});
	}

	public static void showPausePage(Activity activity) {
		Log.i(TAG, "pause page");
		sPausePage = new AlertDialog.Builder(activity)
				.setTitle("Paused")
				.setPositiveButton("Continue", null)
				.show();
	}

	public static void dismissPausePage() {
		if (sPausePage != null && sPausePage.isShowing()) {
			sPausePage.dismiss();
		}
		sPausePage = null;
	}
}
