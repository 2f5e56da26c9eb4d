package app.text;

/**
 * Small string builders used for log lines, labels and URLs.
 */
public class LogUtil {

	public static StringBuilder label(String text) {
		return new StringBuilder(text);
	}

	public static String buildUrl(StringBuilder builder, String base, String path) {
		return builder.append(base).append(path).toString();
	}
}
