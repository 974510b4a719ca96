/*
 * Holds one snapshot of the device's OAID, VAID and AAID, with the SDK init result, a support
 * flag, an update time and a signature of the system and app versions. toString writes the same
 * JSON keys that the JSON constructor reads. The snapshot can also travel through a Parcel for
 * binder calls. update merges a newer snapshot in field by field and keeps old values where the
 * new ones are empty or not positive. sdkSignChanged compares the stored sdkSign with a freshly
 * computed one to tell whether the snapshot predates a system or app change.
 */
package org.velreren.video.util.oaid;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.DeviceId;
import org.velreren.video.security.MD5Util;
import org.velreren.video.util.ApkUtil;

public class OaidInfo implements Parcelable
{
    /**
     * Starts at -1 and stays there until update receives a positive result, because update ignores
     * zero and negative results.
     */
    public int sdkInitResult = -1;
    public boolean isSupport = false; //是否支持oaId（是否能正常读取）
    public String oaid = ""; //oaId取值, 如果不支持则为空
    public String vaid = "";
    public String aaid = "";
    public long timeStamp = -1L; //更新时间
    public String sdkSign = ""; //由系统版本、应用版本等信息生成，版本更新时随之变化

    public OaidInfo() {
    }

    public OaidInfo(JSONObject js) {
        // A missing key gives optInt's 0 and optBoolean's false rather than the field defaults,
        // and the three ID strings become empty. timeStamp and sdkSign pass explicit defaults that
        // match their fields.
        sdkInitResult = js.optInt("sdkInitResult");
        isSupport = js.optBoolean("isSupport");
        oaid = js.optString("oaid");
        vaid = js.optString("vaid");
        aaid = js.optString("aaid");
        timeStamp = js.optLong("timeStamp", -1);
        sdkSign = js.optString("sdkSign", "");
    }

    public OaidInfo(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        // Reads must follow exactly the order writeToParcel writes: int, int flag, three strings,
        // long, string. Any change has to be made in both methods at once.
        sdkInitResult = in.readInt();
        // The boolean travels as an int, 1 for true and 0 for false.
        isSupport = in.readInt() > 0;
        oaid = in.readString();
        vaid = in.readString();
        aaid = in.readString();
        timeStamp = in.readLong();
        sdkSign = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sdkInitResult);
        dest.writeInt(isSupport ? 1 : 0);
        dest.writeString(oaid);
        dest.writeString(vaid);
        dest.writeString(aaid);
        dest.writeLong(timeStamp);
        dest.writeString(sdkSign);
    }

    public static final Creator<OaidInfo> CREATOR = new Creator<OaidInfo>() {

        @Override
        public OaidInfo createFromParcel(Parcel in) {
            final OaidInfo value = new OaidInfo(in);
            return value;
        }

        @Override
        public OaidInfo[] newArray(int size) {
            return new OaidInfo[size];
        }
    };

    protected boolean hasId() {
        // True when at least one of the three IDs is non-empty.
        return !(TextUtils.isEmpty(oaid) && TextUtils.isEmpty(vaid) && TextUtils.isEmpty(aaid));
    }

    protected OaidInfo update(OaidInfo oaidInfo) {
        // A null input leaves this object unchanged and returns null rather than this.
        if (oaidInfo == null) {
            return null;
        }
        try {
            if (!TextUtils.isEmpty(oaidInfo.oaid)) {
                oaid = oaidInfo.oaid;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            if (!TextUtils.isEmpty(oaidInfo.vaid)) {
                vaid = oaidInfo.vaid;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            if (!TextUtils.isEmpty(oaidInfo.aaid)) {
                aaid = oaidInfo.aaid;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            if (oaidInfo.sdkInitResult > 0) {
                sdkInitResult = oaidInfo.sdkInitResult;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Recomputed from the merged oaid instead of copied from the input. A snapshot whose oaid
        // stays empty reports unsupported whatever the incoming isSupport says.
        isSupport = !TextUtils.isEmpty(oaid);
        try {
            if (!TextUtils.isEmpty(oaidInfo.sdkSign)) {
                sdkSign = oaidInfo.sdkSign;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        try {
            // Only a positive time replaces the stored one, so the -1 of an unset snapshot never
            // overwrites a real time.
            if (oaidInfo.timeStamp > 0L) {
                timeStamp = oaidInfo.timeStamp;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public String toString() {
        JSONObject js = new JSONObject();
        try {
            js.put("sdkInitResult", sdkInitResult);
            js.put("isSupport", isSupport);
            js.put("oaid", oaid);
            js.put("vaid", vaid);
            js.put("aaid", aaid);
            js.put("timeStamp", timeStamp);
            js.put("sdkSign", sdkSign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return js.toString();
    }

    public boolean sdkSignChanged(Context context) {
        return !TextUtils.equals(getSdkSign(context), sdkSign);
    }

    public static String getSdkSign(Context context) {
        // Build.VERSION.RELEASE is used only when the build fingerprint is empty.
        String system = TextUtils.isEmpty(Build.FINGERPRINT) ? Build.VERSION.RELEASE : Build.FINGERPRINT;
        // Joins system, app version name, version code and SDK version with '_' and passes the
        // result to MD5Util.toMd5. A change in any of these parts gives a different sign.
        return MD5Util.toMd5(system + "_" + ApkUtil.getApkVersion(context) + "_" + ApkUtil.getApkVersionCode(context) + "_" + DeviceId.getSdkVersion());
    }
}
