/*
 * Lists the member's coupons: each row names the store and shows the amount, e.g. Money "50" reads
 * "50元优惠券".
 */
package com.prisatix.adapter;

import android.content.Context;

import com.prisatix.eneity.CouponInfo;

import java.util.List;

/**
 * 我的优惠券
 */
public class CouListAdapter extends ItemAdapter<CouponInfo> {
	public CouListAdapter(Context context, List<CouponInfo> list) {
		super(context, list);
	}

	@Override
	String name(CouponInfo item) {
		return item.getStore();
	}

	@Override
	String figure(CouponInfo item) {
		return item.getMoney() + "元优惠券";
	}
}
