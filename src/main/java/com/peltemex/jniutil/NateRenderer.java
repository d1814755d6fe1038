/*
 * Forwards GLSurfaceView callbacks to native code. Every callback stores its GL10 in
 * NateGameJNIUtilLib.MainGL. Surface creation and resize run only once ScreenInfoIsReady holds,
 * and then pass the real and virtual screen sizes and the two draw flags to nativeInit or
 * nativeResize. Frames reach nativeDraw only after one of those has run.
 */
package com.peltemex.jniutil;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class NateRenderer implements GLSurfaceView.Renderer
{
	/**
	 * Set true by nativeInit or nativeResize and never cleared, so drawing does not stop once it
	 * has begun.
	 */
	private boolean isOpenGLReady = false; 
	
	public void onDrawFrame(GL10 gl)
	{
		NateGameJNIUtilLib.MainGL = gl;
		if (isOpenGLReady) 
		{
			NateGameJNIUtilLib.nativeDraw();
		}
	}

	public void onSurfaceChanged(GL10 gl, int w, int h)
	{
		Log.d(NateBaseActivity.peltemexAppName, "onSurfaceChanged");
		NateGameJNIUtilLib.MainGL = gl;
		// While screen info isn't ready, the resize is skipped and frames stay undrawn until a
		// later create or resize gets through.
		if (NateGameJNIUtilLib.ScreenInfoIsReady)
		{
			NateGameJNIUtilLib.SetMainActivity(NateGameJNIUtilLib.GetMainActivity());
			NateGameJNIUtilLib.nativeResize(NateGameJNIUtilLib.ScreenWidth, NateGameJNIUtilLib.ScreenHeight, NateGameJNIUtilLib.VirtualScreenWidth, NateGameJNIUtilLib.VirtualScreenHeight, NateGameJNIUtilLib.DrawFillScreen, NateGameJNIUtilLib.DrawFromTop2Bottom);
			isOpenGLReady = true; 
		}
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		Log.d(NateBaseActivity.peltemexAppName, "onSurfaceCreated");
		NateGameJNIUtilLib.MainGL = gl;
		if (NateGameJNIUtilLib.ScreenInfoIsReady)
		{
			NateGameJNIUtilLib.SetMainActivity(NateGameJNIUtilLib.GetMainActivity());
			NateGameJNIUtilLib.nativeInit(NateGameJNIUtilLib.ScreenWidth, NateGameJNIUtilLib.ScreenHeight, NateGameJNIUtilLib.VirtualScreenWidth, NateGameJNIUtilLib.VirtualScreenHeight, NateGameJNIUtilLib.DrawFillScreen, NateGameJNIUtilLib.DrawFromTop2Bottom);
			isOpenGLReady = true; 
		}
	}
}
