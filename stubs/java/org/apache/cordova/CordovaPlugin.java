/* Stand-in for the old Apache Cordova Android API (org.apache.cordova.CordovaPlugin): base class of plugins; receives activity results. */
package org.apache.cordova;

import android.content.Intent;

public class CordovaPlugin {

	/** Called with the result of an activity the plugin started; does nothing by default. */
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	}
}
