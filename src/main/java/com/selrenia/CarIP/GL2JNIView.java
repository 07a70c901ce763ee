/*
 * Everything that reaches GL2JNILib goes through the GL thread. The renderer's callbacks run
 * there, and ProcessEvent uses queueEvent, so a touch is handled between frames rather than during
 * a step. onSurfaceChanged runs again whenever the surface size changes, so the engine's init can
 * run more than once, each time with the m_SaveFileInfo current at that moment.
 */
package com.selrenia.CarIP;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GL view the native engine draws in: its renderer starts the engine with the assets, the surface
 * size and the save string, then steps it each frame while rendering is switched on.
 */
public class GL2JNIView extends GLSurfaceView {
	/**
	 * Static, so one flag covers every instance; while it is false, onDrawFrame returns without
	 * calling step.
	 */
	public static boolean m_bStartRending = false;
	public String m_SaveFileInfo = "";
	private AssetManager m_assetManager;

	public GL2JNIView(Context context) {
		super(context);
	}

	public void init(AssetManager assetManager, boolean translucent, int depth, int stencil) {
		m_assetManager = assetManager;
		setEGLContextClientVersion(2);
		// RGBA 8888 on a translucent surface, otherwise RGB 565.
		if (translucent) {
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
			setEGLConfigChooser(8, 8, 8, 8, depth, stencil);
		} else {
			setEGLConfigChooser(5, 6, 5, 0, depth, stencil);
		}
		setRenderer(new Renderer());
	}

	/** Hands a touch to the engine on the GL thread; type is 1 down, 2 up, 3 move, 4 cancel. */
	public void ProcessEvent(final int x, final int y, final int type) {
		queueEvent(new Runnable() {
			public void run() {
				GL2JNILib.TouchEvent(x, y, type);
			}
		});
	}

	private class Renderer implements GLSurfaceView.Renderer {
		public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		}

		public void onSurfaceChanged(GL10 gl, int width, int height) {
			GL2JNILib.init(m_assetManager, width, height, m_SaveFileInfo);
		}

		public void onDrawFrame(GL10 gl) {
			if (m_bStartRending) {
				GL2JNILib.step();
			}
		}
	}
}
