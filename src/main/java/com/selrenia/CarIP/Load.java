/*
 * Splash screen that keeps the screen on at full brightness and shows the load layout. After
 * LOAD_DISPLAY_TIME it starts FullscreenActivity and finishes itself, so Back does not return to
 * it.
 */
package com.selrenia.CarIP;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.EvmeNex.bigheadrun.uc.R;

public class Load extends Activity {

	/**
	 * postDelayed takes milliseconds, so the splash is replaced after 10 ms.
	 */
	private static final int LOAD_DISPLAY_TIME = 10;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		WindowManager.LayoutParams lp = getWindow().getAttributes();  
	    lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;  
	    lp.buttonBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
	    getWindow().setAttributes(lp);
		
		setContentView(R.layout.load);

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent mainIntent = new Intent(Load.this, FullscreenActivity.class);
				Load.this.startActivity(mainIntent);
				Load.this.finish();
			}
		}, LOAD_DISPLAY_TIME);

	}

}
