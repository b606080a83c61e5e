/* Stand-in for the old Apache Cordova Android API (org.apache.cordova.Whitelist): a list of allowed URL origins. */
package org.apache.cordova;

import java.util.ArrayList;
import java.util.List;

public class Whitelist {

	private static class Entry {
		final String origin;
		final boolean subdomains;

		Entry(String origin, boolean subdomains) {
			this.origin = origin;
			this.subdomains = subdomains;
		}
	}

	private final List<Entry> entries = new ArrayList<Entry>();

	public Whitelist() {
	}

	/** Adds an origin pattern such as "*", "tel:*" or "http://example.com"; subdomains widens a host to its subdomains. */
	public void addWhiteListEntry(String origin, boolean subdomains) {
		if (origin != null) {
			entries.add(new Entry(origin, subdomains));
		}
	}
}
