/*
 * Shows the project accounts for the card held in ClientContext as a list, and opens a popup with
 * one account's details when a row is tapped. onCreate sets up the list and footer, then starts a
 * load straight away. If ClientContext turns project display off, the list stays empty; otherwise
 * a worker thread posts the company and card ids to the server and turns the JSON reply into
 * Gcm06Bean rows. The worker never touches views itself: showGcm06Data and showMsg pass results to
 * the UI thread through the shared handler, and the footer text tells whether rows, no rows or a
 * network error came back. mPopupWin doubles as the flag that a detail popup is open.
 */
package com.rentelor.customerclient.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentelor.customerclient.difinition.Gcm03Adapter;
import com.rentelor.customerclient.difinition.Gcm06Adapter;
import com.rentelor.customerclient.entities.Gcm03Bean;
import com.rentelor.customerclient.entities.Gcm06Bean;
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

/**
 * 根据会员卡号查询项目帐户信息
 * 
 */
public class ViewPrjAccountActivity extends Activity {

	private View footer_prj_account;
	private ListView listView_prj_account;
	/**
	 * A new instance replaces this on each load, and it is assigned on the worker thread. The UI
	 * runnable posted by showGcm06Data reads it later, so the assignment must come before that
	 * call.
	 */
	private Gcm06Adapter gcm06Adapter;
	private PopupWindow mPopupWin;
	/**
	 * Created on the UI thread, so runnables posted to it run there; this is the only way worker
	 * results reach the views.
	 */
	private Handler handler = new Handler();
	private TextView footerTV_prj_account;
	/**
	 * Shared with the worker thread, which dismisses and clears it when the request ends;
	 * onDestroy also dismisses it if it is still set.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mem_info_search_prj_account);
		footer_prj_account=getLayoutInflater()
				.inflate(R.layout.footer_nodata_prj_account, null);
		listView_prj_account = (ListView) findViewById(R.id.mem_info_search_project_account_listView);
		// The footer goes in before any adapter is set, which ListView on older Android versions
		// requires.
		listView_prj_account
				.addFooterView(footer_prj_account);
		listView_prj_account.setAdapter(gcm06Adapter);
		footerTV_prj_account = (TextView) findViewById(R.id.footerTV_prj_account);
		// 默认加载
		requstDateByCardNum();
	}

	/**
	 * 在界面线程中显示项目帐户数据
	 * 
	 * @param list
	 */
	public void showGcm06Data(final List<Gcm06Bean> list) {

		handler.post(new Runnable() {

			@Override
			public void run() {
				// Both branches install the adapter built for this load, but only a non-empty list
				// gets a click listener.
				if (list.size() == 0) {
					listView_prj_account
							.setAdapter(gcm06Adapter);
					footerTV_prj_account.setText("没有疗程或系统不支持！");
				} else {
					listView_prj_account
							.setAdapter(gcm06Adapter);
					listView_prj_account
							.setOnItemClickListener(new ItemClickListener());
					footerTV_prj_account.setText("已到最后一条记录！");
				}
			}
		});
	}

	/**
	 * 根据会员卡号查询项目帐户信息
	 */
	private void requstDateByCardNum() {
		// With project display off, no request is made and the screen shows the same no-data
		// footer an empty server reply would give.
		if (!ClientContext.getClientContext().isShowProject) {
			List<Gcm06Bean> list=new ArrayList<Gcm06Bean>();
			gcm06Adapter = new Gcm06Adapter(this, list,
					R.layout.mem_info_search_prj_account_item);
			showGcm06Data(list);
		} else {	
			final String compid = ClientContext.getClientContext().getCompid();
			final String cardId = ClientContext.getClientContext().getCardId();
			// An empty card id stops here with a toast, with no dialog and no request. A null id
			// passes this check, because "".equals(null) is false.
			if ("".equals(cardId)) {
				Toast.makeText(this, "请输入会员卡号！", Toast.LENGTH_SHORT).show();
			} else {
				progressDialog = ProgressDialog.show(ViewPrjAccountActivity.this,
						"温馨提示", "数据正在加载,请耐心等待......", true);
				// Back can close the dialog while the request keeps running; the finally block
				// still calls dismiss on it.
				progressDialog.setCancelable(true);
				new Thread(new Runnable() {
					@Override
					public void run() {
						HttpPost httpPost = null;
						try {
							httpPost = new HttpPost(ClientContext
									.getURL_PREFIX() + "/loadGcm06.action");
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("compId", compid));
							params.add(new BasicNameValuePair("cardId", cardId));
							// The request is sent as a UTF-8 form body with the fields compId and
							// cardId.
							HttpEntity requestHttpEntity = new UrlEncodedFormEntity(
									params, "utf-8");
							httpPost.setEntity(requestHttpEntity);
							HttpResponse httpResponse = CustomerHttpClient
									.getHttpClient().execute(httpPost);
							// Any status other than 200 falls through with no list update and no
							// message; only the dialog is closed.
							if (HttpStatus.SC_OK == httpResponse
									.getStatusLine().getStatusCode()) {
								HttpEntity responseHttpEntity = httpResponse
										.getEntity();
								String temp = EntityUtils.toString(
										responseHttpEntity).trim();
								List<Gcm06Bean> list = new ArrayList<Gcm06Bean>();
								// The server answers with the literal NODATA when there are no
								// accounts, which leaves the list empty.
								if (!"NODATA".equals(temp)) {
									Gson gson = new Gson();
									try {
										// The body is parsed as a JSON array first, so a reply
										// that is not an array takes the JSONException path and
										// keeps the empty list instead of reaching Gson.
										JSONArray jsonArray = new JSONArray(
												temp);
										String json = jsonArray.toString();
										if (!"NODATA".equals(json)) {
											list = gson
													.fromJson(
															json,
															new TypeToken<List<Gcm06Bean>>() {
															}.getType());
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								gcm06Adapter = new Gcm06Adapter(
										ViewPrjAccountActivity.this,
										list,
										R.layout.mem_info_search_prj_account_item);
								showGcm06Data(list);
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
							// This runs on every outcome, from the worker thread. Clearing the
							// field lets onDestroy skip a dialog that is already closed.
							if (progressDialog != null) {
								progressDialog.dismiss();
								progressDialog = null;
							}
							if (httpPost != null) {
								// Aborting closes the connection, so it is not left in use when
								// the reply body was never read, as happens on a non-200 status.
								httpPost.abort();
							}
						}
					}
				}).start();
			}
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
	 * 网络异常提示
	 */
	public void showMsg() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				CommonTools.showShortToast(ViewPrjAccountActivity.this,
						"网络异常");
				// An empty Gcm03Adapter replaces whatever rows an earlier load showed.
				List<Gcm03Bean> list = new ArrayList<Gcm03Bean>();
				listView_prj_account
						.setAdapter(new Gcm03Adapter(
								ViewPrjAccountActivity.this,
								list,
								R.layout.mem_info_search_account_balance_item));
				footerTV_prj_account.setText("网络异常，请检查网络！");
			}
		});
	}

	private final class ItemClickListener implements
			android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			ListView listView = (ListView) parent;
			final Gcm06Bean bean = (Gcm06Bean) listView
					.getItemAtPosition(position);
			// A non-null popup means one is already open, so clicks are ignored until its dismissal
			// clears it; a null bean comes from the footer row, which has no data.
			if (mPopupWin == null && bean != null) {
				LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View mPopupView = mLayoutInflater.inflate(
						R.layout.mem_info_search_prj_popuwindow, null);
				mPopupWin = new PopupWindow(mPopupView,
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				mPopupWin.setAnimationStyle(R.style.PopupAnimation);
				// Back or a touch outside closes the popup too, not only the cancel button.
				mPopupWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						mPopupWin = null;
					}
				});

				Button cancelBtn = (Button) mPopupView
						.findViewById(R.id.mem_info_search_prj_popup_btn_cancel);
				TextView mPrjIdTv = (TextView) mPopupView
						.findViewById(R.id.mem_info_search_prj_popup_prjId);
				TextView mPrjNameTv = (TextView) mPopupView
						.findViewById(R.id.mem_info_search_prj_popup_prjname);
				TextView mBuyTimesTv = (TextView) mPopupView
						.findViewById(R.id.mem_info_search_prj_popup_buy_times);
				TextView mUseTimesTv = (TextView) mPopupView
						.findViewById(R.id.mem_info_search_prj_popup_use_times);
				TextView mFreeTimesTv = (TextView) mPopupView
						.findViewById(R.id.mem_info_search_prj_popup_free_times);
				TextView mLeftTimesTv = (TextView) mPopupView
						.findViewById(R.id.mem_info_search_prj_popup_left_times);

				mPrjIdTv.setText(bean.getGcf02c());
				mPrjNameTv.setText(bean.getProjectName());
				mBuyTimesTv.setText(bean.getProjectName());
				mBuyTimesTv.setText(bean.getGcf03f().toString());
				mFreeTimesTv.setText(bean.getGcf04f().toString());
				mUseTimesTv.setText(bean.getGcf06f().toString());
				mLeftTimesTv.setText(bean.getGcf07f().toString());

				// Being focusable lets the popup take the back key, which is one of the ways it
				// closes.
				mPopupWin.setFocusable(true);
				mPopupWin.update();
				// The popup is centred on the screen and shifted up by 20 pixels.
				mPopupWin.showAtLocation(mPopupView, Gravity.CENTER, 0, -20);

				cancelBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Dismissing also runs the dismiss listener, which clears mPopupWin, so
						// the next row click can open a new popup.
						if (mPopupWin != null && mPopupWin.isShowing()) {
							mPopupWin.dismiss();
							mPopupWin = null;
						}
					}
				});
			}
		}
	}
}
