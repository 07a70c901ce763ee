/*
 * Both calls carry the PayBean that Pay looked up, and payError adds the SDK's message.
 */
package com.EvmeNex.Pay;

/**
 * Answer of a purchase started with EvmeNexPay.Pay.
 */
public interface IPayListener {
	void paySuccess(PayBean payBean);

	void payError(PayBean payBean, String exception);
}
