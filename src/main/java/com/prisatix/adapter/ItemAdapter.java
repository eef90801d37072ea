/*
 * Base adapter for the app's simple two-line lists. It wraps the given list, counts and indexes
 * rows by list position, and fills each row's two text views from the subclass's name and figure
 * strings. A subclass that needs more calls super.getView for the filled row and then adjusts it.
 */
package com.prisatix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prisatix.yiyunduobao.cyx.R;

import java.util.List;

/**
 * A row for each item of the list: a name line and the figure the row is about.
 */
public abstract class ItemAdapter<T> extends BaseAdapter {
	protected Context context;
	/**
	 * Held by reference, so items added to or removed from this list appear after
	 * notifyDataSetChanged; F_TheSunActivity relies on this.
	 */
	protected List<T> list;

	public ItemAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	abstract String name(T item);

	abstract String figure(T item);

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no view is offered for reuse; a reused row keeps
			// whatever an override set on it, so overrides set their extras on every call.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_row, parent, false);
		}
		((TextView) convertView.findViewById(R.id.nameTV)).setText(name(getItem(position)));
		((TextView) convertView.findViewById(R.id.figureTV)).setText(figure(getItem(position)));
		return convertView;
	}
}
