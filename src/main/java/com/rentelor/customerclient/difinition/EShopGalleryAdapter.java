/*
 * Binds a list of PicMess items to gallery cells that show a picture, a name and a price. getView
 * inflates a cell or reuses a recycled one whose ViewHolder sits in the view tag, clears it, then
 * builds an image key from style and the item's picid. That key is set as the ImageView tag and
 * passed to AsyncImageLoaderm. A drawable returned at once is shown, otherwise a placeholder, and
 * the callback fills only a view that still carries the key.
 */
package com.rentelor.customerclient.difinition;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentelor.customerclient.activity.R;
import com.rentelor.customerclient.entities.PicMess;

import java.util.List;

public class EShopGalleryAdapter extends BaseAdapter {
	Context context;
	List<PicMess> listData;
	String style;
	private AsyncImageLoaderm asyncImageLoader; // 异步加载图片类

	public EShopGalleryAdapter(Context context, List<PicMess> listData,
			String style) {
		this.context = context;
		this.listData = listData;
		this.style = style;

		// One loader instance serves every cell this adapter binds.
		asyncImageLoader = new AsyncImageLoaderm();

	}

	@Override
	public int getCount() {
		return listData.size() == 0 ? 0 : listData.size();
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
		final View itemView;
		ViewHolder viewHolder = null;
		// A null convertView means no recycled cell was offered, so a new one is inflated without
		// attaching it to parent, and its child lookups are stored once in the tag.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			itemView = mInflater.inflate(R.layout.gallery_item_eshop,
					parent, false);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) itemView
					.findViewById(R.id.eshop_gallery_item_image);
			viewHolder.titleView = (TextView) itemView
					.findViewById(R.id.eshop_gallery_item_title);
			viewHolder.textView = (TextView) itemView
					.findViewById(R.id.eshop_gallery_item_text);
			itemView.setTag(viewHolder);
		} else {
			itemView = convertView;
			viewHolder = (ViewHolder) itemView.getTag();
			// A recycled cell still holds the previous item's image and texts, so they are cleared
			// before the new item is bound.
			resetViewHolder(viewHolder);
		}
		
		// get data
		PicMess pm = listData.get(position);
		// Concatenation turns picid into text. The key built next joins style and picid with a
		// dash, so style "s" and picid 42 give "s-42".
		String picid = "" + pm.getPicid();

		// get image cache
		final String imageUrl = style + "-" + picid;

		//每次通过标记Tag重新拿回一个ImageView例,避免重用
		viewHolder.imageView.setTag(imageUrl);
		
		Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl,
				new AsyncImageLoaderm.ImageCallback() {
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						// The view is searched for by tag instead of using viewHolder.imageView.
						// If the cell has since been rebound to another key, no view matches and
						// the image is dropped rather than shown on the wrong item.
						ImageView imageViewByTag = (ImageView) itemView
								.findViewWithTag(imageUrl);
						if (imageViewByTag != null) {
							imageViewByTag.setImageDrawable(imageDrawable);
						}
					}
				});
		// A null return means no drawable is ready for this key, so the placeholder shows until
		// the callback supplies one.
		if (cachedImage == null) {
			viewHolder.imageView.setImageResource(R.drawable.atompic);
		} else {
			viewHolder.imageView.setImageDrawable(cachedImage);
		}
		viewHolder.titleView.setText(pm.getPname() + "");
		viewHolder.textView.setText("￥"+pm.getPprice());
		return itemView;
	}

	protected void resetViewHolder(ViewHolder v) {
		v.imageView.setImageBitmap(null);
		v.titleView.setText("");
		v.textView.setText("");
	}

	static class ViewHolder {
		ImageView imageView;
		TextView titleView;
		TextView textView;
	}
}
