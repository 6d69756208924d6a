/*
 * Starts the native meeting core through the shared instance. init records the platform and loads
 * the native libraries for the Android or D1 platform. It then initialises the JNI layer and
 * starts a handler thread whose looper receives asynchronous and timer messages. Next it registers
 * the native callbacks, and last it passes the four directory paths to ConfDataContainer.
 */
package com.drabefen.nativeapi.interfaces;

import android.os.HandlerThread;

public class MeetingCore
{
	// 带入4个路径以及平台参数
	public void init(String nScreenStartPath, String nScreenJGStartPath, String skinDir, String layOutDir, int nPlatform)
	{
		platform = nPlatform;
		// Android and D1 load the same nine libraries in the same order; TV, A3 and any other
		// value load none here.
		if (nPlatform == PLATFORM_ANDROID)
		{
			System.loadLibrary("hstavdevice");
			System.loadLibrary("avnet");
			System.loadLibrary("vcodecwrapper");
			System.loadLibrary("vncmp");
			System.loadLibrary("framecore");
			System.loadLibrary("filemanager");
			System.loadLibrary("filemp");

			System.loadLibrary("fmclientcommon");
			System.loadLibrary("wmultiwhiteboard");
		}
		else if (nPlatform == PLATFORM_D1)
		{
			System.loadLibrary("hstavdevice");
			System.loadLibrary("avnet");
			System.loadLibrary("vcodecwrapper");
			System.loadLibrary("vncmp");
			System.loadLibrary("framecore");
			System.loadLibrary("filemanager");
			System.loadLibrary("filemp");

			System.loadLibrary("fmclientcommon");
			System.loadLibrary("wmultiwhiteboard");
		}



		// Placed after the library loads, because a native method cannot run until its library is
		// loaded.
		initJNI();												///<初始化native层信息
		HandlerThread handlerThread = new HandlerThread("native_thread");
		handlerThread.start();									//该线程用来接收所有的异步消息以及定时器消息
		// The looper is installed before MeetingCoreMessage.getInstance().init() registers the
		// callbacks.
		MeetingCoreMessage.initMessageLooper(handlerThread.getLooper());
		MeetingCoreMessage.getInstance().init();					///<注册需要的native回调函数

		ConfDataContainer.getInstance().init(nScreenStartPath, nScreenJGStartPath, skinDir, layOutDir);
	}


	public final static int PLATFORM_ANDROID = 1;
	public final static int PLATFORM_TV = 2;
	public final static int PLATFORM_D1 = 3;
	public final static int PLATFORM_A3 = 4;


	private int platform;

	public static MeetingCore getInstance()
	{
		return instance;
	}

	public int getPlatform() {
		return platform;
	}

	/**
	 * Created eagerly with the class; native calls such as getIdAndKey need init to have loaded
	 * the libraries first.
	 */
	public static MeetingCore instance = new MeetingCore();

	public static native void initJNI();
	public static native void releaseJNIObject(Object jniObject);  // 底层资源释放

	public native String[] getIdAndKey();  //获取当前设备序列号
}
