/*
 * Builds the shopping cart rows from a list of PicMess items, each with a checkbox, name, price,
 * image and a quantity changed by plus and minus buttons. The listeners write the check state and
 * quantity into EShopCartActivity.plist by row position, then recompute the total shown in
 * EShopCartActivity.totalamtTv. For this to work, plist must hold the same items in the same order
 * as the adapter's list. Images come from an AsyncImageLoaderm owned by the adapter, and a
 * placeholder shows until a download finishes.
 */
package com.rentelor.customerclient.difinition;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentelor.customerclient.activity.EShopCartActivity;
import com.rentelor.customerclient.activity.R;
import com.rentelor.customerclient.entities.PicMess;
import com.rentelor.customerclient.util.GymTool;

import java.util.List;

/**
 * 购物车 数据适配器
 * 
 */
public class EShopCartAdapter extends BaseAdapter{
	private LayoutInflater inflater;//视图容器    
	private List<PicMess> listData;
	private boolean changecount;
	/**
	 * There is one loader per adapter, so its soft-reference cache is shared by all rows of this
	 * cart.
	 */
	private AsyncImageLoaderm asyncImageLoader;
	public EShopCartAdapter(Context context , List<PicMess> listData, boolean changecount){    
        this.listData = listData;
        this.changecount=changecount;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);    
        asyncImageLoader=new AsyncImageLoaderm();
    }
	public int getCount() {    
        return listData.size();    
    }    
    public Object getItem(int position) {    
        return listData.get(position);   
    }
    public long getItemId(int position) {    
        return position;    
    }
    public View getView(final int position, View convertView, ViewGroup parent) {    
    	// Every call inflates a new row, and the recycled view is discarded.
    	convertView = inflater.inflate(R.layout.eshopcart_item, null);
    	CheckBox checkBox_sci=(CheckBox)convertView.findViewById(R.id.checkBox_sci);
		final TextView name_sci=(TextView)convertView.findViewById(R.id.name_sci);
		final EditText quantity_sci=(EditText)convertView.findViewById(R.id.quantity_sci);
		final TextView quantity_tv=(TextView)convertView.findViewById(R.id.quantity_tv);
		final TextView price_sci=(TextView)convertView.findViewById(R.id.price_sci);
		Button btn_add=(Button)convertView.findViewById(R.id.btn_add);
		Button btn_minus=(Button)convertView.findViewById(R.id.btn_minus);
		LinearLayout count_ll=(LinearLayout)convertView.findViewById(R.id.count_ll);
		LinearLayout count_freeze=(LinearLayout)convertView.findViewById(R.id.count_freeze);
		LinearLayout price_freeze=(LinearLayout)convertView.findViewById(R.id.price_freeze);
		ImageView ivs=(ImageView)convertView.findViewById(R.id.iV_sci);
		PicMess bean=listData.get(position);
		// pctshow chooses the editable quantity row over the fixed quantity and price blocks; the
		// two are never shown together.
		if(bean.isPctshow())
		{
			count_freeze.setVisibility(View.GONE);
			price_freeze.setVisibility(View.GONE);
			count_ll.setVisibility(View.VISIBLE);
		}
		else
		{
			count_freeze.setVisibility(View.VISIBLE);
			price_freeze.setVisibility(View.VISIBLE);
			count_ll.setVisibility(View.GONE);
		}
		// Registered before setChecked below, so restoring a checked item runs this listener. The
		// total is summed again from all checked items, so a redraw leaves it unchanged.
		checkBox_sci.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {  
		    @Override  
		    public void onCheckedChanged(CompoundButton buttonView,  
		            boolean isChecked) {  
			   EShopCartActivity.plist.get(position).setPcheck(isChecked);
			   showTotal();
		    }  
		});
	    btn_add.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	int qn=0;
            	// An unreadable quantity counts as 0, so a press then gives 1.
            	try{qn=Integer.parseInt(quantity_sci.getText().toString());}catch(Exception ex){}
            	qn=qn+1;
            	// Both quantity views are updated so the editable and fixed displays always agree.
            	quantity_sci.setText(qn+"");
            	quantity_tv.setText(qn+"");
            	EShopCartActivity.plist.get(position).setPcount((double)qn);
            	// A checked item's new quantity is summed into the total at once.
            	if(EShopCartActivity.plist.get(position).isPcheck()) showTotal();
            }
        });
	    btn_minus.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            	int qn=1;
            	try{qn=Integer.parseInt(quantity_sci.getText().toString());}catch(Exception ex){}
            	// The count starts at 1 and only drops while above 1, so it never falls below 1: 3
            	// becomes 2, 1 stays 1, and unreadable text gives 1.
            	if(qn>1) qn=qn-1;
            	quantity_sci.setText(qn+"");
            	quantity_tv.setText(qn+"");
            	EShopCartActivity.plist.get(position).setPcount((double)qn);
            	// A checked item's new quantity is summed into the total at once.
            	if(EShopCartActivity.plist.get(position).isPcheck()) showTotal();
            }
        });
		// The image callback searches this row for the view by tag, so it needs the row as a final
		// reference.
		final View convertViewn=convertView;
		final EShopCartAdapter.ViewCache cache=new EShopCartAdapter.ViewCache();
	    cache.name_sci=name_sci;
	    cache.quantity_sci=quantity_sci;
	    cache.quantity_tv=quantity_tv;
	    cache.price_sci=price_sci;
	    cache.checkBox_sci=checkBox_sci;
	    cache.ivs=ivs;
	    convertView.setTag(cache);
	    convertView.setTag(cache);
		if(bean!=null)
		{
			String picid=""+bean.getPicid();
			// The cache key is pstype, a hyphen and picid; the same key tags the image view so the
			// callback can find it.
			String imageUrl=bean.getPstype()+"-"+picid;
			ivs.setTag(imageUrl);
			Drawable cachedImage = asyncImageLoader.loadDrawable(imageUrl, new AsyncImageLoaderm.ImageCallback() {
				public void imageLoaded(Drawable imageDrawable, String imageUrl) {
					ImageView imageViewByTag = (ImageView) convertViewn.findViewWithTag(imageUrl);
					// The view is found only if this row still has an ImageView tagged with this
					// key; otherwise the image just stays in the loader cache.
					if (imageViewByTag != null) {
						imageViewByTag.setImageDrawable(imageDrawable);
					}
				}
			});
			// A null result means the image is not cached and is loading, so the placeholder shows
			// until the callback replaces it.
			if(cachedImage==null)
			{
				ivs.setImageResource(R.drawable.atompic);
			}
			else
			{
				ivs.setImageDrawable(cachedImage);
			}
			name_sci.setText(bean.getPname());
			try
			{
			 price_sci.setText(""+GymTool.GetGymAmt(bean.getPprice(),2));
			}
			catch(Exception ex)
			{}
			int quantity=1;
			// A missing count falls back to 1.
			try{quantity=bean.getPcount().intValue();}catch(Exception ex){}
			quantity_sci.setText(quantity+"");
			quantity_tv.setText(quantity+"");
			try
			{
				checkBox_sci.setChecked(bean.isPcheck());
			}
			catch(Exception ex)
			{}
		}
        return convertView;    
    }   
    /** Shows the total of all checked items, summed again from the cart. */
    private static void showTotal(){
    	double total=0.0;
    	// Example: checked items of 2 × 15.5 and 1 × 4.0, with an unchecked 3 × 10, give a total
    	// of 35.0.
    	for(PicMess pm:EShopCartActivity.plist){if(pm.isPcheck()) total=total+pm.getPcount()*pm.getPprice();}
    	EShopCartActivity.totalamtTv.setText(""+GymTool.GetGymAmt(total, 2));
    }
    private final class ViewCache
	{
	    public TextView name_sci;
	    public EditText quantity_sci;
	    public TextView quantity_tv;
	    public TextView price_sci;
	    public CheckBox checkBox_sci;
	    public ImageView ivs;
	}
}
