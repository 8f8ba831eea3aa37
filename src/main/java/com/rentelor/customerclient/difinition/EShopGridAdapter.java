/*
 * Fills grid cells with a PicMess item's picture, name and price, plus its compid, wpid, pclass
 * and punit texts. Cells are inflated from one layout or reused, with a GridViewCachem in the view
 * tag holding the child views it finds lazily. The image key joins style and picid, and the loader
 * returns either a drawable at once or null, which shows a placeholder. Its callback fills only a
 * view still tagged with that key.
 */
package com.rentelor.customerclient.difinition;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentelor.customerclient.activity.R;
import com.rentelor.customerclient.entities.PicMess;

import java.util.List;

public class EShopGridAdapter extends ArrayAdapter<PicMess> {

	private List<PicMess> listData;
	private int style;
	private AsyncImageLoaderm asyncImageLoader;

	public EShopGridAdapter(Activity activity, List<PicMess> data, int style) {
		super(activity, 0, data);
		this.listData = data;
		this.style = style;
		asyncImageLoader = new AsyncImageLoaderm();

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The adapter is built with an Activity, so this cast of the context holds, and that
		// Activity's inflater creates new cells.
		Activity activity = (Activity) getContext();

		final View itemView;
		GridViewCachem cache = null;
		// Use ViewHolder pattern to reduce looking up visual resourses
		if (convertView == null) {
			// create a new view if none exists for this item
			LayoutInflater inflater = activity.getLayoutInflater();
			itemView = inflater.inflate(R.layout.eshop_view_fangge_item, null);
			cache = new GridViewCachem(itemView);
			itemView.setTag(cache);
		} else {

			itemView = convertView;
			cache = (GridViewCachem) itemView.getTag();
		}

		PicMess bean = getItem(position);

		// Only a non-null item is bound. For a null item the cell is returned as inflated or as
		// recycled.
		if (bean != null) {

			// get data
			PicMess pm = listData.get(position);
			String picid = "" + pm.getPicid();
			
			// get image cache
			final String imageUrl = style+ "-" + picid;
			
			//每次通过标记Tag重新拿回一个ImageView例,避免重用
			ImageView ivs = cache.getImageView();
			// With an int style of 2 and a picid of 7, the tag and the loader key are both "2-7".
			ivs.setTag(imageUrl);

			Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl,
					new AsyncImageLoaderm.ImageCallback() {
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							ImageView imageViewByTag = (ImageView) itemView
									.findViewWithTag(imageUrl);
							if (imageViewByTag != null) {
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					});
			if (cachedImage == null) {
				ivs.setImageResource(R.drawable.atompic);
			} else {
				ivs.setImageDrawable(cachedImage);
			}

			TextView compid_pmgrid = cache.getCompid_pmgrid();
			TextView wpid_pmgrid = cache.getWpid_pmgrid();
			TextView pname_pmgrid = cache.getPname_pmgrid();
			// getPrice_pmgrid also lowers the price view's background alpha each time it is
			// called.
			TextView price_pmgrid = cache.getPrice_pmgrid();
			TextView punit_pmgrid = cache.getPunit_pmgrid();
			TextView pclass_pmgrid = cache.getPclass_pmgrid();

			pname_pmgrid.setText(bean.getPname());
			price_pmgrid.setText("￥" + bean.getPprice() + " 元");
			
			compid_pmgrid.setText(bean.getCompid());
			wpid_pmgrid.setText(bean.getWpid());
			pclass_pmgrid.setText(bean.getPclass());
			punit_pmgrid.setText(bean.getPunit());

		}
		return itemView;
	}
}
