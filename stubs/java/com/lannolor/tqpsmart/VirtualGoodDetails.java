/*
 * Stand-in for the TQP Smart billing SDK's virtual good (the billing service is not rebuilt
 * here).
 */
package com.lannolor.tqpsmart;

public class VirtualGoodDetails {
	private final String id;
	private final String quantity;
	private final String tariff;
	private final String currency;

	public VirtualGoodDetails(String id, String quantity, String tariff, String currency) {
		this.id = id;
		this.quantity = quantity;
		this.tariff = tariff;
		this.currency = currency;
	}

	public String getId() {
		return id;
	}

	public String getQuantity() {
		return quantity;
	}

	public String getTariff() {
		return tariff;
	}

	public String getCurrency() {
		return currency;
	}
}
