/*
 * Shows the current member's card id, member name and company name, together with a QR code built
 * from the card id, all read once from ClientContext in onCreate.
 */
package com.rentelor.customerclient.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentelor.customerclient.service.ClientContext;
import com.rentelor.customerclient.util.CommonTools;
import com.rentelor.customerclient.util.PicUtil;

/**
 * 二维码展示
 * 
 */
public class ViewQRCodeActivity extends Activity {

	private ImageView ivqr;
	private TextView cardidTv;
	private TextView cardnameTv;
	private TextView compnameTv;
	private Handler handler = new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mem_info_search_qrcode);

		ivqr = (ImageView) findViewById(R.id.iV_qrcode);
		cardidTv = (TextView) findViewById(R.id.tV_cardid);
		cardnameTv = (TextView) findViewById(R.id.tV_cardname);
		compnameTv = (TextView) findViewById(R.id.tV_compname);

		String cardid = ClientContext.getClientContext().getCardId();
		String cardname = "";
		// A failure while reading the member record is logged and leaves the name blank rather
		// than stopping the screen.
		try {
			cardname = ClientContext.getClientContext().getGcm01Bean()
					.getName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		String compname = ClientContext.getClientContext().getCompJName();
		cardidTv.setText(cardid);
		cardnameTv.setText(cardname);
		compnameTv.setText(compname);
		try {
			Bitmap bm=PicUtil.createQRImage(cardid);
			// A null bitmap gets the bundled placeholder image, while an exception shows a toast
			// instead.
			if(bm==null){
				ivqr.setImageResource(R.drawable.atompic);
			}else{
				ivqr.setImageBitmap(bm);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showMsg("转换二维码失败，请稍后重试");
		}
	}

	/**
	 * 显示消息
	 * 
	 * @param msg
	 */
	public void showMsg(final String msg) {
		// Posting through the handler lets this be called from any thread; when called from
		// onCreate, the toast appears once the current UI work finishes.
		handler.post(new Runnable() {
			@Override
			public void run() {
				CommonTools.showShortToast(ViewQRCodeActivity.this, msg);
			}
		});
	}
}
