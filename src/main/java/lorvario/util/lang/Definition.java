/*
 * Supplies fixed build settings through static getters, such as debug mode on, package name and
 * version, plus one mutable flag for texture loading.
 */
package lorvario.util.lang;

public class Definition {

    /**
     * Public and non-final, so any caller can change it at runtime; it starts false.
     */
    public static boolean IS_TEXTURE_LOAD_ASYNC = false;

    public static String getCompany() {
        return "";
    }

    public static boolean isDebug() {
        return true;
    }

    public static boolean isJtransc() {
        return false;
    }

    public static String getPackage() {
        return "lorvario";
    }

    public static String getTarget() {
        return "UNKNOWN";
    }

    public static String getTitle() {
        return "";
    }

    public static String getVersion() {
        return "0.0.0";
    }

}
