/*
 * Returns a device identifier, looking first in a static cache, then in preferences under
 * "local_dfp", then in a Base64 file, and generating a new one only when all three are empty. A
 * generated value starts from a random UUID. Encoded timestamp characters are written into fixed
 * positions, a channel code goes at index 12, and a hex platform prefix comes first. An HMAC-MD5
 * signature keyed by a version string derived from the platform number closes it. The new value
 * goes to the cache, preferences and the file, so later calls return it without generating again.
 * recordDailyReportDate separately saves the current day in preferences.
 */
package fingerprint.support;

import android.content.Context;
import android.util.Base64;

import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import javax.crypto.Mac;

import dfp.crypto.lib.common.encoding.HexUtils;
import dfp.crypto.lib.common.mac.MacAlgorithm;
import dfp.crypto.lib.common.mac.MacFactory;
import dfp.format.ChannelType;
import dfp.format.DfpCodec;
import dfp.format.DfpLayout;
import dfp.format.DfpOption;
import dfp.format.PlatformType;
import dfp.format.VersionException;
import fingerprint.core.sdk.common.TextUtils2;
import fingerprint.core.sdk.common.storage.prefs.PrefsStore;

public class DfpGenerator {
    /**
     * Shared by every caller in the process; once it is non-empty, getLocalDfp returns it at once,
     * so clearing preferences or the file does not force a new value while the process lives.
     */
    public static String cachedDfp = "";
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public DfpGenerator() {

    }

    // 依次从内存、配置存储、本地文件读取本地dfp，都没有则生成一个并保存
    public static String getLocalDfp(Context context) {
          if (!cachedDfp.isEmpty()) {
            return cachedDfp;
        }

        // An empty result from preferences falls through to the file lookup below.
        cachedDfp = PrefsStore.store.get(context, "local_dfp", "");

        if (cachedDfp.isEmpty()) {
            // "finger" names the subdirectory to try when no file sits directly in the files
            // directory.
            cachedDfp = loadDfpFromFile(context, "finger");
        }
        if (cachedDfp.isEmpty()) {
            List<DfpOption> options = new ArrayList<>();
            DfpOption matched = null;
            for (DfpOption option : options) {
                if (TextUtils2.areEqual(option.getClass().getSimpleName(), ChannelType.class.getSimpleName())) {
                    matched = option;
                    break;
                }
            }
            ChannelType channelType = (ChannelType) matched;

            Integer platform = Integer.valueOf("", 17);
            String uuid = UUID.randomUUID().toString().replace("-", "");
            String timestamp = DfpCodec.encode(System.currentTimeMillis());

            StringBuilder sb = new StringBuilder(uuid);
            // Each position listed in DfpLayout.indices receives the timestamp character of the
            // same order, so the encoded timestamp needs at least as many characters as there are
            // indices, and each index must fall within the 32-character dash-free UUID.
            for (int i = 0; i < DfpLayout.indices.length; i++) {
                sb.replace(DfpLayout.indices[i], DfpLayout.indices[i] + 1, Character.toString(timestamp.charAt(i)));
            }
            String identity = sb.toString();

            int length = identity == null ? 0 : identity.length();
            // Index 12 is overwritten with the channel code, falling back to P15_NORMAL when no
            // channel was matched.
            if (length > 13) {
                final ChannelType type = (channelType == null) ? ChannelType.P15_NORMAL : channelType;
                identity = new StringBuilder(identity).replace(12, 13, type.code).toString();
            }


            // The platform number is prefixed as lower-case hex without padding; for example, 18
            // becomes "12".
            String fullIdentity = Integer.toHexString(platform) + identity;

            // The suffix added below becomes the HMAC key, so changing any branch changes the
            // signature of every newly generated identifier.
            String platformCode = "dfpv";
            if (PlatformType.ANDROID.matches(platform)) {
                // Example: for an Android value of 18, ((18 - 16) >> 1) + 1 = 2 gives "dfpv2"; 19
                // also gives 2 because the shift drops the low bit.
                platformCode += ((platform - 16) >> 1) + 1;
            } else if (PlatformType.ANDROIDTV.matches(platform)) {
                platformCode += ((platform - 80) >> 1) + 1;
            } else if (PlatformType.MACOS.matches(platform)) {
                platformCode += (platform - 112) + 1;
            } else if (PlatformType.IOS.matches(platform)) {
                // 130 and 131 are pinned to "dfpv3"; the formula would have given ((130 - 128) >>
                // 1) + 1 = 2.
                if (platform >= 130 && platform <= 131) {
                    platformCode = "dfpv3";
                } else {
                    platformCode += ((platform - 128) >> 1) + 1;
                }
            } else if (PlatformType.TVOS.matches(platform)) {
                platformCode += (platform - 144) + 1;
            } else if (PlatformType.PCWEB.matches(platform)) {
                platformCode += (platform - 160) + 1;
            } else if (PlatformType.PCA.matches(platform)) {
                platformCode += ((platform - 192) >> 1) + 1;
            } else if (PlatformType.UWP.matches(platform)) {
                platformCode += ((platform - 208) >> 1) + 1;
            } else if (PlatformType.H5.matches(platform)) {
                platformCode += ((platform - 224) >> 1) + 1;
            } else if (PlatformType.WEAPP.matches(platform)) {
                // Branches without a shift give each number its own version, e.g. a WEAPP value of
                // 177 gives (177 - 176) + 1 = 2.
                platformCode += (platform - 176) + 1;
            } else if (PlatformType.BDAPP.matches(platform)) {
                platformCode += (platform - 240) + 1;
            } else {
                // An unmatched platform aborts generation here, before anything is cached or
                // saved.
                throw new VersionException("version not supported");
            }

            // The version string is the HMAC-MD5 key, and the MAC covers the UTF-8 bytes of the
            // hex prefix plus identity; its hex form is appended to make the final value.
            Mac mac = MacFactory.create(MacAlgorithm.HMAC_MD5.algorithm(),
                    TextUtils2.toBytes(platformCode));
            String sign = HexUtils.toHex(mac.doFinal(fullIdentity.getBytes(StandardCharsets.UTF_8)));
            String dfp = fullIdentity + sign;

            cachedDfp = dfp;
            // Saved to preferences first, then to finger/local_fingerprint as a single Base64 line
            // without wrapping, the format loadDfpFromFile reads back.
            PrefsStore.store.set(context, "local_dfp", cachedDfp);

            String dirPath = context.getFilesDir() + File.separator + "finger";
            String fileName = "local_fingerprint";
            String encodeMsg = Base64.encodeToString(dfp.getBytes(), Base64.NO_WRAP);
            FingerprintFiles.writeFile(context, dirPath, fileName, encodeMsg, false);
        }
        return cachedDfp;
    }

    /**
     * Returns the decoded identifier, or an empty string when no file exists, when the first line
     * fails FingerprintFiles.isValid, or when reading throws an IOException, which is only logged.
     * A file directly in the files directory takes precedence over one in the targetFilePath
     * subdirectory.
     */
    private static String loadDfpFromFile(final Context context, final String targetFilePath) {
        File key = null;
        BufferedReader reader = null;
        FileReader fileReader = null;
        String dfp = "";
        try {

            key = new File(context.getFilesDir(), "local_fingerprint");
            if (key.exists()) {

            } else {
                key = new File(context.getFilesDir() + File.separator + targetFilePath, "local_fingerprint");
                if (!key.exists()) {
                    return dfp;
                }
            }
            fileReader = new FileReader(key);
            reader = new BufferedReader(fileReader);
            String readLine = reader.readLine();
            if (FingerprintFiles.isValid(readLine)) {
                // Decoding with the platform default charset matches dfp.getBytes() in
                // getLocalDfp, which also uses the default.
                dfp = new String(Base64.decode(readLine, Base64.NO_WRAP));
            }
        } catch (IOException ie) {
            FpDebugLog.log(ie.toString());
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    FpDebugLog.log(e.toString());
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    FpDebugLog.log(e.toString());
                }
            }
        }
        return dfp;
    }


    /**
     * Stores the current day, formatted in the default time zone, under LastDailyReportDate and
     * overwrites any earlier value.
     */
    public static void recordDailyReportDate(Context context) {
        long currentDate = System.currentTimeMillis();
        String dateStr = dateFormat.format(new Date(currentDate));
        PrefsStore.store.set(context, "LastDailyReportDate", dateStr);
    }

}
