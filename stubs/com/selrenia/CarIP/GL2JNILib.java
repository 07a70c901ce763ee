package com.selrenia.CarIP;

import android.content.res.AssetManager;
import android.util.Log;

/**
 * Stand-in for the native game engine (a JNI library that can't be had here). It keeps what the
 * Java side reads from the engine in fields that a run sets to play the engine's part, and logs
 * what the Java side hands it.
 */
public class GL2JNILib {
	private static final String TAG = "GL2JNILib";

	/** The pending command; 0 is none. */
	public static volatile int s_CommandType = 0;
	public static String s_SaveString = "";
	public static int s_CurStageIndex = 0;
	public static String s_CurCarName = "";
	public static int s_CurCarLevel = 0;

	public static void init(AssetManager assetManager, int width, int height, String saveFileInfo) {
		Log.i(TAG, "start " + width + "*" + height + " save=" + saveFileInfo);
	}

	public static void step() {
	}

	public static void TouchEvent(int x, int y, int type) {
		Log.i(TAG, "TouchEvent " + x + "," + y + " type=" + type);
	}

	public static void SetAccel(float x, float y, float z) {
		Log.i(TAG, "SetAccel " + x + "," + y + "," + z);
	}

	public static int GetCommandType() {
		return s_CommandType;
	}

	public static void SetCommandType(int commandType) {
		s_CommandType = commandType;
	}

	public static void SetCommandTypeIn(int commandType) {
		Log.i(TAG, "SetCommandTypeIn " + commandType);
	}

	public static void SetThreadPause() {
		Log.i(TAG, "SetThreadPause");
	}

	/** The engine asks to leave the game by posting command 1. */
	public static void GameExit() {
		SetCommandType(1);
	}

	public static String GetSaveString() {
		return s_SaveString;
	}

	public static int GetCurStageIndex() {
		return s_CurStageIndex;
	}

	public static String GetCurCarName() {
		return s_CurCarName;
	}

	public static int GetCurCarLevel() {
		return s_CurCarLevel;
	}
}
