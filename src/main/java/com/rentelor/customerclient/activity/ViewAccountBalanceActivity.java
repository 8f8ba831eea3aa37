/*
 * Lists the current card's account balances and, at the same time, runs a software update check.
 * onCreate adds a loading footer to the list, then requstDateByCardNum posts compId and cardId to
 * loadGcm03.action on a worker thread. That thread turns the JSON reply into Gcm03Bean objects,
 * keeps only some entries when only-points mode is on, and builds a new Gcm03Adapter.
 * showGcm03Data and showMsg return to the main thread through the shared Handler to bind an
 * adapter and set the footer text. A second thread owns a Looper for UpdateManager, and onDestroy
 * quits that Looper and dismisses any open progress dialog.
 */
package com.rentelor.customerclient.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentelor.customerclient.difinition.Gcm03Adapter;
import com.rentelor.customerclient.entities.Gcm03Bean;
import com.rentelor.customerclient.service.ClientContext;
import com.rentelor.customerclient.service.CustomerHttpClient;
import com.rentelor.customerclient.update.UpdateManager;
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

public class ViewAccountBalanceActivity extends Activity {
	private ListView listView_account_balance;
	private Gcm03Adapter gcm03Adapter;
	private View footer_account_balance;
	private TextView footerTV_account_balance;
	private ProgressDialog progressDialog = null;
	private Handler handler = new Handler();
	/**
	 * volatile because the update thread writes it and onDestroy reads it on the main thread.
	 */
	private volatile Looper updateLooper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mem_info_search_account_balance);
		// 底部加载
		footer_account_balance = getLayoutInflater().inflate(
				R.layout.footer_init, null);
		listView_account_balance = (ListView) findViewById(R.id.mem_info_search_account_balance_listView);
		listView_account_balance.addFooterView(footer_account_balance);
		// gcm03Adapter is still null here; a real adapter is bound only after the request returns
		// data.
		listView_account_balance.setAdapter(gcm03Adapter);
		footerTV_account_balance = (TextView) findViewById(R.id.footerTV);
		// The balance request starts before the update thread, and both run off the main thread.
		this.requstDateByCardNum();

		new Thread(new Runnable() {
			public void run() {
				// Gives this worker thread a message queue for handlers created during the update
				// check; loop() keeps the thread alive for the update dialogs until onDestroy quits it.
				Looper.prepare();
				updateLooper = Looper.myLooper();

				// 检查软件更新
				UpdateManager manager = new UpdateManager(
						ViewAccountBalanceActivity.this,
						"http://update.example:22002");

				manager.checkUpdate(0);

				Looper.loop();
			}
		}).start();
	}

	public void showGcm03Data(final List<Gcm03Bean> list) {
		handler.post(new Runnable() {
			public void run() {
				// 绑定Adapter
				if (list.size() == 0) {
					listView_account_balance.setAdapter(gcm03Adapter);
					footerTV_account_balance.setText("没有余额！");

				} else {
					listView_account_balance.setAdapter(gcm03Adapter);
					footerTV_account_balance.setText("已到最后一条记录！");
				}
			}
		});
	}

	private void requstDateByCardNum() {
		final String compid = ClientContext.getClientContext().getCompid();
		final String cardId = ClientContext.getClientContext().getCardId();
		// Only an exact empty card id is rejected, with a toast asking for the card number; a null
		// id still goes on to the request.
		if ("".equals(cardId)) {
			Toast.makeText(this, "请输入会员卡号！", Toast.LENGTH_SHORT).show();
		} else {
			progressDialog = ProgressDialog
					.show(this, "温馨提示", "数据正在加载,请耐心等待......", true);
			// Cancelable, so the user can close the dialog while the request keeps running; the
			// worker still dismisses it in finally.
			progressDialog.setCancelable(true);
			new Thread(new Runnable() {
				public void run() {
					HttpPost Request = null;
					// Only protocol and IO failures show the network error; encoding and parse
					// failures, and any status other than 200, end with just the dialog dismissed.
					try {
						Request = new HttpPost(
								ClientContext.getURL_PREFIX()
										+ "/loadGcm03.action");
						// 封装发送的数据
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("compId", compid));
						params.add(new BasicNameValuePair("cardId", cardId));
						// 把HTTP请求主体的真正内容告诉通信子系统
						HttpEntity entity = new UrlEncodedFormEntity(params,
								"utf-8");
						Request.setEntity(entity);
						// 执行请求
						HttpResponse response = CustomerHttpClient
								.getHttpClient().execute(Request);
						// 如果请求成功获得响应数据
						if (HttpStatus.SC_OK == response.getStatusLine()
								.getStatusCode()) {
							// 获取返回信息实体
							String strResult = EntityUtils.toString(response
									.getEntity());
							// Trimmed so that "NODATA" with surrounding whitespace is still read
							// as no data, which leaves list empty.
							String result = strResult.trim();
							List<Gcm03Bean> list = new ArrayList<Gcm03Bean>();
							if (!"NODATA".equals(result)) {
								Gson gson = new Gson();

								JSONArray jsonArray;
								try {
									// Parsing as a JSONArray first means a reply that is not an
									// array throws JSONException; list then stays empty and the
									// no-balance footer is shown.
									jsonArray = new JSONArray(result);
									String json = jsonArray.toString();
									if (!"NODATA".equals(json)) {
										list = gson.fromJson(
												json,
												new TypeToken<List<Gcm03Bean>>() {
												}.getType());
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							List<Gcm03Bean> newlist = new ArrayList<Gcm03Bean>();
							// Example: with only-points on, a reply of three entries where only
							// one has accName 积分 or gsb02c "3" gives a one-row list; with it off,
							// every entry is kept.
							if(ClientContext.getClientContext().getIsOnlyShowPoints()){
								
								for (Gcm03Bean gcm03Bean : list) {
									if("积分".equals(gcm03Bean.getAccName())||"3".equals(gcm03Bean.getGsb02c()))
										newlist.add(gcm03Bean);
								}
								
							}else{
								newlist=list;
							}
							
							// Assigned on the worker thread and read later by the runnable that
							// showGcm03Data posts to the main thread.
							gcm03Adapter = new Gcm03Adapter(
									ViewAccountBalanceActivity.this, newlist,
									R.layout.mem_info_search_account_balance_item);
							showGcm03Data(newlist);
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						showMsg();
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
						showMsg();
					} finally {
						if (progressDialog != null) {
							// The worker dismisses the dialog whatever the outcome and clears the
							// field so onDestroy does not dismiss it again.
							progressDialog.dismiss();
							progressDialog = null;
						}
						if (Request != null) {
							// Aborting in finally releases the request's connection after an error
							// or when the body was never read.
							Request.abort();
						}
					}
				}
			}).start();
		}
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing closes with the screen; the worker's later dismiss then does nothing.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		if (updateLooper != null) {
			// Quitting ends Looper.loop on the update thread so that thread can finish.
			updateLooper.quit();
		}
		super.onDestroy();
	}

	public void showMsg() {
		handler.post(new Runnable() {
			public void run() {

				CommonTools.showShortToast(
						ViewAccountBalanceActivity.this, "网络异常");
				// Binds an empty adapter so that no earlier rows stay on screen beside the network
				// error footer.
				listView_account_balance
						.setAdapter(new Gcm03Adapter(
								ViewAccountBalanceActivity.this,
								new ArrayList<Gcm03Bean>(),
								R.layout.mem_info_search_account_balance_item));
				footerTV_account_balance.setText("网络异常，请检查网络！");

			}
		});
	}
}
