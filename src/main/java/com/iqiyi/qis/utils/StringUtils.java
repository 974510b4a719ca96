/*
 * Formats and checks user-facing strings for the account security screens. It masks the phone
 * number and mail address, maps the password score to a 高/中/低 level, and counts unfinished
 * security items. Most methods read the current user from QISApp.getUserInfo(). The validators
 * share checkValidation, which requires the whole string to match.
 */
package com.iqiyi.qis.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.iqiyi.qis.app.QISApp;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * Maps each level that getPwdLevel can return to a display score. Every possible level has an
     * entry, so getRelativePwdScore never unboxes a missing value.
     */
    private static final Map<String, Integer> mPwdScoreMap = new HashMap<>();

    static {
        mPwdScoreMap.put("高", 60);
        mPwdScoreMap.put("中", 40);
        mPwdScoreMap.put("低", 20);
    }

    public static String getEncryptPhone() {
        String phone = QISApp.getUserInfo().getPhoneNum();
        if (TextUtils.isEmpty(phone)) {
            return "";
        }

        // Keeps the first three and the last four characters of an 11-digit number. For example,
        // "13812345678" becomes "138****5678".
        return phone.substring(0, 3) + "****" + phone.substring(7,11);
    }

    public static String getEncryptPhone(String phone){
        if (TextUtils.isEmpty(phone)){
            return "";
        }

        return phone.substring(0, 3) + "****" + phone.substring(7,11);
    }

    public static String getEncryptMail() {
        String mail = QISApp.getUserInfo().getMail();
        if (TextUtils.isEmpty(mail)) {
            return "";
        }

        // Only the part after the first "@" is kept as the domain. A string without "@" gives one
        // component and returns "".
        String[] components = mail.split("@");
        if (components.length < 2) {
            return "";
        }

        if (components[0].length() < 4) {
            return "***@" + components[1];
        }

        return mail.substring(0, 3) + "***@" + components[1];
    }

    public static String getPwdLevel() {
        int score =QISApp.getUserInfo().getPassScore();

        // Scores of 70 and above are 高, 41 to 69 are 中, and 40 or below are 低. A score of exactly
        // 40 is therefore 低.
        if (score >= 70) {
            return "高";
        }

        if (score > 40) {
            return "中";
        }

        return "低";
    }

    public static String getPwdLevel(int score) {
        if (score >= 70) {
            return "高";
        }

        if (score > 40) {
            return "中";
        }

        return "低";
    }

    public static int getRelativePwdScore() {
        // Converts the user's level to a fixed score. For example, a raw score of 55 is 中, which
        // gives 40.
        return mPwdScoreMap.get(getPwdLevel());
    }

    public static boolean isBindPhone() {
       // A phone only counts as bound when the bind type is 3 and the stored number passes
       // isPhoneNumValid.
       return QISApp.getUserInfo().getBindType() == 3 && isPhoneNumValid(QISApp.getUserInfo().getPhoneNum());
    }

    public static boolean isBindMail() {
        return !TextUtils.isEmpty(QISApp.getUserInfo().getMail());
    }

    /**
     * Counts how many of three items still need action: a non-高 password, no bound phone, and no
     * bound mail. The result ranges from 0 to 3.
     */
    public static int getOptimizedNum() {
        int score = 0;
        if (!"高".equalsIgnoreCase(getPwdLevel())) {
            score++;
        }

        if (!isBindPhone()) {
            score++;
        }

        if (!isBindMail()) {
            score++;
        }

        return score;
    }

    public static boolean isMailValid(String mail) {
        return checkValidation("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$", mail);
    }

    public static boolean isPhoneNumValid(String phoneNum) {
        // Matches exactly 11 characters of digits or '*', so an already masked number such as
        // "138****5678" also passes.
        return checkValidation("^[0-9*]{11}", phoneNum);
    }

    public static boolean isPasswdValid(String passwd) {
        // Length must be 8 to 20, and the password must mix a digit with a non-digit or a letter
        // with a non-letter. "abcdefg1" and "abcdefg!" pass, while "12345678" and "abcdefgh" fail.
        return checkValidation("((?=.*\\d)(?=.*\\D)|(?=.*[a-zA-Z])(?=.*[^a-zA-Z]))^.{8,20}$", passwd);
    }

    private static boolean checkValidation(String regex, String target) {
        Pattern pattern=Pattern.compile(regex);
        Matcher matcher=pattern.matcher(target);
        return matcher.matches();
    }

    public static String getVersion(Context context) {
        // Returns "" when the package lookup throws. The exception is printed rather than
        // rethrown.
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }

    public static boolean isEmptyStr(CharSequence str){
        return TextUtils.isEmpty(str);
    }
}
