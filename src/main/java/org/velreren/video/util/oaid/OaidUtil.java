/*
 * Resolves the device OAID through a chain: the in-memory snapshot, then the disk cache, then a
 * live fetch. A live fetch started on the main thread runs on a background executor and returns an
 * empty string meanwhile; on other threads it runs synchronously. The fetch reads the SDK directly
 * when background work is off or when the current process is the ':plugin1' process. Otherwise it
 * asks OaidClient for the info from the remote service. sOaidInfo and sOaidClient are process-wide
 * state shared by every path.
 */
package org.velreren.video.util.oaid;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import org.velreren.video.util.DeviceUtil;
import org.velreren.video.util.ExecutorUtil;
import org.velreren.video.util.FileUtil;

public class OaidUtil
{
    private static final String OAID_PROCESS = ":plugin1";
    public static boolean WORK_IN_BG_PROCESS = true;
    public static boolean DISABLE_OAID_SDK = false;
    private static OaidClient sOaidClient;
    private static OaidInfo sOaidInfo;

    public static String getOaid(final Context context) {
        if (sOaidInfo != null && !TextUtils.isEmpty(sOaidInfo.oaid)) {
            return sOaidInfo.oaid;
        }
        OaidInfo cached = OaidClient.loadFromCache(context);
        if (cached != null && !TextUtils.isEmpty(cached.oaid)) {
            sOaidInfo = cached;
            return cached.oaid;
        }
        // Reached only when the cache is absent or its oaid is empty. With DISABLE_OAID_SDK off, a
        // missing cache always triggers a fetch. A cache with an empty oaid is refetched on every
        // call on EMUI devices, and elsewhere only after the sdk sign changes.
        if (!shouldFetchOaid(context, cached)) {
            return "";
        }
        // The background result lands in sOaidInfo, so later calls return it from the first check.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ExecutorUtil.getFixedExecutors().submit(new Runnable() {
                @Override
                public void run() {
                    getOaidSync(context);
                }
            });
        } else {
            return getOaidSync(context);
        }
        return "";
    }

    private static boolean shouldFetchOaid(Context context, OaidInfo oaidInfo) {
        if (DISABLE_OAID_SDK) {
            return false;
        }
        if (oaidInfo == null) {
            return true;
        }
        if (DeviceUtil.isHuaweiEmui()) {
            return true;
        }
        return oaidInfo.sdkSignChanged(context);
    }

    private synchronized static String getOaidSync(Context context) {
        // Checked again under the class lock, because a concurrent caller may have filled
        // sOaidInfo while this one waited.
        if (sOaidInfo != null && !TextUtils.isEmpty(sOaidInfo.oaid)) {
            return sOaidInfo.oaid;
        }
        if (!WORK_IN_BG_PROCESS) {
            return getOaidDirectly(context, false);
        }
        if (isOaidProcess(context)) {
            return getOaidDirectly(context, true);
        } else {
            return getOaidByService(context);
        }
    }

    private synchronized static OaidClient getOaidClient(Context context, boolean init) {
        // init applies only when the client is first created. Later calls return the existing
        // client as is, whatever init they pass.
        if (sOaidClient == null) {
            sOaidClient = new OaidClient(context);
            if (init) {
                sOaidClient.init();
            }
        }
        return sOaidClient;
    }

    private static String getOaidDirectly(Context context, boolean stop) {
        String oaid = "";
        OaidClient client = getOaidClient(context, true);
        if (client.isSdkLoaded()) {
            OaidInfo oaidInfo = client.getLocalOaidInfo();
            if (sOaidInfo == null) {
                sOaidInfo = new OaidInfo();
            }
            sOaidInfo.update(oaidInfo);
            oaid = sOaidInfo.oaid;
        } else if (stop) {
            stopOaidService(context);
        }
        return oaid;
    }

    private static String getOaidByService(Context context) {
        String oaid = "";
        OaidClient client = getOaidClient(context, false);
        try {
            OaidInfo oaidInfo = client.fetchRemoteOaidInfo(context);
            if (sOaidInfo == null) {
                sOaidInfo = new OaidInfo();
            }
            // A null result leaves sOaidInfo as it was, because update returns early on null. An
            // exception from the remote fetch is printed and the method returns an empty string.
            sOaidInfo.update(oaidInfo);
            oaid = sOaidInfo.oaid;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return oaid;
    }

    private static void stopOaidService(Context context) {
        final Intent intent = new Intent(context, OaidService.class);
        intent.setPackage(context.getPackageName());
        context.stopService(intent);
    }

    private static boolean isOaidProcess(Context context) {
        String cur = FileUtil.getCurrentProcessName(context);
        // For a package name p, only the process named p + ':plugin1' matches.
        return TextUtils.equals(cur, context.getPackageName() + OAID_PROCESS);
    }


}
