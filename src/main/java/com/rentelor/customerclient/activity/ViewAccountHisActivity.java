/*
 * Shows the current card's account history in a list. onCreate adds a status footer and starts a
 * background thread that posts the company id and card id to loadGcm04.action, parses the JSON
 * array reply into Gcm04 records and builds the adapter. Results and network errors go back to the
 * UI thread through the shared Handler, which sets the adapter and the footer text.
 */
package com.rentelor.customerclient.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentelor.customerclient.difinition.Gcm04Adapter;
import com.rentelor.customerclient.entities.Gcm04;
import com.rentelor.customerclient.service.ClientContext;
import com.rentelor.customerclient.service.CustomerHttpClient;
import com.rentelor.customerclient.util.CommonTools;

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

public class ViewAccountHisActivity extends Activity {
	private ListView listView_account_history;
	private Gcm04Adapter gcm04Adapter;
	private View footer_account_history;
	private TextView footerTV_account_history;
	private ProgressDialog progressDialog;
	/**
	 * Created when the activity is constructed, so it posts to the main thread; the worker
	 * thread's view updates all go through it.
	 */
	private Handler handler=new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mem_info_search_account_history);
		footer_account_history=getLayoutInflater().inflate(R.layout.footer_nodata_account_history, null);
		listView_account_history=(ListView) findViewById(R.id.mem_info_search_account_history_listView);
		listView_account_history.addFooterView(footer_account_history);
		// gcm04Adapter is still null at this point; the filled adapter is set once the request
		// finishes.
		listView_account_history.setAdapter(gcm04Adapter);
		footerTV_account_history=(TextView) findViewById(R.id.footerTV_account_history);
		requstDateByCardNum();
	}

	/**
	 * Called from the worker thread after gcm04Adapter is assigned; the post moves the view
	 * changes to the UI thread. An empty list picks the no-history footer text, otherwise the
	 * end-of-list text.
	 */
	public void showGcm04Data(final List<Gcm04> list){
		handler.post(new Runnable() {
			@Override
			public void run() {
				if(list.size()==0){
					listView_account_history.setAdapter(gcm04Adapter);
			  		footerTV_account_history.setText("没有账户异动历史！");
				}else{
					listView_account_history.setAdapter(gcm04Adapter);
					footerTV_account_history.setText("已到最后一条记录！");
				}
			}
		});
	}
	/**
	 * 通过卡号获取账户信息
	 */
	private void requstDateByCardNum(){
		// Read on the calling thread and captured as finals so the worker thread can use them.
		final String compid=ClientContext.getClientContext().getCompid();
		final String cardId=ClientContext.getClientContext().getCardId();
		progressDialog=ProgressDialog.show(this, "温馨提示", "数据正在加载,请耐心等待......", true);;
		// Cancelable, so the back key closes the dialog, but the request keeps running.
		progressDialog.setCancelable(true);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					HttpPost httpPost=null;
					try {
						httpPost=new HttpPost(ClientContext.getURL_PREFIX()+"/loadGcm04.action");
						List<NameValuePair> params=new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("compId", compid));
						params.add(new BasicNameValuePair("cardId", cardId));
						HttpEntity entity=new UrlEncodedFormEntity(params, "utf-8");
						httpPost.setEntity(entity);
						HttpResponse response=CustomerHttpClient.getHttpClient().execute(httpPost);
						// Only a 200 status fills the list; any other status leaves the screen
						// unchanged with no message.
						if(HttpStatus.SC_OK==response.getStatusLine().getStatusCode()){
							String data=EntityUtils.toString(response.getEntity()).trim();
							List<Gcm04> list=new ArrayList<Gcm04>();
							// A body of exactly NODATA, after trimming, skips parsing, so the
							// empty list reaches showGcm04Data and the footer reports no history.
							// Malformed JSON is only logged and also leaves the list empty.
							if(!"NODATA".equals(data)){
								Gson gson=new Gson();
								try {
									JSONArray jsonArray=new JSONArray(data);
									String json=jsonArray.toString();
									if(!"NODATA".equals(json)){
										list=gson.fromJson(json, new TypeToken<List<Gcm04>>(){}.getType());
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							gcm04Adapter=new Gcm04Adapter(ViewAccountHisActivity.this, 
									list, R.layout.mem_info_search_account_history_item, ClientContext.getClientContext().getAccountTypeMap());
							showGcm04Data(list);
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
						showMsg();
					}finally{
						if(progressDialog!=null){
							progressDialog.dismiss();
							progressDialog=null;
						}
						if(httpPost!=null){
							httpPost.abort();
						}
					}
				}
			}).start();
		
	}
	/**
	 * Shows a toast and rewrites the footer on the UI thread, since it is called from the worker
	 * thread.
	 */
	public void showMsg(){
		handler.post(new Runnable() {  
			
			@Override
			public void run() {
				CommonTools.showShortToast(ViewAccountHisActivity.this, "网络异常");
				footerTV_account_history.setText("网络异常，请检查网络！");
			}
		});
	}
}
