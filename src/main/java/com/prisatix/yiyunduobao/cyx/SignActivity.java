/*
 * Shows a member's daily sign-in streak as seven day slots and lets the member sign in for today.
 * On creation it binds the views, then posts the stored member id to the info endpoint. A reply
 * with res 1 is parsed by Gson into gmInfo, and message 1001 makes Assign repaint the slots from
 * the streak count. Tapping signLin shows a progress dialog and posts to the sign endpoint; on res
 * 1 the handler re-runs the info request, so the new streak comes from the server instead of being
 * raised locally. The network callbacks reach the UI only through handler messages, and they pass
 * text through the shared userMsg field.
 */
package com.prisatix.yiyunduobao.cyx;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prisatix.eneity.GrabMoneyInfo;
import com.prisatix.help.SharePreferenceUtil;
import com.prisatix.pub.ConstantsPub;

import org.json.JSONObject;

//签到
public class SignActivity extends Activity implements View.OnClickListener {
	private RelativeLayout returnBtn;// 返回按钮
	/**
	 * Tapping this layout starts the sign-in request through onClick.
	 */
	private LinearLayout signLin;

	/**
	 * The seven day slots: imgN turns to sign_img3 once the streak reaches N and otherwise shows
	 * sign_img4.
	 */
	private ImageView img1, img2, img3, img4, img5, img6, img7;
	/**
	 * Six views sit between the seven slots: textN turns to sign_img5 once the streak reaches N
	 * and otherwise shows sign_img6.
	 */
	private TextView text1, text2, text3, text4, text5, text6;

	/**
	 * Starts as an empty object so it is never null, and each successful info reply replaces it
	 * whole; Assign reads only its continuous sign count.
	 */
	GrabMoneyInfo gmInfo = new GrabMoneyInfo();
	/**
	 * Written by a network callback just before it sends message 1002, and read by the handler
	 * when it shows the toast.
	 */
	String userMsg;// 用户信息提示消息
	/**
	 * Assigned only in submitSign, so it stays null until the first sign-in tap; the handler
	 * checks for null before cancelling it.
	 */
	ProgressDialog progressDialog;// 刷新进度框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign);
		// The views must be bound before the first request, because its reply leads to Assign,
		// which writes to every slot view.
		init();

		gainGMInfo();
	}

	public void init() {
		returnBtn = (RelativeLayout) findViewById(R.id.returnBtn);
		signLin = (LinearLayout) findViewById(R.id.signLin);
		returnBtn.setOnClickListener(this);
		signLin.setOnClickListener(this);

		img1 = (ImageView) findViewById(R.id.img1);
		img2 = (ImageView) findViewById(R.id.img2);
		img3 = (ImageView) findViewById(R.id.img3);
		img4 = (ImageView) findViewById(R.id.img4);
		img5 = (ImageView) findViewById(R.id.img5);
		img6 = (ImageView) findViewById(R.id.img6);
		img7 = (ImageView) findViewById(R.id.img7);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text3 = (TextView) findViewById(R.id.text3);
		text4 = (TextView) findViewById(R.id.text4);
		text5 = (TextView) findViewById(R.id.text5);
		text6 = (TextView) findViewById(R.id.text6);
	}

	/**
	 * Created with no looper argument, so it runs on the looper of the thread that builds the
	 * activity; message 1001 repaints, 1002 toasts userMsg, and 1003 fetches again.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply closes the spinner first, whatever its code, so it goes away after a
			// failed sign-in as well as a successful one.
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			switch (msg.what) {
			case 1001:// 页面赋值
				Assign();
				break;
			case 1002:// 提示用户信息
				Toast.makeText(SignActivity.this, userMsg, Toast.LENGTH_SHORT)
						.show();
				break;
			case 1003:// 重新获取免费抢币信息
				// Sent after a successful sign-in. It re-fetches the info so the slots show the
				// streak the server now holds; this fetch does not show its own dialog.
				gainGMInfo();
				break;
			default:
				break;
			}
		}
	};

	// 页面赋值
	public void Assign() {
		// The streak arrives as a string and is matched as text against "0" to "7". For "3", img1
		// to img3 get sign_img3 and img4 to img7 get sign_img4, while text1 to text3 get sign_img5
		// and text4 to text6 get sign_img6. Any other value, null included, matches no branch and
		// leaves every background as it was.
		if ("0".equals(gmInfo.getContinuousSignNumber())) {// 连续签到天数(0)
			img1.setBackgroundResource(R.drawable.sign_img4);
			img2.setBackgroundResource(R.drawable.sign_img4);
			img3.setBackgroundResource(R.drawable.sign_img4);
			img4.setBackgroundResource(R.drawable.sign_img4);
			img5.setBackgroundResource(R.drawable.sign_img4);
			img6.setBackgroundResource(R.drawable.sign_img4);
			img7.setBackgroundResource(R.drawable.sign_img4);
			text1.setBackgroundResource(R.drawable.sign_img6);
			text2.setBackgroundResource(R.drawable.sign_img6);
			text3.setBackgroundResource(R.drawable.sign_img6);
			text4.setBackgroundResource(R.drawable.sign_img6);
			text5.setBackgroundResource(R.drawable.sign_img6);
			text6.setBackgroundResource(R.drawable.sign_img6);
		} else if ("1".equals(gmInfo.getContinuousSignNumber())) {// 连续签到天数(1)
			img1.setBackgroundResource(R.drawable.sign_img3);
			img2.setBackgroundResource(R.drawable.sign_img4);
			img3.setBackgroundResource(R.drawable.sign_img4);
			img4.setBackgroundResource(R.drawable.sign_img4);
			img5.setBackgroundResource(R.drawable.sign_img4);
			img6.setBackgroundResource(R.drawable.sign_img4);
			img7.setBackgroundResource(R.drawable.sign_img4);
			text1.setBackgroundResource(R.drawable.sign_img5);
			text2.setBackgroundResource(R.drawable.sign_img6);
			text3.setBackgroundResource(R.drawable.sign_img6);
			text4.setBackgroundResource(R.drawable.sign_img6);
			text5.setBackgroundResource(R.drawable.sign_img6);
			text6.setBackgroundResource(R.drawable.sign_img6);
		} else if ("2".equals(gmInfo.getContinuousSignNumber())) {// 连续签到天数(2)
			img1.setBackgroundResource(R.drawable.sign_img3);
			img2.setBackgroundResource(R.drawable.sign_img3);
			img3.setBackgroundResource(R.drawable.sign_img4);
			img4.setBackgroundResource(R.drawable.sign_img4);
			img5.setBackgroundResource(R.drawable.sign_img4);
			img6.setBackgroundResource(R.drawable.sign_img4);
			img7.setBackgroundResource(R.drawable.sign_img4);
			text1.setBackgroundResource(R.drawable.sign_img5);
			text2.setBackgroundResource(R.drawable.sign_img5);
			text3.setBackgroundResource(R.drawable.sign_img6);
			text4.setBackgroundResource(R.drawable.sign_img6);
			text5.setBackgroundResource(R.drawable.sign_img6);
			text6.setBackgroundResource(R.drawable.sign_img6);
		} else if ("3".equals(gmInfo.getContinuousSignNumber())) {// 连续签到天数(3)
			img1.setBackgroundResource(R.drawable.sign_img3);
			img2.setBackgroundResource(R.drawable.sign_img3);
			img3.setBackgroundResource(R.drawable.sign_img3);
			img4.setBackgroundResource(R.drawable.sign_img4);
			img5.setBackgroundResource(R.drawable.sign_img4);
			img6.setBackgroundResource(R.drawable.sign_img4);
			img7.setBackgroundResource(R.drawable.sign_img4);
			text1.setBackgroundResource(R.drawable.sign_img5);
			text2.setBackgroundResource(R.drawable.sign_img5);
			text3.setBackgroundResource(R.drawable.sign_img5);
			text4.setBackgroundResource(R.drawable.sign_img6);
			text5.setBackgroundResource(R.drawable.sign_img6);
			text6.setBackgroundResource(R.drawable.sign_img6);
		} else if ("4".equals(gmInfo.getContinuousSignNumber())) {// 连续签到天数(4)
			img1.setBackgroundResource(R.drawable.sign_img3);
			img2.setBackgroundResource(R.drawable.sign_img3);
			img3.setBackgroundResource(R.drawable.sign_img3);
			img4.setBackgroundResource(R.drawable.sign_img3);
			img5.setBackgroundResource(R.drawable.sign_img4);
			img6.setBackgroundResource(R.drawable.sign_img4);
			img7.setBackgroundResource(R.drawable.sign_img4);
			text1.setBackgroundResource(R.drawable.sign_img5);
			text2.setBackgroundResource(R.drawable.sign_img5);
			text3.setBackgroundResource(R.drawable.sign_img5);
			text4.setBackgroundResource(R.drawable.sign_img5);
			text5.setBackgroundResource(R.drawable.sign_img6);
			text6.setBackgroundResource(R.drawable.sign_img6);
		} else if ("5".equals(gmInfo.getContinuousSignNumber())) {// 连续签到天数(5)
			img1.setBackgroundResource(R.drawable.sign_img3);
			img2.setBackgroundResource(R.drawable.sign_img3);
			img3.setBackgroundResource(R.drawable.sign_img3);
			img4.setBackgroundResource(R.drawable.sign_img3);
			img5.setBackgroundResource(R.drawable.sign_img3);
			img6.setBackgroundResource(R.drawable.sign_img4);
			img7.setBackgroundResource(R.drawable.sign_img4);
			text1.setBackgroundResource(R.drawable.sign_img5);
			text2.setBackgroundResource(R.drawable.sign_img5);
			text3.setBackgroundResource(R.drawable.sign_img5);
			text4.setBackgroundResource(R.drawable.sign_img5);
			text5.setBackgroundResource(R.drawable.sign_img5);
			text6.setBackgroundResource(R.drawable.sign_img6);
		} else if ("6".equals(gmInfo.getContinuousSignNumber())) {// 连续签到天数(6)
			img1.setBackgroundResource(R.drawable.sign_img3);
			img2.setBackgroundResource(R.drawable.sign_img3);
			img3.setBackgroundResource(R.drawable.sign_img3);
			img4.setBackgroundResource(R.drawable.sign_img3);
			img5.setBackgroundResource(R.drawable.sign_img3);
			img6.setBackgroundResource(R.drawable.sign_img3);
			img7.setBackgroundResource(R.drawable.sign_img4);
			text1.setBackgroundResource(R.drawable.sign_img5);
			text2.setBackgroundResource(R.drawable.sign_img5);
			text3.setBackgroundResource(R.drawable.sign_img5);
			text4.setBackgroundResource(R.drawable.sign_img5);
			text5.setBackgroundResource(R.drawable.sign_img5);
			text6.setBackgroundResource(R.drawable.sign_img5);
		} else if ("7".equals(gmInfo.getContinuousSignNumber())) {// 连续签到天数(7)
			img1.setBackgroundResource(R.drawable.sign_img3);
			img2.setBackgroundResource(R.drawable.sign_img3);
			img3.setBackgroundResource(R.drawable.sign_img3);
			img4.setBackgroundResource(R.drawable.sign_img3);
			img5.setBackgroundResource(R.drawable.sign_img3);
			img6.setBackgroundResource(R.drawable.sign_img3);
			img7.setBackgroundResource(R.drawable.sign_img3);
			text1.setBackgroundResource(R.drawable.sign_img5);
			text2.setBackgroundResource(R.drawable.sign_img5);
			text3.setBackgroundResource(R.drawable.sign_img5);
			text4.setBackgroundResource(R.drawable.sign_img5);
			text5.setBackgroundResource(R.drawable.sign_img5);
			text6.setBackgroundResource(R.drawable.sign_img5);
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches on view id. The back layout closes the activity, and the sign layout starts
		// submitSign.
		switch (v.getId()) {
		case R.id.returnBtn:// 返回按钮
			finish();
			break;
		case R.id.signLin:// 签到按钮
			submitSign();
			break;
		default:
			break;
		}
	}

	// 获取免费抢币信息
	public void gainGMInfo() {
		// The only parameter is the member id that SharePreferenceUtil reads from stored
		// preferences under the key "memberId".
		RequestParams params = new RequestParams();
		params.addBodyParameter("Account_id",
				SharePreferenceUtil.getFromSP(this, "memberId"));

		HttpUtils http = new HttpUtils();
		final String url = ConstantsPub.SERVERURL + "other/info/freegrabmoney.ashx";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("httpResult===免费抢币", url + "\n"
										+ responseInfo.result);
						JSONObject json;
						try {
							json = new JSONObject(responseInfo.result);
							// getInt throws when the body is not JSON or has no "res" key. In this
							// method the catch only prints the stack trace, so no message reaches
							// the handler and the view keeps its earlier state.
							int res = json.getInt("res");
							if (!"".equals(responseInfo.result)) {
								if (res == 1) {
									// The whole response body, not just a nested field, is mapped
									// onto GrabMoneyInfo, and the new object replaces gmInfo
									// before 1001 is sent, so Assign sees the new data.
									gmInfo = ConstantsPub.gson
											.fromJson(responseInfo.result,
													GrabMoneyInfo.class);
									handler.sendEmptyMessage(1001);
								} else {
									// When res is not 1, the server's "msg" text is shown to the
									// user as it stands.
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
				});
	}

	// 签到
	public void submitSign() {
		// The dialog can be dismissed with back, but the request still runs; every path in the
		// callback below sends a message, and the handler cancels the dialog on each one.
		progressDialog = ProgressDialog.show(this, null, "加载中...");
		progressDialog.setCancelable(true);
		RequestParams params = new RequestParams();
		params.addBodyParameter("Account_id",
				SharePreferenceUtil.getFromSP(this, "memberId"));

		HttpUtils http = new HttpUtils();
		final String url = ConstantsPub.SERVERURL + "other/action/updatesign.ashx";
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						// A transport failure shows the app-wide failure text from ConstantsPub.
						userMsg = ConstantsPub.FAIL_MSG;
						handler.sendEmptyMessage(1002);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("httpResult===签到", url + "\n"
								+ responseInfo.result);
						JSONObject json;
						try {
							json = new JSONObject(responseInfo.result);
							int res = json.getInt("res");
							if (!"".equals(responseInfo.result)) {
								if (res == 1) {
									// A successful sign-in does not repaint here. Message 1003
									// closes the dialog and starts gainGMInfo, which repaints
									// through 1001 when its reply arrives.
									handler.sendEmptyMessage(1003);
								} else {
									userMsg = json.getString("msg");
									handler.sendEmptyMessage(1002);
								}
							} else {
								handler.sendEmptyMessage(100);
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Unlike the info request, a sign-in reply that cannot be parsed still
							// tells the user with the generic failure text.
							userMsg = ConstantsPub.FAIL_MSG;
							handler.sendEmptyMessage(1002);
						}
					}
				});
	}
}
