package tcx.mobidev.bible.ulti;

public class StringUtil {
	/**
	 * Strips brackets and <j>/<J> tags, then turns a standalone " ç " into " ó ". A null str
	 * throws.
	 */
	public static String replaceString(String str) {
		String posstring = str.replace("[", "").replace("]", "")
				.replace("<j>", "").replace("</j>", "").replace("<J>", "")
				.replace("</J>", "").replace(" ç ", " ó ")
				.replace(" Ç ", " Ó ").replace(" ç ", " ó ")
				.replace(" Ç ", " Ó ");
		try {
			// Input shorter than 2 chars throws here and is returned unchanged. When it matches,
			// only the leading "ç " is replaced, not those that end later words.
			if (posstring.substring(0, 2).equals("ç ")
					|| posstring.substring(0, 2).equals("Ç ")) {
				posstring = posstring.replaceFirst("^ç ", "ó ");
				posstring = posstring.replaceFirst("^Ç ", "Ó ");
			}
		} catch (Exception ex) {
		}
		return posstring;
	}
}
