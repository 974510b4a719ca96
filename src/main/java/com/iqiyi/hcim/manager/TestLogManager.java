/*
 * Keeps per-user rolling log files named test_log_<n> in a TEST_LOG folder under the app's
 * external files directory, by overriding SDKFileWriter's directory, file-name, valid-file and
 * new-file hooks. init(uid) must run before any hook, because it sets the user directory that
 * those hooks scan. The newest file is the one with the highest numeric suffix. It stays in use
 * until it reaches the size cap, after which the next name is one past that suffix. Each newly
 * created file begins with a header of the SDK unique id, client version and stored uid.
 */
package com.iqiyi.hcim.manager;

import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.hcim.utils.CodeUtils;
import com.iqiyi.hcim.utils.HCPrefUtils;
import com.iqiyi.hcim.utils.L;
import com.iqiyi.hcim.utils.NumUtils;
import com.iqiyi.hcim.utils.encode.EncoderUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TestLogManager extends SDKFileWriter {
    private static final String FILENAME_PREFIX = "test_log_";
    /**
     * 3 * 1024 * 1024 = 3,145,728 bytes. A newest file at or above this size is no longer returned
     * by getValidFile.
     */
    private static final long MAX_FILE_LENGTH = 3 * 1024 * 1024;
    private static final boolean TOGGLE = false;

    /**
     * Created eagerly when the class loads, so the field initializers below run at that moment.
     */
    private static TestLogManager instance = new TestLogManager();

    public static TestLogManager getInstance() {
        return instance;
    }

    private SimpleDateFormat formatter = new SimpleDateFormat("MM-DD HH:mm:ss", Locale.getDefault());
    /**
     * Read once at construction, so the SDK context must already be available the first time
     * TestLogManager is touched.
     */
    private File mRootDirectory = HCSDK.getInstance().getSDKContext().getExternalFilesDir("TEST_LOG");
    private File mDirectory;

    public void init(long uid) {
        // Each uid maps to its own subfolder, named by EncoderUtils.encodeMD5 of the decimal uid
        // and upper-cased.
        String filenameUserId = EncoderUtils.encodeMD5(String.valueOf(uid)).toUpperCase();
        mDirectory = new File(mRootDirectory, filenameUserId);
        L.d("[TEST-LOG] Init: " + mDirectory.getAbsolutePath());
    }

    @Override
    protected File getDirectory() {
        return mDirectory;
    }

    private File getLastFile() {
        // Stays -1 when the directory is missing or empty, which yields the path test_log_-1 for a
        // file that does not exist.
        long maxFileIndex = -1;

        File directory = getDirectory();
        String[] filenameList = directory.list();
        if (filenameList != null) {
            for (String filename : filenameList) {
                // Every name in the folder is assumed to start with the prefix and be at least
                // that long, otherwise substring throws.
                long index = NumUtils.parseLong(filename.substring(FILENAME_PREFIX.length(), filename.length())) ;
                if (index > maxFileIndex) {
                    maxFileIndex = index;
                }
            }
        }

        // For example, with test_log_0 and test_log_4 present, this returns test_log_4.
        return new File(getDirectory(), FILENAME_PREFIX + maxFileIndex);
    }

    @Override
    protected String getNewFileName() {
        long newFileIndex = 0;
        File lastFile = getLastFile();
        if (lastFile != null) {
            String filename = lastFile.getName();
            // For example, last file test_log_4 gives test_log_5, and the -1 placeholder from an
            // empty folder gives test_log_0.
            newFileIndex = NumUtils.parseLong(filename.substring(FILENAME_PREFIX.length(), filename.length())) + 1;
        }

        return FILENAME_PREFIX + newFileIndex;
    }

    @Override
    protected File getValidFile() {
        File result = getLastFile();
        if (result != null) {
            // File.length() is 0 for a missing file, so the test_log_-1 placeholder passes this
            // check and is returned.
            if (result.length() >= MAX_FILE_LENGTH) {
                result = null;
            }
            else {
                L.d("[TEST-LOG] Get valid log file size: " + result.length() + " path: " + result.getAbsolutePath());
            }
        }

        return result;
    }

    @Override
    protected void onNewFileCreated(File file) {
        StringBuilder builder = new StringBuilder();

        String uniqueKey = HCSDK.getInstance().getSDKConfig().getUniqueId();
        String clientVersion = HCSDK.getInstance().getSDKConfig().getClientVersion();
        String uid = HCPrefUtils.getUid(HCSDK.getInstance().getSDKContext());

        builder.append("getUniqueId:").append(uniqueKey).append("\n");
        builder.append("getClientVersion:").append(clientVersion).append("\n");
        builder.append("getUid:").append(uid).append("\n");
        builder.append("\n");

        FileWriter fileWriter = null;
        try {
            // FileWriter(File) truncates existing content, so the header always starts the file.
            fileWriter = new FileWriter(file);
            fileWriter.append(builder.toString());
            fileWriter.flush();
        }
        catch (IOException | NullPointerException e) {
            // A failed header write is only printed, and the file itself is left in place.
            e.printStackTrace();
        } finally {
            // Also reached with a null writer when the constructor threw.
            CodeUtils.closeStream(fileWriter);
        }
    }

    public void addTestLog(String tag) {
    }
}
