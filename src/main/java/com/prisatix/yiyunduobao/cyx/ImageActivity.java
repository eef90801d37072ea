/*
 * Shows, as a scrolling list, the picture entries of a product-details object passed in the
 * starting Intent, with a button that closes the screen.
 */
package com.prisatix.yiyunduobao.cyx;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.prisatix.adapter.ProImgAdapter;
import com.prisatix.eneity.ProDetailsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看图文详情
 */
public class ImageActivity extends Activity {
	private RelativeLayout returnBtn;
	private ListView imgList;
	ProImgAdapter imageAdapter;
	
	List<ProDetailsInfo.PicUrlEntity> aInfoList = new ArrayList<ProDetailsInfo.PicUrlEntity>();
	ProDetailsInfo prodetInfo = new ProDetailsInfo();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.image_info);
		// The "prodetInfo" extra must be present, because init reads its picture list right away.
		prodetInfo = (ProDetailsInfo) getIntent().getSerializableExtra("prodetInfo");
		init();
	}

	/**
	 * 控件的定义及初始化
	 */
	private void init() {
		returnBtn = (RelativeLayout) findViewById(R.id.returnBtn);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ImageActivity.this.finish();
			}
		});
		
		imgList = (ListView) findViewById(R.id.imgList);
		aInfoList = prodetInfo.getPicUrl();
		imageAdapter = new ProImgAdapter(this, aInfoList);
		imgList.setAdapter(imageAdapter);
		imageAdapter.notifyDataSetChanged();
	}
}
