/*
 * Stand-in for the PlayHaven ad SDK's content request (ad services are not rebuilt here). Each
 * call logs one line under the tag "PlayHaven". send() answers on the main thread, as a reply
 * from the network would: willGetContent, then a blank PHContent to willDisplayContent and,
 * unless the request was cancelled there, didDisplayContent. dismiss() is the user closing it.
 */
package com.playhaven.src.publishersdk.content;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.playhaven.src.common.PHAPIRequest;
import com.playhaven.src.common.PHConfig;

public class PHPublisherContentRequest extends PHAPIRequest {
	public static final String TAG = "PlayHaven";

	public enum PHDismissType {
		CloseButton, ApplicationTriggered
	}

	public interface ContentDelegate {
		void willGetContent(PHPublisherContentRequest request);

		void willDisplayContent(PHPublisherContentRequest request, PHContent content);

		void didDisplayContent(PHPublisherContentRequest request, PHContent content);

		void didDismissContent(PHPublisherContentRequest request, PHDismissType type);

		void requestSucceeded(PHAPIRequest request, org.json.JSONObject responseData);

		void requestFailed(PHAPIRequest request, Exception e);
	}

	private final String placement;
	private ContentDelegate delegate;
	private boolean cancelled;

	public PHPublisherContentRequest(Activity activity, String placement) {
		this.placement = placement;
	}

	public void setOnContentListener(ContentDelegate delegate) {
		this.delegate = delegate;
	}

	public void send() {
		Log.i(TAG, "send " + placement + " " + PHConfig.token);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				delegate.willGetContent(PHPublisherContentRequest.this);
				PHContent content = new PHContent();
				delegate.willDisplayContent(PHPublisherContentRequest.this, content);
				if (!cancelled) {
					Log.i(TAG, "display " + placement);
					delegate.didDisplayContent(PHPublisherContentRequest.this, content);
				}
			}
		});
	}

	public void cancel() {
		Log.i(TAG, "cancel " + placement);
		cancelled = true;
	}

	public void dismiss(PHDismissType type) {
		Log.i(TAG, "dismiss " + placement + " " + type);
		delegate.didDismissContent(this, type);
	}
}
