/*
 * Shows a product's name and price, fetched using the "p_pt_id" extra, and opens ImageActivity
 * with the loaded details. gainProInfo posts the id as P_Term_id. An accepted reply is parsed
 * whole into prodetInfo and handler fills the text views on 1001; a refusal shows its msg on 1002.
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
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.prisatix.eneity.ProDetailsInfo;
import com.prisatix.pub.ConstantsPub;

import org.json.JSONObject;

/**
 * 商品详情: the product of the "p_pt_id" it is handed, and the way to its pictures.
 */
public class ProductInfoActivity extends Activity implements View.OnClickListener {
	private TextView nameTV, priceTV;
	ProgressDialog progressDialog;
	String userMsg;
	/**
	 * Null until a reply is accepted; the picture button does nothing while it is null.
	 */
	ProDetailsInfo prodetInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_info);
		findViewById(R.id.returnBtn).setOnClickListener(this);
		findViewById(R.id.imgBtn).setOnClickListener(this);
		nameTV = (TextView) findViewById(R.id.nameTV);
		priceTV = (TextView) findViewById(R.id.priceTV);
		gainProInfo(getIntent().getStringExtra("p_pt_id"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnBtn:
			finish();
			break;
		case R.id.imgBtn:// 图文详情
			if (prodetInfo != null) {
				Intent intent = new Intent(this, ImageActivity.class);
				intent.putExtra("prodetInfo", prodetInfo);
				startActivity(intent);
			}
			break;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is closed before either message is acted on.
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			switch (msg.what) {
			case 1001:
				nameTV.setText(prodetInfo.getProductName());
				// The price is shown after a yuan sign, e.g. "99" as "￥99".
				priceTV.setText("￥" + prodetInfo.getPrice());
				break;
			case 1002:
				Toast.makeText(ProductInfoActivity.this, userMsg, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	// 获取商品详情
	public void gainProInfo(String termId) {
		progressDialog = ProgressDialog.show(this, null, "加载中...");
		// Cancelable, so the user can dismiss the dialog while waiting.
		progressDialog.setCancelable(true);
		RequestParams params = new RequestParams();
		params.addBodyParameter("P_Term_id", termId);
		final String url = ConstantsPub.SERVERURL + "product/info/prodetail.ashx";
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("httpResult===商品详情", url + "\n" + responseInfo.result);
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					if (json.getInt("res") == 1) {
						// The same reply text is mapped onto ProDetailsInfo, so the detail fields
						// sit at the top level of the reply, next to res and msg.
						prodetInfo = ConstantsPub.gson.fromJson(responseInfo.result, ProDetailsInfo.class);
						handler.sendEmptyMessage(1001);
					} else {
						userMsg = json.getString("msg");
						handler.sendEmptyMessage(1002);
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
}
