/*
 * Loads one bitmap off the main thread and shows it in an ImageView, with an optional progress bar
 * visible while it loads. The single argument chooses the PicUtil loader, and a null result falls
 * back to a placeholder drawable.
 */
package com.rentelor.customerclient.difinition;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.rentelor.customerclient.activity.R;
import com.rentelor.customerclient.util.PicUtil;

// 异步加载并显示图片
public class GetPicsTask extends AsyncTask<String, Integer, Bitmap> {

	private ImageView mImageView;

	private ProgressBar mProgressBar;

	public GetPicsTask(ImageView imageView, ProgressBar progressBar) {
		mImageView = imageView;
		if (progressBar != null) {
			mProgressBar = progressBar;
		}
	}

	@Override
	protected void onPreExecute() {
		mImageView.setImageBitmap(null);
		if (mProgressBar != null) {
			mProgressBar.setVisibility(View.VISIBLE);
		}
		mImageView.setVisibility(View.GONE);

	}

	protected Bitmap doInBackground(String... params) {
		try {
			// The argument has the form "id::tag". For example, "123::tui" calls getTuiPic("123"),
			// and the "mendian" and "eshop" tags both use getPicMess. An unknown tag, a string
			// without "::" (strs[1] then throws) or any other exception falls through to getPics
			// on the whole string.
			String[] strs = params[0].split("::");
			if ("tui".equals(strs[1])) {
				return PicUtil.getTuiPic(strs[0], false);
			} else if ("mendian".equals(strs[1])) {
				return PicUtil.getPicMess(strs[0], false);
			} else if("eshop".equals(strs[1])){
				return PicUtil.getPicMess(strs[0], false);
			}
		} catch (Exception e) {
		}
		return PicUtil.getPics(params[0], false);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (result != null) {
			try {
				mImageView.setImageBitmap(result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.GONE);
			}
			mImageView.setVisibility(View.VISIBLE);
		}else{
			mImageView.setImageResource(R.drawable.atompic);
			if (mProgressBar != null) {
				mProgressBar.setVisibility(View.GONE);
			}
			mImageView.setVisibility(View.VISIBLE);
		}

	}
}
