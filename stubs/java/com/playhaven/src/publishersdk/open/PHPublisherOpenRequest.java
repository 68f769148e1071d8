/*
 * Stand-in for the PlayHaven ad SDK's open request (ad services are not rebuilt here): send()
 * logs one line under the tag "PlayHaven".
 */
package com.playhaven.src.publishersdk.open;

import android.app.Activity;
import android.util.Log;

import com.playhaven.src.common.PHAPIRequest;
import com.playhaven.src.common.PHConfig;
import com.playhaven.src.publishersdk.content.PHPublisherContentRequest;

public class PHPublisherOpenRequest extends PHAPIRequest {
	public PHPublisherOpenRequest(Activity activity) {
	}

	public void send() {
		Log.i(PHPublisherContentRequest.TAG, "open " + PHConfig.token + " " + PHConfig.secret);
	}
}
