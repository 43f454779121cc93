package utils;

/**
 * Checks a scene name: 1 to 15 characters, letters (any script), digits, spaces, '_' and '-'.
 */
public class DensityUtil {

    public static boolean isValidName(String name) {
        if (name == null || name.trim().isEmpty() || name.length() > 15) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != ' ' && c != '_' && c != '-') {
                return false;
            }
        }
        return true;
    }
}
