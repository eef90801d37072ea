/*
 * Collects a free-text feedback message and posts it, with the stored member id, to the feedback
 * endpoint. The submit tap sends the request only when the trimmed text is not empty. The network
 * callback reports back through handler messages: 1001 shows a success toast after the activity
 * has been told to finish, and 1002 shows userMsg, which holds the server's message or the
 * app-wide failure text.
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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prisatix.help.SharePreferenceUtil;
import com.prisatix.pub.ConstantsPub;

import org.json.JSONObject;

//意见反馈
public class SuggestActivity extends Activity implements View.OnClickListener {
	private RelativeLayout returnBtn;// 返回按钮
	private Button submitBtn;// 提交按钮
	private EditText contentET;// 内容

	String userMsg;// 用户信息提示消息
	ProgressDialog progressDialog;// 刷新进度框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggest);
		init();
	}

	public void init() {
		returnBtn = (RelativeLayout) findViewById(R.id.returnBtn);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		returnBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);

		contentET = (EditText) findViewById(R.id.contentET);
	}

	/**
	 * Uses the same message codes as the sign screen: 1001 for success and 1002 for showing the
	 * text the callback left in userMsg.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			switch (msg.what) {
			case 1001:// 反馈成功
				Toast.makeText(SuggestActivity.this, "反馈成功",
						Toast.LENGTH_SHORT).show();
				break;
			case 1002:// 提示用户信息
				Toast.makeText(SuggestActivity.this, userMsg,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnBtn:// 返回按钮
			finish();
			break;
		case R.id.submitBtn:// 提交按钮
			// Trimming first means input made only of spaces or newlines counts as empty, and the
			// tap does nothing: no request and no toast.
			String content = contentET.getText().toString().trim();
			if (content != null && !"".equals(content)) {
				submitSuggest();
			}
			break;
		default:
			break;
		}
	}

	// 提交意见反馈
	public void submitSuggest() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("Account_id",
				SharePreferenceUtil.getFromSP(this, "memberId"));
		// The field is read and trimmed again here, not passed in from onClick, so the text sent
		// is whatever the box holds when the request is built.
		params.addBodyParameter("Content", contentET.getText().toString()
				.trim());

		HttpUtils http = new HttpUtils();
		final String url = ConstantsPub.SERVERURL
				+ "plat/action/feedback.ashx";
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {
					@Override
					public void onFailure(HttpException error, String msg) {
						userMsg = ConstantsPub.FAIL_MSG;
						handler.sendEmptyMessage(1002);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.e("httpResult===意见反馈", url + "\n"
								+ responseInfo.result);
						JSONObject json;
						try {
							json = new JSONObject(responseInfo.result);
							int res = json.getInt("res");
							if (!"".equals(responseInfo.result)) {
								if (res == 1) {
									// finish() only asks for the activity to close, so the 1001
									// toast sent next still shows, using this activity as its
									// context.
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
							// A body that is not JSON or has no "res" key lands here and shows the
							// same failure text as a transport error.
							userMsg = ConstantsPub.FAIL_MSG;
							handler.sendEmptyMessage(1002);
						}
					}
				});
	}
}
