/*
 * Lists the member's coupons page by page in a pull-to-refresh list and opens CouponInfoActivity
 * for a tapped entry. gainCouList posts the page number and size, parses the "Elements" array into
 * cInfoListOne, and signals handler. handler appends that page to cInfoList, the list the adapter
 * shows. Pulling down resets to page 1, which clears both lists before the request. Pulling up
 * asks for the next page unless the server's Count is below the page size. pagenow, count and the
 * two lists are shared by the request callback, the handler and the refresh listener.
 */
package com.prisatix.yiyunduobao.cyx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prisatix.adapter.CouListAdapter;
import com.prisatix.eneity.CouponInfo;
import com.prisatix.help.SharePreferenceUtil;
import com.prisatix.pub.ConstantsPub;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 优惠券列表界面
 *
 */
public class CouponListActivity extends Activity implements AdapterView.OnItemClickListener{
	private RelativeLayout returnBtn;//返回
	private PullToRefreshListView couList;//优惠券列表
	CouListAdapter couListAdapter;
	ProgressDialog progressDialog;
	
	/**
	 * pagenow starts at 1 and is sent as "Page", and pagesize is sent as "Rows". count holds the
	 * last "Count" value from the server.
	 */
	private int pagenow = 1, pagesize = 10, count, totalpage;
	
	String userMsg;
	/**
	 * Backs the adapter, and fetched pages accumulate here.
	 */
	ArrayList<CouponInfo> cInfoList = new ArrayList<CouponInfo>();
	/**
	 * Holds only the most recently fetched page until the handler appends it.
	 */
	ArrayList<CouponInfo> cInfoListOne = new ArrayList<CouponInfo>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_list);
		init();
		// Loads page 1 as soon as the screen opens.
		gainCouList();
	}
	
	public void init() {
		returnBtn = (RelativeLayout) findViewById(R.id.returnBtn);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		couList = (PullToRefreshListView) findViewById(R.id.couList);
		// BOTH enables pulling down to reload and pulling up to load more.
		couList.setMode(PullToRefreshBase.Mode.BOTH);
		couListAdapter = new CouListAdapter(CouponListActivity.this, cInfoList);
		couList.setAdapter(couListAdapter);
		couList.setOnItemClickListener(this);
		couList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				// Resetting to 1 makes gainCouList clear the shown entries before reloading.
				pagenow = 1;
				gainCouList();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// For example, Count 8 with pagesize 10 ends the pull at once. Count 25 moves
				// pagenow from 1 to 2 and fetches again.
				if (pagesize > count) {
					couList.onRefreshComplete();
				} else {
					pagenow +=1;
					gainCouList();
				}
			}
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent  = new Intent(CouponListActivity.this,CouponInfoActivity.class);
		// Positions include the list's header views, so with one header a tap at position 1 opens
		// cInfoList index 0.
		intent.putExtra("couponInfo", cInfoList.get(position - couList.getRefreshableView().getHeaderViewsCount()));
		startActivity(intent);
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
				//获取优惠券
				cInfoList.addAll(cInfoListOne);
				// Ends the pull animation on both success and failure so the list can be pulled
				// again.
				couList.onRefreshComplete();
				couListAdapter.notifyDataSetChanged();
				break;
			case 1002:
				//获取优惠券失败
				couList.onRefreshComplete();
				Toast.makeText(CouponListActivity.this,userMsg, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	//获取优惠券列表
	public void gainCouList() {
		progressDialog = ProgressDialog.show(CouponListActivity.this,
				null, "加载中...");
		progressDialog.setCancelable(true);
		// Clearing here, before the request, empties the shown list while page 1 loads.
		if (pagenow == 1) {
			cInfoListOne.clear();
			cInfoList.clear();
			// Notifies at once so the adapter stops showing the removed entries.
			couListAdapter.notifyDataSetChanged();
		}

		RequestParams params = new RequestParams();
		params.addBodyParameter("Account_id", SharePreferenceUtil.getFromSP(
				CouponListActivity.this, "memberId"));
		params.addBodyParameter("Page", pagenow + "");
		params.addBodyParameter("Rows", pagesize + "");
		HttpUtils http = new HttpUtils();
		final String url = ConstantsPub.SERVERURL + "coupon/info/mycouponlist.ashx";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("httpResult===我的优惠券列表", url + "\n" + arg0.result);
				try {
					JSONObject json = new JSONObject(arg0.result);
					int res = json.getInt("res");
					if (!"".equals(arg0.result)) {
						if (res == 1) {
							count = json.getInt("Count");
							if (count > 0) {
								String elements = json.getString("Elements");
								JsonArray elementsArray = (JsonArray) ConstantsPub.parser
										.parse(elements); // 创建JsonArray数组
								// Gson replaces cInfoListOne with a new list, so earlier pages
								// already copied into cInfoList are kept.
								cInfoListOne = ConstantsPub.gson.fromJson(
										elementsArray,
										new TypeToken<ArrayList<CouponInfo>>() {
										}.getType()); // json转为实体
							}else {
								// With Count 0 the appended page is empty, so cInfoList stays as
								// it is.
								cInfoListOne.clear();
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
					e.printStackTrace();
					// A missing "Count" or "Elements" key also ends here with the generic failure
					// text.
					userMsg = ConstantsPub.FAIL_MSG;
					handler.sendEmptyMessage(1002);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Network or HTTP errors reuse the generic failure text and end the pull through
				// the 1002 branch.
				userMsg = ConstantsPub.FAIL_MSG;
				handler.sendEmptyMessage(1002);
			}
		});
	}
}
