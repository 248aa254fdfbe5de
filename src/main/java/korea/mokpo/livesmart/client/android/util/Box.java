package korea.mokpo.livesmart.client.android.util;

import java.util.HashMap;

/**
 * One record as the server sends it: text fields by name, and "list" with the rows.
 */
public class Box extends HashMap<String, Object> {

	/** The text of key, or "" when it is absent. */
	public String getString(String key) {
		Object value = get(key);
		return value == null ? "" : value.toString();
	}

	/** The number in key's text, or 0 when it is absent or not a number. */
	public int getInt(String key) {
		return SettingData.toInt(getString(key).trim());
	}

	public long getLong(String key) {
		try {
			return Long.parseLong(getString(key).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
