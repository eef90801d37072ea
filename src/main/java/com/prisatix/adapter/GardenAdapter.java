/*
 * Lists gardens with each garden's name on the name line and its page address, shown as plain
 * text, on the figure line.
 */
package com.prisatix.adapter;

import android.content.Context;

import com.prisatix.eneity.GardenInfo;

import java.util.List;

/**
 * 花园列表
 */
public class GardenAdapter extends ItemAdapter<GardenInfo> {
	public GardenAdapter(Context context, List<GardenInfo> list) {
		super(context, list);
	}

	@Override
	String name(GardenInfo item) {
		return item.getGardenName();
	}

	@Override
	String figure(GardenInfo item) {
		return item.getUrl();
	}
}
