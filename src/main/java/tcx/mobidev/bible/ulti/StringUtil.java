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
			// every "ç " in the string is replaced, not only the leading one.
			if (posstring.substring(0, 2).equals("ç ")
					|| posstring.substring(0, 2).equals("Ç ")) {
				posstring = posstring.replace("ç ", "ó ");
				posstring = posstring.replace("Ç ", "Ó ");
			}
		} catch (Exception ex) {
		}
		return posstring;
	}
}
