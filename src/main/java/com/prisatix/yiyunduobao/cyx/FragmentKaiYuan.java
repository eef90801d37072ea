/*
 * Shows a screen with three tab panels, two one-row record lists (the user's own, and other
 * users') and a pull-to-refresh garden list. The view is inflated once and cached in mView. After
 * `init` wires the listeners, three POST requests run in parallel. Each response callback stores
 * its parsed list in a shared field and posts a message to `handler`, which wraps that field in a
 * fresh adapter on its list view. Click handlers later read the same fields by position, so each
 * field must hold the list its adapter currently shows.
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
import com.prisatix.adapter.F_SunAdapter;
import com.prisatix.adapter.GardenAdapter;
import com.prisatix.eneity.GardenInfo;
import com.prisatix.eneity.SunInfo;
import com.prisatix.help.MyListView;
import com.prisatix.help.SharePreferenceUtil;
import com.prisatix.pub.ConstantsPub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FragmentKaiYuan extends Fragment  implements View.OnClickListener,AdapterView.OnItemClickListener{

	/**
	 * Non-null once `initView` has run; later `onCreateView` calls return this view without
	 * re-initialising or re-requesting.
	 */
	private View mView;
	
	/**
	 * Header rows that switch tabs; `onClick` paints the chosen tab's label (colorTV) and
	 * underline (lineTV) dark red and resets the other two.
	 */
	private RelativeLayout  allRel, conductRel, completeRel;
	private TextView colorTV1, colorTV2, colorTV3, lineTV1, lineTV2, lineTV3;

	private RelativeLayout othersunRel, mysunRel;
	
	/**
	 * Tab panels; `onClick` keeps exactly one of the three visible.
	 */
	private LinearLayout oneLin, twoLin, threeLin;
	
	private MyListView mysunList, othersunList;
	
	private PullToRefreshListView gardenList;
	
	/**
	 * `f_SunAdapter` shows `sInfoList` (typeId "0"); `f_SunAdapterOne` shows `sInfoListOne` (any
	 * other typeId).
	 */
	F_SunAdapter f_SunAdapter,f_SunAdapterOne;
	GardenAdapter gardenAdapter;//花园列表
	
	ProgressDialog progressDialog;
	String userMsg,memberId,whoId;
	/**
	 * Replaced by the parsed list on each successful response, so the adapter built in `handler`
	 * wraps the latest list object.
	 */
	List<SunInfo>sInfoList=new ArrayList<SunInfo>();
	List<SunInfo>sInfoListOne=new ArrayList<SunInfo>();
	/**
	 * Written by both the record and garden callbacks, so it holds the Count of whichever answer
	 * arrived last.
	 */
	private int count;
	Intent intent=null;
	/**
	 * Backs `gardenAdapter` and is read by the garden click listener, with header rows subtracted
	 * from the position.
	 */
	ArrayList<GardenInfo>ginfoList=new ArrayList<GardenInfo>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mView == null) {
			initView(inflater, container);
		}
		
		return mView;
	}

	private void initView(LayoutInflater inflater, ViewGroup container) {
		mView = inflater.inflate(R.layout.fragment_kaiyuan, container, false);
		init(); 
		// The three requests are not chained, so their answers can arrive in any order.
		gainSunList("0");
		gainSunList("1");
		gainGardenList();
		
		
	}	
	
	public void init() {
		
		allRel = (RelativeLayout) mView.findViewById(R.id.allRel);
		conductRel = (RelativeLayout) mView.findViewById(R.id.conductRel);
		completeRel = (RelativeLayout) mView.findViewById(R.id.completeRel);
		allRel.setOnClickListener(this);
		conductRel.setOnClickListener(this);
		completeRel.setOnClickListener(this);		
		
		
		mysunRel = (RelativeLayout) mView.findViewById(R.id.mysunRel);
		othersunRel = (RelativeLayout) mView.findViewById(R.id.othersunRel);
		mysunRel.setOnClickListener(this);
		othersunRel.setOnClickListener(this);	

		oneLin = (LinearLayout) mView.findViewById(R.id.oneLin);
		twoLin = (LinearLayout) mView.findViewById(R.id.twoLin);
		threeLin = (LinearLayout) mView.findViewById(R.id.threeLin);		
		
		colorTV1 = (TextView) mView.findViewById(R.id.colorTV1);
		colorTV2 = (TextView) mView.findViewById(R.id.colorTV2);
		colorTV3 = (TextView) mView.findViewById(R.id.colorTV3);
		lineTV1 = (TextView) mView.findViewById(R.id.lineTV1);
		lineTV2 = (TextView) mView.findViewById(R.id.lineTV2);
		lineTV3 = (TextView) mView.findViewById(R.id.lineTV3);			
		
		
		
		mysunList = (MyListView) mView.findViewById(R.id.mysunList);
		othersunList = (MyListView) mView.findViewById(R.id.othersunList);
		mysunList.setOnItemClickListener(this);
		othersunList.setOnItemClickListener(this);
		
		gardenList = (PullToRefreshListView) mView.findViewById(R.id.gardenList);
		// Less the list's header rows, the position indexes ginfoList, which is the list given to
		// the current gardenAdapter.
		gardenList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				intent=new Intent(getActivity(),WebViewActivity.class);
				intent.putExtra("conInfo", ginfoList.get(position - gardenList.getRefreshableView().getHeaderViewsCount()));
				startActivity(intent);
			}
			
		});
		// Both pull directions are enabled, but the listeners below request nothing. Pull-down
		// stamps the time label and ends the refresh; pull-up only ends it.
		gardenList.setMode(PullToRefreshBase.Mode.BOTH);
		gardenList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				gardenList.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				gardenList.onRefreshComplete();
			}
			
		});
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// One listener serves both record lists; the parent's id picks the backing list, and the
		// position is used as the index unchanged.
		switch (parent.getId()) {
		case R.id.mysunList:
			intent = new Intent(getActivity(),F_SunInfoActivity.class);
			intent.putExtra("sunInfo", sInfoList.get(position));
			startActivity(intent);
			break;
		case R.id.othersunList:
			intent = new Intent(getActivity(),F_SunInfoActivity.class);
			intent.putExtra("sunInfo", sInfoListOne.get(position));
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.allRel:
			colorTV1.setTextColor(getResources().getColor(R.color.darkRed));
			colorTV2.setTextColor(getResources().getColor(R.color.lightblack));
			colorTV3.setTextColor(getResources().getColor(R.color.lightblack));
			lineTV1.setBackgroundColor(getResources()
					.getColor(R.color.darkRed));
			lineTV2.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			lineTV3.setBackgroundColor(getResources().getColor(
					R.color.transparent));

			oneLin.setVisibility(View.VISIBLE);
			twoLin.setVisibility(View.GONE);
			threeLin.setVisibility(View.GONE);

			break;
		case R.id.conductRel:
			colorTV1.setTextColor(getResources().getColor(R.color.lightblack));
			colorTV2.setTextColor(getResources().getColor(R.color.darkRed));
			colorTV3.setTextColor(getResources().getColor(R.color.lightblack));
			lineTV1.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			lineTV2.setBackgroundColor(getResources()
					.getColor(R.color.darkRed));
			lineTV3.setBackgroundColor(getResources().getColor(
					R.color.transparent));

			oneLin.setVisibility(View.GONE);
			twoLin.setVisibility(View.VISIBLE);
			threeLin.setVisibility(View.GONE);

			break;
		case R.id.completeRel:
			colorTV1.setTextColor(getResources().getColor(R.color.lightblack));
			colorTV2.setTextColor(getResources().getColor(R.color.lightblack));
			colorTV3.setTextColor(getResources().getColor(R.color.darkRed));
			lineTV1.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			lineTV2.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			lineTV3.setBackgroundColor(getResources()
					.getColor(R.color.darkRed));

			oneLin.setVisibility(View.GONE);
			twoLin.setVisibility(View.GONE);
			threeLin.setVisibility(View.VISIBLE);
			break;
			
		case R.id.mysunRel:
			
			// `whereId` "2" is sent from the own-records row and "3" from the others' row; the
			// extra is read by `F_TheSunActivity`.
			intent=new Intent(getActivity(),F_TheSunActivity.class);
			intent.putExtra("whereId", "2");
			startActivity(intent);
			
			break;
		case R.id.othersunRel:
			intent=new Intent(getActivity(),F_TheSunActivity.class);
			intent.putExtra("whereId", "3");
			startActivity(intent);
			
			break;

		default:
			break;
		}
	}

	/**
	 * Posts the stored memberId as Account_id and asks for page 1 with one row. When res is 1, it
	 * fills or clears the list chosen by `typeId` and posts 1001 with `typeId`. Any other res
	 * toasts the server's msg through 1002.
	 */
	public void  gainSunList(final String typeId){
		whoId=typeId;
		RequestParams params = new RequestParams();
		params.addBodyParameter("Account_id", SharePreferenceUtil.getFromSP(getActivity(),"memberId"));
		// `typeId` "0" sends IsOther "0"; every other value, e.g. "1", sends IsOther "1".
		if("0".equals(typeId)){
			params.addBodyParameter("IsOther", "0");
		}else{
			params.addBodyParameter("IsOther", "1");
		}
		params.addBodyParameter("Page", "1");
		params.addBodyParameter("Rows", "1");
		HttpUtils http = new HttpUtils();
		final String url = ConstantsPub.SERVERURL+"record/info/showrecord.ashx";
		http.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("httpResult===晒单分享", url + "\n"
						+ responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					// An empty or non-JSON body makes the `JSONObject` constructor throw before
					// this point, and the catch below only prints the stack trace.
					int res = json.getInt("res");
					if (!"".equals(responseInfo.result)) {
						if (res == 1) {
							count = json.getInt("Count");
							if (count > 0) {
								String elements = json.getString("Elements");
								// Elements is read as a string and re-parsed with the shared
								// parser. If it is not a JSON array, the cast throws and the catch
								// swallows it, so no message is posted.
								JsonArray elementsArray = (JsonArray) ConstantsPub.parser
										.parse(elements);
								if("0".equals(typeId)){
								    sInfoList = ConstantsPub.gson.fromJson(elementsArray,
										new TypeToken<ArrayList<SunInfo>>() {
										}.getType());
								}else{
									sInfoListOne = ConstantsPub.gson.fromJson(elementsArray,
											new TypeToken<ArrayList<SunInfo>>() {
											}.getType());
								}
							}else{
								if("0".equals(typeId)){
									// A Count of 0 empties the list in place, and the 1001 message
									// still rebuilds the adapter, so the list shows no rows.
									sInfoList.clear();
								}else{
									sInfoListOne.clear();
								}
							}
							// the list type travels with the message, both requests run at once
							handler.obtainMessage(1001, typeId).sendToTarget();
						}else{
							// Held in a field because `handler` reads it later when toasting for
							// 1002.
							userMsg = json.getString("msg");
							handler.sendEmptyMessage(1002);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
			}			
		 });
	}
	
	/**
	 * Sends an empty POST and follows the same res/Count/Elements steps as `gainSunList`. It
	 * stores the result in `ginfoList` and posts 1003, or 1002 with the server msg when res is not
	 * 1.
	 */
	public void gainGardenList(){		
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		final String url = ConstantsPub.SERVERURL+"garden/info/gardeninfo.ashx";
		http.send(HttpRequest.HttpMethod.POST, url, params,new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("httpResult===花园列表", url + "\n"
						+ responseInfo.result);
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
								ginfoList = ConstantsPub.gson.fromJson(elementsArray,
										new TypeToken<ArrayList<GardenInfo>>() {
										}.getType());
							}else{
								ginfoList.clear();
							}							
							handler.sendEmptyMessage(1003);
						}else{
							userMsg = json.getString("msg");
							handler.sendEmptyMessage(1002);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				
			}			
		 });
}
	
		/**
		 * Created with the no-argument constructor, so it runs on the looper of the thread that
		 * builds the fragment. Message 1001 refreshes a record list (obj is the typeId), 1002
		 * toasts `userMsg`, and 1003 refreshes the garden list.
		 */
		Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(progressDialog!=null){
					progressDialog.cancel();
				}
				// an answer that arrives after the fragment has left its activity has no screen to show
				if(getActivity()==null){
					return;
				}
				
				switch (msg.what) {
				case 1001:
					// obj is the typeId string from `gainSunList`: "0" refreshes the own-records
					// list, any other value the others' list.
					if("0".equals(msg.obj)){
						f_SunAdapter=new F_SunAdapter(getActivity(), sInfoList);
						mysunList.setAdapter(f_SunAdapter);
						f_SunAdapter.notifyDataSetChanged();
					}else{
						f_SunAdapterOne=new F_SunAdapter(getActivity(), sInfoListOne);
						othersunList.setAdapter(f_SunAdapterOne);
						f_SunAdapterOne.notifyDataSetChanged();
					}
					
					break;
				case 1002:
					Toast.makeText(getActivity(), userMsg, Toast.LENGTH_SHORT).show();
					break;
				case 1003:
					// A new adapter is bound on each answer, wrapping whatever list `ginfoList`
					// refers to at that moment.
					gardenAdapter=new GardenAdapter(getActivity(), ginfoList);
					gardenList.setAdapter(gardenAdapter);
					gardenAdapter.notifyDataSetChanged();
					break;

				default:
					break;
				}
			}
		};
}
