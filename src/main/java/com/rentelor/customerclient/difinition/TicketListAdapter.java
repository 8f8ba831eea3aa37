/*
 * Builds one row per Gam08 ticket, showing a code with a QR image generated from it by PicUtil, an
 * amount and a validity date range. Rows are inflated fresh from the constructor's layout id on
 * each call. The three fields are filled in separate try blocks, so an exception in one is printed
 * and the others are still filled.
 */
package com.rentelor.customerclient.difinition;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentelor.customerclient.activity.R;
import com.rentelor.customerclient.entities.Gam08;
import com.rentelor.customerclient.util.GymTool;
import com.rentelor.customerclient.util.PicUtil;

import java.util.List;

public class TicketListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Gam08> listData;
	private int resource;

	public TicketListAdapter(Context context, List<Gam08> list, int resource) {
		listData = list;
		this.resource = resource;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(resource, null);
		ImageView img_ = (ImageView) view.findViewById(R.id.ticket_item_img);
		TextView gah02c = (TextView) view.findViewById(R.id.ticket_item_gah02c);
		TextView gah12f = (TextView) view.findViewById(R.id.ticket_item_gah12f);
		TextView daterange = (TextView) view
				.findViewById(R.id.ticket_item_daterange);
		ViewCache cache = new ViewCache();
		cache.img_ = img_;
		cache.gah02c = gah02c;
		cache.daterange = daterange;
		cache.gah12f = gah12f;

		view.setTag(cache);
		Gam08 bean = listData.get(position);
		if (bean != null) {
			// /////生成二维码图片
			try {
				// The code comes from the bean's id object; if reading it throws, both the code
				// text and the QR image are skipped and the image view keeps its layout default.
				String strgah02c = bean.getId().getGah02c();
				gah02c.setText("编号：" + strgah02c);

				Bitmap bm = PicUtil.createQRImage(strgah02c);

				// A null bitmap from PicUtil.createQRImage shows the atompic placeholder.
				if (bm == null) {
					img_.setImageResource(R.drawable.atompic);
				} else {
					img_.setImageBitmap(bm);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				// The amount is passed through GymTool.GetGymAmt with argument 2 and printed as a
				// double, so a result of 12.5 appears as 面值：12.5.
				double dgah12f = GymTool.GetGymAmt(bean.getGah12f(), 2);
				gah12f.setText("面值：" + dgah12f);
			} catch (Exception e) {
				e.printStackTrace();
			}

			try {
				String gah03d = bean.getGah03d();
				String gah04d = bean.getGah04d();
				// String concatenation turns a null date into the text null, so a missing end date
				// shows as null after the dash.
				daterange.setText("有效日期：" + gah03d + " - " + gah04d);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return view;
	}

	private final class ViewCache {
		public TextView gah02c; // 卡号
		public TextView gah12f; // 面值
		public ImageView img_;
		public TextView daterange;// 有效期
	}
}
