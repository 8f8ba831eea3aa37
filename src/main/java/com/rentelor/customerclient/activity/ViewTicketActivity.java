/*
 * Shows the tickets held on the current member card and opens a detail popup for a tapped ticket.
 * onCreate starts a worker thread that posts the card id to getTicketLs.action. The thread parses
 * the JSON array reply into beanList, builds a TicketListAdapter over it, and passes the list to
 * showGam08Data. That method attaches the adapter and click listener on the UI thread through
 * handler. Toasts go through showMsg for the same reason, since the worker thread must not touch
 * views.
 */
package com.rentelor.customerclient.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentelor.customerclient.difinition.TicketListAdapter;
import com.rentelor.customerclient.entities.Gam08;
import com.rentelor.customerclient.service.ClientContext;
import com.rentelor.customerclient.service.CustomerHttpClient;
import com.rentelor.customerclient.util.CommonTools;
import com.rentelor.customerclient.util.GymTool;
import com.rentelor.customerclient.util.PicUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class ViewTicketActivity extends Activity{
	/**
	 * Created on the UI thread, so runnables posted from the worker thread run there and may
	 * update views.
	 */
	private Handler handler = new Handler();
	private ProgressDialog progressDialog;
	private TicketListAdapter tAdapter;
	/**
	 * Non-null only while a detail popup is open; row taps do nothing until it is dismissed and
	 * reset to null.
	 */
	private PopupWindow mPopupWin;
	private ListView listView; 
	/**
	 * Replaced on every load by the worker thread; row taps index into it by position, so it must
	 * be the same list the adapter shows.
	 */
	private List<Gam08> beanList = new ArrayList<Gam08>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mem_info_search_ticket);
		this.listView = (ListView)findViewById(R.id.mem_info_search_ticket_listView);
		this.listView.setAdapter(tAdapter);
		
		this.requstTicketLs();
	}
	
	
	/**
	 * Called from the worker thread. Both branches attach the adapter, but only a non-empty list
	 * gets the click listener, so with no tickets a toast appears and there are no rows to tap.
	 */
	public void showGam08Data(final List<Gam08> list){
    	this.handler.post(new Runnable() {
			@Override
			public void run() {
				if(list.size() == 0){
		    		listView.setAdapter(tAdapter);
		    		showMsg("没有数据！");
		    	}else{
		    		listView.setAdapter(tAdapter);
		    		listView.setOnItemClickListener(new ItemClickListener());
		    	}
			}
		});
    }
	
	
	
	
	/**
	 * The dialog is shown on the UI thread before the worker starts, and the worker's finally
	 * block closes it on every outcome.
	 */
	private void requstTicketLs(){
		this.progressDialog = ProgressDialog.show(ViewTicketActivity.this, "温馨提示","数据正在加载,请耐心等待......",true);
	    progressDialog.setCancelable(true);
	    new Thread(new Runnable() {
			@Override
			public void run() {
				String id = ClientContext.getClientContext().getCardId();
				HttpPost httppost = null;
				try {
					httppost = new HttpPost(ClientContext.getURL_PREFIX()+"/getTicketLs.action");
					List<NameValuePair> formparams = new ArrayList<NameValuePair>();  
					formparams.add(new BasicNameValuePair("cardId", id));
					HttpEntity reqEntity = new UrlEncodedFormEntity(formparams, "utf-8");
					httppost.setEntity(reqEntity);
					HttpResponse httpres = CustomerHttpClient.getHttpClient().execute(httppost);
					// Reset before the status check so a failed request never leaves an earlier
					// result in place.
					beanList = new ArrayList<Gam08>();
					if (HttpStatus.SC_OK == httpres.getStatusLine().getStatusCode()) {
						
						String str = EntityUtils.toString(httpres.getEntity()).trim();
						// A blank body or the word NODATA in any letter case means the card has no
						// tickets; no adapter is built then.
						if(null == str || "".equals(str) || "NODATA".equalsIgnoreCase(str)){
							showMsg("没有数据");
						}else{
							Gson gson = new Gson(); 
							try {
								JSONArray jsonArray;
								// Parsing into a JSONArray first rejects bodies that are not an
								// array; on JSONException beanList stays empty, and an empty
								// adapter is still built and shown.
								jsonArray = new JSONArray(str);
								
								String result = jsonArray.toString();
								
								if(!"NODATA".equals(result)) {
									beanList = gson.fromJson(result, new TypeToken<List<Gam08>>(){}.getType());
								}
							} catch (JSONException e) {
									e.printStackTrace();
							}
							// The adapter is built here on the worker thread but only attached to
							// the list on the UI thread, inside showGam08Data.
							tAdapter = new TicketListAdapter(ViewTicketActivity.this, beanList, R.layout.mem_info_search_ticket_item);
							showGam08Data(beanList);
						}
					}else{
						showMsg("查询失败");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					// ClientProtocolException is a narrower IOException caught above, so protocol
					// errors are only logged; other I/O failures also show a toast.
					showMsg("网络异常");
				} finally {
					if(progressDialog != null){
						progressDialog.dismiss();
						progressDialog = null;
					}
					
					if(httppost != null){
						// Aborting once the reply has been read, or after a failure, releases the
						// connection the request held in the shared client.
						httppost.abort();
					}
				}
			}

			
		}).start();
	}

	/**
	 * Safe to call from any thread because the toast is posted to the UI thread.
	 */
	public void showMsg(final String str){
		handler.post(new Runnable() {
			@Override
			public void run() {
				CommonTools.showShortToast(ViewTicketActivity.this, str);
			}
		});
	}
	
	private final class ItemClickListener implements AdapterView.OnItemClickListener {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Gam08 bean = beanList.get(position);
			
			// At most one popup exists at a time; a second tap while one is open is ignored.
			if(null == mPopupWin && null != bean){
				LayoutInflater lay = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
				View v = lay.inflate(R.layout.mem_info_search_ticket_popwindow, null); 
				// FILL_PARENT in both directions makes the popup cover the whole screen.
				mPopupWin = new PopupWindow(v,LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
				mPopupWin.setAnimationStyle(R.style.PopupAnimation); // 设置动画
				Button cancelBtn = (Button) v.findViewById(R.id.btn_cancel_pp);
				ImageView img_ = (ImageView)v.findViewById(R.id.ticket_item_img);
				TextView gah02c = (TextView)v.findViewById(R.id.ticket_item_gah02c);
				TextView gah12f = (TextView)v.findViewById(R.id.ticket_item_gah12f);
				TextView daterange = (TextView)v.findViewById(R.id.ticket_item_daterange);
				TextView gah01c = (TextView)v.findViewById(R.id.ticket_item_gah01c);
				
				if(null != bean){
					String strgah02c = "";
					// Each field is filled in its own try block, so a failure in one, such as a
					// null id, still leaves the other fields set.
					try {
						strgah02c = bean.getId().getGah02c();
						gah02c.setText("编号："+strgah02c);
						// The QR image encodes the ticket number; when createQRImage returns null
						// a default drawable is shown instead.
						Bitmap bm = PicUtil.createQRImage(strgah02c);
						if (null == bm) {
							img_.setImageResource(R.drawable.atompic);
						} else {
							img_.setImageBitmap(bm);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						double dgah12f = GymTool.GetGymAmt(bean.getGah12f(),2);
						gah12f.setText("面值："+dgah12f);
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						String strgah01c = bean.getGah01c();
						gah01c.setText("类别："+strgah01c);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					try {
						String gah03d = bean.getGah03d();
						String gah04d = bean.getGah04d();
						daterange.setText("有效日期："+gah03d+" - "+gah04d);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Focusable so the popup's views can receive key events, which the image's key
				// listener below depends on.
				mPopupWin.setFocusable(true);
				mPopupWin.update();
				mPopupWin.showAtLocation(v, Gravity.CENTER, 0, -20);
				/* 点击按钮事件 */
				cancelBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if(null != mPopupWin && mPopupWin.isShowing()){
							mPopupWin.dismiss();
							// Clearing the field lets the next row tap build a fresh popup.
							mPopupWin = null;
						}
					}
				});
				// The image takes focus in touch mode so back and menu keys reach its listener;
				// returning false lets the key event continue to other handlers.
				img_.setFocusableInTouchMode(true);
				img_.setOnKeyListener(new View.OnKeyListener(){

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_MENU)) && null != mPopupWin && mPopupWin.isShowing()){
							mPopupWin.dismiss();
							mPopupWin = null;
						}
						return false;
					}
					
				});
			}
		}
	}
}
