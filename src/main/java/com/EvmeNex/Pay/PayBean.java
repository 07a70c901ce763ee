/*
 * Holds one item fixed at construction: there are no setters, so every getter and toString return
 * the three strings the constructor took, e.g. PayBean [payID=5, payName=Revive, payPrice=100].
 */
package com.EvmeNex.Pay;

/**
 * One pay item: its ID, its name and its price in fen (hundredths of a yuan), all strings.
 */
public class PayBean {
	private String payID;
	private String payName;
	private String payPrice;

	public PayBean(String payID, String payName, String payPrice) {
		this.payID = payID;
		this.payName = payName;
		this.payPrice = payPrice;
	}

	public String getPayID() {
		return payID;
	}

	public String getPayName() {
		return payName;
	}

	public String getPayPrice() {
		return payPrice;
	}

	@Override
	public String toString() {
		return "PayBean [payID=" + payID + ", payName=" + payName + ", payPrice=" + payPrice + "]";
	}
}
