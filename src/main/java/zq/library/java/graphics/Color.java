/*
 * Parses hex colour strings into ARGB ints.
 */
package zq.library.java.graphics;

/**
 * Colour helpers for plain Java code.
 */
public class Color {

	/**
	 * Parses "#RRGGBB" (opaque) or "#AARRGGBB" into an ARGB int; anything else throws
	 * IllegalArgumentException.
	 */
	public static int parseColor(String colorString) {
		if (colorString != null && colorString.startsWith("#")) {
			// Long.parseLong holds eight hex digits without overflow. Bad digits or a bare "#"
			// throw NumberFormatException, which is itself an IllegalArgumentException.
			long color = Long.parseLong(colorString.substring(1), 16);
			// A six-digit colour gets full alpha: "#123456" becomes 0xFF123456.
			if (colorString.length() == 7) {
				return (int) (color | 0xFF000000L);
			} else if (colorString.length() == 9) {
				return (int) color;
			}
		}
		throw new IllegalArgumentException("Unknown color: " + colorString);
	}
}
