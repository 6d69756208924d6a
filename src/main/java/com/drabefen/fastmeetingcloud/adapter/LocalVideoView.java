/*
 * Shows the live camera preview and feeds every preview frame to MeetingCore.writeLocalVideoData
 * as NV21 bytes. When MainActivity.instance.IsEnabled is false, it sends a prebuilt frame made
 * from the meeting_bg_disable image instead. The surface callbacks drive the camera's life:
 * surfaceCreated opens the camera and attaches the holder, surfaceChanged runs initCamera to
 * choose the size, format and fps range and start the preview, and surfaceDestroyed releases it.
 * openCamera, SwitchCamera and stopCamera release and reopen the camera outside those callbacks.
 * The constructor reads the target size and frame rate from ConfigService, and reSetVedioPrama
 * replaces them. Setting isScreencap turns the next frame into bitmap.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.drabefen.fastmeetingcloud.MeetingCore;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.VideoSetting;
import com.drabefen.fastmeetingcloud.domain.ConfigEntity;
import com.drabefen.fastmeetingcloud.engine.ConfigService;
import com.drabefen.fastmeetingcloud.ui.MainActivity;
import com.drabefen.fastmeetingcloud.util.ImageCacheUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * 本地视频显示类----继承自SurfaceView
 */
public class LocalVideoView extends SurfaceView implements
		SurfaceHolder.Callback {

	private static String TAG = "LocalVideoView";
	/**
	 * Each new view overwrites this, so it refers to the most recently constructed instance.
	 */
	public static LocalVideoView instance;

	private Camera mCamera = null;

	private List<int[]> supportedPreviewFrameRates; // 帧率 (数值 * 1000)
	private List<Size> supportedPreviewSizes;

	/**
	 * True once startPreview has run, so initCamera knows to stop a running preview before it
	 * changes the preview size.
	 */
	private boolean bIfPreview = false;
	/**
	 * Used both as the Camera.open index and as a facing constant (back is 0, front is 1). A value
	 * of 1 also makes screenshots mirrored.
	 */
	private int iCurrentCameraId = 1;
	private SurfaceHolder currentHolder = null;

	private int iSettingsWidth = 320, iSettingsHeight = 240;
	private int frameRate = 10; // 帧率
	/**
	 * Callers set this flag. The next preview frame is decoded into bitmap and the flag is
	 * cleared.
	 */
	public boolean isScreencap;
	public Bitmap bitmap;

	private Context context;  //上下文
	/**
	 * NV21 bytes of the disable image at the current preview size. Every initCamera rebuilds it.
	 */
	private byte[] diableData = null;  //视频禁用数据

	private Bitmap newBmap_disable; //视频禁用视频流
	
	public LocalVideoView(Context context) {
		super(context);
		instance = this;
		this.context = context;
		Log.v(TAG, "LocalVideoView 构造方法..");
		currentHolder = this.getHolder();

		// 注册Surface回调
		currentHolder.addCallback(this);
		// vedioSize is expected as "W*H": "640*480" splits into 640 and 480. An empty string keeps
		// 320x240. The asterisk is escaped because split takes a regex.
		ConfigEntity config = ConfigService.getConfigEntityInstance();
		// 分辨率
		String vidoResoluction = config.vedioSize;
		if (!"".equalsIgnoreCase(vidoResoluction)) {

			String[] strArray = vidoResoluction.split("\\*");
			iSettingsWidth = Integer.valueOf(strArray[0]);
			iSettingsHeight = Integer.valueOf(strArray[1]);
		}
		// 帧率
		int frameRate = config.vedioFrameRate;
		// A configured rate of 0 keeps the default of 10.
		if (frameRate != 0) {
			this.frameRate = frameRate;
		}
	}

	/**
	 * 初始化摄像头
	 */
	private void initCamera(VideoSetting vs) {
		// The preview must be stopped before the preview size can be changed.
		if (bIfPreview) {
			mCamera.stopPreview();
		}

		// With no open camera (open failed or the surface is not yet created), nothing is
		// configured and no preview starts.
		if (mCamera != null) {
			try {
				Log.v(TAG, "initCamera.....w="+iSettingsWidth+",h"+iSettingsHeight+",frame="+frameRate);
				Parameters parameters = mCamera.getParameters();

				supportedPreviewSizes = mCamera.getParameters()
						.getSupportedPreviewSizes();
				

				// The fallback size starts as the first supported size and is kept if no later
				// entry qualifies.
				int iTempMinWidth = supportedPreviewSizes.get(0).width;
				int iTempMindHeight = supportedPreviewSizes.get(0).height;
				int iTempMinIntervalWidth = 0;
				int iTempMinIntervalHeight = 0;

				boolean bIfSupport =false;
				// Each entry is compared against the previous entry's distances, not a running
				// minimum, and the first entry qualifies only on an exact match. For target
				// 320x240 and sizes 1280x720, 640x480, 352x288: 1280x720 fails against 0,0;
				// 640x480 passes against 960,480; 352x288 passes against 320,240. The fallback is
				// 352x288.
				for (int i = 0; i < supportedPreviewSizes.size(); i++) {
					Size sizes = supportedPreviewSizes.get(i);
					Log.v(TAG, "SupportedPreviewSizes.....w="+sizes.width+",h"+sizes.height);
					// 寻找相差最小的组合值
					if (Math.abs(sizes.width - iSettingsWidth) <= iTempMinIntervalWidth
							&& Math.abs(sizes.height - iSettingsHeight) <= iTempMinIntervalHeight) {
							
						iTempMinWidth = sizes.width;
						iTempMindHeight = sizes.height;

					}
					
					iTempMinIntervalWidth = Math.abs(sizes.width - iSettingsWidth);
					iTempMinIntervalHeight = Math.abs(sizes.height - iSettingsHeight);
					
					// An exact match is applied at once and stops the search. When vs is given, it
					// receives the size actually used.
					if ((sizes.width == iSettingsWidth)
							&& (sizes.height == iSettingsHeight)) {
						parameters.setPreviewSize(iSettingsWidth,
								iSettingsHeight);
						if (vs != null) {
							vs.nWidth = iSettingsWidth;
							vs.nHeight = iSettingsHeight;
						}
						bIfSupport = true;
						Log.v(TAG, "[find]... setPreviewSize.w="+iSettingsWidth+",h="+iSettingsHeight);
						break;
					}
				}
				
				if(bIfSupport==false)
				{
					Log.v(TAG, "[no find]... setPreviewSize.w="+iTempMinWidth+",h="+iTempMindHeight);
					parameters.setPreviewSize(iTempMinWidth, iTempMindHeight);
					if (vs != null) {
						vs.nWidth = iTempMinWidth;
						vs.nHeight = iTempMindHeight;
					}
				}

				int PreviewFormat = ImageFormat.NV21;
				List<Integer> supportedPreviewFormats = parameters
						.getSupportedPreviewFormats();
				// NV21 is requested even when the camera does not list it; the missing support is
				// only logged.
				if (supportedPreviewFormats != null
						&& supportedPreviewFormats.contains(ImageFormat.NV21)) {
				} else {
					Log.v(TAG, "手机不支持ImageFormat.NV21");
				}

				parameters.setPreviewFormat(ImageFormat.NV21);

				supportedPreviewFrameRates = parameters
						.getSupportedPreviewFpsRange();
				// The loop keeps the last range in the list. For ranges [7000,15000] and
				// [15000,30000], it requests 15000 to 30000 (fps times 1000).
				Iterator<int[]> it = supportedPreviewFrameRates.iterator();
				int iFrameMin = 0;
				int iFrameMax = 0;

				while (it.hasNext()) {
					int[] fps = it.next();
					iFrameMin = fps[0];
					iFrameMax = fps[fps.length - 1];
				}
				parameters.setPreviewFpsRange(iFrameMin, iFrameMax);

				PixelFormat pixelFormat = new PixelFormat();
				PixelFormat.getPixelFormatInfo(PreviewFormat, pixelFormat);

				// A failure here or later in the try block is logged, and the preview is not
				// started.
				mCamera.setParameters(parameters);

				//视频禁用视频流
				Size previewSize = parameters.getPreviewSize();
				// The drawable is scaled to the preview size that was actually chosen, so getNV21
				// can read exactly width by height pixels.
				newBmap_disable = ImageCacheUtil.saveAndGetScaleLocalImg(
						ImageCacheUtil.saveAndGetLocalImg(getContext(),
								"meeting_bg_disable",
								R.drawable.meeting_bg_disable),
						"meeting_bg_disable",
								previewSize.width,
								previewSize.height);

				// The disable frame is built at the chosen preview size, so its length matches a
				// real camera frame.
				diableData = getNV21(previewSize.width,previewSize.height, newBmap_disable);
				
				mCamera.setPreviewCallback(new PreviewCallback() {
					@Override
					public void onPreviewFrame(byte[] data, Camera camera) {
						// Zero-length frames are dropped without being forwarded.
						if (data.length == 0) {
							return;
						}

						//抓拍
						if (isScreencap) {
							// The front camera (id 1) gets a horizontally mirrored capture.
							bitmap = getScreenshot(data,iCurrentCameraId==1?true:false);
							isScreencap = false;
						}
						
						//视频禁用
						if (!MainActivity.instance.IsEnabled) {
							// For a 320x240 preview, both kinds of frame are 320*240*3/2 = 115200
							// bytes.
							MeetingCore.GetInstance().writeLocalVideoData(diableData, diableData.length);
						} else {
							MeetingCore.GetInstance().writeLocalVideoData(data, data.length);
						}
					}
				});

				mCamera.startPreview();

				bIfPreview = true;
			} catch (Exception ex) {
				Log.e(TAG, "initCamera exctption", ex);
			}
		}
	}

	/**
	 * 摄像头聚焦
	 */
	public void CameraAutoFocus() {
		// Does nothing when no camera is open. The null callback means the focus result is
		// ignored.
		if (mCamera == null) {
			return;
		}
		mCamera.autoFocus(null);
	}

	/**
	 * 摄像头个数
	 * 
	 * @return
	 */
	public int GetCameraNumber() {
		return Camera.getNumberOfCameras();
	}

	/**
	 * 转换摄像头
	 */
	public void SwitchCamera() {
		// With a single camera there is nothing to switch to.
		if (Camera.getNumberOfCameras() == 1) {
			return;
		}

		if (currentHolder == null) {
			return;
		}

		// Toggles between back (0) and front (1). Any other id becomes back.
		if (iCurrentCameraId != CameraInfo.CAMERA_FACING_BACK) {
			iCurrentCameraId = CameraInfo.CAMERA_FACING_BACK;
		} else {
			iCurrentCameraId = CameraInfo.CAMERA_FACING_FRONT;
		}

		Log.v(TAG, "SwitchCamera.....iCurrentCameraId="+this.iCurrentCameraId);
		
		// The old camera is released first, because another Camera.open needs the device free.
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			bIfPreview = false;
			mCamera.release();
			mCamera = null;
		}

		// If open or setup throws, the camera is released and left null, but iCurrentCameraId
		// keeps its toggled value.
		try {
			mCamera = Camera.open(iCurrentCameraId);
			mCamera.setPreviewDisplay(currentHolder);
			initCamera(null);
		} catch (Exception ex) {

			if (mCamera != null) {
				mCamera.release();

				mCamera = null;
			}
		}
	}

	/**
	 * Writes width*height Y bytes, then interleaved V,U pairs starting at offset width*height. The
	 * caller must size yuv420sp as width*height*3/2. A 4x2 image gives 8 Y bytes and 2 VU pairs,
	 * 12 bytes in all.
	 */
	void encodeYUV420SP(byte[] yuv420sp, int[] argb, int width, int height) {
		final int frameSize = width * height;

		int yIndex = 0;
		int uvIndex = frameSize;

		int a, R, G, B, Y, U, V;
		int index = 0;
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {

				a = (argb[index] & 0xff000000) >> 24; // a is not used
				// obtain
				// alpha..
				// because
				// original
				// data is
				// RGB
				R = (argb[index] & 0xff0000) >> 16;
				G = (argb[index] & 0xff00) >> 8;
				B = (argb[index] & 0xff) >> 0;

				// well known RGB to YUV algorithm
				Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
				U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
				V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

				// NV21 has a plane of Y and interleaved planes of VU each
				// sampled by a factor of 2
				// meaning for every 4 Y pixels there are 1 V and 1 U. Note the
				// sampling is every other
				// pixel AND every other scanline.
				// ---Y---
				yuv420sp[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
				// index counts across rows, so with an even width this picks every other column of
				// every other row.
				if (j % 2 == 0 && index % 2 == 0) {
					// ---V---
					yuv420sp[uvIndex++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255
							: V));

					// ---U---
					yuv420sp[uvIndex++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255
							: U));
				}

				index++;
			}
		}
	}

	// 获取图片的字节数据
	public byte[] getBitmapByte(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The JPEG is encoded at quality 100. An IOException on close is only printed, and the
		// bytes already written are still returned.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		try {
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out.toByteArray();
	}

	// # bitmap to NV21
	byte[] getNV21(int inputWidth, int inputHeight, Bitmap scaled) {

		// The bitmap must be at least inputWidth by inputHeight, or getPixels throws.
		int[] argb = new int[inputWidth * inputHeight];

		scaled.getPixels(argb, 0, inputWidth, 0, 0, inputWidth, inputHeight);

		byte[] yuv = new byte[inputWidth * inputHeight * 3 / 2];
		encodeYUV420SP(yuv, argb, inputWidth, inputHeight);

		return yuv;
	}

	/**
	 * Needs an open camera, since the frame size comes from its current preview size. NV21 is
	 * decoded through a JPEG round trip. Returns null if JPEG compression fails.
	 */
	public Bitmap getScreenshot(byte[] data, boolean isMirror) {
		// 获取bitmap
		Size size = mCamera.getParameters().getPreviewSize();// 获取预览大小

		final int w = size.width;// 宽度
		final int h = size.height;
		final YuvImage image = new YuvImage(data, ImageFormat.NV21, w, h, null);
		ByteArrayOutputStream os = new ByteArrayOutputStream(data.length);
		if (!image.compressToJpeg(new Rect(0, 0, w, h), 100, os)) {
			return null;
		}
		byte[] tmp = os.toByteArray();

		Bitmap bmp = null;
		if (isMirror) {
			bmp = rotateBitmap(BitmapFactory.decodeByteArray(tmp, 0, tmp.length));
		}else{
			 bmp = BitmapFactory.decodeByteArray(tmp, 0, tmp.length);
		}

		return bmp;
	}

	/**
	 * Filled by initCamera; null until it has configured a camera.
	 */
	public List<int[]> getSupportedPreviewFrameRates() {

		return supportedPreviewFrameRates;
	}

	public List<Size> getSupportedPreviewSizes() {

		return supportedPreviewSizes;
	}

	public void openCamera() {
		// With only one camera, the back camera (id 0) is the one opened.
		if (Camera.getNumberOfCameras() == 1) {
			iCurrentCameraId = CameraInfo.CAMERA_FACING_BACK;
		}

		// Without a holder the camera cannot be attached, so nothing is opened.
		if (currentHolder == null) {
			return;
		}

		
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			bIfPreview = false;
			mCamera.release();
			mCamera = null;
		}

		try {
			mCamera = Camera.open(iCurrentCameraId);
			mCamera.setPreviewDisplay(currentHolder);
			// Unlike surfaceCreated, this also starts the preview through initCamera.
			initCamera(null);
		} catch (Exception ex) {

			if (mCamera != null) {
				mCamera.release();

				mCamera = null;
			}
		}
	}

	/**
	 * Stores the new target size and rate, then reconfigures. initCamera writes the size it
	 * actually chose back into the given setting.
	 */
	public void reSetVedioPrama(VideoSetting VideoSetting) {
		Log.v(TAG, "reSetVedioPrama ncodec="+VideoSetting.nCodec);
		iSettingsWidth = VideoSetting.nWidth;
		iSettingsHeight = VideoSetting.nHeight;
		frameRate = VideoSetting.nFrameRate;
		initCamera(VideoSetting);
	}

	public Bitmap rotateBitmap(Bitmap origin) {
		int width = origin.getWidth();
		int height = origin.getHeight();
		Matrix matrix = new Matrix();
		// 水平镜像
		matrix.setScale(-1, 1);
		return Bitmap.createBitmap(origin, 0, 0, width, height, matrix,
				true);
	}

	public void stopCamera() {
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			bIfPreview = false;
			mCamera.release();
			mCamera = null;
		}
	}

	/**
	 * SurfaceView重写surfaceChanged捕获事件
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Runs on every size or format change of the surface, reselecting the preview size and
		// restarting the preview.
		initCamera(null);
	}

	/**
	 * SurfaceView重写surfaceCreated捕获事件
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.v(TAG, "surfaceCreated.....");
		try {
			// With fewer than two cameras, index 0 is opened. Otherwise iCurrentCameraId is used,
			// which starts as 1 (front). The preview starts later, in surfaceChanged.
			if (Camera.getNumberOfCameras() < 2) {
				mCamera = Camera.open(CameraInfo.CAMERA_FACING_BACK);
			} else {
				mCamera = Camera.open(iCurrentCameraId);
			}

			mCamera.setPreviewDisplay(holder);
		} catch (Exception ex) {

			// On failure the camera stays null, so the later initCamera call does nothing.
			if (mCamera != null) {

				mCamera.release();

				mCamera = null;
			}
		}
	}

	/**
	 * SurfaceView重写surfaceDestroyed捕获事件
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.v(TAG, "surfaceDestroyed.....");
		if (mCamera != null) {
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			bIfPreview = false;
			mCamera.release();
			mCamera = null;
		}
	}
}
