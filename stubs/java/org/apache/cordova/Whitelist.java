/* Stand-in for the old Apache Cordova Android API (org.apache.cordova.Whitelist): the app adds allowed URL origins that nothing reads back. */
package org.apache.cordova;

public class Whitelist {

	/** Adds an origin pattern such as "*", "tel:*" or "http://example.com"; nothing in the app reads the list back. */
	public void addWhiteListEntry(String origin, boolean subdomains) {
	}
}
