/*
 * Shows the member's cart. onCreate calls gainCartList, which posts the stored memberId to the
 * cart endpoint. Its callback parses the reply and sends handler either 1001 to show the rows or
 * 1002 to show a message; handler closes the progress dialog first in both cases. The rows reuse
 * H_ProAdapter with type 1, so they have no add-to-cart control.
 */
package com.prisatix.yiyunduobao.cyx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prisatix.adapter.H_ProAdapter;
import com.prisatix.eneity.ProductInfo;
import com.prisatix.help.SharePreferenceUtil;
import com.prisatix.pub.ConstantsPub;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 购物车: the member's cart.
 */
public class Center_CartActivity extends Activity {
	private ListView cartList;
	ProgressDialog progressDialog;
	String userMsg;
	/**
	 * Replaced by the parsed list when Count is above 0; with Count 0 it stays as it was, empty on
	 * the first load, so the cart shows no rows.
	 */
	ArrayList<ProductInfo> pInfoList = new ArrayList<ProductInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cart);
		findViewById(R.id.returnBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		cartList = (ListView) findViewById(R.id.cartList);
		gainCartList();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			switch (msg.what) {
			case 1001:
				// A new adapter is built each time because pInfoList may now be a different list
				// object, and an adapter keeps the list it was built with.
				cartList.setAdapter(new H_ProAdapter(Center_CartActivity.this, pInfoList, 1));
				break;
			case 1002:
				Toast.makeText(Center_CartActivity.this, userMsg, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	// 获取购物车列表
	public void gainCartList() {
		progressDialog = ProgressDialog.show(this, null, "加载中...");
		// Cancelable, so Back dismisses the dialog while the request keeps running.
		progressDialog.setCancelable(true);
		RequestParams params = new RequestParams();
		// memberId reads as "" when none is stored, and that value is still sent.
		params.addBodyParameter("Account_id", SharePreferenceUtil.getFromSP(this, "memberId"));
		final String url = ConstantsPub.SERVERURL + "shoptrolley/info/list.ashx";
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("httpResult===购物车", url + "\n" + responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// A res of 1 means the request was accepted; any other value comes with the
					// server's own text in msg, which is shown as a toast.
					if (json.getInt("res") == 1) {
						if (json.getInt("Count") > 0) {
							// Elements is read as a string, parsed again into a Gson array, and
							// then mapped by key onto ProductInfo objects.
							JsonArray elementsArray = (JsonArray) ConstantsPub.parser
									.parse(json.getString("Elements"));
							pInfoList = ConstantsPub.gson.fromJson(elementsArray,
									new TypeToken<ArrayList<ProductInfo>>() {
									}.getType());
						}
						handler.sendEmptyMessage(1001);
					} else {
						userMsg = json.getString("msg");
						handler.sendEmptyMessage(1002);
					}
				} catch (Exception e) {
					// Unreadable JSON, a missing key or an Elements value that is not an array all
					// end here and show FAIL_MSG.
					e.printStackTrace();
					userMsg = ConstantsPub.FAIL_MSG;
					handler.sendEmptyMessage(1002);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure shows the same message as an unreadable reply.
				userMsg = ConstantsPub.FAIL_MSG;
				handler.sendEmptyMessage(1002);
			}
		});
	}
}
