/* Stand-in for the old Apache Cordova Android API (org.apache.cordova.CordovaPreferences): named settings of the Cordova host. */
package org.apache.cordova;

import java.util.HashMap;
import java.util.Map;

public class CordovaPreferences {

	private final Map<String, String> prefs = new HashMap<String, String>();

	public CordovaPreferences() {
	}

	/** Stores a setting under its name. */
	public void set(String name, String value) {
		prefs.put(name, value);
	}
}
