/*
 * Records instant-messaging telemetry events (login, message sends, cloud uploads, keep-alive) as
 * small JSON records and keeps queued batches in numbered files under a per-user directory. Each
 * add call checks the elapsed time, builds a record and hands it to a LogPostTask on a cached
 * thread pool. checkIMPingBackLog submits a LogCheckTask in the same way, and checkLogFile reads
 * the oldest batch file, closes its JSON and posts it through uploadLogString. Which file takes
 * writes comes from the SDKFileWriter hooks: each new file opens with a JSON header whose data
 * array is left open, and a file stops taking writes once it reaches MAX_FILE_LENGTH bytes. init
 * must run first, because directory and executor stay null until then.
 */
package com.iqiyi.hcim.manager;

import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.http.HCHttpActions;
import com.iqiyi.hcim.utils.CodeUtils;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.HCTools;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.NumUtils;
import com.iqiyi.hcim.utils.StandardTimeUtils;
import com.iqiyi.hcim.utils.encode.EncoderUtils;
import com.iqiyi.hcim.utils.json.HCJsonUtils;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class IMPingBackManager extends SDKFileWriter {

    /**
     * Every queue file is this prefix plus a decimal index, e.g. im_pingback_7; getNewFileName and
     * getValidPostFile read the index from the text after this prefix.
     */
    private static final String FILENAME_PREFIX = "im_pingback_";

    /**
     * Rollover threshold of 1024 bytes: getValidFile stops returning the last file once its length
     * reaches this value.
     */
    private static final long MAX_FILE_LENGTH = 1 * 1024;

    /**
     * Event ids passed as tid end up in the "a" field of each record.
     */
    @Deprecated
    public static final int MESSAGE_SEND = 100;     //已废弃
    @Deprecated
    public static final int MESSAGE_SEND_SUCCESS = 101;
    @Deprecated
    public static final int MESSAGE_SEND_FAILURE = 102;
    @Deprecated
    public static final int MESSAGE_RECEIVED = 103;     //已废弃

    public static final int MESSAGE_CLOUD_UPLOAD_SUCCESS = 105;
    public static final int MESSAGE_CLOUD_UPLOAD_FAILURE = 106;

    public static final int LOGIN_SUCCESS = 107;
    public static final int LOGIN_FAILURE = 108;

    //心跳包
    public static final int MESSAGE_SENT_KEEP_ALIVE = 109;

    // HTTP 消息发送结果
    public static final int MESSAGE_SENT_HTTP = 110;

    // TCP 消息发送的网络状态
    public static final int MESSAGE_SEND_FAILURE_NETWORK_CONNED = 111;
    public static final int MESSAGE_SEND_FAILURE_NETWORK_DISCONN = 112;

    /**
     * Eager singleton created in the static initializer; it cannot record anything until init sets
     * its directory and executor.
     */
    private static IMPingBackManager instance;

    private File directory;

    private ExecutorService executor;

    String logHeader;

    static {
        instance = new IMPingBackManager();
    }

    public static IMPingBackManager getInstance() {
        return instance;
    }

    /**
     * The per-user directory is <external files>/IM/<upper-case MD5 of uid>, so each user's queue
     * is kept apart.
     */
    public void init(long uid) {
        File sdkPingbackDir = HCSDK.getInstance().getSDKContext().getExternalFilesDir("IM");
        String uidMd5 = EncoderUtils.encodeMD5(String.valueOf(uid)).toUpperCase();
        directory = new File(sdkPingbackDir, uidMd5);
        executor = Executors.newCachedThreadPool();
        logHeader = getHeaderString(uid);
        L.d("IMPingBackManager Init: " + directory.getAbsolutePath());
    }

    /**
     * Builds the JSON prefix up to the open "data" array, shaped like
     * {"at":115,"u":...,"popv":...,"pu":...,"data":[ with records appended after it.
     */
    private String getHeaderString(long uid) {
        StringBuilder headerBuilder = new StringBuilder();
        headerBuilder.append("{");
        String uniqueId  = HCSDK.getInstance().getSDKConfig().getUniqueId();
        String clientVersion = HCSDK.getInstance().getSDKConfig().getClientVersion();
        headerBuilder.append("\"at\":115,");
        headerBuilder.append("\"u\":\"").append(uniqueId).append("\",");
        headerBuilder.append("\"popv\":\"").append(clientVersion).append("\",");
        headerBuilder.append("\"pu\":\"").append(uid).append("\",");
        headerBuilder.append("\"data\":[");
        return headerBuilder.toString();
    }

    @Override
    protected File getDirectory() {
        return directory;
    }

    /**
     * Takes the index of the last file and adds one: with im_pingback_4 present the new name is
     * im_pingback_5. When getLastFile finds no match it names index -1, so the first file becomes
     * im_pingback_0.
     */
    @Override
    protected String getNewFileName() {
        File file = getLastFile();
        long index = 0L;
        if (file != null) {
            String fileName = file.getName();
            index = NumUtils.parseLong(fileName.substring(FILENAME_PREFIX.length(), fileName.length()));
            index++;
        }
        return FILENAME_PREFIX + index;
    }

    /**
     * Returns the numbered file with the highest index, compared as numbers, so im_pingback_10
     * wins over im_pingback_9. The File may not exist, since maxValue stays -1 when no name
     * matches. It returns null only when the directory is unset or cannot be listed.
     */
    private File getLastFile() {
        if (getDirectory() == null) {
            return null;
        }
        String[] fileList = getDirectory().list();
        if (fileList == null) {
            return null;
        }
        long maxValue = -1L;
        // Names are listed again through PingBackFileFilter with this anchored pattern, which
        // matches only the prefix followed by digits.
        Pattern pattern = Pattern.compile("^" + FILENAME_PREFIX + "\\d+$");
        fileList = getDirectory().list(new PingBackFileFilter(pattern));
        L.d("IMPingBackManager getLastFile, file count: " + fileList.length);
        Pattern p = Pattern.compile("\\d+$");
        for (String str: fileList) {
            Matcher m = p.matcher(str);
            long value = -1L;
            if (m.find()) {
                value = NumUtils.parseLong(m.group());
                if (value > maxValue) {
                    maxValue = value;
                }
            }
        }
        // 文件名格式: im_pingback_23456
        File lastFile = new File(getDirectory(), FILENAME_PREFIX + maxValue);
        return lastFile;
    }

    /**
     * SDKFileWriter uses this to pick the file to append to. Null here makes it create the next
     * numbered file, so a file holds about 1024 bytes plus whatever the final append adds.
     */
    @Override
    protected File getValidFile() {
        File validFile = getLastFile();
        if (validFile != null && validFile.length() < MAX_FILE_LENGTH) {
            L.d("IMPingBackManager Get valid log file size: " + validFile.length() + " path: " + validFile.getAbsolutePath());
            return validFile;
        }
        return null;
    }

    /**
     * Picks the queued file with the lowest index for upload. At least two entries must exist, so
     * a lone file, which is also the newest, is never posted. Any exception, such as one from a
     * null directory, yields null.
     */
    protected File getValidPostFile() {
        File validPostFile = null;
        try {
            String[] fileList = getDirectory().list();
            if (fileList == null) {
                return null;
            }
            if (fileList.length < 2) {
                return null;
            }

            // 取出最早的文件
            long minValue = Long.MAX_VALUE;
            for (String filename : fileList) {
                long value = NumUtils.parseLong(filename.substring(FILENAME_PREFIX.length(), filename.length()));
                if (value < minValue) {
                    minValue = value;
                }
            }
            validPostFile = new File(getDirectory(), FILENAME_PREFIX + minValue);
            L.d("IMPingBackManager Get earliest log file: " + validPostFile.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
            validPostFile = null;
        }
        return validPostFile;
    }


    /**
     * Creates or truncates the new file and writes the batch header into it. The uid here is read
     * from preferences instead of the value given to init.
     */
    @Override
    protected void onNewFileCreated(File file) {
        StringBuilder headerBuilder = new StringBuilder();
        headerBuilder.append("{");
        String uniqueId  = HCSDK.getInstance().getSDKConfig().getUniqueId();
        String clientVersion = HCSDK.getInstance().getSDKConfig().getClientVersion();
        String uid = HCPrefUtils.getUid(HCSDK.getInstance().getSDKContext());
        headerBuilder.append("\"at\":115,");
        headerBuilder.append("\"u\":\"").append(uniqueId).append("\",");
        headerBuilder.append("\"popv\":\"").append(clientVersion).append("\",");
        headerBuilder.append("\"pu\":\"").append(uid).append("\",");
        headerBuilder.append("\"data\":[");
        FileWriter writer = null;
        try {
            writer = new FileWriter(file);
            String content = headerBuilder.toString();
            writer.append(content);
            writer.flush();
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
        } finally {
            CodeUtils.closeStream(writer);
        }
    }

    /**
     * 记录登录埋点
     * @param tid
     * @param elapsed
     */
    public void addLoginPingBack(int tid, long elapsed) {
        // Login events carry an empty message id and type and status -1.
        addIMPingBackInfo(tid, "", "", -1, elapsed, 0);
    }

    /**
     *
     * @param tid
     * @param sid   需要上传消息id，可分析消息丢失情况
     * @param isSuccess
     * @param elapsed
     */
    public void addMessagePingBack(int tid, String sid, boolean isSuccess, long elapsed) {
        // Message events use type "txt" and status 1 for success or 0 for failure.
        addIMPingBackInfo(tid, sid, "txt", isSuccess ? 1 : 0, elapsed, 0);
    }

    /**
     *
     * @param tid
     * @param type  消息类型
     * @param elapsed
     * @param fileSize
     */
    public void addCloudUploadPingBack(int tid, String type, long elapsed, long fileSize) {
        // Upload events record the media type and fileSize, with status -1.
        addIMPingBackInfo(tid, "", type, -1, elapsed, fileSize);
    }

    /**
     * 消息收发埋点统计数据
     * @param tid   事件id
     * @param sid   消息id
     * @param type  消息类别
     * @param status    消息状态
     * @param elapsed   耗时,统一单位：ms
     * @param fileSize  文件大小
     */
    public void addIMPingBackInfo(int tid, String sid, String type, int status, long elapsed, long fileSize) {

        // Only durations from 0 to 30000 ms are recorded; for example, elapsed 30001 is logged as
        // an error and dropped.
        if (elapsed < 0) {
            L.e("IMPingBackManager addIMPingBackInfo error, elapsed < 0: " + elapsed);
            return;
        }
        if (elapsed > TimeUnit.SECONDS.toMillis(30)) {
            L.e("IMPingBackManager addIMPingBackInfo error, elapsed > 30s: " + elapsed);
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("a", tid);   //事件 id
            jsonObject.put("m", sid);   //消息 id
            jsonObject.put("d", TimeUnit.MILLISECONDS.toSeconds(StandardTimeUtils.getStandardTime()));    //事件时间:Unix秒
            jsonObject.put("i", type);  //消息类型
            jsonObject.put("e", elapsed);   //耗时,统一单位：ms
            jsonObject.put("s", status);    //消息状态
            // "n" holds the current network status read through HCTools.
            jsonObject.put("n", HCTools.getNetworkStatus(HCSDK.getInstance().getSDKContext()));
            jsonObject.put("fs", fileSize);
        } catch (JSONException e) {// 此处必须捕获异常，否则编译不通过
            e.printStackTrace();
        }
        L.d("IMPingBackManager addIMPingBackInfo: " + jsonObject.toString());
        handleOnTread(jsonObject.toString());
    }

    /**
     * Before init the executor is null, so the record is dropped without any error.
     */
    private void handleOnTread(String log) {
        if (executor == null) {
            return;
        }
        executor.execute(new LogPostTask(this, log));
    }

    /**
     * 上传字符串到服务器
     * @param json 日志
     * @return
     */
    final boolean uploadLogString(String json) {
        // Only strings ending in "]}" are sent. Anything else returns true without a request, so
        // the caller treats it as finished. For sent strings, the result is what
        // HCJsonUtils.parseUploadPingBack reports about the response.
        boolean result = false;
        if (!json.endsWith("]}")) {
            L.d("IMPingBackManager uploadLogString, Invalid log:" + json);
            result = true;
        } else {
            L.d("IMPingBackManager uploadLogString, log:" + json);
            String response  = HCHttpActions.uploadPingBack(json);
            L.d("IMPingBackManager uploadLogString, result: " + response);
            result = HCJsonUtils.parseUploadPingBack(response);
        }
        return result;
    }

    /**
     * 检查本地日志
     */
    final void checkLogFile() {
        // Reads the whole oldest file into memory in 1024-char chunks.
        File validFile = getValidPostFile();
        if (validFile == null || !validFile.exists()) {
            L.d("IMPingBackManager checkLogFile: There is no valid file to post.");
            return;
        }
        StringBuilder outBuffer = new StringBuilder();
        FileReader fileReader = null;
        try {
            fileReader = new FileReader(validFile);
            char[] temp = new char[1024];
            int length;

            while ((length = fileReader.read(temp)) != -1) {
                outBuffer.append(temp, 0, length);
            }
            L.d("IMPingBackManager checkLogFile: " + outBuffer.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            CodeUtils.closeStream(fileReader);
        }
        String logString = outBuffer.toString();
        // A complete batch ends with a record followed by a comma; otherwise the file stays in
        // place and nothing is sent.
        if (!logString.endsWith("},")) {
            L.d("IMPingBackManager checkLogFile, Invalid json:" + logString);
            return;
        }
        String postString = outBuffer.toString();
        // Drops the trailing comma and closes the array and the object, so ...,{"a":107,...},
        // becomes ...,{"a":107,...}]}.
        boolean result = uploadLogString(postString.substring(0, postString.length() - 1) + "]}");
        String filePath = validFile.getAbsolutePath();
        // The file is deleted only after a successful upload, so a failed post leaves it for a
        // later check.
        if (result && validFile.delete()){
            L.d("IMPingBackManager checkLogFile, file deleted: " + filePath);
        }
    }

    /**
     * 检查上报本地日志
     */
    public void checkIMPingBackLog() {
        // Without init there is no executor and the check is skipped.
        if (executor == null) {
            return;
        }
        executor.execute(new LogCheckTask(this));
    }
}
