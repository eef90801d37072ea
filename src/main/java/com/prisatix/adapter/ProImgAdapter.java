/*
 * Shows a product's pictures one per row, building an ImageView instead of ItemAdapter's text row;
 * name returns the picture address that getView loads. Each getView starts a background thread
 * that downloads and decodes the picture, then posts the bitmap to handler so it is set on the
 * view from the thread that owns the handler.
 */
package com.prisatix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.prisatix.eneity.ProDetailsInfo;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * 图文详情: a row for each picture, loaded from its address.
 */
public class ProImgAdapter extends ItemAdapter<ProDetailsInfo.PicUrlEntity> {
	/**
	 * Created along with the adapter, so it is bound to the looper of the thread that builds the
	 * adapter, and posted work runs there.
	 */
	private Handler handler = new Handler();

	public ProImgAdapter(Context context, List<ProDetailsInfo.PicUrlEntity> list) {
		super(context, list);
	}

	@Override
	String name(ProDetailsInfo.PicUrlEntity item) {
		return item.getUrl();
	}

	@Override
	String figure(ProDetailsInfo.PicUrlEntity item) {
		return "";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused view is cast to ImageView, which holds because every view this method returns
		// is one.
		final ImageView imageView = convertView != null ? (ImageView) convertView
				: new ImageView(context);
		final String url = name(getItem(position));
		// The tag records the address this view is now waiting for; the posted runnable compares
		// against it before setting the bitmap.
		imageView.setTag(url);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					handler.post(new Runnable() {
						@Override
						public void run() {
							// the row may have been reused for another picture meanwhile
							if (url.equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					// A failed download only prints a stack trace; nothing is posted, so the view
					// keeps what it showed.
					e.printStackTrace();
				}
			}
		}).start();
		return imageView;
	}
}
