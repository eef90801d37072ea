/*
 * Lists the latest results: the product name on the name line and the winner on the figure line,
 * e.g. nickname "abc" reads "获得者：abc".
 */
package com.prisatix.adapter;

import android.content.Context;

import com.prisatix.eneity.WinningInfo;

import java.util.List;

/**
 * 最新揭晓
 */
public class NewestOneAdapter extends ItemAdapter<WinningInfo> {
	public NewestOneAdapter(Context context, List<WinningInfo> list) {
		super(context, list);
	}

	@Override
	String name(WinningInfo item) {
		return item.getProductName();
	}

	@Override
	String figure(WinningInfo item) {
		return "获得者：" + item.getNickName();
	}
}
