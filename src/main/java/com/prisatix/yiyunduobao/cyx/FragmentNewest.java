/*
 * Shows a paged grid of winning records. `gainWinList` shows a progress dialog, posts
 * Page/Rows/IsDisplay and parses one page into `wInfoListOne`. The handler then appends that page
 * to `wInfoList`, the list bound to the single adapter created in `init`. Pull-down resets to page
 * 1, which clears both lists before the request. Pull-up asks for the next page unless the last
 * Count is below the page size. Tapping a cell opens the product view for that record's term id.
 */
package com.prisatix.yiyunduobao.cyx;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prisatix.adapter.NewestOneAdapter;
import com.prisatix.eneity.WinningInfo;
import com.prisatix.pub.ConstantsPub;

import java.util.ArrayList;

import org.json.JSONObject;

public class FragmentNewest extends Fragment implements AdapterView.OnItemClickListener {

	private View mView;
	private PullToRefreshGridView newestList;
	NewestOneAdapter newestAdapter;
	ProgressDialog progressDialog;
	String userMsg;
	/**
	 * Accumulates every loaded page and is the list the adapter was built with. It is changed only
	 * through clear and addAll, so the adapter keeps seeing it.
	 */
	ArrayList<WinningInfo> wInfoList = new ArrayList<WinningInfo>();// 中奖信息
	/**
	 * Holds only the most recent page; it is replaced by each parsed response.
	 */
	ArrayList<WinningInfo> wInfoListOne = new ArrayList<WinningInfo>();// 中奖信息
	/**
	 * `pagenow` starts at 1 and `pagesize` is sent as Rows; `count` keeps the Count of the last
	 * successful response.
	 */
	private int totalpage, pagenow = 1, pagesize = 10, count;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mView == null) {
			initView(inflater, container);
		}
		return mView;
	}

	private void initView(LayoutInflater inflater, ViewGroup container) {
		mView = inflater.inflate(R.layout.fragment_new, container, false);
		init();
		gainWinList();

	}

	public void init() {
		newestList = (PullToRefreshGridView) mView.findViewById(R.id.newestList);
		newestList.setMode(PullToRefreshBase.Mode.BOTH);

		// Bound once here; later pages reach the grid via `addAll` plus `notifyDataSetChanged` in
		// `handler`.
		newestAdapter = new NewestOneAdapter(getActivity(),wInfoList);
		newestList.setAdapter(newestAdapter);
		newestList.setOnItemClickListener(this);
		newestList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				pagenow = 1;
				gainWinList();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView) {
				// With `pagesize` 10, a Count of 7 ends the pull with no request, while a Count of
				// 10 or more moves to page 2 and fetches it.
				if (pagesize > count) {
					newestList.onRefreshComplete();
				} else {
					pagenow++;
					gainWinList();
				}
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(getActivity(),ProductInfoActivity.class);
		intent.putExtra("whereId", "0");
		// The record is taken from the accumulated list at the tapped position; `whereId` "0" goes
		// along with its term id.
		intent.putExtra("p_pt_id", wInfoList.get(position).getP_Term_id());
		startActivity(intent);

	}

	public void gainWinList() {
		// A new dialog is shown for every request, and any handler message dismisses it. It is
		// cancelable, so the user can also close it with the back key.
		progressDialog = ProgressDialog.show(getActivity(), null, "加载中...");
		progressDialog.setCancelable(true);
		// Page 1 means a fresh load, so earlier pages are dropped and the response replaces rather
		// than extends the grid.
		if (pagenow == 1) {
			wInfoListOne.clear();
			wInfoList.clear();
		}

		RequestParams params = new RequestParams();
		params.addBodyParameter("Page", pagenow + "");
		params.addBodyParameter("Rows", pagesize + "");
		params.addBodyParameter("IsDisplay", "1");
		HttpUtils http = new HttpUtils();
		final String url = ConstantsPub.SERVERURL
				+ "record/info/gainrecord.ashx";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("httpResult===最新揭晓", url + "\n" + responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					int res = json.getInt("res");
					if (!"".equals(responseInfo.result)) {
						if (res == 1) {
							count = json.getInt("Count");
							if (count > 0) {
								String elements = json.getString("Elements");
								JsonArray elementsArray = (JsonArray) ConstantsPub.parser
										.parse(elements);
								wInfoListOne = ConstantsPub.gson.fromJson(
										elementsArray,
										new TypeToken<ArrayList<WinningInfo>>() {
										}.getType());
							} else {
								wInfoListOne.clear();
							}
							handler.sendEmptyMessage(1001);
						} else {
							userMsg = json.getString("msg");
							handler.sendEmptyMessage(1002);
						}
					} else {
						// Message 100 has no case in `handler`, so it only dismisses the progress
						// dialog.
						handler.sendEmptyMessage(100);
					}
				} catch (Exception e) {
					// Parse errors, including a cast failure on Elements, reach the user as the
					// generic `FAIL_MSG` toast.
					e.printStackTrace();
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

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			// an answer that arrives after the fragment has left its activity has no screen to show
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 1001:
				// Appends the new page: after page 2 with 10 rows, `wInfoList` grows from 10 to 20
				// entries.
				wInfoList.addAll(wInfoListOne);
				newestList.onRefreshComplete();
				newestAdapter.notifyDataSetChanged();

				break;
			case 1002:
				// The pull indicator is ended on errors too, so a failed pull does not leave the
				// grid stuck refreshing.
				newestList.onRefreshComplete();
				Toast.makeText(getActivity(), userMsg, Toast.LENGTH_SHORT)
						.show();
				break;

			default:
				break;
			}
		}
	};
}
