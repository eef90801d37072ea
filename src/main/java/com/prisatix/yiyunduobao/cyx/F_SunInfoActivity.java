/*
 * Shows one shared order's nickname and text, taken from the SunInfo that F_TheSunActivity passes
 * in the "sunInfo" extra when a row is tapped; the back button just finishes.
 */
package com.prisatix.yiyunduobao.cyx;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.prisatix.eneity.SunInfo;

/**
 * 晒单详情: the "sunInfo" it is handed.
 */
public class F_SunInfoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sun_info);
		SunInfo sunInfo = (SunInfo) getIntent().getSerializableExtra("sunInfo");
		((TextView) findViewById(R.id.nickTV)).setText(sunInfo.getNickName());
		((TextView) findViewById(R.id.contentTV)).setText(sunInfo.getContent());
		findViewById(R.id.returnBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
