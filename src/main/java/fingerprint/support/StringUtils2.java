/*
 * Treats null, the empty string and "null" in any letter case as empty, so "NULL" and "Null"
 * return true while " null" returns false.
 */
package fingerprint.support;

public final class StringUtils2 {

    private static final ThreadLocal<ParamBuffer> BUFFER = new ThreadLocal() {
        protected Object initialValue() {
            return new ParamBuffer(256, "appendParam");
        }
    };

    public static boolean isNullOrEmpty(String value) {
        if (value == null) {
            return true;
        }
        if ("".equals(value)) {
            return true;
        }
        if ( "null".equals(value)) {
            return true;
        }

        if (value.length() == 4 && value.toLowerCase().equals("null")) {
            return true;
        }

        return false;
    }
}
