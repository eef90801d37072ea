/*
 * Shows shared orders page by page in a pull-to-refresh list, with whereId from the intent
 * choosing the IsOther flag. gainSunList posts the member, the page number and the page size. Its
 * callback stores the page in sInfoListOne and signals handler, which appends that page to
 * sInfoList (the list the adapter wraps) and ends the refresh. Pull-down restarts at page 1 and
 * clears the list first; pull-up asks for the next page.
 */
package com.prisatix.yiyunduobao.cyx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.prisatix.adapter.F_SunAdapter;
import com.prisatix.eneity.SunInfo;
import com.prisatix.help.SharePreferenceUtil;
import com.prisatix.pub.ConstantsPub;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 晒单列表: whereId "2" the member's own shares, "3" everyone else's.
 */
public class F_TheSunActivity extends Activity implements AdapterView.OnItemClickListener {
	private PullToRefreshListView sunList;
	F_SunAdapter f_SunAdapter;
	ProgressDialog progressDialog;
	/**
	 * pagenow is the page to request next and starts at 1; pagesize is the number of rows asked
	 * for per page; count holds the last Count an accepted reply reported.
	 */
	private int pagenow = 1, pagesize = 10, count;
	String userMsg, whereId;
	/**
	 * The list the adapter shows; it is only cleared or appended to, never replaced, so the
	 * adapter always sees the current rows.
	 */
	ArrayList<SunInfo> sInfoList = new ArrayList<SunInfo>();
	/**
	 * Holds only the latest page; Gson replaces it with a new list for each non-empty page.
	 */
	ArrayList<SunInfo> sInfoListOne = new ArrayList<SunInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sun_list);
		whereId = getIntent().getStringExtra("whereId");
		findViewById(R.id.returnBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sunList = (PullToRefreshListView) findViewById(R.id.sunList);
		// BOTH turns on pull-down and pull-up together.
		sunList.setMode(PullToRefreshBase.Mode.BOTH);
		f_SunAdapter = new F_SunAdapter(this, sInfoList);
		sunList.setAdapter(f_SunAdapter);
		sunList.setOnItemClickListener(this);
		sunList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pagenow = 1;
				gainSunList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Example: a Count of 7 against a pagesize of 10 ends the pull at once with no
				// request, while a Count of 10 or more asks for page pagenow + 1.
				if (pagesize > count) {
					sunList.onRefreshComplete();
				} else {
					pagenow++;
					gainSunList();
				}
			}
		});
		gainSunList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, F_SunInfoActivity.class);
		// List positions count the header rows, so those are subtracted to index sInfoList; with
		// one header, position 1 is element 0.
		intent.putExtra("sunInfo", sInfoList.get(position - sunList.getRefreshableView().getHeaderViewsCount()));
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
				// Appends rather than replaces: page 1 lands in the lists that gainSunList has
				// just cleared, and later pages add to the end.
				sInfoList.addAll(sInfoListOne);
				sunList.onRefreshComplete();
				f_SunAdapter.notifyDataSetChanged();
				break;
			case 1002:
				// The refresh is also ended on failure, so the pull indicator does not keep
				// spinning.
				sunList.onRefreshComplete();
				Toast.makeText(F_TheSunActivity.this, userMsg, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	// 获取晒单列表
	public void gainSunList() {
		progressDialog = ProgressDialog.show(this, null, "加载中...");
		progressDialog.setCancelable(true);
		// Clearing before the request and notifying at once empties the view as soon as the user
		// pulls down, not when the reply comes; if the reload then fails, the list stays empty.
		if (pagenow == 1) {
			sInfoListOne.clear();
			sInfoList.clear();
			f_SunAdapter.notifyDataSetChanged();
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("Account_id", SharePreferenceUtil.getFromSP(this, "memberId"));
		// A whereId of "2" sends IsOther "0"; any other value, including a missing extra, sends
		// "1".
		params.addBodyParameter("IsOther", "2".equals(whereId) ? "0" : "1");
		// Page and Rows are sent as decimal strings, e.g. page 2 of 10 rows sends "2" and "10".
		params.addBodyParameter("Page", pagenow + "");
		params.addBodyParameter("Rows", pagesize + "");
		final String url = ConstantsPub.SERVERURL + "record/info/showrecord.ashx";
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("httpResult===晒单列表", url + "\n" + responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					if (json.getInt("res") == 1) {
						// count changes only on an accepted reply, and it is what the next pull-up
						// compares with pagesize.
						count = json.getInt("Count");
						if (count > 0) {
							JsonArray elementsArray = (JsonArray) ConstantsPub.parser
									.parse(json.getString("Elements"));
							sInfoListOne = ConstantsPub.gson.fromJson(elementsArray,
									new TypeToken<ArrayList<SunInfo>>() {
									}.getType());
						} else {
							// Cleared so that the append in handler adds nothing for an empty
							// page.
							sInfoListOne.clear();
						}
						handler.sendEmptyMessage(1001);
					} else {
						userMsg = json.getString("msg");
						handler.sendEmptyMessage(1002);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Unreadable JSON or a missing key shows FAIL_MSG and leaves count as it was.
					userMsg = ConstantsPub.FAIL_MSG;
					handler.sendEmptyMessage(1002);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				userMsg = ConstantsPub.FAIL_MSG;
				handler.sendEmptyMessage(1002);
			}
		});
	}
}
