/*
 * Callback a TQP dialog uses to report that it was cancelled.
 */
package com.lannolor.tqpsmart;

public interface DialogListener {
	void onCancel();
}
