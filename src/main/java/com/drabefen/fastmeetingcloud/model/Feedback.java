/*
 * Gathers the app's log folders and a Report.xml describing the device, app and user into a
 * temporary report directory, zips it, and uploads the zip either by HTTP (falling back to FTP) or
 * straight to an FTP server, reporting progress and outcome as Handler messages with the
 * HANLDER_MSG_* codes. The expected order is resetTempDir, createFeedbackXML into that directory,
 * zipLogFile, then one of upload2Http, upload2PrivateFtp or uploadFTP. zipFile stores the archive
 * in uploadFile and each upload method stores its handler in uiHandler; the two FTP listeners read
 * both fields and reset the shared uploadSize counter. Once a zip is on the FTP server,
 * uploadLogInfo sends its remote path and metadata to an HTTP endpoint.
 */
package com.drabefen.fastmeetingcloud.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.drabefen.fastmeetingcloud.AppUtils;
import com.drabefen.sdk.repository.bean.LogUploadParam;
import com.drabefen.fastmeetingcloud.HttpCallbackHelper;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import com.drabefen.fastmeetingcloud.ShareCondition;
import com.drabefen.fastmeetingcloud.FileUtil;
import com.drabefen.fastmeetingcloud.FtpUtils;
import com.drabefen.fastmeetingcloud.TaskExecutor;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.DeviceUtil;
import com.drabefen.fastmeetingcloud.HstXmlUtil;
import com.drabefen.fastmeetingcloud.util.FeedbackParam;
import com.drabefen.fastmeetingcloud.util.Constant;
import com.drabefen.fastmeetingcloud.AppUtils2;
import com.drabefen.log.Logger;
import com.drabefen.sdk.DevicePlatform;
import com.drabefen.manager.crash.CrashHandler;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.sdk.PlatformConfig;
import com.drabefen.sdk.flow.premeeting.GetAddressFlow;
import com.drabefen.sdk.repository.BaseResponse;
import com.drabefen.sdk.repository.NetRepository;
import com.drabefen.sdk.repository.bean.CurrentUserInfo;
import com.drabefen.sdk.repository.bean.FtpInfo;
import com.drabefen.sdk.server.ServerManager;
import com.drabefen.sdk.utils.CommonConstants;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferListener;
import it.sauronsoftware.ftp4j.FTPException;
import it.sauronsoftware.ftp4j.FTPIllegalReplyException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

import org.xmlpull.v1.XmlSerializer;
import org.zeroturnaround.zip.ZipUtil;

/******************************************************************************
* @File Feedback
*
* 上传反馈日志的模块
* 1). createFeedbackXML     创建反馈日志对应的XML文件
* 2). resetTempDir          创建反馈日志发送的临时目录
* 3). zipLogFile            将日志文件复制到临时目录并压缩, 使用日期+时间命名
* 4). upload2Http / upload2PrivateFtp / uploadFTP   上传反馈日志
******************************************************************************/
public class Feedback
{
    private final static String TAG = "Feedback";
    
    /** 开始 */
    public static final int HANLDER_MSG_START = 101;
    
    /** 失败*/
    public static final int HANLDER_MSG_FAIL  = HANLDER_MSG_START + 1;
    
    /** 成功*/
    public static final int HANLDER_MSG_COMPLETED = HANLDER_MSG_FAIL + 1;
    
    /** 正在发送 */
    public static final int HANLDER_MSG_TRANSFERRED = HANLDER_MSG_COMPLETED + 1;
    
    /** 中断 */
    public static final int HANLDER_MSG_ABORTED = HANLDER_MSG_TRANSFERRED + 1;

    /**
     * Zip produced by zipFile; every upload entry point refuses to start without it, and the FTP
     * listeners delete it when a transfer ends.
     */
    private File uploadFile = null;
    
    /**
     * Bytes sent so far in the current FTP transfer, shared by ftpListener and
     * RetryTransferListener; it is reset on started() and failed().
     */
    private int uploadSize;
    
    private Context context;
    
    /**
     * Handler of the most recent upload call; all listeners and the HTTP observer post their
     * status messages to it, so it must be set before any transfer begins.
     */
    private Handler uiHandler;
    
    /**
     * Created lazily by uploadLogInfo and then reused for later calls.
     */
    private HttpRequest httpRequest;
    
    private NetRepository netRepository;
    
    public Feedback(Context context)
    {
       this.context = context;
    }

    /**
     * Listener for the plain FTP path in uploadFTP. Besides reporting progress, it registers the
     * file's remote path over HTTP once the upload completes.
     */
    private FTPDataTransferListener ftpListener = new FTPDataTransferListener()
    {
        
        @Override
        public void transferred(int length)
        {
            uploadSize += length;
            Message msg = uiHandler.obtainMessage();
            // Percentage of the zip sent so far. For example, 5120 of 10240 bytes gives (int)(100
            // * 0.5) = 50.
            msg.arg1 = (int) (100 * ((double) uploadSize / uploadFile.length()));
            // Progress is capped at 99, so the UI only reaches 100% through the separate COMPLETED
            // message.
            if(msg.arg1 >= 100)
            {
                msg.arg1 = 99;
            }
            msg.what = HANLDER_MSG_TRANSFERRED;
            uiHandler.sendMessage(msg);
        }
        
        @Override
        public void started()
        {
            uploadSize = 0;
            uiHandler.sendEmptyMessage(HANLDER_MSG_START);
        }
        
        @Override
        public void failed()
        {
            uploadSize = 0;
            uiHandler.sendEmptyMessage(HANLDER_MSG_FAIL);
            // The zip is removed on failure as well, so a later upload call sends HANLDER_MSG_FAIL
            // until a new zip is made.
            deleteZipFile();
        }
        
        @Override
        public void completed()
        {
            uiHandler.sendEmptyMessage(HANLDER_MSG_COMPLETED);
            deleteZipFile();

            FtpInfo ftpInfo = getFtpInfo();
            String fileName = uploadFile.getName();
            String dateFormat = getTodayFormat();
            // Rebuilds the remote location the file was uploaded to:
            // rootDir/feedbackDir/<yyyy-MM-dd>/<zip name>. This is the same folder sequence that
            // uploadFTP navigated through with sendGoDirCmd, and with the default FtpInfo it
            // starts with android/manual.
            String logPath = ftpInfo.rootDir + File.separator
                    + ftpInfo.feedbackDir + File.separator + dateFormat
                    + File.separator + fileName;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
            String createTime = sdf.format(new Date());
            uploadLogInfo(logPath, fileName, createTime);
        }
        
        @Override
        public void aborted()
        {
            uiHandler.sendEmptyMessage(HANLDER_MSG_ABORTED);
            deleteZipFile();
        }
    };

    /**
     * Packs reportDir into a zip under CommonConstants.FSMEETING_DIR and records it in uploadFile.
     * It returns null, without touching uploadFile, when reportDir is null or is not a directory.
     */
    private File zipFile(File reportDir)
    {
        if (reportDir == null || !reportDir.isDirectory())
        {
            return null;
        }

        // A stored crash time stamps the archive when there is one; a negative value means there
        // is none, so the current time is used instead.
        long reportTime = HstXmlUtil.getCrashTime(context);
        if (reportTime < 0)
        {
            reportTime = System.currentTimeMillis();
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss", Locale.getDefault());  
        String fileName = sdf.format(new Date(reportTime));
        Logger.info(TAG, "start to zip log dir");
        // The name combines the formatted time and the raw milliseconds, for example
        // "<yyyy-MM-dd-HH-mm-ss>-<millis>.zip", so two reports from the same second still get
        // different names.
        String zipName = fileName + "-" + reportTime + ".zip";
        // 输出的zip文件
        File zipFile = new File(CommonConstants.FSMEETING_DIR, zipName);
        // Only marks the zip for deletion when the JVM exits; the upload listeners delete it
        // earlier through deleteZipFile.
        zipFile.deleteOnExit();
        // 保留原有的文件名
        ZipUtil.pack(reportDir, zipFile, name -> name);
        // Every upload method reads this field; none of them take the file as an argument.
        uploadFile = zipFile;
        return zipFile;
    }
    
    /**
     * Writes one <tag>text</tag> element. Null or empty text becomes an empty element, and any
     * serializer exception is printed and swallowed, so createFeedbackXML moves on to the next
     * tag.
     */
    private void addXMLTag(XmlSerializer serializer, String tag, String text)
    {
    	try
        {
    		if( TextUtils.isEmpty(text) )
    		{
    			text = "";
    		}
    		
    		serializer.startTag(null, tag);
    		serializer.text(text);
    		serializer.endTag(null, tag);
		}
    	catch (Exception e)
        {
			e.printStackTrace();
		}
    }
    
    /**
     * Copies the log folders into reportDir and then packs that directory, so Report.xml must
     * already be written there to be included. Returns null when zipFile rejects reportDir.
     */
    public File zipLogFile(File reportDir)
    {
        //复制日志到临时目录
        copyLog(reportDir.getPath());
        
        //打包
        return zipFile(reportDir);
    }

    /**
     * Writes reportDir/Report.xml with the structure <root> system-info tags, <error><item> code
     * 2001 + errorText </item><desc/></error>, <contact/>, and the user fields </root>. Any
     * exception thrown outside addXMLTag is printed and ends the method.
     */
    public void createFeedbackXML(File reportDir, String desc, String contact, String errorText, 
            RoomUserInfo self)
    {
        //  创建反馈日志XML文件
        File reportFile = new File(reportDir.getPath(), "Report.xml");
        // The report file is only removed when the JVM exits, after it has been zipped.
        reportFile.deleteOnExit();
        XmlSerializer serializer = Xml.newSerializer();
        FeedbackParam reportBody = new FeedbackParam();

        try
        {
            FileOutputStream os = new FileOutputStream(reportFile);
            serializer.setOutput(os, "UTF-8");
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "root");
            // 添加body标签内容
            addXMLTag(serializer, "time", reportBody.getCurrentTime());
            addXMLTag(serializer, "osinfo", reportBody.getOSVersion());
            addXMLTag(serializer, "cpuinfo", reportBody.getCPUInfo());
            addXMLTag(serializer, "meminfo", reportBody.getMemoryInfo());
            addXMLTag(serializer, "productid", reportBody.getProductId());
            addXMLTag(serializer, "product", reportBody.getProductName());
            addXMLTag(serializer, "version", reportBody.getClientConfigAPPVersion());
            addXMLTag(serializer, "runinfo", reportBody.getRunInfoByState(self));
            addXMLTag(serializer, "audiocap", "");
            addXMLTag(serializer, "audioplay", "");
            addXMLTag(serializer, "videocap", reportBody.getCameraNumberToString());

            // 添加error标签内容
            serializer.startTag(null, "error");
            serializer.startTag(null, "item");
            addXMLTag(serializer, "code", "2001");
            addXMLTag(serializer, "text", errorText);
            serializer.endTag(null, "item");
            addXMLTag(serializer, "desc", desc);
            serializer.endTag(null, "error");

            addXMLTag(serializer, "contact", contact);

            // The user identity tags are written only when someone is logged in; otherwise they
            // are left out entirely rather than written empty.
            CurrentUserInfo userInfo = PlatformConfig.getInstance().getCurrentUserInfo();
            if (userInfo != null) {
                addXMLTag(serializer, "userId", String.valueOf(userInfo.getUserId()));
                addXMLTag(serializer, "userName", userInfo.getUserName());
                addXMLTag(serializer, "tel", userInfo.getMobile());
                addXMLTag(serializer, "phoneNumber", userInfo.getTelephone());
                addXMLTag(serializer, "email", userInfo.getEmail());
            }

            serializer.endTag(null, "root");
            serializer.endDocument();
            os.flush();
            os.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 删除压缩文件
     */
    private void deleteZipFile(){
    	// Also used by the listeners after both success and failure; it does nothing if no zip
    	// exists.
    	if (uploadFile != null && uploadFile.exists())
    	{
    	    uploadFile.delete();
    	}
    }
    
    /**
     * Copies everything into the same target directory, in this order: the last seven days of
     * dated logs, then the app log, cache and crash folders. A file with the same name in a later
     * folder overwrites an earlier copy, because FileOutputStream truncates.
     */
    private void copyLog(String path)
    {
        copyWeekLog(path);

        copyFolder(CommonConstants.APP_LOG_DIR, path);
        copyFolder(CrashHandler.FSMEETING_CACHE_DIR, path);
        copyFolder(CrashHandler.FSMEETING_CRASH_DIR, path);
    }

    /**
     * Returns the server-provided FTP settings, or built-in defaults when the server has none. FTP
     * feedback uses feedbackDir, while uploadLog and the HTTP path use reportDir.
     */
    private FtpInfo getFtpInfo() {
        ServerManager serverManager = ServerManager.getInstance();
        FtpInfo ftpInfo = serverManager.getFtpInfo();
        // ftp信息为空时使用默认配置
        if (ftpInfo == null) {
            ftpInfo = new FtpInfo();
            ftpInfo.ftpServer = Constant.FTP_SERVER;
            ftpInfo.ftpUsername = Constant.FTP_USERNAME;
            ftpInfo.ftpPassword = Constant.FTP_PASSWORD;
            ftpInfo.feedbackDir = "manual";
            ftpInfo.reportDir = "report";
            ftpInfo.rootDir = "android";
        }
        return ftpInfo;
    }

    /**
     * Looks for dated folders named yyyy-MM-dd under CLIENT_COMMON_LOG_DIR for today and the six
     * previous days (i = 0..6). Each one that exists is copied into path/<date>, and missing days
     * are skipped.
     */
    private void copyWeekLog(String path){
        String dir = CommonConstants.CLIENT_COMMON_LOG_DIR + File.separator;
        for (int i=0; i<7; i++){
            String date = getPastDate(i);
            String dateDir = dir + date;
            File file = new File(dateDir);
            if (!file.exists()){
                continue;
            }
            File targetFile = new File(path, date);
            if (!targetFile.exists()){
                targetFile.mkdirs();
            }
            copyFolder(file.getAbsolutePath(), targetFile.getAbsolutePath());
        }
    }

    /**
     * Returns the date `past` days before today as yyyy-MM-dd. It relies on Calendar's default
     * lenient mode: when day - past drops below 1, the date rolls back into the previous year, so
     * past = 3 on day 2 of the year gives a date in late December.
     */
    public static String getPastDate(int past) {
        Calendar calendar = Calendar.getInstance();
        //获取当前是一年中的第几天
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        //设置当前是一年中的第几天.
        calendar.set(Calendar.DAY_OF_YEAR, day - past);
        //将Calendar类型转换成Date类型
        Date today = calendar.getTime();
        //定义日期显示格式.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        //对Data类型进行格式化
        String result = df.format(today);
        Logger.info(TAG, result);
        return result;
    }

    /**
     * 复制整个文件夹内容
     * @param oldPath  String 原文件路径
     * @param newPath  String 复制后路径
     */
    private void copyFolder(String oldPath, String newPath) {
        // These hold only the latest file's streams; the finally block closes them in case a copy
        // stops partway.
        FileInputStream input = null;
        FileOutputStream output = null;
        try {
            int len;
            File newFile = new File(newPath);
            // The target directory is created even when the source does not exist.
            newFile.mkdirs();
            //获取文件或目录
            File[] files = new File(oldPath).listFiles();
            // listFiles returns null when oldPath is missing or is not a directory, so that case
            // copies nothing.
            if (files == null) {
                return;
            }

            for (File file : files) {
                try {
                    if (file.isFile()) {
                        input = new FileInputStream(file);
                        output = new FileOutputStream(newPath + "/" + file.getName());
                        byte[] buffer = new byte[1024 * 5];

                        while ((len = input.read(buffer)) != -1) {
                            output.write(buffer, 0, len);
                        }

                        output.flush();
                        output.close();
                        input.close();
                    }

                    // Subdirectories are copied recursively into a matching subfolder under
                    // newPath.
                    if (file.isDirectory()) {
                        copyFolder(file.getAbsolutePath(),
                                newPath + File.separator + file.getName() + File.separator);
                    }
                } catch (FileNotFoundException e1) {
                    // A file that cannot be opened is logged and skipped; any other exception ends
                    // the whole loop through the outer catch.
                    Logger.error(TAG, e1.getMessage());
                }
            }
        } catch (Exception e) {
            Logger.error("CrashHandler", "复制整个文件夹内容操作出错", e);
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 得到yyyy-MM-dd格式的日期
     *
     * @return 日期字符串
     */
    private String getTodayFormat(){
        // Uses the same crash-time-or-now rule as zipFile, so the remote date folder matches the
        // archive's own timestamp.
        long reportTime = HstXmlUtil.getCrashTime(context);
        if (reportTime < 0)
        {
            reportTime = System.currentTimeMillis();
        }
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDate.format(new Date(reportTime));
    }

    /**
     * 将压缩后的日志文件上传至ftp服务器
     *
     * @param uiHandler 通知线程
     */
    public void uploadFTP(final Handler uiHandler)
    {
        // Without a handler there is nowhere to report, so the call does nothing.
        if (uiHandler == null)
        {
            return;
        }
        
        if (uploadFile == null || !uploadFile.exists())
        {
            uiHandler.sendEmptyMessage(HANLDER_MSG_FAIL);
            return;
        }
        
        this.uiHandler = uiHandler;

        // The FTP login and transfer run on a TaskExecutor thread; results reach the caller only
        // through uiHandler messages.
        TaskExecutor.getInstance().execute(() -> {
            FTPClient ftpClient = null;
            try {
                // 1, ftp 登陆判定
                FtpInfo ftpInfo = getFtpInfo();
                ftpClient = FtpUtils.createFtpClient(ftpInfo.ftpServer);
                ftpClient.login(ftpInfo.ftpUsername, ftpInfo.ftpPassword);

                // 2, ftp切换目录, 文件服务器地址+日志目录
                String dateFormat = getTodayFormat();
                // The remote folder is rootDir/feedbackDir, plus a date subfolder that
                // sendGoDirCmd enters. The IllegalStateException it throws on failure lands in the
                // catch below as HANLDER_MSG_FAIL.
                String remoteRootDir = ftpInfo.rootDir + File.separator + ftpInfo.feedbackDir;
                sendGoDirCmd(ftpClient, remoteRootDir, dateFormat);

                // 3, 开启上传
                ftpClient.upload(uploadFile, ftpListener);
            } catch (Exception e) {
                e.printStackTrace();
                this.uiHandler.sendEmptyMessage(HANLDER_MSG_FAIL);
            } finally {
                try {
                    if (ftpClient != null) {
                        // The connection is closed on both success and failure; disconnect errors
                        // are only printed.
                        ftpClient.disconnect(true);
                    }
                } catch (IOException | FTPIllegalReplyException | FTPException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * FTP listener used by uploadLog. Unlike ftpListener, completion does not send the log info
     * itself, because uploadLog does that after the upload call returns. The default canRetry()
     * returns false and retry() does nothing, so failure and abort are final unless a subclass,
     * such as the one in uploadFileWithRetry, overrides them.
     */
    private class RetryTransferListener implements FTPDataTransferListener
    {

        public RetryTransferListener()
        {
        }

        @Override
        public void started()
        {
            uploadSize = 0;
            uiHandler.sendEmptyMessage(HANLDER_MSG_START);
        }

        @Override
        public void transferred(int length)
        {
            uploadSize += length;
            Message msg = uiHandler.obtainMessage();
            // Uses the same percent calculation as ftpListener, capped at 99 until COMPLETED.
            msg.arg1 = (int) (100 * ((double) uploadSize / uploadFile.length()));
            if(msg.arg1 >= 100)
            {
                msg.arg1 = 99;
            }
            msg.what = HANLDER_MSG_TRANSFERRED;
            uiHandler.sendMessage(msg);
        }

        @Override
        public void completed()
        {
            uiHandler.sendEmptyMessage(HANLDER_MSG_COMPLETED);
            deleteZipFile();
        }

        @Override
        public void aborted()
        {
            // When a retry is allowed, the ABORTED message is not sent and the zip is kept for the
            // next attempt.
            if (canRetry()){
                retry();
            }else{
                uiHandler.sendEmptyMessage(HANLDER_MSG_ABORTED);
                deleteZipFile();
            }
        }
        @Override
        public void failed()
        {
            uploadSize = 0;
            if (canRetry()){
                retry();
            } else {
                AppUtils2.logMessage("111111111111111111->11");
                uiHandler.sendEmptyMessage(HANLDER_MSG_FAIL);
                deleteZipFile();
            }
        }

        public boolean canRetry(){
            return false;
        }

        public void retry(){

        }
    }

    // 仅在出现异常时重试, 最多3次
    private void sendGoDirCmd(FTPClient ftpClient, String remoteDir, String data) {
        // Enters remoteDir and then its date subfolder. A false result from the helpers ends the
        // loop at once; only an exception leads to another try, for at most three attempts.
        // Without success it throws IllegalStateException, which the callers report as
        // HANLDER_MSG_FAIL.
        boolean goDirSuccess = false;
        for (int i=1; i<=3; i++){
            try{
                if (FtpUtils.ensureDirectoryPath(ftpClient, remoteDir) &&
                        FtpUtils.ensureDirectory(ftpClient, data)){
                    goDirSuccess = true;
                } else {
                    Log.i(TAG, "go ftp dir failed");
                }
                break;
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        if (!goDirSuccess){
            throw new IllegalStateException("go ftp dir failed");
        }
    }

    public File resetTempDir(){
        String tempPath = ShareCondition.getRootPath() + "/temp";
        File tempDir = new File(tempPath);
        // The old temp directory is removed first so that logs from an earlier report are not
        // zipped again. mkdirs returns false if the directory still exists or cannot be created,
        // and in that case the method returns null.
        FileUtil.deleteRecursively(tempDir);
        boolean mkdirSuccess = tempDir.mkdirs();
        Logger.info(TAG, "create temp dir : " + mkdirSuccess + ", path = " + tempPath);
        if (!mkdirSuccess){
            return null;
        }
        return  tempDir;
    }

    /**
     * HTTP route: checks the handler and the zip, then posts the zip and its metadata. The
     * recorded path uses reportDir even though the file is sent over HTTP.
     */
    public void upload2Http(Handler handler){
        if (handler == null)
        {
            return;
        }

        if (uploadFile == null || !uploadFile.exists())
        {
            handler.sendEmptyMessage(HANLDER_MSG_FAIL);
            return;
        }

        uiHandler = handler;
        FtpInfo ftpInfo = getFtpInfo();
        uploadLogInfoAndFile(ftpInfo);
    }

    /**
     * FTP route to the report folder. If the server already has FTP settings or isCurFMServer() is
     * true, the upload starts immediately; otherwise GetAddressFlow must succeed first. The
     * address it returns is not used here, and its failure is reported as HANLDER_MSG_FAIL.
     */
    public void upload2PrivateFtp(Handler handler){
        if (handler == null)
        {
            return;
        }

        if (uploadFile == null || !uploadFile.exists())
        {
            handler.sendEmptyMessage(HANLDER_MSG_FAIL);
            return;
        }

        uiHandler = handler;
        ServerManager serverManager = ServerManager.getInstance();
        if (serverManager.getFtpInfo() != null || serverManager.isCurFMServer()){
            uploadLog();
        } else {
            GetAddressFlow getAddressFlow = new GetAddressFlow(context);
            getAddressFlow.getAddress(new GetAddressFlow.GetAddressListener() {
                @Override
                public void onSuccess(String address) {
                    uploadLog();
                }

                @Override
                public void onFailed(int error, String msg) {
                    uiHandler.sendEmptyMessage(HANLDER_MSG_FAIL);
                }
            });
        }
    }

    /**
     * Runs on a TaskExecutor thread: logs in, enters rootDir/reportDir/<date>, uploads with up to
     * three attempts, then registers the remote path over HTTP.
     */
    private void uploadLog()
    {
        // 执行上传
        TaskExecutor.getInstance().execute(() -> {
            FTPClient ftpClient = null;
            try
            {
                // ftp登陆, 并重置传输参数
                FtpInfo ftpInfo = getFtpInfo();
                ftpClient = FtpUtils.createFtpClient(ftpInfo.ftpServer);
                // FtpUtils.createFtpClient can return null here, which is reported as a failure
                // without throwing.
                if (ftpClient == null)
                {
                    uiHandler.sendEmptyMessage(HANLDER_MSG_FAIL);
                    return;
                }
                // 20000 ms connection timeout, set before login.
                ftpClient.getConnector().setConnectionTimeout(20000);
                ftpClient.login(ftpInfo.ftpUsername, ftpInfo.ftpPassword);
                Log.d("feedback", "ftp login success.");
                // ftp切换目录
                String todayFormat = getTodayFormat();
                String remoteDir = ftpInfo.rootDir + File.separator + ftpInfo.reportDir;
                sendGoDirCmd(ftpClient, remoteDir, todayFormat);
                uploadFileWithRetry(ftpClient, uploadFile, 1);

                // 同步给http服务器
                String fileName = uploadFile.getName();
                // Path sent to the HTTP server: rootDir/reportDir/<yyyy-MM-dd>/<zip name>,
                // matching the folders entered above.
                String logPath = ftpInfo.rootDir + File.separator + ftpInfo.reportDir
                        + File.separator + todayFormat + File.separator + fileName;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
                String createTime = sdf.format(new Date());
                uploadLogInfo(logPath, fileName, createTime);
            }
            catch (Exception e)
            {
                Log.d("feedback", "ftp login fail.");
                e.printStackTrace();
                uiHandler.sendEmptyMessage(HANLDER_MSG_FAIL);
            }
            finally
            {
                try
                {
                    if (ftpClient != null)
                    {
                        ftpClient.disconnect(true);
                    }
                }
                catch (IOException | FTPIllegalReplyException | FTPException e)
                {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Attempt counter: num starts at 1 and nextNum = num + 1, so canRetry() holds while nextNum <=
     * 3. Attempts 1, 2 and 3 can run; when attempt 3 fails, nextNum is 4 and the listener sends
     * HANLDER_MSG_FAIL.
     */
    private void uploadFileWithRetry(final FTPClient ftpClient,final File uploadFile, final int  num){
        final int nextNum = num + 1;
        // Guard for a call made with num above 3; normal callers never reach it, because retries
        // stop at nextNum 4.
        if (num > 3){
            uiHandler.sendEmptyMessage(HANLDER_MSG_FAIL);
            return;
        }
        try{
            ftpClient.upload(uploadFile, new RetryTransferListener(){
                @Override
                public boolean canRetry(){
                    return nextNum <= 3;
                }
                @Override
                public void retry(){
                    uploadFileWithRetry(ftpClient, uploadFile, nextNum);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            // An exception from upload uses the same limit as the listener's canRetry.
            if (nextNum > 3){
                uiHandler.sendEmptyMessage(HANLDER_MSG_FAIL);
            }else{
                uploadFileWithRetry(ftpClient, uploadFile, nextNum);
            }
        }
    }


    /**
     * Registers a file already on the FTP server with the HTTP backend: product, version, device
     * id, the logged-in user, the current room when there is one, and the remote path. The
     * callbacks only log, so the outcome never reaches uiHandler.
     */
    private void uploadLogInfo(String logPath, String fileName, String createTime) {
        //创建参数对象
        LogUploadParam logUploadParam = new LogUploadParam();
        logUploadParam.productName = DevicePlatform.getPlatformName();
        logUploadParam.productVersion = AppUtils.getVersionName();
        logUploadParam.devId = DeviceUtil.getDeviceId(context);

        CurrentUserInfo currentUserInfo = PlatformConfig.getInstance().getCurrentUserInfo();
        if (currentUserInfo != null) {
            // parseLong throws if the user id is not numeric. In uploadLog that exception is
            // caught and reported as FAIL even after the file was sent.
            logUploadParam.userId = Long.parseLong(currentUserInfo.getUserId());
            logUploadParam.userName = currentUserInfo.getUserName();
            logUploadParam.displayName = currentUserInfo.getDisplayName();
        }

        // roomId is set only while a room is current; otherwise it keeps its default.
        RoomInfo roomInfo = ConfDataContainer.getInstance().getCurrentRoomInfo();
        if (roomInfo != null) {
            logUploadParam.roomId = roomInfo.dwRoomID;
        }

        logUploadParam.downloadUrl = logPath;
        logUploadParam.logName = fileName;
        logUploadParam.logType = 1;
        logUploadParam.createTime = createTime;

        if (httpRequest == null) {
            httpRequest = new HttpRequest();
        }
        httpRequest.uploadLogInfo(logUploadParam, new HttpCallback() {
            @Override
            public void success(Call call, Response response) throws Exception {
                Log.i(TAG, "upload log info finished");
            }
            @Override
            public void fail(Call call, int errorCode) {
                Log.i(TAG, "upload log info failed");
            }
            @Override
            public boolean fail(Call call, Response response) {
                // For a response counted as a failure, handling is passed to HttpCallbackHelper
                // and its return value is returned.
                return HttpCallbackHelper.handleResponse(this, call, response);
            }
        });
    }

    /**
     * 上传zip日志
     * @param ftpInfo 用于拼接日志路径的ftp信息
     */
    private void uploadLogInfoAndFile(FtpInfo ftpInfo) {
        // Builds the same metadata as uploadLogInfo but sends it together with the zip file in one
        // request. The zip is not deleted here, so the FTP fallback below can still find
        // uploadFile.
        String fileName = uploadFile.getName();
        String dateFormat = getTodayFormat();
        String logPath = ftpInfo.rootDir + File.separator + ftpInfo.reportDir
                + File.separator + dateFormat + File.separator + fileName;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        String createTime = sdf.format(new Date());

        //创建参数对象
        com.drabefen.sdk.repository.bean.LogUploadParam logUploadParam =
                new com.drabefen.sdk.repository.bean.LogUploadParam();
        logUploadParam.productName = DevicePlatform.getPlatformName();
        logUploadParam.productVersion = AppUtils.getVersionName();
        logUploadParam.devId = DeviceUtil.getDeviceId(context);

        CurrentUserInfo currentUserInfo = PlatformConfig.getInstance().getCurrentUserInfo();
        if (currentUserInfo != null) {
            logUploadParam.userId = Long.parseLong(currentUserInfo.getUserId());
            logUploadParam.userName = currentUserInfo.getUserName();
            logUploadParam.displayName = currentUserInfo.getDisplayName();
        }

        RoomInfo roomInfo = ConfDataContainer.getInstance().getCurrentRoomInfo();
        if (roomInfo != null) {
            logUploadParam.roomId = roomInfo.dwRoomID;
        }

        logUploadParam.downloadUrl = logPath;
        logUploadParam.logName = fileName;
        logUploadParam.logType = 1;
        logUploadParam.createTime = createTime;

        if (netRepository == null) {
            netRepository = new NetRepository();
        }
        Logger.info(TAG, "uploadHttp log info: " + logUploadParam);
        // The request runs on the io scheduler and its callbacks arrive on the Android main
        // thread, where START is posted on subscribe.
        netRepository.reportLogFile(uploadFile, logUploadParam)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseResponse<Object>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        uiHandler.sendEmptyMessage(HANLDER_MSG_START);
                    }

                    @Override
                    public void onNext(BaseResponse<Object> bean) {
                        // Only resCode 1 counts as success. Any other code, or a transport error
                        // in onError, falls back to uploadFTP with the same handler, so the caller
                        // may see START, then the FTP messages.
                        if (bean.getResCode() == 1) {
                            Log.i(TAG, "upload log info finished");
                            uiHandler.sendEmptyMessage(HANLDER_MSG_COMPLETED);
                        } else {
                            Log.e(TAG, "upload log info failed: " + bean.getResMessage());
                            uploadFTP(uiHandler);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "upload log info Error: " + e.getMessage());
                        uploadFTP(uiHandler);
                    }

                    @Override
                    public void onComplete() { }
                });
    }
}
