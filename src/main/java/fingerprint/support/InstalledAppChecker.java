/*
 * Finds which packages from AppRegistry are installed by asking the PackageManager about each one,
 * and returns their registry ids joined with commas. Results stay in static collections, so after
 * a call that finds at least one app, later calls return the stored ids without querying again.
 * isPackageInstalled treats any exception from the lookup as "not installed", and CloneDetector
 * also uses it.
 */
package fingerprint.support;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import fingerprint.core.sdk.common.TextUtils2;
import fingerprint.core.sdk.common.apps.AppRegistry;

public class InstalledAppChecker {
    public static Set<String> installedPackages = new HashSet<>();
    public static List<String> installedLabels = new ArrayList<>();
    public static String getInstalledAppIds(Context context){
        // Only a non-empty set counts as a stored result; if the first scan found nothing, every
        // later call scans the registry again.
        if (installedPackages.size() > 0) {
            return TextUtils2.join(",", installedPackages);
        }
        long s = System.currentTimeMillis();
        try {
            for (String id : AppRegistry.idsByPackage.keySet()) {
                boolean installed = false;
                installed = isPackageInstalled(context, id);
                // An installed package whose registry id is empty is skipped, and the set merges
                // packages that share an id.
                if (installed && !AppRegistry.idsByPackage.get(id).isEmpty()) {
                    installedPackages.add(AppRegistry.idsByPackage.get(id));
                    // Labels stop at ten while ids keep growing, so the two collections can differ
                    // in size.
                    if (installedLabels.size() < 10) {
                        installedLabels.add(AppRegistry.namesByPackage.get(id));
                    }
                }
            }
        }catch (Throwable e){
            FpDebugLog.log(e.getMessage());
        }
        Log.e("diff:",""+(System.currentTimeMillis() - s));
        return TextUtils2.join(",", installedPackages);
    }

    /**
     * Returns null for any failed lookup, including a package that is not installed.
     */
    public static PackageInfo getPackageInfoOrNull(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPackageInfo(packageName, 0);
        } catch (Throwable e) {

        }
        return null;
    }

    /**
     * Flags of 0 ask for no extra fields; the call matters only for whether it throws.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
