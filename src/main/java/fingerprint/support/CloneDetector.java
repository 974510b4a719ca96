/*
 * Builds a comma-separated string of risk codes for the running app. The code is "1" when a local
 * server socket named from the package name cannot be bound because the address is in use, "3"
 * when at least two listed packages are installed, and "4" when the files directory is neither of
 * two standard paths. A null context returns an empty string, and so does a context that raises no
 * flag. The socket is kept in a field, so later calls on the same instance do not bind it again.
 */
package fingerprint.support;

import android.content.Context;
import android.net.LocalServerSocket;

import com.velreren.security.fingerprint.utils.DfpDebugHelper;
import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import fingerprint.core.sdk.common.TextUtils2;

public class CloneDetector {

    public volatile static CloneDetector instance = null;
    public List<String> blockedPackages = Arrays.asList("do.multiple.cloner", "com.vphonegaga.faqweb",
            "com.vphonegaga.appmarket");
    /**
     * Holding the bound socket keeps its name claimed for this process, so another process binding
     * the same "dfp" plus package name fails with an address-in-use error.
     */
    public volatile LocalServerSocket ss = null;
    public String collectRiskFlags(Context context) {
        List<String> riskFlags = new ArrayList<>();
        if (context == null) {
            return "";
        }
        String packageName = context.getPackageName();
        boolean duplicated = false;
        try {
            if(ss == null) {
                ss = new LocalServerSocket("dfp" + packageName);
                duplicated = false;
            }else{
                duplicated = false;
            }
        } catch (IOException e) {
            // Only this exact message counts as duplication; any other IOException leaves the flag
            // unset.
            if (e.getMessage() != null && e.getMessage().equals("Address already in use")) {
                duplicated = true;
            }
        }

        if (duplicated) {
            riskFlags.add("1");
        }

        int installedCloneApps = 0;
        try {
            for (String packageNameOfCloneApp : blockedPackages) {
                boolean installed = InstalledAppChecker.isPackageInstalled(context, packageNameOfCloneApp);
                if (installed) {
                    installedCloneApps++;
                }
            }
        }catch (Throwable e){
            FpDebugLog.log(e.getMessage());
        }

        // Example: with exactly one of the three packages installed the count is 1 and no flag is
        // added, while two or three installed add "3".
        if (installedCloneApps >= 2) {
            riskFlags.add("3");
        }

      // 正常的内部存储路径为: /data/data/{packName}/files 或 /data/user/0/{packName}/files，其余视为非标准路径
        String realFilesDir = context.getFilesDir().getAbsolutePath();
        String standardFilesDir1 = "/data/data/" + packageName + "/files";
        String standardFilesDir2 = "/data/user/0/" + packageName + "/files";

        DfpDebugHelper.addMsg(realFilesDir);
        // The flag needs both comparisons to fail, so a files directory under another user's path,
        // such as /data/user/10/{packName}/files, counts as non-standard.
        boolean nonStdFilesPath = !standardFilesDir1.equals(realFilesDir) && !standardFilesDir2.equals(realFilesDir);

        if (nonStdFilesPath) {
            riskFlags.add("4");
        }

        return TextUtils2.join(",", riskFlags);
    }

}
