/*
 * Nothing here reads the stored context, unlike cocos2d-x, which draws text with it.
 */
package org.cocos2dx.lib;

import android.content.Context;

/**
 * Stand-in for cocos2d-x's Java side, which the native engine draws text through: it keeps the
 * context that it is handed.
 */
public class Cocos2dxBitmap {
	private static Context sContext;

	public static void setContext(Context context) {
		sContext = context;
	}
}
