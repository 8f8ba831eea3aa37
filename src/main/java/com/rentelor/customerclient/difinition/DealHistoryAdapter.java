/*
 * Binds DealHistory records to freshly inflated rows showing bill id, organisation id, date,
 * action, price and amount. A global ClientContext setting can hide price and amount. The noshow
 * value passed at construction decides whether the rating area appears at all. When it does, stars
 * are shown only for consumption records, and the stored rating is remapped before display.
 */
package com.rentelor.customerclient.difinition;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.rentelor.customerclient.activity.R;
import com.rentelor.customerclient.entities.DealHistory;
import com.rentelor.customerclient.service.ClientContext;

import java.util.List;

/**
 * 消费页面 数据适配器
 * 
 */
public class DealHistoryAdapter extends BaseAdapter{
	private LayoutInflater inflater;//视图容器    
	private int resource;//自定义项布局ID    
	private List<DealHistory> beanList;//数据列表 
	/**
	 * 0 hides the rating area in every row; any other value shows it.
	 */
	int noshow=0;
	
	public DealHistoryAdapter(Context context , List<DealHistory> beanList, int resource,int noshow)
	{
		this.noshow=noshow;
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
        return position;    
    }    
    public View getView(int position, View convertView, ViewGroup parent) {    
    	View view = inflater.inflate(resource, null); 
        TextView billid = (TextView) view.findViewById(R.id.billid_trade_history_item_MIS);
        TextView compId = (TextView) view.findViewById(R.id.compid_trade_history_item_MIS);
        TextView conDate = (TextView) view.findViewById(R.id.condate_trade_history_item_MIS);
        TextView name = (TextView) view.findViewById(R.id.name_trade_history_item_MIS);
        TextView price = (TextView) view.findViewById(R.id.price_trade_history_item_MIS);
        TextView amt = (TextView) view.findViewById(R.id.amt_trade_history_item_MIS);
        RatingBar xingji=(RatingBar)view.findViewById(R.id.ratingBar_item_MIS);
        LinearLayout xing=(LinearLayout)view.findViewById(R.id.ratingBar_item_MIS_ll);
        DealHistory bean=beanList.get(position);
        billid.setText(bean.getBillid());
        compId.setText(bean.getCompid());
        conDate.setText(bean.getDate());
        name.setText(bean.getAction());
        price.setText(bean.getPrice().toString());
        amt.setText(bean.getAmt().toString());
        // A setting of "0" hides price and amount in every row; the setting is read again on each
        // call.
        if("0".equals(ClientContext.getClientContext().getShowHistoryOrNot()))
        {
        	price.setVisibility(View.GONE);
            amt.setVisibility(View.GONE);
        }
        if(noshow==0)
        {
        	xingji.setVisibility(View.GONE);
        	xing.setVisibility(View.GONE);
        }
        else
        {
        	xing.setVisibility(View.VISIBLE);
        	// Only records whose action is the consumption label get a visible rating bar; other
        	// records show just the empty container.
        	if("消费".equals(bean.getAction()))
        	{
        		xingji.setVisibility(View.VISIBLE);
        		Integer numStars=bean.getPingjia();
        		if(numStars==null) numStars=0;
        		// The two ends of the stored scale are swapped: 3 shows 1 star, 1 shows 3, and 2
        		// stays 2. A null, zero or negative rating leaves the bar unset.
        		if(numStars==3) numStars=1;
        		else if(numStars==1) numStars=3;
        		if(numStars>0)xingji.setRating(numStars);
        	}
        }
        return view;    
    }    
}
