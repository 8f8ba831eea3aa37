/*
 * Shows the signed-in member's transaction history and a detail popup for each record. onCreate
 * prepares the list and footer, reads an optional scroll position from the incoming "location"
 * extra, then calls requstDateByCardNum. That method posts compId and cardId on a worker thread,
 * parses the JSON reply into DealHistory objects, builds the adapter and hands the list to
 * showDealHistoryData, which updates the views through the main-thread handler. Tapping a row
 * opens one popup at a time, guarded by mPopupWin, and its evaluate button opens
 * ViewManyiduActivity for that bill.
 */
package com.rentelor.customerclient.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentelor.customerclient.difinition.DealHistoryAdapter;
import com.rentelor.customerclient.entities.DealHistory;
import com.rentelor.customerclient.service.ClientContext;
import com.rentelor.customerclient.service.CustomerHttpClient;
import com.rentelor.customerclient.util.CommonTools;
import com.rentelor.customerclient.util.GymTool;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class ViewMyHistoryActivity extends Activity {

	private ListView listView_trade_history;

	private DealHistoryAdapter dealHistoryAdapter;

	private View footer_trade_history;

	private TextView footerTV_trade_history;

	private Handler handler = new Handler();

	private ProgressDialog progressDialog;

	private PopupWindow mPopupWin;

	/**
	 * First visible row at the time of the last tap, kept as text because it is sent as the
	 * "location" string extra.
	 */
	private String location = "0";
	
	/**
	 * Row to scroll to once data arrives, parsed from the incoming "location" extra; stays 0 when
	 * the extra is absent.
	 */
	private int location1;

	private TextView ptext, title;

	/**
	 * Reset to 0 in onResume and set to 1 in showDealHistoryData; the adapter receives whatever
	 * value it holds when the adapter is built.
	 */
	public  int noshow = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mem_info_search_deal_history);
		// 找到页面初始化信息
		footer_trade_history = getLayoutInflater().inflate(
				R.layout.footer_nodata_trade_history, null);
		listView_trade_history = (ListView) findViewById(R.id.mem_info_search_trade_history_listView);
		// The footer is added before any adapter is set, which ListView needs on older platform
		// levels; the adapter is still null here, so only the footer shows until data loads.
		listView_trade_history.addFooterView(footer_trade_history);
		listView_trade_history.setAdapter(dealHistoryAdapter);
		// Found through the activity because the inflated footer is now inside the list in the
		// content view.
		footerTV_trade_history = (TextView) findViewById(R.id.footerTV_trade_history);
		ptext = (TextView)findViewById(R.id.mem_trade_history_ptext);
		title = (TextView)findViewById(R.id.mem_trade_history_title);
		title.setText("消费历史");
		ptext.setVisibility(View.GONE);
		try {
			Intent intent = this.getIntent();
			Bundle bd = intent.getExtras();
			if (bd != null) {
				// For an extra of "7" the list later scrolls to row 7; a missing key or a
				// non-numeric value throws, the catch swallows it, and location1 stays 0.
				location1 = Integer.parseInt(bd.getString("location"));
			}
		} catch (Exception e) {
		}
		requstDateByCardNum();
	}

	@Override
	protected void onResume() {
		super.onResume();
		noshow = 0;
	}

	/**
	 * Called from the worker thread; the UI work goes through the handler, which was created on
	 * the main thread when the field was initialised.
	 */
	public void showDealHistoryData(final List<DealHistory> list) {
		noshow = 1;
		handler.post(new Runnable() {
			@Override
			public void run() {
				// With no records the list shows only the footer message and no click listener is
				// attached.
				if (list.size() == 0) {
					listView_trade_history.setAdapter(dealHistoryAdapter);
					footerTV_trade_history.setText("没有交易历史！");
				} else {
					listView_trade_history.setAdapter(dealHistoryAdapter);
					listView_trade_history
							.setOnItemClickListener(new ItemClickListener());
					 footerTV_trade_history.setText("已到最后一条记录！");
					 // Scrolls only for a positive row, since row 0 is already at the top.
					 if (location1 >0) {
						 listView_trade_history.setSelection(location1);
					}
				}
			}
		});

	}

	private void requstDateByCardNum() {
		final String compid = ClientContext.getClientContext().getCompid();
		final String cardId = ClientContext.getClientContext().getCardId();
		// An empty card id shows a toast and sends no request, so no dialog appears.
		if ("".equals(cardId)) {
			Toast.makeText(ViewMyHistoryActivity.this, "请输入会员卡号！",
					Toast.LENGTH_SHORT).show();
		} else {
			progressDialog = ProgressDialog.show(ViewMyHistoryActivity.this,
					"温馨提示", "数据正在加载,请耐心等待......", true);
			// Back can close the dialog while the request keeps running.
			progressDialog.setCancelable(true);
			new Thread(new Runnable() {
				@Override
				public void run() {
					HttpPost httpPost = null;
					try {
						httpPost = new HttpPost(
								ClientContext.getURL_PREFIX()
										+ "/loadHis.action");
						List<NameValuePair> nvps = new ArrayList<NameValuePair>();
						nvps.add(new BasicNameValuePair("compId",
								compid));
						nvps.add(new BasicNameValuePair("cardId",
								cardId));
						HttpEntity entity = new UrlEncodedFormEntity(nvps,
								HTTP.UTF_8);
						httpPost.setEntity(entity);
						HttpResponse httpResponse = CustomerHttpClient
								.getHttpClient().execute(httpPost);
						// Any status other than 200 builds no adapter and shows no message; only
						// the finally block runs.
						if (HttpStatus.SC_OK == httpResponse.getStatusLine()
								.getStatusCode()) {
							String result = EntityUtils.toString(httpResponse
									.getEntity());
							result = result.trim();
							List<DealHistory> listDealHistory = new ArrayList<DealHistory>();
							// The server answers with the plain text NODATA when there are no
							// records, leaving the list empty.
							if (!"NODATA".equals(result)) {
								Gson gson = new Gson();
								try {
									// Parsing into a JSONArray first checks that the body is a
									// JSON array; invalid JSON is logged below and the empty list
									// is shown as "no history".
									JSONArray jsonArray = new JSONArray(result);
									String jsonString = jsonArray.toString();
									if (!"NODATA".equals(jsonString)) {
										listDealHistory = gson
												.fromJson(
														jsonString,
														new TypeToken<List<DealHistory>>() {
														}.getType());
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// Built on the worker thread and stored in the field that the posted
							// runnable reads when it sets the adapter.
							dealHistoryAdapter = new DealHistoryAdapter(
									ViewMyHistoryActivity.this, listDealHistory,
									R.layout.mem_info_search_trade_history_item,noshow);
							showDealHistoryData(listDealHistory);
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						// Protocol and I/O failures post the network-error text, while encoding
						// and parse failures are only logged.
						showMsg();
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
						// The encoding subclass of IOException is caught earlier and only logged.
						showMsg();
					} finally {
						// Runs on every path, so the dialog closes after success, error status or
						// exception; clearing the field stops onDestroy from dismissing it again.
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						if (httpPost != null) {
							// Releases the connection whether or not the response body was read.
							httpPost.abort();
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
		super.onDestroy();
	}

	/**
	 * Safe to call from the worker thread because both the toast and the footer text are posted to
	 * the main thread.
	 */
	public void showMsg() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				CommonTools.showShortToast(ViewMyHistoryActivity.this, "网络异常");
				footerTV_trade_history.setText("网络异常，请检查网络！");
			}
		});
	}

	/**
	 * Opens a full-screen popup with the tapped record's details, from which the member can move
	 * on to evaluate that bill.
	 */
	private final class ItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// For example, when row 12 is the first visible row this stores "12", which the
			// evaluate button passes on.
			location = listView_trade_history.getFirstVisiblePosition() + "";
			ListView listView = (ListView) parent;
			// A tap on the footer yields null here, because addFooterView was given no data
			// object, so no popup opens.
			DealHistory dealHistory = (DealHistory) listView
					.getItemAtPosition(position);
			// A non-null mPopupWin means a popup is already open, so further taps are ignored
			// until it closes.
			if (mPopupWin == null && dealHistory != null) {
				LayoutInflater mLayoutInflater = (LayoutInflater) ViewMyHistoryActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View contentView = mLayoutInflater.inflate(
						R.layout.mem_info_search_deal_history_popuwindow, null);
				mPopupWin = new PopupWindow(contentView,
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				mPopupWin.setAnimationStyle(R.style.PopupAnimation);
				// Back or a touch outside can close the popup without the listeners below.
				mPopupWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						// Clearing the field lets the next tap open a fresh popup, however the
						// popup was closed.
						mPopupWin = null;
					}
				});
				Button btn_cancel = (Button) contentView
						.findViewById(R.id.mem_info_search_deal_history_popup_btn_cancel);

				Button btn_pingjia = (Button) contentView
						.findViewById(R.id.mem_info_search_deal_history_popup_btn_pingjia);

				TextView titletV = (TextView) contentView
						.findViewById(R.id.mem_info_search_deal_history_popup_title);

				TextView billidTV = (TextView) contentView
						.findViewById(R.id.mem_info_search_deal_history_popup_billid);

				TextView compNameTv = (TextView) contentView
						.findViewById(R.id.mem_info_search_deal_history_popup_compname);

				TextView dateTv = (TextView) contentView
						.findViewById(R.id.mem_info_search_deal_history_popup_date_tv);

				TextView nameTv = (TextView) contentView
						.findViewById(R.id.mem_info_search_deal_history_popup_deal_name);

				TextView typeTv = (TextView) contentView
						.findViewById(R.id.mem_info_search_deal_history_popup_deal_type);

				TextView priceTv = (TextView) contentView
						.findViewById(R.id.mem_info_search_deal_history_popup_price);

				TextView cntTv = (TextView) contentView
						.findViewById(R.id.mem_info_search_deal_history_popup_cnt);

				TextView amtTv = (TextView) contentView
						.findViewById(R.id.mem_info_search_deal_history_popup_amt);

				Map<String, String> gam05Map = ClientContext
						.getClientContext().getGam05Map();
				final String compid = dealHistory.getCompid();
				final String billid = dealHistory.getBillid();
				billidTV.setText(billid);
				// Shows the company id followed by the name looked up for it in the map from
				// ClientContext.
				compNameTv.setText(dealHistory.getCompid() + " - "
						+ gam05Map.get(dealHistory.getCompid()));
				dateTv.setText(GymTool.getDateMask(dealHistory.getDate()));
				nameTv.setText(dealHistory.getName());
				typeTv.setText(dealHistory.getAction());
				priceTv.setText(dealHistory.getPrice().toString());
				cntTv.setText(dealHistory.getQuan().toString());
				amtTv.setText(dealHistory.getAmt().toString());

				// Focusable so the popup takes key events, including the back key handled below.
				mPopupWin.setFocusable(true);
				mPopupWin.update();
				// Centred on screen and shifted up by 20 pixels.
				mPopupWin.showAtLocation(contentView, Gravity.CENTER, 0, -20);
				btn_cancel.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (mPopupWin != null && mPopupWin.isShowing()) {
							mPopupWin.dismiss();
							mPopupWin = null;
						}
					}
				});

				// Closes the popup first, then opens the evaluation screen with request code 100,
				// passing the bill's company, bill id and the saved scroll position.
				btn_pingjia.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mPopupWin != null && mPopupWin.isShowing()) {
							mPopupWin.dismiss();
							mPopupWin = null;
						}
						Intent intent = new Intent();
						intent.putExtra("compid", compid);
						intent.putExtra("billid", billid);
						intent.putExtra("location", location);
						intent.setClass(ViewMyHistoryActivity.this,
								ViewManyiduActivity.class);
						startActivityForResult(intent, 100);
						overridePendingTransition(android.R.anim.slide_in_left,
								android.R.anim.slide_out_right);

					}
				});

				// The title is made focusable in touch mode so it can receive key events; BACK or
				// MENU closes the popup, and returning false lets the event continue to other
				// handlers.
				titletV.setFocusableInTouchMode(true);
				titletV.setOnKeyListener(new OnKeyListener() {
					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						if (keyCode == KeyEvent.KEYCODE_BACK
								|| keyCode == KeyEvent.KEYCODE_MENU) {
							if (mPopupWin != null && mPopupWin.isShowing()) {
								mPopupWin.dismiss();
								mPopupWin = null;
							}
						}
						return false;
					}
				});

			}
		}
	}
}
