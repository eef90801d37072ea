/*
 * Lists coupons open for exchange, with the two lines swapped from CouListAdapter: the name line
 * shows the cost, e.g. Money "500" reads "500积分", and the figure line shows the store.
 */
package com.prisatix.adapter;

import android.content.Context;

import com.prisatix.eneity.CouponInfo;

import java.util.List;

/**
 * 可兑换的优惠券
 */
public class CouModuleAdapter extends ItemAdapter<CouponInfo> {
	public CouModuleAdapter(Context context, List<CouponInfo> list) {
		super(context, list);
	}

	@Override
	String name(CouponInfo item) {
		return item.getMoney() + "积分";
	}

	@Override
	String figure(CouponInfo item) {
		return item.getStore();
	}
}
