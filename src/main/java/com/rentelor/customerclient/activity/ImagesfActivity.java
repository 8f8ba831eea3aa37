/*
 * Shows one picture with a close button; the bitmap is fetched by id and style on a worker thread
 * and handed back through a Handler to the view.
 */
package com.rentelor.customerclient.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.rentelor.customerclient.util.PicUtil;

public class ImagesfActivity extends Activity {
	private ImageView imageView;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pic_view_suofang);
		imageView = (ImageView) findViewById(R.id.pic_suofang_img);
		findViewById(R.id.pic_suofang_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final String picid = getIntent().getStringExtra("picid");
		// Style is 0 when the intent carries none; picid may be null.
		final int picstyle = getIntent().getIntExtra("picstyle", 0);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bm = PicUtil.getPicsWithId(picstyle, picid, false);
				// A null bitmap leaves the view empty and shows no message; only the UI thread may
				// touch the view, hence the post.
				if (bm != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							imageView.setImageBitmap(bm);
						}
					});
				}
			}
		}).start();
	}
}
