/*
 * An Android screen that loads the current member card's deal history from the server and lists
 * it; tapping a row opens a full-screen popup with that deal's details. onCreate binds the views,
 * reads an optional scroll position from the launching intent and then calls requstDateByCardNum.
 * That method posts a form request on a worker thread, turns the JSON reply into DealHistory beans
 * with Gson, builds the adapter and passes the list to showDealHistoryData, which applies it on
 * the UI thread through the shared Handler. The click listener and its popup buttons share the
 * mPopupWin and location fields.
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
import android.widget.LinearLayout;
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

public class ViewDealHisActivity extends Activity {
	/**
	 * Created while the activity is built on the main thread, so runnables posted from the worker
	 * run on the UI thread.
	 */
	private Handler handler = new Handler();
	private View footer_trade_history;
	/**
	 * Null until the worker thread assigns it just before calling showDealHistoryData.
	 */
	private DealHistoryAdapter dealHistoryAdapter;
	private TextView footerTV_trade_history;
	private ListView listView_trade_history;
	private TextView title;
	private PopupWindow mPopupWin;
	private ProgressDialog progressDialog;
	/**
	 * The list's first visible position at the last row tap, kept as text and passed to the rating
	 * screen as "location".
	 */
	private String location = "0";
	private TextView bprice;
	private TextView bamt;
	/**
	 * Row to scroll to after loading, parsed from the incoming "location" extra; stays 0 when that
	 * extra is missing or not a number.
	 */
	private int location1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mem_info_search_deal_history);
		footer_trade_history = getLayoutInflater().inflate(
				R.layout.footer_nodata_trade_history, null);
		listView_trade_history = (ListView) findViewById(R.id.mem_info_search_trade_history_listView);
		// The footer is added before setAdapter, which older Android versions require for list
		// footers.
		listView_trade_history.addFooterView(footer_trade_history);
		// The adapter field is still null here; the real adapter is set once the data arrives.
		listView_trade_history.setAdapter(dealHistoryAdapter);
		footerTV_trade_history = (TextView) findViewById(R.id.footerTV_trade_history);
		title = (TextView) findViewById(R.id.mem_trade_history_title);
		bprice = (TextView) findViewById(R.id.mem_deal_history_bprice);
		bamt = (TextView) findViewById(R.id.mem_deal_history_bamt);
		title.setText("交易点评");
		try {
			Intent intent = this.getIntent();
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// For example "12" gives 12; a missing extra makes parseInt throw, and the empty
				// catch leaves location1 at 0.
				location1 = Integer.parseInt(bundle.getString("location"));
			}
		} catch (Exception e) {
		}
		
		// When this client flag is "0" the price and amount columns are hidden; the popup checks
		// the same flag.
		if ("0".equals(ClientContext.getClientContext().getShowHistoryOrNot())) {
			bprice.setVisibility(View.GONE);
			bamt.setVisibility(View.GONE);
		}
		requstDateByCardNum();
	}


	/**
	 * Safe to call from any thread because the work is posted to the Handler. The runnable reads
	 * dealHistoryAdapter when it runs, so the field must be assigned before this call. An empty
	 * list only sets the "no history" footer text and adds no click listener.
	 */
	public void showDealHistoryData(final List<DealHistory> list) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (list.size() == 0) {
					listView_trade_history.setAdapter(dealHistoryAdapter);
					footerTV_trade_history.setText("没有交易历史！");
				} else {
					listView_trade_history.setAdapter(dealHistoryAdapter);
					listView_trade_history.setOnItemClickListener(new ItemClickListener());
					footerTV_trade_history.setText("已到最后一条记录！");
					// For example location1 = 5 puts row 5 at the top; 0 is skipped because the
					// list already starts there.
					if (location1 > 0) {
						listView_trade_history.setSelection(location1);
					}
				}
			}

		});
	}
	
	/**
	 * An empty card id only shows a toast asking for the card number, and no request is made.
	 */
	private void requstDateByCardNum() {
		final String compid = ClientContext.getClientContext().getCompid();
		final String cardId = ClientContext.getClientContext().getCardId();
		if ("".equals(cardId)) {
			Toast.makeText(this, "请输入会员卡号！", Toast.LENGTH_SHORT).show();
		} else {
			progressDialog = ProgressDialog.show(this, "温馨提示",
					"数据正在加载,请耐心等待......", true);
			// A cancelable dialog can be closed with back, but the worker thread keeps running.
			progressDialog.setCancelable(true);
			new Thread(new Runnable() {
				@Override
				public void run() {
					HttpPost request = null;
					try {
						String url = ClientContext.getURL_PREFIX()
								+ "/loadHis.action"; 
						request = new HttpPost(url);
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("compId", compid));
						params.add(new BasicNameValuePair("cardId", cardId));
						// The two fields go as a UTF-8 form-encoded body.
						HttpEntity entity = new UrlEncodedFormEntity(params,HTTP.UTF_8);
						request.setEntity(entity);
						HttpResponse response = CustomerHttpClient
								.getHttpClient().execute(request);
						// Any status other than 200 shows nothing; the finally block still closes
						// the dialog.
						if (HttpStatus.SC_OK == response.getStatusLine()
								.getStatusCode()) {
							String strResult = EntityUtils.toString(response
									.getEntity()).trim();
							List<DealHistory> beanList = new ArrayList<DealHistory>();
							// A body of "NODATA" means no history and leaves beanList empty.
							// Otherwise the body is parsed as a JSON array and passed to Gson. A
							// JSONException is only printed, which also leaves the list empty and
							// shows the "no history" text.
							if (!"NODATA".equals(strResult)) {
								Gson gson = new Gson();
								try {
									JSONArray jsonArray = new JSONArray(strResult);
									String strJson = jsonArray.toString();
									if (!"NODATA".equals(strJson)) {
										beanList = gson.fromJson(strJson, new TypeToken<List<DealHistory>>() {}.getType());
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							// Assigned on the worker thread before showDealHistoryData posts, so
							// the posted runnable sees the new adapter.
							dealHistoryAdapter = new DealHistoryAdapter(ViewDealHisActivity.this, beanList,
									R.layout.mem_info_search_trade_history_item, 1);
							showDealHistoryData(beanList);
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
						// Runs on every path. The field is cleared so onDestroy does not dismiss
						// the dialog a second time.
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						if (request != null) {
							// Ends the request whether or not it completed.
							request.abort();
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
	 * Posted to the UI thread because it is called from the worker's catch blocks.
	 */
	public void showMsg() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				CommonTools.showShortToast(ViewDealHisActivity.this, "网络异常");
				footerTV_trade_history.setText("网络异常，请检查网络！");
			}
		});
	}

	/**
	 * Opens at most one popup at a time, since a non-null mPopupWin blocks further taps until a
	 * dismiss path clears it.
	 */
	private final class ItemClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Saved so the rating screen can pass the scroll position back.
			location = listView_trade_history.getFirstVisiblePosition() + "";
			ListView mListView = (ListView) parent;
			DealHistory bean = (DealHistory) mListView
					.getItemAtPosition(position);// 获取选中行数据
			// The footer row was added without data, so tapping it yields a null bean and opens
			// nothing.
			if (mPopupWin == null && bean != null) {
				// 加载弹出框布局视图
				LayoutInflater lay = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View contentView = lay.inflate(
						R.layout.mem_info_search_deal_history_popuwindow, null);
				// 声明弹出框 实例
				mPopupWin = new PopupWindow(contentView,
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				mPopupWin.setAnimationStyle(R.style.PopupAnimation);
				// Back or a touch outside can close the popup without the listeners below.
				mPopupWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						mPopupWin = null;
					}
				});
				// 弹出框控件
				final Button cancelBtn = (Button) contentView
						.findViewById(R.id.mem_info_search_deal_history_popup_btn_cancel);
				final Button pingjiaBtn = (Button) contentView
						.findViewById(R.id.mem_info_search_deal_history_popup_btn_pingjia);
				final TextView titletV = (TextView) contentView
						.findViewById(R.id.mem_info_search_deal_history_popup_title);
				final TextView billidTv = (TextView) contentView
						.findViewById(R.id.mem_info_search_deal_history_popup_billid);
				final TextView mCompNameTv = (TextView) contentView
						.findViewById(R.id.mem_info_search_deal_history_popup_compname);
				final TextView mDateTv = (TextView) contentView
						.findViewById(R.id.mem_info_search_deal_history_popup_date_tv);
				final TextView mDealNameTv = (TextView) contentView
						.findViewById(R.id.mem_info_search_deal_history_popup_deal_name);
				final TextView mTypeTv = (TextView) contentView
						.findViewById(R.id.mem_info_search_deal_history_popup_deal_type);
				final TextView mPriceTv = (TextView) contentView
						.findViewById(R.id.mem_info_search_deal_history_popup_price);
				final TextView mCountTv = (TextView) contentView
						.findViewById(R.id.mem_info_search_deal_history_popup_cnt);
				final TextView mAmtTv = (TextView) contentView
						.findViewById(R.id.mem_info_search_deal_history_popup_amt);
				final LinearLayout mPriceLL = (LinearLayout)contentView.findViewById(R.id.mem_info_search_deal_history_popup_layout_price);
				final LinearLayout mAmtLL = (LinearLayout)contentView.findViewById(R.id.mem_info_search_deal_history_popup_layout_amt);
				Map<String, String> gam05Map = ClientContext.getClientContext().getGam05Map();
				final String compid = bean.getCompid();
				final String billid = bean.getBillid();
				billidTv.setText(billid);
				// A company id missing from the map still shows, followed by " - null" from string
				// concatenation.
				mCompNameTv.setText(bean.getCompid() + " - "+ gam05Map.get(bean.getCompid()));
				mDateTv.setText(GymTool.getDateMask(bean.getDate()));
				mDealNameTv.setText(bean.getName());
				mTypeTv.setText(bean.getAction());
				mPriceTv.setText(bean.getPrice().toString());
				mCountTv.setText(bean.getQuan().toString());
				mAmtTv.setText(bean.getAmt().toString());
				
				// The rating button is shown when the action equals "消费"; otherwise it keeps the
				// visibility set in its layout.
				if ("消费".equals(bean.getAction())) {
					pingjiaBtn.setVisibility(View.VISIBLE);
				}
				if ("0".equals(ClientContext.getClientContext().getShowHistoryOrNot())) {
					mPriceLL.setVisibility(View.GONE);
					mAmtLL.setVisibility(View.GONE);
				}
				// A focusable popup receives key events, which the title's back-key listener below
				// depends on.
				mPopupWin.setFocusable(true);
				mPopupWin.update();
				// Centered on the screen and raised 20 pixels.
				mPopupWin.showAtLocation(contentView, Gravity.CENTER, 0, -20);
				
				cancelBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mPopupWin != null && mPopupWin.isShowing()) {
							mPopupWin.dismiss();
							mPopupWin = null;
						}
					}
				});
				// Closes the popup, then opens ViewManyiduActivity with the bill's company id,
				// bill id and saved scroll position, using request code 100 and a slide animation.
				pingjiaBtn.setOnClickListener(new OnClickListener() {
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
						intent.setClass(ViewDealHisActivity.this,ViewManyiduActivity.class);;
						startActivityForResult(intent, 100);
						ViewDealHisActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out); 
					}
				});
				
				// The title must be able to take focus in touch mode to receive the back and menu
				// keys.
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
						// Returning false lets the key event keep propagating after the popup
						// closes.
						return false;
					}
				});
			}
		}
	}
}
