/*
 * Lists shared orders one per row, with the sharer's nickname on the name line and the text of the
 * share on the figure line.
 */
package com.prisatix.adapter;

import android.content.Context;

import com.prisatix.eneity.SunInfo;

import java.util.List;

/**
 * 晒单分享
 */
public class F_SunAdapter extends ItemAdapter<SunInfo> {
	public F_SunAdapter(Context context, List<SunInfo> list) {
		super(context, list);
	}

	@Override
	String name(SunInfo item) {
		return item.getNickName();
	}

	@Override
	String figure(SunInfo item) {
		return item.getContent();
	}
}
