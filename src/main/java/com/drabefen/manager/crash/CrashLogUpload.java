/*
 * Packages a previously recorded crash and sends it to an FTP server. uploadCrashLog finds the
 * crash file from the time CrashHandler stored, loads FTP settings from a CrashUploadParam or an
 * XML asset, copies the day's platform logs, the app log folder and the native crash folder into a
 * per-crash cache directory, writes an XML report there, moves the crash file in, optionally
 * renames native dumps, zips the directory and hands the zip to a background FTP task. The shared
 * transfer listener cleans up after a completed upload: it removes the whole platform directory
 * and the zip and resets the stored crash time to -1 so the same crash is not sent again.
 */
package com.drabefen.manager.crash;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Xml;

import com.drabefen.fastmeetingcloud.CryptoUtil;
import com.drabefen.fastmeetingcloud.FtpFileEntry;
import com.drabefen.fastmeetingcloud.TaskExecutor;
import com.drabefen.log.Logger;
import com.drabefen.sdk.DevicePlatform;
import com.drabefen.sdk.utils.CommonConstants;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;
import org.zeroturnaround.zip.ZipUtil;

/**
 * 从sd卡读取crash log进行ftp上传
 */

public class CrashLogUpload {
    private static final String REPORT_TYPE_CRASH = "crash";
	private static final String APPLOG = "applog";

	public static final String PLATFORM_FRONT_DIR = CommonConstants.SD_DIR + File.separator
			+"log"+ File.separator;
	public static final String FSMEETING_APPLOG_DIR = CommonConstants.FSMEETING_DIR
			+ File.separator + "log"+ File.separator + DevicePlatform.getPlatformName();

    /**
     * Set by uploadCrashLog and read later by the listener on the upload thread, so these must be
     * assigned before uploadFTP is called.
     */
    private File zipFile;
    private File crashDirFile;
    private Context context;
    private CrashUploadParam crashUploadParam;
    private String configFiles;

    private String ftpDir;
    private String ftpServer;
    private String ftpUsername;
    private String ftpPassword;
    private String ftpReportName;

    /**
     * One listener is reused for every upload; only completed triggers cleanup, while failed and
     * aborted just log and leave the files for a later attempt.
     */
    private FTPDataTransferListener crashListener = new FTPDataTransferListener() {

        @Override
        public void transferred(int length) {
        }

        @Override
        public void started() {
	        Logger.error("CrashHandler", "FTP Data Transfer start!");
        }

        @Override
        public void failed() {

            Logger.error("CrashHandler", "FTP Data Transfer failed!");
        }

        @Override
        public void completed() {
            // 删除已经上传的崩溃日志信息
            new AnalysisCrashInfoUpload().postCrashRequest();
            Logger.info("CrashHandler", "FTP Data Transfer completed");
            deleteDir(new File(CrashHandler.DEVICE_PLATFORM_DIR));
            zipFile.delete();
            // 清除时间
            CrashLogUtil.setCrashTime(context,-1);
        }

        @Override
        public void aborted() {
            Logger.info("CrashHandler", "FTP Data Transfer aborted");
        }
    };

    /**
     * Copies only the regular files directly inside oldPath into newPath, creating newPath first;
     * subfolders are not copied. Any error stops the copy of the remaining files and is logged.
     */
    private void copyFolder(String oldPath, String newPath) {
		FileInputStream input = null;
        FileOutputStream output = null;
        try {
            (new File(newPath)).mkdirs(); // 如果文件夹不存在 则建立新文件夹
            File oldFile = new File(oldPath);
            String[] fileNames = oldFile.list();
            // list() returns null when oldPath is missing or not a directory; the resulting
            // exception is caught below, leaving newPath created but empty.
            for (String fileName : fileNames) {
            	File temp;
            	if (oldPath.endsWith(File.separator)) {
            		temp = new File(oldPath + fileName);
            	} else {
            		temp = new File(oldPath + File.separator + fileName);
            	}
                if (temp.isFile()){
                    // Streams are opened per file and closed at the end of each iteration; the
                    // finally block only covers the pair open when an exception interrupted the
                    // loop.
                    input = new FileInputStream(temp);
                    output = new FileOutputStream(newPath + "/" + (temp.getName()).toString());
	                byte[] buffer = new byte[1024 * 5];
                    int len;
                    while ((len = input.read(buffer)) != -1) {
                        output.write(buffer, 0, len);
                    }
                    output.flush();
                    input.close();
                    output.close();
                }
            }
        } catch (Exception e) {
	        Logger.error("CrashHandler", "复制整个文件夹内容操作出错", e);
        }finally {
	        if (input != null) {
		        try {
			        input.close();
		        } catch (IOException e) {
			        e.printStackTrace();
		        }
	        }

	        try {
		        if (output != null) {
			        output.close();
		        }
	        } catch (IOException e) {
		        e.printStackTrace();
	        }

        }
    }
    /**
     * Writes one element with a line break after it; a null or empty value becomes an empty
     * element, and serializer errors are printed and ignored, so one bad tag does not stop the
     * report.
     */
    private void addXMLTag(XmlSerializer serializer, String key, String value) {
        if (TextUtils.isEmpty(value)) {
            value = "";
        }
        try {
            serializer.startTag(null, key);
            serializer.text(value);
            serializer.endTag(null, key);
            serializer.text(System.getProperty("line.separator"));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the XML report inside reportPath under the name ftpReportName, so the FTP settings
     * must be loaded first. The errorDesc argument becomes the error item text with code 2001, the
     * audioCap argument becomes the error desc, and the audiocap element itself is always written
     * empty.
     */
    private void createReportFile(Context tempContext, String reportPath,
                                  String audioCap,String errorDesc) {
        File reportFile = new File(reportPath, ftpReportName);
        String runInfo = CrashLogUtil.getRunInfo(tempContext);
        String time = CrashLogUtil.getCurrentTime();
        String ver = CrashLogUtil.getOsVersion();
        String cpuInfo = CrashLogUtil.getCpuInfo();
        String memInfo = CrashLogUtil.getMemoryInfo();
        String productid = CrashLogUtil.getProductId();
        String product = CrashLogUtil.getProductName();
        String version = CrashLogUtil.getAppVersionName();
        String audioPlay = "";

	    String videoCap = CrashLogUtil.getCameraNumberToString();

        XmlSerializer serializer = Xml.newSerializer();
        try {
            FileOutputStream fos = new FileOutputStream(reportFile);
            serializer.setOutput(fos, "UTF-8");
            serializer.startDocument("UTF-8",true);
            serializer.text(System.getProperty("line.separator"));
            // root
            serializer.startTag(null, "root");
            serializer.text(System.getProperty("line.separator"));
            // time
            addXMLTag(serializer, "time", time);
            // osinfo
            addXMLTag(serializer, "osinfo", ver);
            // cpuinfo
            addXMLTag(serializer, "cpuinfo", cpuInfo);
            // meminfo
            addXMLTag(serializer, "meminfo", memInfo);
            // productid
            addXMLTag(serializer, "productid", productid);
            // product
            addXMLTag(serializer, "product", product);
            // version
            addXMLTag(serializer, "version", version);
            // runinfo
            addXMLTag(serializer, "runinfo", runInfo);
            // audioCap
            addXMLTag(serializer, "audiocap", "");
            // audioplay
            addXMLTag(serializer, "audioplay", audioPlay);
            // videoCap
            addXMLTag(serializer, "videocap", videoCap);
            // error
            serializer.startTag(null, "error");
            serializer.text(System.getProperty("line.separator"));
            // item
            serializer.startTag(null, "item");
            serializer.text(System.getProperty("line.separator"));
            // item code
            addXMLTag(serializer, "code", "2001");
            // item text
            addXMLTag(serializer, "text", errorDesc);
            // /item
            serializer.endTag(null, "item");
            serializer.text(System.getProperty("line.separator"));
            // desc
            addXMLTag(serializer, "desc", audioCap);

            // /error
            serializer.endTag(null, "error");
            serializer.text(System.getProperty("line.separator"));

            // 用户联系方式
            addXMLTag(serializer, "contact", "");

            // /root
            serializer.endTag(null, "root");
            serializer.endDocument();

            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private boolean isExistSd() {
        String sdStatus = Environment.getExternalStorageState();

        if (sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }

        return false;
    }

    /**
     * A non-null config wins and returns at once, taking its credentials as given. Otherwise the
     * named asset XML is pulled tag by tag and each recognised tag's text fills the matching
     * field; unknown tags are ignored and any failure leaves whatever was read so far.
     */
    private void setNetConfig(Context tempContext, String configFiles2, CrashUploadParam config) {

        if (null != config) {
	        ftpDir = config.ftpCrashDir;
	        ftpServer = config.ftpServer;
	        ftpUsername = config.ftpUserName;
	        ftpPassword = config.ftpUserPwd;
	        ftpReportName = config.ftpReportName;
	        return;
        }


        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xpp = factory.newPullParser();
	        InputStream inputStream = tempContext.getAssets().open(configFiles2);
	        xpp.setInput(inputStream, "utf-8");

            int eventType = xpp.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tagName = xpp.getName();
                        if (tagName.equals("ftpDir")) {
                            ftpDir = xpp.nextText();
                        } else if (tagName.equals("ftpServer")) {
                            ftpServer = xpp.nextText();
                        } else if (tagName.equals("ftpUsername")) {
                            ftpUsername = xpp.nextText();
                        } else if (tagName.equals("ftpPassword")) {
                            ftpPassword = xpp.nextText();
                        } else if (tagName.equals("ftpReportName")) {
	                        ftpReportName = xpp.nextText();
                        }

                        break;
                }
                eventType = xpp.next();
            }

            // Credentials from the asset are stored encrypted, so they are replaced by their
            // decrypted form only when both are present.
            if (!TextUtils.isEmpty(ftpUsername) && !TextUtils.isEmpty(ftpPassword)) {
                deUserAndPwd(ftpUsername, ftpPassword);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both values are hex strings; each is turned into bytes, decrypted with the embedded public
     * key, and the results overwrite the two fields as platform-default-charset strings.
     */
    private void deUserAndPwd(String ftpUsername2, String ftpPassword2) throws Exception {
        String pubKeyStr = "305c300d06092a864886f70d0101010500034b003048024100e499c8b980e0cd702ec748af18d0b65ee85c421a925c00f3b33600eb3ba1050bb1ad309eab6b183ee5bbbf6eb2b3fad108aac8078ceb75f7d3788082685773730203010001";
        byte[] pubKeyDate = CryptoUtil.hexToBytes(pubKeyStr);
        CryptoUtil.hexToBytes("PRIVATE_KEY_HEX_PLACEHOLDER");
        byte[] encrypUserName = CryptoUtil.hexToBytes(ftpUsername2.trim());
        byte[] encrypPassword = CryptoUtil.hexToBytes(ftpPassword2.trim());
        byte[] byteUserName = CryptoUtil.decryptByPublicKey(encrypUserName, pubKeyDate);
        byte[] byteUserPassword = CryptoUtil.decryptByPublicKey(encrypPassword, pubKeyDate);

        ftpUsername = new String(byteUserName);
        ftpPassword = new String(byteUserPassword);
    }

    /**
     * Runs on the shared TaskExecutor, so uploadCrashLog returns before the transfer ends;
     * outcomes reach this class only through crashListener or, for connection and directory
     * errors, the log.
     */
    private void uploadFTP(final File file) {
		TaskExecutor.getInstance().execute(() -> {
			FTPClient ftPort = new FTPClient();
			try {
				ftPort.connect(ftpServer);
				ftPort.login(ftpUsername, ftpPassword);
                ftPort.changeDirectory(ftpDir);
                // 按日期建立子目录
                String fileName = file.getName();
                // The first ten characters of the zip name pick the dated subfolder; a name
                // shorter than ten characters throws, which is caught and logged, and nothing is
                // uploaded.
                String fileDate = fileName.substring(0, 10);
                FtpFileEntry[] dirs = ftPort.list();
                if (!isExistDir(dirs, fileDate)) {
                    ftPort.createDirectory(fileDate);
                }

                ftPort.changeDirectory(fileDate);

				Logger.info("CrashHandler", "start upload to ftp");
				ftPort.upload(file, crashListener);
			} catch (Exception e) {
				Logger.error("CrashHandler", "", e);
			}
		});
    }

    /** 
     * 判断当前目录下是否有该文件夹
     */
    private boolean isExistDir(FtpFileEntry[] fileEntries, String dirName) {
        // Only entries whose type is 1 are compared by name; a null listing or empty name counts
        // as absent, which makes the caller try to create the folder.
        if (null == fileEntries || TextUtils.isEmpty(dirName))
            return false;
        for (FtpFileEntry fileEntery : fileEntries) {
            if (fileEntery.getType() == 1) {
                if (fileEntery.getName().equals(dirName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** 
     * 递归删除文件和文件夹 
     * @param file  要删除的根目录 
     */  
    private void deleteDir(File file) {
        // Deletes depth first so each directory is empty before its own delete; an empty or
        // unreadable directory is deleted directly, and a path that does not exist is left
        // untouched.
        try {
            if (file.isFile()) {// 表示该文件不是文件夹  
                file.delete();  
            }  
            else if (file.isDirectory()) {  
                // 首先得到当前的路径  
                File[] childFiles = file.listFiles();  
                if (childFiles == null || childFiles.length == 0) {  
                    file.delete();  
                    return;  
                }  

                for (int i = 0; i < childFiles.length; i++) {  
                    deleteDir(childFiles[i]);  
                }  
                file.delete();  
            }  
        } catch (Exception e) {
            Logger.error("CrashHandler", "", e);
        }  
    }

    /** 
     *  判断文件夹下是否有非空子文件夹, 同时删除空子文件夹和文件
     */  
    private boolean isDirExistAndNotNull(File file) {
        // Returns true only if some direct subfolder has content, and as a side effect deletes
        // direct files and empty subfolders. Example: with files a.txt and empty folder x, plus
        // folder y holding one dump, a.txt and x are deleted and true is returned.
        try {
            if (file.exists() && file.isDirectory()) {
                File[] childFiles = file.listFiles();  
                if (childFiles == null || childFiles.length == 0) {  
                    return false;  
                }
                boolean hasNative = false;
                for (File subFile : childFiles) {
                    if (subFile.isDirectory()) {
                        File[] dumpFiles = subFile.listFiles();
                        if (dumpFiles != null && dumpFiles.length != 0) {
                            hasNative = true;
                        } else {
                            subFile.delete();
                        }
                    } else {
                        subFile.delete();
                    }
                }
                return hasNative;
            }  
        } catch (Exception e) {
            Logger.error("CrashHandler", "", e);
        }  
        return false;  
    }

	private void renameDumpFile(File crashDir, int depth) {
		if (crashDir == null) {
			return;
		}
		if (!crashDir.isDirectory()) {
			return;
		}
		// Stops past a depth of ten to bound the recursion.
		if (depth > 10) {
			return;
		}
		File[] crashFiles = crashDir.listFiles();
		if (crashFiles == null) {
			return;
		}
		for (File crashFile : crashFiles) {
			if (crashFile.isDirectory()) {
				// depth is raised for each subfolder met in this loop, so later sibling folders
				// are entered with a higher depth than earlier ones.
				depth++;
				renameDumpFile(crashFile, depth);
			} else {
				int index = crashFile.getName().lastIndexOf('.');
				if (index < 0 || index == crashFile.getName().length() - 1) {
					// The first file without a usable extension, or not ending in dmp, ends the
					// scan of this whole folder, so files listed after it are not renamed.
					break;
				}
				if (!"dmp".equals(crashFile.getName().substring(index + 1))) {
					break;
				}
				// The new name is the modification time as
				// year-month-day-hour_minute_second_millis with a 12-hour clock, keeping the dmp
				// extension.
				String lastModifyTime = new SimpleDateFormat("yyyy-MM-dd-hh_mm_ss_SSS").format(
						crashFile.lastModified());
				File crashFileNew = new File(crashFile.getParent() + File.separator + lastModifyTime + ".dmp");
				// Any existing entry with the target name is removed first so renameTo has a free
				// path.
				deleteDir(crashFileNew);
				crashFile.renameTo(crashFileNew);
			}
		}
	}

	/**
	 * Only when uploading, and only if the native folder has a non-empty subfolder, the dumps are
	 * renamed and the whole native folder is moved into the crash cache directory as native,
	 * replacing any earlier one. crashDirFile must already be set, and the move must happen before
	 * zipping so the dumps end up in the archive.
	 */
	private void renameNativeCrashDir(boolean isUpload) {
		if (!isUpload) {
			return;
		}

		File nativeCrashDir = new File(CommonConstants.FSMEETING_NATIVE_CRASH_PATH);
		if (!isDirExistAndNotNull(nativeCrashDir)) {
			return;
		}
		renameDumpFile(nativeCrashDir, 0);

		File nativeCrashDirNew = new File(crashDirFile.getAbsoluteFile() + File.separator + CrashHandler.NATIVE);
		deleteDir(nativeCrashDirNew);
		// A failed move is only logged; the zip is still built from the cache directory without
		// it.
		boolean isRename = nativeCrashDir.renameTo(nativeCrashDirNew);
		if (!isRename) {
			Logger.error("CrashHandler", "rename native crash dir fail");
		}
	}

	/**
	 * Entry point, expected on startup after a crash was recorded. It stops early when external
	 * storage is not mounted and a context was given, when no crash time is stored, or when the
	 * crash file is gone.
	 */
	public void uploadCrashLog(Context tempContext, boolean isUpload, String configFiles2, CrashUploadParam config) {

        configFiles = configFiles2;
        crashUploadParam = config;

		if (!isExistSd() && null != tempContext) {
			Logger.info("CrashHandler", "sd not exist, return");
			return;
		}
        context = tempContext;

		long crashTime = CrashLogUtil.getCrashTime(tempContext);
        // A negative stored time means no pending crash; the listener sets -1 after a successful
        // upload.
        if (crashTime < 0) {
			Logger.info("CrashHandler", "crashTime < 0, return");
			return;
        }
		String crashFileName = CrashLogUtil.getCrashFileName(crashTime);
		File crashLogFile = new File(CrashHandler.FSMEETING_CRASH_DIR + File.separator + crashFileName);
		if (!crashLogFile.exists()) {
			Logger.info("CrashHandler", "crashLogFile do not exists, return");
			return;
		}

        // Settings are loaded only while server or user name is empty, so later calls on the same
        // instance reuse the first settings, including any decrypted credentials.
        if (TextUtils.isEmpty(ftpServer) || TextUtils.isEmpty(ftpUsername)){
            setNetConfig(tempContext, configFiles, config);
        }
		String crashDirName = CrashLogUtil.getCrashDirName(crashTime);
		String crashDirPath = CrashHandler.FSMEETING_CACHE_DIR + File.separator + crashDirName;
		crashDirFile = new File(crashDirPath);
		if (!crashDirFile.exists()) {
			crashDirFile.mkdirs();
		}

		// The platform log folder is chosen by the crash date, so only that day's logs are packed.
		String crashLogDir = CommonConstants.PLATFORM_LOG_DIR + "/log/" + CrashLogUtil.getCrashDate(crashTime);

        try {
			//复制crash日志
	        copyFolder(crashLogDir, crashDirPath + File.separator + "log");
			//复制Java应用日志
	        copyFolder(CommonConstants.APP_LOG_DIR, crashDirPath + File.separator + APPLOG);
			//复制native C++崩溃日志
	        copyFolder(CommonConstants.FSMEETING_NATIVE_CRASH_PATH, crashDirPath + File.separator + "crash");
			//生成报告文件
	        createReportFile(tempContext, crashDirFile.getAbsolutePath(), "", REPORT_TYPE_CRASH);
			//移动崩溃信息文件
			crashLogFile.renameTo(new File(crashDirFile.getAbsolutePath() + File.separator + crashFileName));
			///重命名 native crash dump
			renameNativeCrashDir(isUpload);
			//压缩为zip文件
	        zipFile = new File(crashDirFile.getAbsolutePath() + ".zip");
            // The zip is written next to the cache directory with the same name plus .zip, and its
            // name supplies the dated FTP folder.
            ZipUtil.pack(crashDirFile, zipFile);

			//开始上传
	        Logger.info("CrashHandler", "ready to upload crash file to ftp");
            uploadFTP(zipFile);
        } catch (Exception e) {
	        Logger.error("CrashHandler", "", e);
        }
    }
}
