package com.selrenia.CarIP;

import android.app.Activity;

/**
 * What the native engine reaches from its side of the bridge.
 */
public class PubFunc {
	/** The activity that the engine calls back into. */
	public static Activity s_pActivity;
}
