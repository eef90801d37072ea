/*
 * Lists product types by name with an empty figure line, and marks with a dark red background the
 * one row whose position was last given to setSelectItem.
 */
package com.prisatix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.prisatix.eneity.TypeInfo;
import com.prisatix.yiyunduobao.cyx.R;

import java.util.List;

/**
 * 商品类型; the selected type row stands out
 */
public class H_GoodsTypeAdapter extends ItemAdapter<TypeInfo> {
	/**
	 * Position of the highlighted row; it starts at 0, so the first row is marked until
	 * setSelectItem is called.
	 */
	private int selectItem;

	public H_GoodsTypeAdapter(Context context, List<TypeInfo> list) {
		super(context, list);
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	String name(TypeInfo item) {
		return item.getTypeName();
	}

	@Override
	String figure(TypeInfo item) {
		return "";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Every row gets a background, transparent for the unselected ones, because a recycled
		// view may still carry the red of an earlier selected row.
		view.setBackgroundColor(context.getResources().getColor(
				position == selectItem ? R.color.darkRed : R.color.transparent));
		return view;
	}
}
