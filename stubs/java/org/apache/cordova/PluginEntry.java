/* Stand-in for the old Apache Cordova Android API (org.apache.cordova.PluginEntry): a plugin registration (used only as a type). */
package org.apache.cordova;

public class PluginEntry {
}
