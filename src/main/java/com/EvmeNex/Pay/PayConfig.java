/*
 * A static array that EvmeNexPay.GetPayBeanByPayID scans in order, taking the first matching ID;
 * prices are strings in fen, so "600" stands for 6 yuan.
 */
package com.EvmeNex.Pay;

/**
 * The pay items. Their IDs are command codes that the engine posts to buy them, so none is a code
 * that FullscreenActivity handles itself (1, 10, 25, 30, 201, 202, 203, 1000).
 */
public class PayConfig {
	/** Payment type reported with each charge request. */
	public static final String PayType = "ConnToServer";

	public static final PayBean[] PayBeans = {
		new PayBean("2", "Coin pack", "200"),
		new PayBean("3", "Big coin pack", "600"),
		new PayBean("4", "Unlock all cars", "1000"),
		new PayBean("5", "Revive", "100"),
	};
}
