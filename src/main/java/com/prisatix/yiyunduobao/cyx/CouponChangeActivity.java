/*
 * Shows one coupon passed in through the Intent and lets the user spend points on it. onCreate
 * reads the point balance and the coupon, and init fills the views and labels the button by
 * whether the balance covers the coupon's money value. onClick repeats that check before
 * gainCoupon posts the exchange request. The request callback stores any error text in userMsg and
 * posts a code to handler, which closes the progress dialog and shows a toast.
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
 * 优惠券兑换
 *
 */
public class CouponChangeActivity extends Activity implements View.OnClickListener {
	private RelativeLayout returnBtn;// 返回
	private Button changeBtn;// 兑换
	private TextView nameTV, priceTV, timeTV;
	ProgressDialog progressDialog;
	String userMsg;
	/**
	 * Point balance from the "nums" extra. It is 0 when the extra is absent, so the button then
	 * reads as insufficient for any positive coupon value.
	 */
	int nums;
	
	/**
	 * Replaced in onCreate by the Intent's "couponInfo" extra, which both init and gainCoupon
	 * read.
	 */
	CouponInfo couponInfo = new CouponInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cou_change);
		nums = getIntent().getIntExtra("nums", 0);
		couponInfo = (CouponInfo) getIntent().getSerializableExtra("couponInfo");
		init();
	}

	// 初始化
	public void init() {
		returnBtn = (RelativeLayout) findViewById(R.id.returnBtn);
		changeBtn = (Button) findViewById(R.id.changeBtn);
		returnBtn.setOnClickListener(this);
		changeBtn.setOnClickListener(this);

		priceTV = (TextView) findViewById(R.id.priceTV);
		nameTV = (TextView) findViewById(R.id.nameTV);
		timeTV = (TextView) findViewById(R.id.timeTV);

		priceTV.setText(couponInfo.getMoney());
		nameTV.setText(couponInfo.getStore());
		timeTV.setText("有效期至：" + couponInfo.getEndTime());
		// getMoney must parse as a whole number. For example, nums 50 against money "20" shows the
		// exchange label, while nums 10 shows the shortfall label.
		if (nums >= Integer.valueOf(couponInfo.getMoney())) {
			changeBtn.setText("优惠券兑换");
		} else {
			changeBtn.setText("积分不足");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnBtn:
			finish();
			break;
		case R.id.changeBtn:
			// The balance is checked again at click time, so a short balance never sends a
			// request.
			if (nums >= Integer.valueOf(couponInfo.getMoney())) {
				gainCoupon();
			} else {
				Toast.makeText(CouponChangeActivity.this, "积分不足", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	
	/**
	 * Callback results reach the views through this handler. Any code other than 1001 or 1002 only
	 * closes the dialog.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialog != null) {
				progressDialog.cancel();
			}

			switch (msg.what) {
			case 1001:
				// 兑换成功
				Toast.makeText(CouponChangeActivity.this, "兑换优惠券成功", Toast.LENGTH_SHORT).show();
				break;
			case 1002:
				//兑换失败
				Toast.makeText(CouponChangeActivity.this, userMsg, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	//兑换优惠券
	public void gainCoupon() {
		// Cancelable, so the user can dismiss the spinner while the request is still running.
		progressDialog = ProgressDialog.show(CouponChangeActivity.this,
				null, "加载中...");
		progressDialog.setCancelable(true);

		RequestParams params = new RequestParams();
		params.addBodyParameter("Account_id", SharePreferenceUtil.getFromSP(
				CouponChangeActivity.this, "memberId"));
		params.addBodyParameter("Coupon_id", couponInfo.getCoupon_id());
		HttpUtils http = new HttpUtils();
		final String url = ConstantsPub.SERVERURL + "coupon/action/exchange.ashx";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.e("httpResult===兑换优惠券", url + "\n" + arg0.result);
				try {
					JSONObject json = new JSONObject(arg0.result);
					int res = json.getInt("res");
					if (!"".equals(arg0.result)) {
						if (res == 1) {
							// The screen is closed first, and the success toast is then posted
							// through handler using this activity as context.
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
