/*
 * Lists products by name with the price after a yuan sign, e.g. Price "12" shows "￥12". With type
 * 0 each row shows its join button, which hands that row's product id to
 * H_GoodsTypeActivity.joinCart; any other type, such as the 1 the cart uses, hides the button.
 */
package com.prisatix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.prisatix.eneity.ProductInfo;
import com.prisatix.yiyunduobao.cyx.H_GoodsTypeActivity;
import com.prisatix.yiyunduobao.cyx.R;

import java.util.List;

/**
 * 商品列表. With type 0 each row has an add-to-cart control; the cart's rows have none.
 */
public class H_ProAdapter extends ItemAdapter<ProductInfo> {
	private int type;

	public H_ProAdapter(Context context, List<ProductInfo> list, int type) {
		super(context, list);
		this.type = type;
	}

	@Override
	String name(ProductInfo item) {
		return item.getProductName();
	}

	@Override
	String figure(ProductInfo item) {
		return "￥" + item.getPrice();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		View joinBtn = view.findViewById(R.id.joinBtn);
		joinBtn.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
		// The id is read on every call and captured as final, and the listener is replaced each
		// time, so a recycled row adds its current product and not the one it showed before.
		final String proId = getItem(position).getProduct_id();
		joinBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				H_GoodsTypeActivity.joinCart(proId);
			}
		});
		return view;
	}
}
