/*
 * Shows the products of one category, with pull-down reload and pull-up paging. The category is
 * either picked from a category list loaded from the server or passed in by the caller. Network
 * callbacks from gainType, gainProList, joinCart and gainCartNums store their results in static
 * fields and post a numbered message to one static handler. That handler cancels the loading
 * dialog and updates the views. Lists, page counter, adapters and views are static, and main
 * points at the latest instance, so the static methods act on whichever screen was created last.
 * init must run before gainProList, because gainProList uses the product adapter.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.prisatix.adapter.H_GoodsTypeAdapter;
import com.prisatix.adapter.H_ProAdapter;
import com.prisatix.eneity.ProductInfo;
import com.prisatix.eneity.TypeInfo;
import com.prisatix.help.SharePreferenceUtil;
import com.prisatix.pub.ConstantsPub;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 商品菜单
 */
public class H_GoodsTypeActivity extends Activity implements AdapterView.OnItemClickListener,
		View.OnClickListener {
	/**
	 * Set in onCreate so the static methods and the handler have an Activity for dialogs, toasts,
	 * adapters and shared preferences.
	 */
	public static H_GoodsTypeActivity main = null;
	private RelativeLayout returnBtn;
	private LinearLayout cartLin;
	private static ListView titleList;
	static TextView numsTV;

	private static PullToRefreshListView goodsList;
	static H_ProAdapter h_ProAdapter;
	static H_GoodsTypeAdapter h_GoodsTypeAdapter;
	
	/**
	 * whereId picks the mode: "0" loads the category list, and "2" adds the search text in content
	 * to product queries. typeId is the category sent with each product query.
	 */
	static String whereId,typeId,content;
	static ProgressDialog progressDialog;
	private static ArrayList<TypeInfo> tInfoList = new ArrayList<TypeInfo>();
	/**
	 * The product adapter wraps this list itself, so pages are added to it and it is cleared in
	 * place rather than replaced.
	 */
	static ArrayList<ProductInfo> pInfoList = new ArrayList<ProductInfo>();
	/**
	 * Holds only the latest page from the server until message 1003 appends it to pInfoList.
	 */
	static ArrayList<ProductInfo> pInfoListOne = new ArrayList<ProductInfo>();
	/**
	 * pagenow is 1-based: page 1 clears the shown products, and higher pages are appended to them.
	 */
	private static int pagenow = 1,pagesize = 10;
	private int totalpage;
	static String userMsg;
	/**
	 * Cart count from the last cart reply, shown in numsTV.
	 */
	private static int counts;
	/**
	 * Count value from the last product reply, used by the pull-up paging test.
	 */
	static int count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.h_goods_type);
		ConstantsPub.activity.add(this);
		main = this;
		whereId = getIntent().getStringExtra("whereId");
		content = getIntent().getStringExtra("content");
		// pagenow is static: a new screen starts again from page 1, not from where the last one stopped
		pagenow = 1;
		init();
		// Mode "0" fetches the type list first, and the handler then loads the first type's
		// products; other modes use the typeId from the Intent directly.
		if ("0".equals(whereId)) {
			gainType();
		} else {
			typeId = getIntent().getStringExtra("typeId");
			gainProList();
		}
		
	}

	/**
	 * 控件的定义及初始化
	 */
	public void init() {
		returnBtn = (RelativeLayout) findViewById(R.id.returnBtn);
		returnBtn.setOnClickListener(this);
		cartLin = (LinearLayout) findViewById(R.id.cartLin);
		cartLin.setOnClickListener(this);
		numsTV = (TextView) findViewById(R.id.numsTV);

		titleList = (ListView) findViewById(R.id.titleList);
		titleList.setOnItemClickListener(this);
		// The category column is only visible in mode "0", the only mode that fills it.
		if ("0".equals(whereId)) {
			titleList.setVisibility(View.VISIBLE);
		} else {
			titleList.setVisibility(View.GONE);
		}

		goodsList = (PullToRefreshListView) findViewById(R.id.goodsList);
		// BOTH enables pull-down (reload page 1) and pull-up (next page).
		goodsList.setMode(PullToRefreshBase.Mode.BOTH);
		h_ProAdapter = new H_ProAdapter(this, pInfoList, 0);
		goodsList.setAdapter(h_ProAdapter);
		goodsList.setOnItemClickListener(this);
		goodsList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				pagenow = 1;
				gainProList();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Paging stops when the last Count is below pagesize. With pagesize 10, a Count of
				// 7 just ends the spinner, while a Count of 25 requests page pagenow + 1.
				if (pagesize > count) {
					goodsList.onRefreshComplete();
				} else {
					pagenow = pagenow + 1;
					gainProList();
				}
			}

		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to this screen, so the cart badge is refreshed after visiting other
		// screens.
		gainCartNums();
	}

	int first = 0;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.titleList:
			// Highlights the tapped type, then reloads that type's products from page 1.
			h_GoodsTypeAdapter.setSelectItem(position);
			h_GoodsTypeAdapter.notifyDataSetChanged();
			first = position;
			typeId = tInfoList.get(position).getType_id();
			pagenow = 1;
			gainProList();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnBtn:
			finish();
			break;
		case R.id.cartLin:
			Intent intent = new Intent(H_GoodsTypeActivity.this,
					Center_CartActivity.class);
			startActivity(intent);
			// Finishing here means leaving the cart does not come back to this screen.
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * 获取所有商品类型
	 */
	public void gainType() {
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		// The request carries no body parameters; a res of 1 must come with an Elements JSON array
		// string.
		final String url = ConstantsPub.SERVERURL + "product/info/typelist.ashx";
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						Log.e("httpResult===商品分类", url + "\n" + responseInfo.result);
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							int res = json.getInt("res");
							if (!"".equals(responseInfo.result)) {
								if (res == 1) {
									String elements = json.getString("Elements");
									JsonArray elementsArray = (JsonArray) ConstantsPub.parser
											.parse(elements);
									// tInfoList becomes a new list object, so message 1001 builds
									// a fresh adapter around it.
									tInfoList = ConstantsPub.gson.fromJson(
											elementsArray,
											new TypeToken<ArrayList<TypeInfo>>() {
											}.getType());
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
						}
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
					}
				});

	}

	/**
	 * 获取商品列表
	 */
	public static void gainProList() {
		// Each call shows a new dialog in the static field, and the handler cancels only that
		// latest one. It is cancelable, so the user can also dismiss it.
		progressDialog = ProgressDialog.show(main, null, "加载中...");
		progressDialog.setCancelable(true);
		// Emptying both lists and notifying at once removes the old products from view while the
		// new page loads.
		if (pagenow == 1) {
			pInfoListOne.clear();
			pInfoList.clear();
			h_ProAdapter.notifyDataSetChanged();
		}
		RequestParams params = new RequestParams();
		// Page and Rows are sent as decimal strings, e.g. "1" and "10".
		params.addBodyParameter("Page", pagenow + "");
		params.addBodyParameter("Rows", pagesize + "");
		params.addBodyParameter("Type_id", typeId);
		if ("2".equals(whereId)) {
			params.addBodyParameter("ProductName", content);
		}
		HttpUtils http = new HttpUtils();
		final String url = ConstantsPub.SERVERURL
				+ "product/action/search.ashx";
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						Log.e("httpResult===商品列表", url + "\n" + responseInfo.result);
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							int res = json.getInt("res");
							if (!"".equals(responseInfo.result)) {
								if (res == 1) {
									// Kept for onPullUpToRefresh, which compares it with pagesize.
									count = json.getInt("Count");
									if (count > 0) {
										String elements = json.getString("Elements");
										JsonArray elementsArray = (JsonArray) ConstantsPub.parser
												.parse(elements);
										pInfoListOne = ConstantsPub.gson
												.fromJson(
														elementsArray,
														new TypeToken<ArrayList<ProductInfo>>() {
														}.getType());
									}else{
										// With a Count of 0, clearing the page buffer makes
										// message 1003 append nothing, so only an empty list
										// remains.
										pInfoListOne.clear();
									}
									handler.sendEmptyMessage(1003);
								} else {
									userMsg = json.getString("msg");
									handler.sendEmptyMessage(1002);
								}
							} else {
								handler.sendEmptyMessage(100);
							}
						} catch (Exception e) {
							// A reply that cannot be parsed ends the refresh and shows
							// ConstantsPub.FAIL_MSG, just like a network failure.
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

	/**
	 * 加入购物车
	 */
	public static void joinCart(String proId) {
		RequestParams params = new RequestParams();
		// The member id is read from the shared preferences key memberId through main, so a screen
		// instance must exist.
		params.addBodyParameter("Account_id", SharePreferenceUtil.getFromSP(main, "memberId"));
		params.addBodyParameter("Product_id", proId);
		HttpUtils http = new HttpUtils();
		final String url = ConstantsPub.SERVERURL + "shoptrolley/action/add.ashx";
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						Log.e("httpResult===加入购物车", url + "\n" + responseInfo.result);
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							int res = json.getInt("res");
							if (!"".equals(responseInfo.result)) {
								if (res == 1) {
									// The Count here is shown on the cart badge when message 1006
									// arrives.
									counts = json.getInt("Count");
									handler.sendEmptyMessage(1006);
								} else {
									userMsg = json.getString("msg");
									handler.sendEmptyMessage(1002);
								}
							} else {
								handler.sendEmptyMessage(100);
							}
						} catch (Exception e) {
							e.printStackTrace();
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
	
	/**
	 * 购物车数量
	 */
	public void gainCartNums(){
		RequestParams params = new RequestParams();
		params.addBodyParameter("Account_id", SharePreferenceUtil.getFromSP(this, "memberId"));
		HttpUtils http = new HttpUtils();
		final String url = ConstantsPub.SERVERURL + "shoptrolley/info/list.ashx";
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						Log.e("httpResult===购物车数量", url + "\n" + responseInfo.result);
						try {
							JSONObject json = new JSONObject(
									responseInfo.result);
							int res = json.getInt("res");
							if (!"".equals(responseInfo.result)) {
								// Only res 1 posts a message; any other res value leaves the badge
								// unchanged.
								if (res == 1) {
									counts = json.getInt("Count");
									handler.sendEmptyMessage(1005);
								} 
							} else {
								handler.sendEmptyMessage(100);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
					}
				});
		
	}
	
	/**
	 * Every message first cancels the current loading dialog, including the cart-count messages.
	 * Code 100 (empty reply) falls to default and only cancels the dialog.
	 */
	static Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(progressDialog!=null){
				progressDialog.cancel();
			}
			switch (msg.what) {
			case 1001:
				// A new adapter is needed each time because gainType replaces tInfoList with a new
				// list.
				h_GoodsTypeAdapter = new H_GoodsTypeAdapter(main, tInfoList);
				titleList.setAdapter(h_GoodsTypeAdapter);
				h_GoodsTypeAdapter.notifyDataSetChanged();
				
				// The first type becomes the default selection. With no types, or when the screen was
				// left before they arrived, no products are asked for.
				if (tInfoList.isEmpty() || main.isFinishing()) {
					break;
				}
				typeId = tInfoList.get(0).getType_id();
				pagenow = 1;
				gainProList();
				
				break;
			case 1002:
				goodsList.onRefreshComplete();
				Toast.makeText(main, userMsg, Toast.LENGTH_SHORT).show();
				break;
			case 1003:
				// The page buffer is appended to the adapter's list. For page 1 that list was
				// emptied when the request was sent, so the result replaces what was shown.
				pInfoList.addAll(pInfoListOne);
				goodsList.onRefreshComplete();
				h_ProAdapter.notifyDataSetChanged();
				break;
			case 1005:
				// The badge is shown and set only for a positive count; a count of 0 leaves it as
				// it was.
				if(counts>0){
					numsTV.setVisibility(View.VISIBLE);
					numsTV.setText(counts+"");
				}
				break;
			case 1006:
				if(counts>0){
					numsTV.setVisibility(View.VISIBLE);
					numsTV.setText(counts+"");
				}
				Toast.makeText(main, "已成功加入购物车", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};
}
