/*
 * Checks a remote service for a newer app version and decides whether and how to prompt the user.
 * It then downloads the APK on a worker thread into a timestamped folder and hands it to the
 * system installer. Control flows from checkUpdate to reqUpdate, then to the UmsAgent callback and
 * updateStrategy. From there it goes to updateByUser or updateByApp, then to a dialog,
 * showDownloadDialog, the download thread, the Handler, and finally installApk. setActivity must
 * be called first because almost every step uses activity. The instance fields checkUpdateRet,
 * mSavePath, fileSize and cancelUpdate are shared between the UI thread and the download thread.
 */
package com.drabefen.fastmeetingcloud.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.drabefen.fastmeetingcloud.DB.DBService;
import com.drabefen.fastmeetingcloud.FileUtil;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.CustomerAlertDialog;
import com.drabefen.fastmeetingcloud.view.DialogDown;
import com.wbtech.ums.UmsAgent;
import com.wbtech.ums.common.CommonUtil;
import com.wbtech.ums.objects.CheckUpdateCallBack;
import com.wbtech.ums.objects.CheckUpdateReq;
import com.wbtech.ums.objects.CheckUpdateRet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * 注释： APK自动更新类
 */
public class UpdateManager {
	/**
	 * 下载中
	 */
	private static final int DOWNLOAD = 1;
	/**
	 * 下载结束
	 */
	private static final int DOWNLOAD_FINISH = 2;
	/**
	 * Posted by the download thread when connectivity drops mid-download, and handled by closing
	 * the progress dialog.
	 */
	private static final int DOWNLOAD_NONET = 3;
	/**
	 * 保存文件的目录
	 */
	private String mSavePath;
	/**
	 * 文件的基层目录
	 */
	private String mSaveBasePath;
	/**
	 * 进度条的百分比进度
	 */
	private int progress;
	/**
	 * Total download size in megabytes, rounded to one decimal and written by the download thread
	 * before the first progress message.
	 */
	private double fileSize;
	/**
	 * 取消下载的标志量
	 */
	private boolean cancelUpdate = false;

	private DialogDown downDialog;
	private CheckUpdateRet checkUpdateRet = new CheckUpdateRet();
	
	private Activity activity;
	private DBService dbService;
	private Dialog showRequestDialog;

	/**
	 * 1 selects updateByUser, which prompts every time; any other value selects updateByApp, which
	 * respects the seven-day reminder.
	 */
	private int updateMode = 0;

	// 单例
	private static UpdateManager instance;

	/**
	 * 构造方法
	 */
	private UpdateManager() {

	}

	/**
	 * 下载的进程
	 */
	private Handler mHandler = new Handler() {
		// Built with the no-argument Handler constructor, so messages run on the looper of the
		// thread that created this instance. That is the thread of the first getInstance call. For
		// DOWNLOAD, arg1 is bytes read so far and arg2 the percentage; for example, arg1 3670016
		// gives 3670016 / 1048576 = 3.5 M.
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case DOWNLOAD:
					// 显示下载的进程
					double down = msg.arg1 / (1024 * 1024.0);
					double loadingDown = precisionCalcu(down);
					if (downDialog != null && downDialog.isShowing()) {
						// 显示下载进度
						downDialog.setProgressBar(msg.arg2);
						String show = activity.getText(R.string.soft_updating)+ 
								"(" + loadingDown + "M/" + fileSize+ "M)";
						downDialog.setUpdaTextViewInfo(show);
					}
					break;
				case DOWNLOAD_FINISH:
					// 安装对话框
					installApk();
					break;
				case DOWNLOAD_NONET:
					if (downDialog != null) {
						downDialog.dismiss();
					}
					Toast.makeText(activity, R.string.down_fail_nonet, 1000).show();
					break;
				default:
					break;
			}
		};
	};
	
	private void downloadApk() {
		new downloadApkThread().start();
	}

	private class downloadApkThread extends Thread {
		public void run() {
			try {
				// 判断SD卡是否存在，并且是否具有读写权限
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// 以时间戳作为保存目录
					String timestamp = String.valueOf(System
							.currentTimeMillis());
					// The folder name comes from the current time in milliseconds, and installApk
					// later reads fm.apk from this same mSavePath.
					mSavePath = mSaveBasePath + timestamp;
					// 创建URL
					URL url = new URL(checkUpdateRet.updateUrl);
					// 创建连接
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					// 获取文件大小
					int length = conn.getContentLength();
					fileSize = precisionCalcu(length / (1024 * 1024.0));

					// 创建输入流
					InputStream is = conn.getInputStream();

					File file = new File(mSavePath);
					// 判断文件目录是否存在
					if (!file.exists()) {
						file.mkdirs();
					}
					File apkFile = new File(mSavePath, "fm.apk");
					FileOutputStream fos = new FileOutputStream(apkFile);
					int count = 0;
					// 缓存
					byte buf[] = new byte[1024];

					// 写入到文件中，点击取消就停止下载
					while (!cancelUpdate) {
						// Connectivity is checked before every 1024-byte read; on loss, a
						// DOWNLOAD_NONET message is posted and the thread ends at once.
						if(!isNetworkAvailable(activity)){
							mHandler.sendEmptyMessage(DOWNLOAD_NONET);
							return;
						}
						// 休眠一下,设置进度条过渡问题
						Thread.sleep(5);
						int numread = is.read(buf);
						count += numread;
						// 计算进度条位置
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						mHandler.sendMessage(mHandler.obtainMessage(DOWNLOAD,
								count, progress));
						// InputStream.read returns -1 at end of stream, which triggers
						// installation; cancelUpdate set from the dialog ends the loop without
						// installing.
						if (numread <= 0) {
							// 下载完成通知安装
							mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
							break;
						}
						// 写入文件
						fos.write(buf, 0, numread);
					}
					fos.close();
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Lazy creation without synchronization, so the first call should come from the UI thread,
	 * which the Handler also depends on.
	 */
	public static UpdateManager getInstance() {
		// 判断单例
		if (instance == null) {
			instance = new UpdateManager();
		}
		return instance;
	}

	private String getLanguageEnv() {
		Locale l = Locale.getDefault();
		String language = l.getLanguage();
		// Maps zh-CN to "zh_cn" and zh-TW to "zh_tw"; other Chinese regions keep "zh", and every
		// other language becomes "en".
		String country = l.getCountry().toLowerCase(Locale.CHINA);
		if ("zh".equals(language)) {
			if ("cn".equals(country)) {
				language = "zh_cn";
			} else if ("tw".equals(country)) {
				language = "zh_tw";
			}
		} else {
			language = "en";
		}
		return language;
	}

	private String getVersionName(Context context) {
		PackageInfo pi = null;
		try {
			// Looks up activity's package through the given context's PackageManager and yields
			// null when the package is not found.
			pi = context.getPackageManager().getPackageInfo(
					activity.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (pi != null)
			return pi.versionName;
		else
			return null;
	}

	private void installApk() {
		if (downDialog != null) {
			downDialog.dismiss();
		}
		// Uses mSavePath from the last download; if the file is absent, nothing happens.
		File apkfile = new File(mSavePath, "fm.apk");
		if (!apkfile.exists()) {
			return;
		}
		// 通过Intent安装APK文件
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 设置安装的路径
		intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		// 启动安装
		activity.startActivity(intent);

	}

	private boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		} else {
			// 获取NetworkInfo对象
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo == null) {
				return false;
			} else {
				return networkInfo.isConnected();
			}
		}
	}

	/**
	 * 四舍五入的计算，保留一位小数
	 * 
	 * @param d
	 *            计算的四舍五入的double值
	 * @return 四舍五入后的值
	 */
	private double precisionCalcu(double d) {
		// new BigDecimal(d) takes the exact binary value, and HALF_UP keeps one decimal; 2.25
		// becomes 2.3.
		BigDecimal bigFileSize = new BigDecimal(d);
		return bigFileSize.setScale(1, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
	}

	private void reqUpdate(final Dialog showRequestDialog,
			final boolean showToast) {
		String umsAppId = ManifestUtil.getUmsAppId(activity);
		String appId = ManifestUtil.getAppId(activity);
		String channel = ManifestUtil.getChannle(activity);
		String lang = getLanguageEnv();
		String curVersion = getVersionName(activity);
		CheckUpdateReq req = new CheckUpdateReq();
		req.appID = appId;
		req.appKey = umsAppId;
		req.channel = channel;
		req.lang = lang;
		req.curVersion = curVersion;
		// The callback dismisses the checking dialog, stores the response for the dialogs to read,
		// and passes showToast on as the manual-check flag.
		CheckUpdateCallBack callBack = new CheckUpdateCallBack() {
			public void fetchedUpdateInfo(final CheckUpdateRet ret) {
				if(showRequestDialog!=null){
					showRequestDialog.dismiss();
				}
				checkUpdateRet = ret;
				updateStrategy(checkUpdateRet,showToast);
			}
		};

		// 调用UMS的SDK接口检查更新
		try {
			UmsAgent.checkUpdate(activity, req, callBack,showToast);
		} catch (Exception e) {
			// An exception from starting the check closes the checking dialog and, when showToast
			// is set, shows a failure toast.
			UpdateManager.getInstance().dealUpdateException(e, showToast);
		}
	}
	
	/**
	 * Reached from the notice dialog when the device is on a non-WiFi connection, to confirm
	 * before downloading.
	 */
	private void showConfirmDownloadDialog() {
		String message = activity.getString(R.string.updateWarning);
		AlertDialog.Builder builder = new CustomerAlertDialog.Builder(activity);
		builder.setMessage(message);
		builder.setPositiveButton(com.drabefen.fastmeetingcloud.R.string.sure,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						showDownloadDialog();
						dialog.dismiss();
					}
				});
		builder.setNegativeButton(com.drabefen.fastmeetingcloud.R.string.cancel,
				null);
		builder.show();
	}
	
	private void showConfirmForceDownloadDialog() {
		if(checkUpdateRet==null){
			return;
		}
		String title = checkUpdateRet.title + "";
		String desc = checkUpdateRet.desc + "";
		AlertDialog.Builder builder = new CustomerAlertDialog.Builder(activity);
		builder.setTitle(title);
		builder.setMessage(desc);
		// Not cancelable and offering only the update button, so a forced update leaves the user
		// no way to dismiss it.
		builder.setCancelable(false);
		builder.setNegativeButton(R.string.soft_update_updatebtn,
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						showDownloadDialog(true);
						dialog.dismiss();
					}
				});
		builder.show();
	}
	
	private void showDownloadDialog() {
		showDownloadDialog(false);
	}

	/**
	 * 显示下载进度对话框并开始下载
	 * 
	 * @param isForceUpdata是否强制更新
	 *            ,true强制更新，false弱更新
	 */
	private void showDownloadDialog(boolean isForceUpdata) {
		// Cleared so that a cancel from an earlier download does not stop this one at once.
		// dbService is set only in updateStrategy, so this path requires that a new version was
		// reported first.
		cancelUpdate = false;
		dbService.delete();
		downDialog = new DialogDown(activity);
		downDialog.setMustUpdata(isForceUpdata);
		downDialog.setCancleOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelUpdate = true;
				downDialog.dismiss();
			}
		});
		downDialog.show();
		// 进行下载
		downloadApk();

	}

	private void showNoticeDialog(final String laterupdatetime) {
		if(checkUpdateRet==null){
			return;
		}
		AlertDialog.Builder builder = new CustomerAlertDialog.Builder(activity);
		builder.setTitle(checkUpdateRet.title + "");
		builder.setMessage(checkUpdateRet.desc + "");
		builder.setPositiveButton(R.string.soft_update_updatebtn,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						// 显示下载对话框
						if (CommonUtil.currentNoteworkTypeIsWIFI(activity)) {
							showDownloadDialog();
						} else if (CommonUtil.isNetworkAvailable(activity)) {
							showConfirmDownloadDialog();
						}
					}
				});
		builder.setNegativeButton(R.string.soft_update_later,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						// A null reminder time saves a new record; any other value, including an
						// empty string, updates the existing one.
						if (laterupdatetime == null) {
							dbService.save();//保存提醒时间
						} else {
							dbService.update();//更新提醒时间
						}
					}
				});
		builder.show();
	}

	private void updateStrategy(CheckUpdateRet resp, boolean isManual) {
		// 根据返回结果判断升级策略
		int errorCode = resp.retCode;
		// 1.如果请求出错
		if (errorCode != 0) {
			// 手动检查提示
			if (isManual)// 手动
			{
				WarnUtils.toast(activity, R.string.soft_update_no);
			}
			return;
		} else {
			// 2.请求正常
			boolean hasNewVersion = resp.hasNewVersion;
			if (!hasNewVersion) {
				if (isManual) {
					// 手动检查无更新提示
					WarnUtils.toast(activity, R.string.soft_update_no);
				}
				return;
			} else {
				// 3.有新版本
				dbService = DBService.getinstance(activity);
				String laterupdatetime = dbService.getData();

				boolean flag = false;// 更新的方式
				if (updateMode == 1) {
					flag = true;
				}
				if (flag) {
					updateByUser(laterupdatetime);
				} else {
					updateByApp(laterupdatetime);
				}
			}
		}

	}

	public void checkUpdate(boolean showDialog, boolean showToast) {
		// 基地址
		String sdpath = Environment.getExternalStorageDirectory() + "/";
		// Every check deletes this whole folder, so downloads from earlier checks are removed
		// before a new one can start.
		mSaveBasePath = sdpath + "fastmeeting/download/";

		// 清除文件夹
		FileUtil.deleteRecursively(new File(mSaveBasePath));// 清除已下载文件

		// 网络状态检测
		if (isNetworkAvailable(activity)) {
			// With showDialog set, a checking dialog is kept in showRequestDialog so that both the
			// callback and dealUpdateException can dismiss it.
			if(showDialog){
				showRequestDialog = WarnUtils.showRequestDialog(activity, R.string.soft_update_checking);
				reqUpdate(showRequestDialog,showToast);
			} else {
				reqUpdate(null,showToast);
			}
		} else if (showToast) {
			Toast.makeText(activity, R.string.network_is_connet, Toast.LENGTH_SHORT)
					.show();
		}
	}
	
	public void dealUpdateException(final Exception e, boolean showToast) {
		if(showRequestDialog!=null){
			showRequestDialog.dismiss();
		}
		if (showToast) {
			Toast.makeText(activity, activity.getString(R.string.update_fail), 1000).show();
		}
	}

	/**
	 * 自动或手动模式
	 * 
	 * @return int model
	 */
	public int getUpdateMode() {
		return updateMode;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 更新模式
	 * 
	 * @param updateMode
	 *            对应的数值
	 */
	public void setUpdateMode(int updateMode) {
		this.updateMode = updateMode;
	}

	public void updateByApp(String laterupdatetime) {
		// A non-optional update always shows the forced dialog; an optional one prompts only when
		// the reminder period has passed.
		if (!checkUpdateRet.optionalUpdate) {
			showConfirmForceDownloadDialog();
		} else if (updateNoInSeverDays(laterupdatetime)) {
			showNoticeDialog(laterupdatetime);
		}
	}

	public void updateByUser(String laterupdatetime) {
		if (!checkUpdateRet.optionalUpdate) {
			showConfirmForceDownloadDialog();
		} else {
			showNoticeDialog(laterupdatetime);
		}
	}

	public boolean updateNoInSeverDays(String laterupdatetime) {
		// A missing or empty reminder time always allows the prompt.
		if (TextUtils.isEmpty(laterupdatetime)) {
			return true;
		} else {
			String nowDate = DateUtils.getCurrDate();
			int interval = DateUtils.getIntervalDays(
					DateUtils.covStringToDate(nowDate),
					DateUtils.covStringToDate(laterupdatetime));
			// 距上次提醒超过7天
			if (interval > 7) {
				return true;
			} else {
				return false;
			}
		}
	}
}
