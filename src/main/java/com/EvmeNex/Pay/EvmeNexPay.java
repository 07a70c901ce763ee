/*
 * Ties one activity to the ConnToServer pay SDK. onCreate starts the SDK and stores its success
 * flag in FullscreenActivity.mUCInit. Pay finds the item in PayConfig.PayBeans, hands its ID, name
 * and price to ConnToServer.pay, and passes the SDK's answer to the IPayListener with that same
 * PayBean. The pause page opened by ShowBaiduPause is dismissed again in onDestroy.
 */
package com.EvmeNex.Pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.selrenia.CarIP.FullscreenActivity;

import pay.activity.ConnToServer;

/**
 * Wraps the pay SDK for FullscreenActivity: its start, purchases by pay ID, its pause page and the
 * exit.
 */
public class EvmeNexPay {
	private Activity mActivity;

	public EvmeNexPay(Activity activity) {
		this.mActivity = activity;
	}

	/** Initialises the pay SDK; once it is done, the game's command loop may run. */
	public void onCreate(Bundle savedInstanceState) {
		ConnToServer.init(mActivity, new ConnToServer.Listener() {
			public void onResult(boolean success, String message) {
				FullscreenActivity.mUCInit = success;
			}
		});
	}

	/** The pay item with this ID, or null. */
	public PayBean GetPayBeanByPayID(String payID) {
		// Linear scan in array order using equals, so the first matching item wins and a null
		// payID matches nothing.
		for (PayBean payBean : PayConfig.PayBeans) {
			if (payBean.getPayID().equals(payID)) {
				return payBean;
			}
		}
		return null;
	}

	public void Pay(String payID, final IPayListener listener) {
		final PayBean payBean = GetPayBeanByPayID(payID);
		ConnToServer.pay(mActivity, payBean.getPayID(), payBean.getPayName(), payBean.getPayPrice(),
				new ConnToServer.Listener() {
					public void onResult(boolean success, String message) {
						if (success) {
							listener.paySuccess(payBean);
						} else {
							listener.payError(payBean, message);
						}
					}
				});
	}

	public void Exit() {
		mActivity.finish();
	}

	public void ShowBaiduPause() {
		ConnToServer.showPausePage(mActivity);
	}

	// The pay SDK has nothing to do on these lifecycle calls.
	public void onPause() {
	}

	public void onResume() {
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void onRestart() {
	}

	public void onNewIntent(Intent intent) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/** Closes the SDK's pause page if it is still up. */
	public void onDestroy() {
		ConnToServer.dismissPausePage();
	}
}
