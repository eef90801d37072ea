/*
 * Displays one coupon from the Intent and claims it for the stored member through a POST to
 * exchange2.ashx. init copies the coupon's money, store and end time into the views. The claim
 * button calls gainCoupon, whose callback fills userMsg and posts a result code to handler.
 * handler then dismisses the progress dialog and shows a toast. Unlike the exchange screen, no
 * point balance is checked before the request.
 */
package com.prisatix.yiyunduobao.cyx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prisatix.eneity.CouponInfo;
import com.prisatix.help.SharePreferenceUtil;
import com.prisatix.pub.ConstantsPub;

import org.json.JSONObject;

/**
 * 优惠券信息界面
 * 
 */
public class CouponInfoActivity extends Activity implements View.OnClickListener {
	private RelativeLayout returnBtn;//返回
	private Button receiveBtn;//领取按钮
	ProgressDialog progressDialog;
	String userMsg;
	
	private TextView priceTV,nameTV,price1TV,timeTV;//控件
	
	/**
	 * Overwritten in onCreate with the Intent's "couponInfo" extra; the views and the request both
	 * read it.
	 */
	CouponInfo couponInfo = new CouponInfo();//优惠券
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coupon_info);
		couponInfo = (CouponInfo) getIntent().getSerializableExtra("couponInfo");
		init();
	}
	
	//初始化
	public void init() {
		returnBtn = (RelativeLayout) findViewById(R.id.returnBtn);
		receiveBtn = (Button) findViewById(R.id.receiveBtn);
		returnBtn.setOnClickListener(this);
		receiveBtn.setOnClickListener(this);
		
		priceTV = (TextView) findViewById(R.id.priceTV);
		nameTV = (TextView) findViewById(R.id.nameTV);
		price1TV = (TextView) findViewById(R.id.price1TV);
		timeTV = (TextView) findViewById(R.id.timeTV);
		
		priceTV.setText(couponInfo.getMoney());
		nameTV.setText(couponInfo.getStore());
		// For example, money "20" shows as 20元优惠券.
		price1TV.setText(couponInfo.getMoney() + "元优惠券");
		timeTV.setText("有效期至："+couponInfo.getEndTime());
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnBtn:
			finish();
			break;
		case R.id.receiveBtn:
			// Every tap on the claim button sends a new request with no local precondition.
			gainCoupon();
			break;
		}
	}
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is closed for every result, including codes the switch ignores.
			if (progressDialog != null) {
				progressDialog.cancel();
			}

			switch (msg.what) {
			case 1001:
				//领取成功
				Toast.makeText(CouponInfoActivity.this, "优惠券领取成功", Toast.LENGTH_SHORT).show();
				break;
			case 1002:
				//领取失败
				Toast.makeText(CouponInfoActivity.this, userMsg, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	//领取优惠券
	public void gainCoupon() {
		progressDialog = ProgressDialog.show(CouponInfoActivity.this,
				null, "加载中...");
		progressDialog.setCancelable(true);

		RequestParams params = new RequestParams();
		// The member id is read from shared preferences under "memberId" and sent together with
		// the coupon id.
		params.addBodyParameter("Account_id", SharePreferenceUtil.getFromSP(
				CouponInfoActivity.this, "memberId"));
		params.addBodyParameter("Coupon_id", couponInfo.getCoupon_id());
		HttpUtils http = new HttpUtils();
		final String url = ConstantsPub.SERVERURL + "coupon/action/exchange2.ashx";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("httpResult===领取优惠券", url + "\n" + arg0.result);
				try {
					JSONObject json = new JSONObject(arg0.result);
					int res = json.getInt("res");
					if (!"".equals(arg0.result)) {
						// A res of 1 closes this screen before the success toast is queued. Any
						// other res shows the server's "msg" text.
						if (res == 1) {
							finish();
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
					userMsg = ConstantsPub.FAIL_MSG;
					handler.sendEmptyMessage(1002);
				}
			}

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// Network or HTTP errors give the same generic text as a parse failure.
				userMsg = ConstantsPub.FAIL_MSG;
				handler.sendEmptyMessage(1002);
			}
		});
	}
}
