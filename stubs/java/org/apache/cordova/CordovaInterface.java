/* Stand-in for the old Apache Cordova Android API (org.apache.cordova.CordovaInterface): what a host activity offers its plugins. */
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.ExecutorService;

public interface CordovaInterface {

	/** Starts an activity whose result goes to plugin.onActivityResult. */
	void startActivityForResult(CordovaPlugin plugin, Intent intent, int requestCode);

	/** Names the plugin that receives the next activity result. */
	void setActivityResultCallback(CordovaPlugin plugin);

	Activity getActivity();

	/** Delivers a message (such as "onPageStarted") to the host; returns an answer or null. */
	Object onMessage(String id, Object data);

	/** Pool on which plugins run background work. */
	ExecutorService getThreadPool();
}
