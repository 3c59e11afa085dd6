// Stand-in for the request SDK's string helper (mtopsdk.common.util.StringUtils).
package mtopsdk.common.util;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}
