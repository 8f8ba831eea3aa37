/*
 * Binds EmpPics items into grid cells of the pic_view_fangge_item layout, recycling cells through
 * a GridViewCache stored as the view tag. For each item it builds an image URL from a prefix
 * chosen by the style flag, then the wid and the wname, and asks AsyncImageLoader for the
 * drawable. It then fills eight TextViews and a count view from the bean. The ImageView is tagged
 * with its URL so the asynchronous callback can find the cell that still expects that image.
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
import com.rentelor.customerclient.entities.EmpPics;
import com.rentelor.customerclient.service.ClientContext;

import java.net.URLDecoder;
import java.util.List;

public class PicGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<EmpPics> listData;
	private AsyncImageLoader asyncImageLoader;
	private int picstyle;

	/**
	 * style selects the URL prefix in getView and is also passed to the loader with each request;
	 * a single AsyncImageLoader instance serves every cell of this adapter.
	 */
	public PicGridAdapter(Context context, List<EmpPics> list, int style) {
		picstyle = style;
		listData = list;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		asyncImageLoader = new AsyncImageLoader();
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
		GridViewCache viewCache = null;
		// Only a fresh inflation builds a GridViewCache; a recycled view must already carry one as
		// its tag, which holds because every view this adapter returns got its tag in this branch.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pic_view_fangge_item, null);
			viewCache = new GridViewCache(convertView);
			convertView.setTag(viewCache);// 将ViewCache和convertView绑定
		} else {
			viewCache = (GridViewCache) convertView.getTag();// 从converView获取ViewCache
		}
		final View view = convertView;
		EmpPics bean = listData.get(position);
		if(bean!=null){
			
			String wname=bean.getWname();
			// getWid() must be non-null here, since toString is called on it directly.
			String wid=bean.getWid().toString();
			String imageUrl="";
			// Style 1 uses PIC_SMALL_TEMP and style 0 uses PIC_ADV_HAIR; any other value leaves
			// the URL empty, and that empty string becomes both the tag and the request key.
			if (picstyle==1){
				imageUrl=ClientContext.PIC_SMALL_TEMP+wid+wname;
			}else if(picstyle==0){
				imageUrl=ClientContext.PIC_ADV_HAIR+wid+wname;
			}
			
			ImageView ivs = viewCache.getImageView();
			// 给每一个异步加载图片指定一个Tag,这里是图片的路径
			ivs.setTag(imageUrl); 
			// 开始加载图片
			Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl,picstyle ,new AsyncImageLoader.ImageCallback() {
						// 具体的实现方法
						@Override
						public void imageLoaded(Drawable imageDrawable, String imageUrl) {
							// 根据Tag取得要下载图片的ImageView
							ImageView imageViewByTag = (ImageView) view.findViewWithTag(imageUrl);
							// The lookup searches this cell by tag; if the cell was recycled and
							// retagged with another URL in the meantime, nothing is found and the
							// drawable is dropped instead of landing on the wrong item.
							if (imageViewByTag != null) {
								// 为imageView设置图片
								imageViewByTag.setImageDrawable(imageDrawable);
							}
						}
					});
			// 缓存存在,则使用本地缓存
			if (cachedImage == null) {
				// On a null return the atompic placeholder stands in, and the callback may replace
				// it later.
				ivs.setImageResource(R.drawable.atompic);
			} else {
				ivs.setImageDrawable(cachedImage);
			}
			
			TextView custid_pgrid=viewCache.getCustid_pgrid();
			TextView compid_pgrid=viewCache.getCompid_pgrid();
			TextView empid_pgrid=viewCache.getEmpid_pgrid();
			TextView wid_pgrid=viewCache.getWid_pgrid();
			TextView wname_pgrid=viewCache.getWname_pgrid();
			TextView title_pgrid=viewCache.getTitle_pgrid();
			TextView desc_pgrid=viewCache.getDesc_pgrid();
			TextView dtime_pgrid=viewCache.getDtime_pgrid();

			TextView tV_zancount=viewCache.getTV_zancount();
			viewCache.getIV_zan();
			viewCache.getLL_zan();
			
			//title
			String wtitle="";
			// The title is URL-decoded as UTF-8, so "a%20b" or "a+b" becomes "a b"; any decode
			// failure, including a null title, leaves the title empty.
			try{
				wtitle=URLDecoder.decode(bean.getWtitle(),"UTF-8");
			}catch(Exception e){
			}
			
			custid_pgrid.setText(bean.getCustid());
			compid_pgrid.setText(bean.getCompid());
			empid_pgrid.setText(bean.getEmpid());
			wid_pgrid.setText(wid);
			wname_pgrid.setText(wname);
			title_pgrid.setText(wtitle);
			desc_pgrid.setText(bean.getWdesc());
			dtime_pgrid.setText(bean.getCreated_date());
			tV_zancount.setText(bean.getZancount());
		}
		return view;
	}
}
