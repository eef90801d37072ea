/*
 * Shows the member's coupons in a grid and the coupon total as coloured text, reloading both from
 * the server each time the screen starts. gainCouMou posts the outcome of the reply to handler.
 * The handler cancels the loading dialog and then either installs a new adapter over the parsed
 * list or shows a toast with a message. Tapping a coupon opens CouponChangeActivity with that
 * coupon and the CMoney value; the exchange button opens CouponListActivity.
 */
package com.prisatix.yiyunduobao.cyx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prisatix.adapter.CouModuleAdapter;
import com.prisatix.eneity.CouponInfo;
import com.prisatix.help.SharePreferenceUtil;
import com.prisatix.pub.ConstantsPub;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 兑换卷
 */
public class MyCouponActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * pagenow is only set to 1, in onStart, and no page is sent with the request, so each load
	 * fetches the whole reply.
	 */
	private int count, pagenow;
	/**
	 * Both come from the last successful reply. CMoney is passed on as the "nums" extra, and
	 * MyCouponCount fills numCouTV.
	 */
	int CMoney,MyCouponCount;
	private RelativeLayout returnBtn;
	private Button exchangeBtn;
	private TextView numCouTV;
	private GridView couponGrid;

	ProgressDialog progressDialog;
	ArrayList<CouponInfo> cInfoList = new ArrayList<CouponInfo>();
	CouModuleAdapter couModuleAdapter;
	// 跳转到其它页面的意图
	Intent intent = null;

	String userMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_coupon);
		init();
	}

	/**
	 * 控件的定义及初始化
	 */
	public void init() {
		returnBtn = (RelativeLayout) findViewById(R.id.returnBtn);
		returnBtn.setOnClickListener(this);
		exchangeBtn = (Button) findViewById(R.id.exchangeBtn);
		exchangeBtn.setOnClickListener(this);
		numCouTV = (TextView) findViewById(R.id.numCouTV);
		couponGrid = (GridView) findViewById(R.id.couponGrid);
		couponGrid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		intent = new Intent(MyCouponActivity.this, CouponChangeActivity.class);
		intent.putExtra("nums", CMoney);
		// The position indexes cInfoList, the same list the grid's current adapter was built on,
		// so the passed coupon matches the tapped cell.
		intent.putExtra("couponInfo", cInfoList.get(position));
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnBtn:
			finish();
			break;
		case R.id.exchangeBtn:
			intent = new Intent(MyCouponActivity.this, CouponListActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}

	}

	/**
	 * Loading in onStart rather than onCreate reloads the list and count after returning from
	 * either child screen.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		pagenow = 1;
		gainCouMou();
	}

	/**
	 * 获取兑换卷列表
	 */
	public void gainCouMou() {
		progressDialog = ProgressDialog.show(this, null, "加载中...");
		progressDialog.setCancelable(true);
		// Page 1 empties the shown list before the request. The adapter exists, and is notified,
		// only after an earlier load has created it.
		if (pagenow == 1) {
			cInfoList.clear();
			if (couModuleAdapter != null) {
				couModuleAdapter.notifyDataSetChanged();
			}
		}
		RequestParams params = new RequestParams();
		// The member id is read from the shared preferences key memberId.
		params.addBodyParameter("Account_id", SharePreferenceUtil.getFromSP(this, "memberId"));

		HttpUtils http = new HttpUtils();
		final String url = ConstantsPub.SERVERURL
				+ "coupon/info/couponlist.ashx";
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						Log.e("httpResult===兑换优惠券列表", url + "\n"
								+ responseInfo.result);
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							int res = json.getInt("res");
							if (!"".equals(responseInfo.result)) {
								if (res == 1) {
									// Only a successful answer carries these; a refusal has just msg.
									CMoney = json.getInt("CMoney");
									MyCouponCount = json.getInt("MyCouponCount");
									count = json.getInt("Count");
									if (count > 0) {
										String elements = json
												.getString("Elements");
										JsonArray elementsArray = (JsonArray) ConstantsPub.parser
												.parse(elements);
										// cInfoList becomes a new list object, which is why
										// message 1001 builds a new adapter instead of notifying
										// the old one.
										cInfoList = ConstantsPub.gson
												.fromJson(
														elementsArray,
														new TypeToken<ArrayList<CouponInfo>>() {
														}.getType());
									} else {
										cInfoList.clear();
									}
									handler.sendEmptyMessage(1001);
								} else {
									userMsg = json.getString("msg");
									handler.sendEmptyMessage(1002);
								}
							} else {
								handler.sendEmptyMessage(100);
							}
						} catch (Exception e) {
							// A reply that cannot be parsed shows ConstantsPub.FAIL_MSG, the same
							// as a network failure.
							e.printStackTrace();
							userMsg = ConstantsPub.FAIL_MSG;
							handler.sendEmptyMessage(1002);
						}
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						userMsg = ConstantsPub.FAIL_MSG;
						handler.sendEmptyMessage(1002);
					}
				});

	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message cancels the dialog; code 100 (empty reply) falls to default and only
			// does that.
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			switch (msg.what) {
			case 1001:
				couModuleAdapter = new CouModuleAdapter(MyCouponActivity.this,
						cInfoList);
				couponGrid.setAdapter(couModuleAdapter);
				couModuleAdapter.notifyDataSetChanged();
				
				// For example, a MyCouponCount of 3 gives "<font color='#FF7272'>3</font>张优惠券", so
				// the number is drawn in colour #FF7272 before the label.
				String cc = "<font color='#FF7272'>"+MyCouponCount+"</font>张优惠券";
				numCouTV.setText(Html.fromHtml(cc));
				break;
			case 1002:
				Toast.makeText(MyCouponActivity.this, userMsg, Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		};
	};
}
