/*
 * Shows a list of BokaClient entries, one row each, with the customer id and name in two text
 * views. getView reuses a recycled row when it is given one. It keeps the row's text views in a
 * ViewCache tag, so findViewById runs only when a row is first inflated.
 */
package com.rentelor.customerclient.difinition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentelor.customerclient.activity.R;
import com.rentelor.customerclient.entities.BokaClient;

import java.util.List;

/**
 * 客户列表 数据适配器
 * 
 */
public class ClientAdapter extends BaseAdapter{
	private LayoutInflater inflater;//视图容器    
	private int resource;//自定义项布局ID    
	private List<BokaClient> beanList;//数据列表 
	
	public ClientAdapter(Context context , List<BokaClient> beanList, int resource)
	{
		this.beanList=beanList;//传值
		this.resource = resource;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
	}
	
    public int getCount() {    
        return beanList.size();    
    }    
    public Object getItem(int position) {    
        return beanList.get(position);   
    }   
    public long getItemId(int position) {    
        // The position serves as the id.
        return position;    
    }    
    public View getView(int position, View convertView, ViewGroup parent) {    
    	ViewCache cache; // 定义一个存储
    	// A null convertView means there is no row to recycle, so a new one is inflated and its
    	// views are cached in the tag.
    	if (convertView == null) 
	    {
	    convertView = inflater.inflate(resource, null);
	    cache = new ViewCache(); 
	    cache.server_code_tv = (TextView) convertView.findViewById(R.id.server_code_tv);
        cache.comp_name_tv = (TextView) convertView.findViewById(R.id.comp_name_tv);
	    // 把缓存放到convertView里面去。
	    convertView.setTag(cache);
	    }
	    else
	    {
	    // 如果convertView不为空，则直接获取 通过getTag方法获取。
	    cache = (ViewCache) convertView.getTag();
	    }
        BokaClient bean=beanList.get(position);
		// The text is set on every call, including reused rows, so a recycled row never shows its
		// previous client.
		cache.server_code_tv.setText(bean.getCustid());
		cache.comp_name_tv.setText(bean.getCustname());
        return convertView;    
    }    
    class ViewCache
	{
	    public TextView server_code_tv;
	    public TextView comp_name_tv;
	}    
}
