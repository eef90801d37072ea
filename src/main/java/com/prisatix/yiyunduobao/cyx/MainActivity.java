/*
 * Main screen. It holds two fragments in contentFrame, switched by two tab buttons, and sends each
 * other button to its screen. Both fragments are added once in onCreate with the second one
 * hidden. Each tab shows one fragment and hides the other, so both keep their state instead of
 * being rebuilt.
 */
package com.prisatix.yiyunduobao.cyx;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;

/**
 * 主界面: the latest results and the shares as two tabs, and the ways into the other screens.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	private Fragment fragmentNewest, fragmentKaiYuan;
	private EditText searchET;// 搜索内容
	Intent intent = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		searchET = (EditText) findViewById(R.id.searchET);
		// All seven buttons share the one onClick below.
		int[] buttons = { R.id.newestBtn, R.id.kaiyuanBtn, R.id.searchBtn, R.id.typeBtn,
				R.id.signBtn, R.id.suggestBtn, R.id.couponBtn };
		for (int id : buttons) {
			findViewById(id).setOnClickListener(this);
		}
		fragmentNewest = new FragmentNewest();
		fragmentKaiYuan = new FragmentKaiYuan();
		getSupportFragmentManager().beginTransaction().add(R.id.contentFrame, fragmentNewest)
				.add(R.id.contentFrame, fragmentKaiYuan).hide(fragmentKaiYuan).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.newestBtn:
			getSupportFragmentManager().beginTransaction().show(fragmentNewest)
					.hide(fragmentKaiYuan).commit();
			// Tab switches return early, so the startActivity at the end runs only for the buttons
			// that open a screen.
			return;
		case R.id.kaiyuanBtn:
			getSupportFragmentManager().beginTransaction().show(fragmentKaiYuan)
					.hide(fragmentNewest).commit();
			return;
		case R.id.typeBtn:
			intent = new Intent(this, H_GoodsTypeActivity.class);
			// H_GoodsTypeActivity is opened with whereId "0" to browse by type, or with "2" plus
			// the trimmed search text, e.g. "  rice " is sent as "rice".
			intent.putExtra("whereId", "0");
			break;
		case R.id.searchBtn:
			intent = new Intent(this, H_GoodsTypeActivity.class);
			intent.putExtra("whereId", "2");
			intent.putExtra("content", searchET.getText().toString().trim());
			break;
		case R.id.signBtn:
			intent = new Intent(this, SignActivity.class);
			break;
		case R.id.suggestBtn:
			intent = new Intent(this, SuggestActivity.class);
			break;
		// default covers couponBtn, the only listened id that has no case of its own.
		default:
			intent = new Intent(this, MyCouponActivity.class);
			break;
		}
		startActivity(intent);
	}
}
