/*
 * Converts Java values to org.json types and hashes strings to upper-case MD5 hex. It also reads
 * non-empty lines from files, checks whether files exist, parses JSON string arrays and splits
 * long text across several log calls. toJsonValue, arrayToJson and mapToJson call each other
 * recursively, so nested collections, arrays and maps become nested JSONArray and JSONObject
 * trees. The existence checks turn any exception into false, and jsonToStringList turns any error
 * into the list built so far.
 */
package fingerprint.support;

import android.os.Environment;

import com.velreren.security.fingerprint.wrapper.log.FpDebugLog;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Array;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonIoUtils {

    /**
     * Upper-case digits, so md5Hex writes byte 0xAB as "AB".
     */
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Checks run in order: org.json values pass through unchanged, and collections, arrays and
     * maps are converted element by element. Boxed primitives and strings are returned as they
     * are, other java.* types become their toString text, and anything else becomes null. A
     * JSONException raised while converting turns the whole value into null.
     */
    public static Object toJsonValue(Object value) {
        if (value == null) {
            return null;
        }
        if ((value instanceof JSONArray) || (value instanceof JSONObject)) {
            return value;
        }
        try {
            if (value instanceof Collection) {
                JSONArray result = new JSONArray();
                for (Object o : (Collection) value) {
                    result.put(toJsonValue(o));
                }
                return result;
            } else if (value.getClass().isArray()) {
                return arrayToJson(value);
            } else if (value instanceof Map) {
                return mapToJson((Map) value);
            } else if ((value instanceof Boolean) || (value instanceof Byte) || (value instanceof Character) ||
                    (value instanceof Double) || (value instanceof Float) || (value instanceof Integer) ||
                    (value instanceof Long) || (value instanceof Short) || (value instanceof String)) {
                return value;
            } else if (value.getClass().getPackage().getName().startsWith("java.")) {
                return value.toString();
            } else {
                // Objects from other packages, such as app classes, are dropped as null instead of
                // being serialised.
                return null;
            }
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Hashes the default-charset bytes of str; each of the 16 digest bytes becomes two upper-case
     * hex characters, high nibble first, so 0x0F is written as "0F" and the result is 32
     * characters long.
     */
    public static String md5Hex(String str) {
        MessageDigest messageDigest = null;
        byte[] bytes = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            bytes = messageDigest.digest(str.getBytes());
        } catch (Exception e) {
            FpDebugLog.log(e.getMessage());
        }
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int j = bytes[i] & 0xFF;
            chars[(i * 2)] = HEX_DIGITS[(j >>> 4)];
            chars[(i * 2 + 1)] = HEX_DIGITS[(j & 0xF)];
        }
        String md5 = new String(chars);
        return md5;
    }

    /**
     * Empty lines are dropped but lines holding only spaces are kept; the reader is closed even
     * when reading throws, and the IOException still reaches the caller.
     */
    public static List<String> readLines(String fileName) throws IOException {
        List<String> lines = new ArrayList<String>();
        File file = new File(fileName);
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            String line = null;
            while ((line = br.readLine()) != null) {
                if (!line.isEmpty()) {
                    lines.add(line);
                }
            }
        } finally {
            closeQuietly(br);
        }
        return lines;
    }

    /**
     * Reflection lets primitive arrays such as int[] work alongside object arrays; each element
     * goes back through toJsonValue, so nested arrays recurse.
     */
    public static JSONArray arrayToJson(Object array)
            throws JSONException {
        Class<?> type = array.getClass();
        if (!type.isArray()) {
            throw new JSONException("Not a primitive data: " + String.valueOf(array.getClass()));
        }
        int length = Array.getLength(array);
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < length; i++) {
            Object value = Array.get(array, i);
            jsonArray.put(toJsonValue(value));
        }
        return jsonArray;
    }

    public static JSONObject mapToJson(Map<?, ?> map) {
        JSONObject jo = new JSONObject();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            // Keys must be strings: a non-String key fails this cast and a null key throws
            // NullPointerException, and both escape to the caller, while a value rejected by put
            // is left out.
            String k = (String) entry.getKey();
            if (k == null) {
                throw new NullPointerException("key == null");
            }
            try {
                jo.put(k, toJsonValue(entry.getValue()));
            } catch (JSONException ignored) {
            }
        }
        return jo;
    }

    /**
     * Null is ignored, and only an IOException from close is swallowed.
     */
    public static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
            //nop
        }
    }

    public static void logLong(String TAG, String aLogContent) {
        final int LOG_MAX_SIZE = 1000;
        // Each chunk plus the tag stays within 1000 characters; with tag "T" the chunks hold 999
        // characters, so 2500 characters are logged as 999, 999 and 502.
        int MAX_SIZE = LOG_MAX_SIZE - TAG.length();
        if (aLogContent.length() > MAX_SIZE) {
            String leftStr = aLogContent;
            while (leftStr.length() > MAX_SIZE) {
                String subStr = leftStr.substring(0, MAX_SIZE);
                FpDebugLog.log(TAG, subStr);
                leftStr = leftStr.substring(MAX_SIZE);
            }
            FpDebugLog.log(TAG, leftStr);
        } else {
            FpDebugLog.log(TAG, aLogContent);
        }
    }

    public static boolean fileExists(String fileName) {
        try {
            File f = new File(fileName);
            boolean exist = f.exists();
            return exist;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The name is resolved under the external storage root, so "a/b.txt" points inside that
     * directory; any exception reads as false.
     */
    public static boolean externalFileExists(String fileName) {
        try {
            File f = new File(Environment.getExternalStorageDirectory() + "/" + fileName);
            boolean exist = f.exists();
            return exist;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * On any error the method stops parsing and returns the elements read so far, which is none
     * when the text is not a JSON array.
     */
    public static ArrayList<String> jsonToStringList(String json) {
        ArrayList<String> rect = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(json);
            for (int i = 0; i < arr.length(); i++) {
                rect.add(arr.getString(i));
            }
        }catch (Throwable e){
            FpDebugLog.log(e.getMessage());
        }
        return rect;
    }

}
