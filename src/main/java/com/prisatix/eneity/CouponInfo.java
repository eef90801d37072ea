/*
 * A coupon as the server sends it; the field names match its JSON keys, and it is Serializable so
 * screens can pass it on as the "couponInfo" intent extra.
 */
package com.prisatix.eneity;

import java.io.Serializable;

/**
 * 优惠券, filled by Gson from the server's keys
 */
public class CouponInfo implements Serializable {
	private String Coupon_id;
	private String Money;
	private String Store;
	private String EndTime;

	public String getCoupon_id() {
		return Coupon_id;
	}

	public String getMoney() {
		return Money;
	}

	public String getStore() {
		return Store;
	}

	public String getEndTime() {
		return EndTime;
	}
}
