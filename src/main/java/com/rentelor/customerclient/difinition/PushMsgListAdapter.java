/*
 * Shows TuiMessages items as list rows, each with title, message, user id, creation date and an
 * optional picture. A missing title is filled from the start of the message. A picture is
 * requested through AsyncPushImageLoader only for items with a positive id and a has-picture flag
 * of "1"; other rows hide the image. Each row is inflated from the constructor's layout id, and a
 * ViewCache holding its child views is attached as its tag.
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
import com.rentelor.customerclient.entities.TuiMessages;
import com.rentelor.customerclient.service.ClientContext;

import java.util.List;

public class PushMsgListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<TuiMessages> staffPerList;
	private int resource;
	private AsyncPushImageLoader asyncImageLoader;

	public PushMsgListAdapter(Context context, List<TuiMessages> beanlist,
			int resource) {
		this.staffPerList = beanlist;
		this.resource = resource;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One loader instance is shared by all rows this adapter builds.
		asyncImageLoader = new AsyncPushImageLoader();
	}

	@Override
	public int getCount() {
		return staffPerList.size();
	}

	@Override
	public Object getItem(int position) {
		return staffPerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 声明一个Viewcache这样做的目的是减少getView需要频繁创建的对象,加快效率
	 *
	 */
	private final class ViewCache {
		TextView title_pushmsg;
		TextView mess_pushmsg;
		TextView author_pushmsg;
		TextView dtime_pushmsg;
		ImageView img_pushmsg;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every call inflates a fresh row from resource and looks up the five child views in it.
		View view = null;
		view = inflater.inflate(resource, null);
		TextView title_pushmsg = (TextView) view
				.findViewById(R.id.title_pushmsg);
		TextView mess_pushmsg = (TextView) view.findViewById(R.id.mess_pushmsg);
		TextView author_pushmsg = (TextView) view
				.findViewById(R.id.author_pushmsg);
		TextView dtime_pushmsg = (TextView) view
				.findViewById(R.id.dtime_pushmsg);
		ImageView img_pushmsg = (ImageView) view.findViewById(R.id.img_pushmsg);

		ViewCache cache = new ViewCache();
		cache.title_pushmsg = title_pushmsg;
		cache.mess_pushmsg = mess_pushmsg;
		cache.author_pushmsg = author_pushmsg;
		cache.dtime_pushmsg = dtime_pushmsg;
		cache.img_pushmsg = img_pushmsg;

		view.setTag(cache);
		// itemView is final so the anonymous callback below can search this row for the tagged
		// ImageView.
		final View itemView = view;
		itemView.setTag(cache);
		TuiMessages bean = staffPerList.get(position);
		if (bean != null) {
			String titlemes = bean.getTitle();
			String message = bean.getMessage();
			// With no title, the first 20 characters of the message stand in: a 35-character
			// message gives its first 20, and an 8-character one gives all 8. The message must be
			// non-null on this path.
			if (titlemes == null || titlemes.length() <= 0) {
				int len = 20;
				if (message.length() < len) {
					len = message.length();
				}
				titlemes = message.substring(0, len);
			}

			title_pushmsg.setText(titlemes);
			mess_pushmsg.setText(message);
			author_pushmsg.setText(bean.getUserid());
			dtime_pushmsg.setText(bean.getCreated_date());

			// 获取图片
			if (bean.getId() > 0 && "1".equals(bean.getHaspic())) { // 有图片
				// The URL joins the push-picture prefix, the message id and the picstype value;
				// the same string serves as the view tag and the loader key.
				String imageUrl = ClientContext.PIC_TUISONG_TEMP+bean.getId()+bean.getPicstype();
				// 给每一个异步加载图片指定一个Tag,这里是图片的路径
				img_pushmsg.setTag(imageUrl);
				// 开始加载图片
				Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl,
						new AsyncPushImageLoader.PushImageCallback() {
							// 具体的实现方法
							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								// 根据Tag取得要下载图片的ImageView
								ImageView imageViewByTag = (ImageView) itemView
										.findViewWithTag(imageUrl);
								// A null lookup means the row no longer holds an ImageView tagged
								// with this URL, so the image is not set.
								if (imageViewByTag != null) {
									// 为imageView设置图片
									imageViewByTag.setImageDrawable(imageDrawable);
								}
							}
						});
				// 缓存存在,则使用本地缓存
				if (cachedImage == null) {
					// Without an immediate drawable the atompic placeholder is shown, and the
					// callback may replace it.
					img_pushmsg.setImageResource(R.drawable.atompic);
				} else {
					img_pushmsg.setImageDrawable(cachedImage);
				}
			} else {
				img_pushmsg.setVisibility(View.GONE);
			}

		}
		return view;
	}
}
