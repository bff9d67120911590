// Plain stand-in for the app's hidden-text helper (no decoder): hands its text back unchanged.
package androidx.core.app;

public class MethodTools2 {
    public static String method02(String text) {
        return text;
    }
}
