/*
 * Stand-in for the TQP Smart billing SDK's payment listener (the billing service is not rebuilt
 * here).
 */
package com.lannolor.tqpsmart;

public interface PaymentListener {
	void notifyPaymentStatus(int status);
}
