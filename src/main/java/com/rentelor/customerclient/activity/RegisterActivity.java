/*
 * Runs the registration screen: it checks the phone, name, chain code and optional inviter phone
 * on the device, then on a worker thread resolves the chain code through the client-manager server
 * and posts the registration form to the deploy address that comes back. A popup lets the user
 * pick a chain from a list fetched once from the client-manager server and kept in the static
 * bokaClientList; keyword search filters that cached list on the device, and picking a row fills
 * the chain-code field and serverUrl. Worker threads reach the UI only through handler.post, via
 * showMsg, showServerList and dismisspSetPopWindow. On success the chain's server info is saved to
 * the "CustomerClient" preferences, ClientContext is pointed at that server, and LoginActivity is
 * started with the phone.
 */
package com.rentelor.customerclient.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.rentelor.customerclient.difinition.ClientAdapter;
import com.rentelor.customerclient.entities.BokaClient;
import com.rentelor.customerclient.service.ClientContext;
import com.rentelor.customerclient.service.CustomerHttpClient;
import com.rentelor.customerclient.util.CommonTools;
import com.rentelor.customerclient.util.GymTool;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class RegisterActivity extends BaseActivity {
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted here from
	 * worker threads run on the UI thread.
	 */
	private Handler handler = new Handler();
	private View footer;
	/** 搜索关键字 **/
	private String keywords;
	private EditText etServerCode, etPhone, etName, etInvite;
	private Button btnApply, btnOpenSearch;
	private ProgressDialog progressDialog;
	/**
	 * Parsed from the validation response and written to preferences only when registration
	 * succeeds.
	 */
	private BokaClient bokaClient;
	/**
	 * Written by validateServerCode on the register worker thread and read right after on that
	 * same thread to decide whether to send the registration.
	 */
	private boolean canApplyFlag = false;
	private SharedPreferences sp;
	private ListView listView;
	private PopupWindow ipSetPopWindow;
	private ClientAdapter adapter;
	/**
	 * Static, so a fetched list outlives this activity instance; initPopWindow shows a non-empty
	 * cache instead of calling the server, and processServerList appends every fetched result to
	 * it.
	 */
	private static List<BokaClient> bokaClientList = new ArrayList<BokaClient>();
	/**
	 * Backs the list adapter; getLocalBokaClient clears and refills this same object, while
	 * processServerList replaces it with the freshly parsed list.
	 */
	private List<BokaClient> beanList = new ArrayList<BokaClient>();
	private TextView footerTV;
	/**
	 * Host and port for the registration request, taken from a bean's deploy value, either from a
	 * picked row or from validation, which runs last and overwrites it.
	 */
	private String serverUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pans the window rather than resizing it, so the form keeps its layout when the keyboard
		// opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		sp = getSharedPreferences("CustomerClient",
				Context.MODE_PRIVATE);
		setContentView(R.layout.register);
		// Must run before initView, which attaches listeners to the buttons looked up here.
		findViewById();
		initView();
	}

	@Override
	protected void findViewById() {
		etServerCode = (EditText) this
				.findViewById(R.id.et_register_server_code);
		etPhone = (EditText) this.findViewById(R.id.et_register_phone);
		etName = (EditText) this.findViewById(R.id.et_register_name);
		etInvite = (EditText) this.findViewById(R.id.et_invite_id);
		btnApply = (Button) this.findViewById(R.id.btn_register_apply);
		btnOpenSearch=(Button) this.findViewById(R.id.btn_open_server_search);
	}

	@Override
	protected void initView() {
		btnOpenSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initPopWindow();
			}
		});
		btnApply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final String strPhone = etPhone.getText().toString().trim();
				final String strName = etName.getText().toString().trim();
				final String strInvite = etInvite.getText().toString().trim();
				final String strServerCode = etServerCode.getText().toString()
						.trim();
				// Checks run in order (phone, name, chain code, inviter) and stop at the first
				// failure, so only one toast appears per tap.
				if (!(GymTool.isMobileNO(strPhone))) {
					CommonTools.showShortToast(RegisterActivity.this,
							"请输入正确的手机号码！");
					return;
				}
				if ("".equals(strName)) {
					CommonTools.showShortToast(RegisterActivity.this, "请输入姓名！");
					return;
				}
				if (strServerCode == null || "".equals(strServerCode)) {
					CommonTools.showShortToast(RegisterActivity.this,
							"请输入连锁代码！");
					return;
				}
				// 填写了介绍人时，校验其是否为手机号格式
				if (strInvite.length() > 0 && !(GymTool.isMobileNO(strInvite))) {
					CommonTools.showShortToast(RegisterActivity.this, "您输入介绍人不是正确的电子会员卡号码！");
					return;
				}
				// The dialog is dismissed in the worker's finally block on every path, including
				// the early return after a failed validation.
				progressDialog = ProgressDialog.show(RegisterActivity.this,
						"温馨提示", "正在加载,请稍后......", true);
				progressDialog.setCancelable(true);
				new Thread(new Runnable() {

					@SuppressWarnings("deprecation")
					@Override
					public void run() {
						Looper.prepare();
						HttpPost httpRequest = null;
						try {
							// Runs synchronously on this thread and sets canApplyFlag, bokaClient
							// and serverUrl before the next line reads them; on failure it has
							// already shown its own message, so the return just skips the request.
							validateServerCode(strServerCode);
							if (!canApplyFlag) {
								return;
							}
							// Sent to the chain's own server, not the client-manager server;
							// whoInvite is added only when an inviter was entered.
							httpRequest = new HttpPost("http://"
									+ serverUrl + "/memRegister1.action");
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new BasicNameValuePair("phone",
									strPhone));
							params.add(new BasicNameValuePair("memName",
									strName));
							if (strInvite.length() > 0) {
								params.add(new BasicNameValuePair(
										"whoInvite", strInvite));
							}
							HttpEntity httpEntityPost = new UrlEncodedFormEntity(
									params, "utf-8");
							httpRequest.setEntity(httpEntityPost);
							HttpClient httpClient = CustomerHttpClient
									.getHttpClient();
							// 取得HttpResponse
							HttpResponse httpResponse = httpClient
									.execute(httpRequest);
							int status = httpResponse.getStatusLine()
									.getStatusCode();
							if (HttpStatus.SC_OK == status) {
								// The body is a status string: "server_error" and "1", "3", "5",
								// "7" each map to a failure toast, "2" is success, and "4-" plus a
								// name means the phone is taken, with substring(2) dropping the
								// prefix, e.g. "4-abc" shows "abc". Any other value shows nothing.
								String value = EntityUtils
										.toString(httpResponse.getEntity())
										.trim();
								Log.i("RegisterActivity response ", value);
								if (value.equals("server_error")) {
									showMsg("申请错误");
								} else {
									if (value.equals("2")) {
										showMsg("申请成功");
										// Saves the bean parsed during this request's own
										// validation.
										setServerInfoToLocal(bokaClient);
										// Recreates the shared client context and sets its URL
										// prefix to the chain server, so later screens use it.
										ClientContext.createClientContext();
										ClientContext.setURL_PREFIX("http://"
												+ serverUrl);
										Intent intent = new Intent(
												RegisterActivity.this,
												LoginActivity.class);
										Bundle bundle = new Bundle();
										bundle.putString("preActivity",
												"RegisterActivity");
										bundle.putString("phone", strPhone);
										intent.putExtras(bundle);
										// finish() removes the registration screen, and
										// LoginActivity receives the origin marker and the entered
										// phone.
										startActivityForResult(intent, 101);
										finish();
										overridePendingTransition(
												R.anim.push_left_in,
												R.anim.push_right_out);
									} else if (value.equals("1")) {
										showMsg("参数不完整");
									} else if (value.equals("3")) {
										showMsg("申请失败");
									} else if (value.equals("5")) {
										showMsg("验证手机失败");
									} else if (value.equals("7")) {
										showMsg("介绍人不存在，请填写拥有本店电子会员卡的客户");
									} else if (value.startsWith("4-")) {
										showMsg("该手机号码已经被注册，客户姓名："
												+ value.substring(2));
									}
								}
							} else {
								// Any non-200 status puts its numeric code in the toast.
								showMsg("服务器异常，代码【" + status + "】");
							}
						} catch (IOException e) {
							e.printStackTrace();
							showMsg("连接服务器失败");
						} finally {
							// Nulled after dismissing so no later path dismisses the same dialog
							// twice.
							if (progressDialog != null) {
								progressDialog.dismiss();
								progressDialog = null;
							}
							// Aborting releases the request's connection whether the body was read
							// or an exception was thrown.
							if (httpRequest != null) {
								httpRequest.abort();
							}
						}
						Looper.myLooper().quit();
						Looper.loop();
					}

				}).start();

			}
		});
	}

	/**
	 * 验证连锁代码
	 */
	private void validateServerCode(String custId) {
		// Blocks on the network on the caller's thread and is only called from the register
		// worker; it reports its result through canApplyFlag, bokaClient and serverUrl, not a
		// return value.
		String url;
		HttpPost httpRequest = null;
		Log.i("validateServerCode", custId);
		// 每次校验都从未通过开始，失败时不沿用上次的结果
		canApplyFlag = false;
		try {
			url = ClientContext.getClientManagerServerUrl()
					+ "/ClientManagement/jiaZaiLianSuoFuWuQiXinXi.action";
			httpRequest = new HttpPost(url);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("custId", custId));
			HttpEntity httpEntityPost = new UrlEncodedFormEntity(params,
					"utf-8");
			httpRequest.setEntity(httpEntityPost);
			HttpClient httpClient = CustomerHttpClient.getHttpClient();
			// 取得HttpResponse
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			int status = httpResponse.getStatusLine().getStatusCode();
			if (HttpStatus.SC_OK == status) {
				String value = EntityUtils.toString(httpResponse.getEntity())
						.trim();
				Log.i("LoginActivity response ", value.trim());
				// A body of "1" or an empty body means the code is unknown; anything else is
				// parsed as BokaClient JSON, and malformed JSON ends in the same "code does not
				// exist" toast through JsonParseException.
				if (!value.equals("1") && !value.trim().equals("")) {
					Gson gson = new Gson();
					bokaClient = gson.fromJson(value, BokaClient.class);
					// The deploy address from the server replaces any serverUrl set by picking a
					// popup row.
					serverUrl = bokaClient.getDeploy();
					canApplyFlag = true;
					// Closes the picker if it is still open, posted to the UI thread.
					dismisspSetPopWindow();
				} else {
					canApplyFlag = false;
					showMsg("连锁代码不存在");
				}

			} else {
				// A non-200 status leaves canApplyFlag false, so the caller skips registration.
				showMsg("DNS服务器错误，代码【" + status + "】");
			}

		} catch (IOException e) {
			e.printStackTrace();
			showMsg("连接DNS服务器失败,请检查网络连接是否正常");
		} catch (JsonParseException e) {
			e.printStackTrace();
			showMsg("连锁代码不存在");
		} finally {
			if (httpRequest != null)
				httpRequest.abort();
		}

	}

	/**
	 * 将服务器地址、连锁代码以及上报地址，链锁商名称保存到本地
	 */
	private void setServerInfoToLocal(BokaClient bean) {
		// A null bean only logs an error. Otherwise deploy is saved as ipAndPort and custid as
		// serverCode, and the report URL and name pass through GymTool.FormatString.
		if (bean != null) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("ipAndPort", bean.getDeploy());
			editor.putString("serverCode", bean.getCustid());
			editor.putString("reportUrl",
					GymTool.FormatString(bean.getReporturl()));
			editor.putString("custName",
					GymTool.FormatString(bean.getCustname()));
			// commit writes synchronously, so the values are stored before LoginActivity starts.
			editor.commit();
		} else {
			Log.e(this.getClass().getName(), "设置服务器信息到本地失败，bean为空");
		}
	}

	// 初始化popWindow
	private void initPopWindow() {
		// Builds the popup only when none exists; cancel, picking a row and dismisspSetPopWindow
		// all null the field, so the next tap builds a fresh one, while taps during display do
		// nothing.
		if (ipSetPopWindow == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(
					R.layout.register_pop, null);
			ipSetPopWindow = new PopupWindow(layout,
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			// 设置popWindow的显示样式
			ipSetPopWindow.setAnimationStyle(R.style.PopupAnimation);
			footer = getLayoutInflater().inflate(R.layout.footer_server, null);
			listView = (ListView) layout.findViewById(R.id.server_code_listView);
			// The footer is added before setAdapter, which older platform versions require.
			listView.addFooterView(footer);
			adapter = new ClientAdapter(this, beanList,
					R.layout.login_ip_set_item);
			listView.setAdapter(adapter);
			// Found through the popup layout, which contains the footer once it has been added to
			// the list.
			footerTV = (TextView) layout.findViewById(R.id.footerTV);
			// popWindow的取消和搜索按钮
			Button cancelBtn = (Button) layout
					.findViewById(R.id.btn_register_pop_cancel);
			Button serverSearchBtn = (Button) layout
					.findViewById(R.id.server_search_btn);
			LinearLayout serverSearchLyt = (LinearLayout) layout
			.findViewById(R.id.server_search_lyt);
			final EditText serverSearchEt=(EditText)layout.findViewById(R.id.server_search_et);
			// 获取焦点并显示popWindow
			ipSetPopWindow.setFocusable(true);
			serverSearchEt.setFocusable(true);
			serverSearchEt.requestFocus();
			ipSetPopWindow.update();
			// Centered and shifted 20 pixels up.
			ipSetPopWindow.showAtLocation(layout, Gravity.CENTER, 0, -20);
			serverSearchBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Search never calls the server; it filters the static cache, and an empty
					// keyword keeps every entry.
					keywords = serverSearchEt
							.getText().toString().trim();
					hideIM(v);
					showServerList(getLocalBokaClient(keywords));
				}
			});
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (ipSetPopWindow != null && ipSetPopWindow.isShowing()) {
						ipSetPopWindow.dismiss();
						ipSetPopWindow = null;
					}
				}
			});
			// A non-empty cache is copied into beanList and shown at once; otherwise the list is
			// fetched from the server.
			if (bokaClientList.size() > 0) {
				beanList.clear();
				for (BokaClient bean : bokaClientList) {
					beanList.add(bean);
				}
				showServerList(beanList);
			} else {
				processServerList("");
			}
		}
	}

	/**
	 * 从dns服务器加载连锁代码信息
	 */
	private void processServerList(String keywords) {
		progressDialog = ProgressDialog.show(RegisterActivity.this, "温馨提示",
				"正在加载,请稍后......", true);
		progressDialog.setCancelable(true);

		new Thread(new Runnable() {
			@SuppressWarnings({ "unchecked", "deprecation" })
			@Override
			public void run() {
				Looper.prepare();
				HttpPost httpRequest = null;
				try {

					// Posted with no parameters, so the whole list comes back; "NODATA" or an
					// empty body only shows a toast and leaves beanList as it was.
					String url = ClientContext.getClientManagerServerUrl()
							+ "/ClientManagement/jiaZaiLianSuoFuWuQiXinXiLieBiao.action";
					httpRequest = new HttpPost(url);
					// 取得HttpResponse
					HttpResponse httpResponse = CustomerHttpClient
							.getHttpClient().execute(httpRequest);
					int status = httpResponse.getStatusLine().getStatusCode();
					if (HttpStatus.SC_OK == status) {
						String value = EntityUtils.toString(
								httpResponse.getEntity()).trim();
						if (value.equals("NODATA") || value.equals("")) {
							showMsg("没有查到数据");
						} else {
							Gson gson = new Gson();
							Type type = new TypeToken<List<BokaClient>>() {
							}.getType();
							// The parsed list replaces beanList and is also appended to the static
							// cache, so later popups and searches reuse it.
							beanList = (List<BokaClient>) gson.fromJson(value,
									type);
							for (BokaClient bean : beanList) {
								bokaClientList.add(bean);
							}
						}
						// A new adapter is needed because the old one still holds the previous
						// beanList object; showServerList installs it on the UI thread.
						adapter = new ClientAdapter(RegisterActivity.this,
								beanList, R.layout.login_ip_set_item);

						showServerList(beanList);
					} else {
						showMsg("网络异常,请检查网络连接是否正常");
					}

				} catch (IOException e) {
					e.printStackTrace();
					showMsg("网络异常,请检查网络连接是否正常");
				} catch (JsonParseException e) {
					e.printStackTrace();
					showMsg("没有查到数据");
				} finally {
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					if (httpRequest != null) {
						httpRequest.abort();
					}
				}
				Looper.myLooper().quit();
				Looper.loop();
			}

		}).start();

	}

	/**
	 * 本地获取连锁代码信息
	 */
	private List<BokaClient> getLocalBokaClient(String keywords) {
		// Refills beanList in place, so the current adapter shows the filtered rows. Because
		// contains("") is true for any name, an empty keyword keeps all entries through the first
		// branch; keyword "A" keeps only names containing "A".
		beanList.clear();
		System.out.println("bokaClientList.size = " + bokaClientList.size());
		for (BokaClient bean : bokaClientList) {
			if (keywords != null && bean.getCustname().contains(keywords)) {
				beanList.add(bean);
			} else if (keywords == null | "".equals(keywords)) {
				beanList.add(bean);
			}
		}
		return beanList;
	}

	/**
	 * 显示连锁代码信息
	 */
	public void showServerList(final List<BokaClient> list) {
		// Runs on the UI thread; setting the adapter again refreshes the rows, the footer says "no
		// data" or "reached the end", and the item click listener is attached only when the list
		// has rows.
		handler.post(new Runnable() {
			@Override
			public void run() {
				listView.setAdapter(adapter);
				if (list.size() == 0) {
					footerTV.setText("没有数据");
				} else {
					footerTV.setText("已到底");
					Log.i("RegisterActivity", "*********888 setOnItemClickListener");
					listView.setOnItemClickListener(new ItemClickListener());
				}
			}
		});

	}

	private final class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// For the footer row this returns null, so bean is null and the tap is ignored.
			ListView mListView = (ListView) parent;
			BokaClient bean = (BokaClient) mListView
					.getItemAtPosition(position);
			if (bean != null) {
				String ipAndPort = bean.getDeploy();
				String serverCode = bean.getCustid();
				// Both custid and deploy must be non-blank. The chain-code field and serverUrl are
				// filled in, but validation still runs again when Apply is tapped.
				if (serverCode != null && ipAndPort != null
						&& !serverCode.trim().equals("")
						&& !ipAndPort.trim().equals("")) {
					hideIM(v);
					etServerCode.setText(serverCode);
					serverUrl = ipAndPort;
					if (ipSetPopWindow != null) {
						CommonTools.showShortToast(RegisterActivity.this,
								"连锁代码设置成功");
						ipSetPopWindow.dismiss();
						ipSetPopWindow = null;
					}
				} else {
					CommonTools.showShortToast(RegisterActivity.this, "连锁代码有误");
				}
			}
		}

	}

	/**
	 * Safe to call from worker threads because the dismiss is posted to the UI thread.
	 */
	public void dismisspSetPopWindow() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (ipSetPopWindow != null && ipSetPopWindow.isShowing()) {
					ipSetPopWindow.dismiss();
					ipSetPopWindow = null;
				}
			}
		});

	}

	/**
	 * Lets worker threads show a toast by posting it to the UI thread.
	 */
	public void showMsg(final String msg) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				CommonTools.showShortToast(RegisterActivity.this, msg);
			}
		});
	}

	/**
	 * Opens the same chain picker as the search button's listener.
	 */
	class IpSetOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			initPopWindow();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Menu both open LoginActivity with the origin marker and close this screen;
		// every key returns false.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			Intent intent = new Intent();
			intent.setClass(RegisterActivity.this, LoginActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("preActivity", "RegisterActivity");
			intent.putExtras(bundle);
			startActivityForResult(intent, 101);
			finish();
			overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}

		return false;
	}
}
