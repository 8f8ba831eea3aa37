/*
 * Binds a list of Suggest entries to list rows, inflating a fresh row from the given layout
 * resource on every getView call. The entry type picks the row's label. If the entry has reply
 * text, the row shows the reply, its date and the responder view; if not, it shows only the
 * submission date.
 */
package com.rentelor.customerclient.difinition;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rentelor.customerclient.activity.R;
import com.rentelor.customerclient.entities.Suggest;

import java.util.List;

/**
 * 投诉建议 数据适配器
 * 
 */
public class AdviseListAdapter extends BaseAdapter{
	private LayoutInflater inflater;//视图容器    
	private int resource;//自定义项布局ID    
	private List<Suggest> beanList;//数据列表 
	
	public AdviseListAdapter(Context context , List<Suggest> beanList, int resource)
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
        // The position doubles as the id, so an id matches the same entry only while the list
        // order stays unchanged.
        return position;    
    }    
    public View getView(int position, View convertView, ViewGroup parent) {    
    	// convertView is ignored, so every call builds and returns a new row.
    	View view = inflater.inflate(resource, null); 
        TextView type = (TextView) view.findViewById(R.id.tousu_item_type);
        TextView tiwen = (TextView) view.findViewById(R.id.tousu_item_tiwen);
        TextView fdate = (TextView) view.findViewById(R.id.tousu_item_date);
        TextView huidaren = (TextView) view.findViewById(R.id.tousu_item_huidaren);
        TextView huida = (TextView) view.findViewById(R.id.tousu_item_huida);
        TextView tdate = (TextView) view.findViewById(R.id.tousu_item_todate);
        Suggest bean=beanList.get(position);
        // Type "1" gets the red complaint label and type "2" the suggestion label; any other value
        // leaves the layout's own text.
        if("1".equals(bean.getStype()))
        {
        	 type.setText("我的投诉：");
        	 type.setTextColor(Color.RED);
        } 
        else if("2".equals(bean.getStype()))
        {
        	type.setText("我的建议："); 
        }
        try
        {
        // The catch leaves the question text unset when the description is null.
        tiwen.setText(bean.getStodesc().trim());}
        catch(Exception ex){}
        // A null or empty reply counts as no reply, and only in that case is the submission date
        // shown instead.
        if(bean.getSreplydesc()!=null&&bean.getSreplydesc().length()!=0)
        {
        	try
            {huida.setText(bean.getSreplydesc().trim());}
            catch(Exception ex){}
            tdate.setText(bean.getSreplydate());
        	huidaren.setVisibility(View.VISIBLE);
        	huida.setVisibility(View.VISIBLE);
        	tdate.setVisibility(View.VISIBLE);
        }
        else
        {
        	fdate.setText(bean.getSfromdate());
        	fdate.setVisibility(View.VISIBLE);
        }
        return view;    
    }    
}
