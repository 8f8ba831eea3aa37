/*
 * Drives the first-run setup screen. It takes a chain server code, resolves it to a deploy
 * address, then picks a company id before handing off to WelcomActivity. At start a background
 * thread reads the saved "ipAndPort" and "compid" preferences and sends mhandler a message code: 4
 * shows the server-code screen, 5 picks a company, and 6 goes straight on. Choosing a server, by
 * typing a code or tapping a list row, stores its address in SharedPreferences, ClientContext and
 * FileCacheService, reloads the company list and opens the company popup. Choosing a company
 * stores the id in the same three places and starts WelcomActivity.
 */
package com.rentelor.customerclient.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.rentelor.customerclient.difinition.ClientAdapter;
import com.rentelor.customerclient.difinition.CompAdapter;
import com.rentelor.customerclient.entities.BokaClient;
import com.rentelor.customerclient.entities.Gam05;
import com.rentelor.customerclient.service.ClientContext;
import com.rentelor.customerclient.service.CustomerHttpClient;
import com.rentelor.customerclient.service.FileCacheService;
import com.rentelor.customerclient.util.CommonTools;
import com.rentelor.customerclient.util.GymTool;
import com.rentelor.customerclient.util.PicUtil;

import java.io.File;
import java.io.IOException;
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

public class CustSetActivity extends Activity {
	/**
	 * Read once when the class loads. validateServerCode uses this copy, while processServerList
	 * asks ClientContext for the URL on every call.
	 */
	private static final String clientManageServer = ClientContext
			.getClientManagerServerUrl();
	private ListView listView;
	private ListView clistView;
	private ProgressDialog progressDialog;
	private PopupWindow compWindow;
	private View footer;
	private View cfooter;
	private TextView footerTV;
	private TextView cfooterTV;
	private EditText ipTextView;
	private SharedPreferences sp;
	private ClientAdapter adapter;
	private CompAdapter cadapter;
	private ImageButton btn_yindao;
	private LinearLayout welcomeshowpic;
	private LinearLayout ll_ip_set; 
	/**
	 * Created on the thread that builds the activity, which is the UI thread. Runnables posted
	 * here from worker threads (showMsg, showServerList, showCompList, dismissCompWindow)
	 * therefore touch views on the UI thread.
	 */
	private Handler handler = new Handler();

	private String keywords;
	/**
	 * Backs the server list adapter. processServerList replaces it with a new list, while message
	 * 4 and getLocalBokaClient clear and refill it in place.
	 */
	private List<BokaClient> beanList = new ArrayList<BokaClient>();
	private List<Gam05> compList = new ArrayList<Gam05>();
	
	/**
	 * Static, so it lasts as long as the process rather than one activity. Each successful list
	 * fetch appends its entries, and nothing here clears it. Message 4 reuses it to skip a network
	 * fetch, and the search box filters it locally.
	 */
	private static List<BokaClient> bokaClientList = new ArrayList<BokaClient>();

	private String ipAndPort;
	/**
	 * Compared case-insensitively with the newly chosen server code to decide whether the stored
	 * user id and company list are reset.
	 */
	private String oldcustid = "";

	/**
	 * Startup decision, in this order: no saved address gives 4 and blanks the cached compId and
	 * urlPrefix; an address without a company gives 5; MoreActivity.needlogin equal to 1 gives 4;
	 * otherwise 6. Runs only once, from onCreate.
	 */
	Thread thread = new Thread() {
		@Override
		public void run() {
			Looper.prepare();
			Message msg1 = new Message();
			ipAndPort = sp.getString("ipAndPort", "");
			if (ipAndPort.equals("")) {
				msg1.what = 4;
				FileCacheService.saveUserInfo("compId", "");
				FileCacheService.saveUserInfo("urlPrefix", "");
			} else {
				// The URL prefix must be set before any company request, because loadCompInfos
				// builds its URL from ClientContext.getURL_PREFIX.
				ClientContext.setURL_PREFIX("http://" + ipAndPort);
				FileCacheService.saveUserInfo("urlPrefix", "http://" + ipAndPort);
				String compid = sp.getString("compid", "");
				FileCacheService.saveUserInfo("compId", compid);
				if ("".equals(compid)) {
					msg1.what = 5;
				} else if (1 == MoreActivity.needlogin) {
					msg1.what = 4;
					// Clearing the flag makes the forced return to the server-code screen happen
					// once; the next start goes on to 6.
					MoreActivity.needlogin = 0;
				} else {
					msg1.what = 6;
				}
			}
			// mhandler was created on the UI thread, so the switch below runs there, not on this
			// worker thread.
			mhandler.sendMessage(msg1);
		}
	};
	/**
	 * Message codes: 1 shows the cached welcome picture if its file exists, 2 shows the input
	 * panel, 3 shows the guide pictures, 4 shows the server-code screen, 5 selects a company, and
	 * 6 moves on to WelcomActivity.
	 */
	Handler mhandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				File fs = new File(ClientContext.PIC_SHOW_FIRST);
				if (fs.exists()) {
					showWelPic(ClientContext.PIC_SHOW_FIRST);
					welcomeshowpic.setVisibility(View.VISIBLE);
					ll_ip_set.setVisibility(View.GONE);
				}
				break;
			case 2:
				ll_ip_set.setVisibility(View.VISIBLE);
				break;
			case 3:
				showGuidePic();
				welcomeshowpic.setVisibility(View.VISIBLE);
				ll_ip_set.setVisibility(View.GONE);
				break;
			case 4:
				showMsg("请设置连锁代码");
				// Copies the static cache into beanList, the list the adapter holds, so no request
				// is needed. With an empty cache, processServerList fetches the full list.
				if (bokaClientList.size() > 0) {
					beanList.clear();
					for (BokaClient bean1 : bokaClientList) {
						beanList.add(bean1);
					}
					showServerList(beanList);
				} else
					processServerList("");
				welcomeshowpic.setVisibility(View.GONE);
				ll_ip_set.setVisibility(View.VISIBLE);
				break;
			case 5: {
				// loadCompInfos makes its request on the calling thread, here the UI thread, and
				// returns once the request ends.
				if (compList == null || compList.size() <= 0) {
					loadCompInfos();
				}
				// Takes the first company automatically. For a list like [{gae01c:"A"}], "A" is
				// stored and WelcomActivity starts. An empty list makes get(0) throw, and so does
				// a null id; either way the catch opens the company popup.
				try {
					String cpid = compList.get(0).getGae01c();
					if (cpid.length() > 0) {
						setCompid(cpid);
						Intent intent = new Intent(CustSetActivity.this,
								WelcomActivity.class);
						startActivityForResult(intent, 100);
						finish();
						overridePendingTransition(android.R.anim.slide_in_left,
								android.R.anim.slide_out_right);
					} else {
						showMsg("请设置公司别");
						initCompWindow();
					}
				} catch (Exception e) {
					showMsg("请设置公司别");
					initCompWindow();
				}
			}
				break;
			case 6:
				// Both the address and the company are saved, so the setup screens are skipped.
				Intent intent = new Intent(CustSetActivity.this,
						WelcomActivity.class);
				startActivityForResult(intent, 100);
				finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pans the window so the focused EditText stays visible above the keyboard.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.login_ip_set);
		// The same private preference file is read by the startup thread and written by every
		// setter below.
		sp = getSharedPreferences("CustomerClient", Context.MODE_PRIVATE);

		btn_yindao = (ImageButton) findViewById(R.id.btn_yindao);
		welcomeshowpic = (LinearLayout) findViewById(R.id.startAdvShow);
		
		ll_ip_set = (LinearLayout) findViewById(R.id.ll_ip_set);
		
		footer = getLayoutInflater().inflate(R.layout.footer_server, null);
		listView = (ListView) findViewById(R.id.server_code_listView);
		// The footer is added before setAdapter, which older ListView versions require.
		listView.addFooterView(footer);
		adapter = new ClientAdapter(this, beanList,
				R.layout.login_ip_set_item);
		listView.setAdapter(adapter);
		footerTV = (TextView) findViewById(R.id.footerTV);
		final Button confirmBtn = (Button) findViewById(R.id.confirm_ip_set_button);
		Button openSearchBtn = (Button) findViewById(R.id.open_search_btn);
		final Button serverSearchBtn = (Button) findViewById(R.id.server_search_btn);
		final LinearLayout searchLyt = (LinearLayout) findViewById(R.id.server_search_lyt);
		ipTextView = (EditText) findViewById(R.id.ip_set_TextView);
		final EditText serverSearchEt = (EditText)findViewById(R.id.server_search_et);

			// Pre-fills the box with the last code written by validateServerCode or a list tap.
			ipTextView.setText(sp.getString("serverCode", ""));
		
		openSearchBtn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Toggles the search panel. Opening it also focuses the field and raises the
				// keyboard.
				if (searchLyt.getVisibility() == View.GONE){
					searchLyt.setVisibility(View.VISIBLE);
					serverSearchEt.setFocusable(true);
					serverSearchEt.requestFocus();
					InputMethodManager inputManager =(InputMethodManager)CustSetActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(serverSearchEt, 0);
				}else{
					searchLyt.setVisibility(View.GONE);
				}
			}
		});
		
		serverSearchBtn.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// Filters the cached bokaClientList by name only; no network call is made.
				keywords = serverSearchEt.getText().toString().trim();
				hideIM(v);
				showServerList(getLocalBokaClient(keywords));
			}
		});
		
		confirmBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ipAndPort = ipTextView.getText().toString().trim();
				// A blank code only shows a toast. A non-blank code is validated on a background
				// thread by processServer.
				if ("".equals(ipAndPort.trim())) {
					CommonTools.showShortToast(CustSetActivity.this,
							"请输入连锁代码！");
				} else {
					hideIM(v);
					processServer(ipAndPort);
				}
			}
		});

		btn_yindao.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Repeats the startup decision, except that it neither resets
				// MoreActivity.needlogin nor writes FileCacheService.
				Message msg1 = new Message();
				ipAndPort = sp.getString("ipAndPort", "");
				String compid = sp.getString("compid", "");
				if (ipAndPort.equals("")) {
					msg1.what = 4;
				} else if ("".equals(compid)) {
					msg1.what = 5;
				} else if (1 == MoreActivity.needlogin) {
					msg1.what = 4;
				} else {
					msg1.what = 6;
				}
				mhandler.sendMessage(msg1);
			}
		});
		// Started last, so sp and the views mhandler touches are already assigned when the thread
		// reads them.
		thread.start();

	}

	@SuppressWarnings("deprecation")
	private void initCompWindow() {
		if (compWindow == null) {
			showMsg("请选择门店");
			if (compList == null || compList.size() <= 0) {
				loadCompInfos();
			}
			LayoutInflater layoutInflater = (LayoutInflater) CustSetActivity.this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View v = layoutInflater.inflate(R.layout.login_compid_set, null);
			compWindow = new PopupWindow(v, LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			compWindow.setAnimationStyle(R.style.inandout);
			cfooter = getLayoutInflater().inflate(R.layout.footer_server, null);
			clistView = (ListView) v.findViewById(R.id.server_code_listView);
			clistView.addFooterView(cfooter);
			cadapter = new CompAdapter(CustSetActivity.this, compList,
					R.layout.login_ip_set_item);
			clistView.setAdapter(cadapter);
			cfooterTV = (TextView) v.findViewById(R.id.footerTV);
			Button confirmBtn = (Button) v
					.findViewById(R.id.confirm_ip_set_button);
			Button cancelBtn = (Button) v
					.findViewById(R.id.cancel_ip_set_button);
			final EditText compidView = (EditText) v
					.findViewById(R.id.ip_set_TextView);

			// Focusable is set before the popup is shown so that its EditText can take keyboard
			// input.
			compWindow.setFocusable(true);


			compWindow.update();
			// Centred over the screen, 20 pixels above centre, with ll_ip_set supplying the window
			// token.
			compWindow.showAtLocation(ll_ip_set, Gravity.CENTER, 0, -20);
			confirmBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// A typed id is accepted only if checkcompid finds a case-insensitive match;
					// otherwise the popup stays open with no message.
					String cid = compidView.getText().toString().trim();
					if ("".equals(cid.trim())) {
						CommonTools.showShortToast(CustSetActivity.this,
								"请输入公司别！");
					} else {
						checkcompid(cid);
					}
				}
			});
			cancelBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Nulling the field after dismiss lets initCompWindow build the popup again.
					if (compWindow != null && compWindow.isShowing()) {
						compWindow.dismiss();
						compWindow = null;
					}
				}
			});
			showCompList(compList);
		}

	}

	private void processServerList(final String keywords) {
		// The progress dialog is created on the calling UI thread before the worker starts, and
		// the worker's finally block dismisses it.
		progressDialog = ProgressDialog.show(this, "温馨提示",
				"正在加载,请稍后......", true);
		progressDialog.setCancelable(true);
		new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				HttpPost httppost = null;
				try {
					httppost = new HttpPost(ClientContext
							.getClientManagerServerUrl()
							+ "/ClientManagement/jiaZaiLianSuoFuWuQiXinXiLieBiao.action");

					HttpResponse response = CustomerHttpClient
							.getHttpClient().execute(httppost);
					int responseCode = response.getStatusLine()
							.getStatusCode();
					if (HttpStatus.SC_OK == responseCode) {
						String data = EntityUtils.toString(
								response.getEntity()).trim();
						// beanList is replaced before the body is checked, so error replies leave
						// an empty list shown. A parsed list is also appended to the static cache.
						beanList = new ArrayList<BokaClient>();
						// "1" and "NODATA" are the server's plain-text error replies, and an empty
						// body counts as "NODATA". Only other bodies are parsed as a JSON array.
						if (data.equals("1"))
							showMsg("关键字传输错误");
						else if (data.equals("NODATA") || data.equals("")) {
							showMsg("没有查到数据");
						} else {
							Gson gson = new Gson();
							beanList = gson.fromJson(
									data,
									new TypeToken<List<BokaClient>>() {
									}.getType());
							for (BokaClient bean1 : beanList) {
								bokaClientList.add(bean1);
							}
						}
						// A new adapter is built around the new beanList; showServerList binds it
						// on the UI thread.
						adapter = new ClientAdapter(CustSetActivity.this,
								beanList, R.layout.login_ip_set_item);
						showServerList(beanList);
					} else {
						showMsg("DNS服务器错误，代码【" + responseCode + "】");
					}
				} catch (IOException e) {
					// An IOException is reported as a connection failure.
					e.printStackTrace();
					showMsg("连接DNS服务器失败,请检查网络连接是否正常");
				} catch (JsonParseException e) {
					// A body that is not a JSON list brings no entries.
					e.printStackTrace();
					showMsg("没有查到数据");
				} finally {
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					// Aborting in finally releases the connection whether or not the body was
					// read.
					if (httppost != null) {
						httppost.abort();
					}
				}
				// Quitting before loop() makes loop() return at once, so the thread ends.
				Looper.myLooper().quit();
				Looper.loop();
			}
		}).start();
	}

	private void processServer(final String custid) {
		progressDialog = ProgressDialog.show(this, "温馨提示",
				"正在加载,请稍后......", true);
		progressDialog.setCancelable(true);
		// Runs validateServerCode off the UI thread. Any exception it lets escape is only logged,
		// and the dialog is closed either way.
		new Thread(new Runnable() {
			public void run() {
				Looper.prepare();
				try {
					validateServerCode(custid);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				}
				Looper.myLooper().quit();
				Looper.loop();
			}
		}).start();
	}

	private void validateServerCode(String custid) {
		Log.i("validateServerCode", custid);
		HttpPost httppost = null;
		try {
			httppost = new HttpPost(clientManageServer
					+ "/ClientManagement/jiaZaiLianSuoFuWuQiXinXi.action");

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("custId", custid));
			HttpEntity postEntity = new UrlEncodedFormEntity(params, "utf-8");
			httppost.setEntity(postEntity);

			HttpResponse response = CustomerHttpClient.getHttpClient()
					.execute(httppost);
			int responseCode = response.getStatusLine()
					.getStatusCode();
			if (HttpStatus.SC_OK == responseCode) {
				String loginStatus = EntityUtils.toString(
						response.getEntity()).trim();
				Log.i("LoginActivity response ", loginStatus.trim());
				if (loginStatus.equals("1") || loginStatus.trim().equals("")) {
					showMsg("连锁代码不存在");
				} else {
					Gson gson = new Gson();
					BokaClient bean = gson.fromJson(loginStatus,
							BokaClient.class);

					SharedPreferences.Editor ed = sp.edit();
					ed.putString("ipAndPort", bean.getDeploy());
					ed.putString("serverCode", custid);
					ed.putString("reportUrl", GymTool.FormatString(bean
							.getReporturl()));
					ed.putString("custName", GymTool.FormatString(bean
							.getCustname()));

					// commit writes synchronously, so the new address is stored before the company
					// list is requested.
					ed.commit();
					ClientContext.createClientContext();
		
					ClientContext.setURL_PREFIX("http://" + bean.getDeploy());
					FileCacheService.saveUserInfo("urlPrefix", "http://"
							+ bean.getDeploy());
					// A different chain gets a blank user id and a fresh empty company list. If
					// the reload then fails, no companies from the previous chain remain.
					if (!custid.equalsIgnoreCase(oldcustid)) {
						setUserid("");
						compList = new ArrayList<Gam05>();
						loadCompInfos();
					}
					// This method runs on a worker thread, so the popup is built through the UI
					// handler.
					handler.post(new Runnable() {
						@Override
						public void run() {
							initCompWindow();
							
						}
					});

				}
			} else {
				showMsg("DNS服务器错误，代码【" + responseCode + "】");
			}
		} catch (IOException e) {
			e.printStackTrace();
			showMsg("连接DNS服务器失败");
		} finally {
			if (httppost != null) {
				httppost.abort();
			}
		}
	}

	/**
	 * Handles a tap on a server row. It does what validateServerCode does, but takes the entry
	 * from the list instead of asking the server for it.
	 */
	private final class ItemClickListener implements OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ListView mListView = (ListView) parent;
			BokaClient bean = (BokaClient) mListView.getItemAtPosition(position);
			// Tapping the footer row yields null, since the footer was added without data.
			if (null == bean) {
				return;
			} else {
				Log.i("LoginActivity", "custid---deploy---   " + bean.getCustid() + "  "+ bean.getDeploy());
				final String custId = bean.getCustid();
				final String deploy = bean.getDeploy();
				// Both the code and the deploy address must be non-blank after trimming; otherwise
				// an error toast is shown.
				if (custId != null && deploy != null	&& !custId.trim().equals("") && !deploy.trim().equals("")) {
					hideIM(view);

					SharedPreferences.Editor ed = sp.edit();
					ed.putString("ipAndPort", bean.getDeploy());
					ed.putString("serverCode", custId);
					ed.putString("reportUrl", GymTool.FormatString(bean
							.getReporturl()));
					ed.putString("custName", GymTool.FormatString(bean
							.getCustname()));

					ed.commit();
					ClientContext.createClientContext();
					
					ClientContext.setURL_PREFIX("http://" + bean.getDeploy());
					FileCacheService.saveUserInfo("urlPrefix", "http://"
							+ bean.getDeploy());
					CommonTools.showShortToast(CustSetActivity.this, "连锁代码设置成功");
					if (!custId.equalsIgnoreCase(oldcustid)) {
						setUserid("");
						compList = new ArrayList<Gam05>();
						loadCompInfos();
					}
					// Already on the UI thread here, so the popup is opened directly.
					initCompWindow();
				} else {
					CommonTools.showShortToast(CustSetActivity.this,
							"连锁代码有误");
				}
			}
		}
	}

	
	
	
	public void showServerList(final List<BokaClient> list) {
		// The adapter field is read when the runnable runs, so it binds whichever adapter
		// processServerList built last.
		handler.post(new Runnable() {

			@Override
			public void run() {
				listView.setAdapter(adapter);
				// An empty list only sets the footer text. A click listener is attached only when
				// there are rows.
				if (list.size() == 0) {
					footerTV.setText("没有数据");
				} else {
					footerTV.setText("已到底");
					Log.i("LoginActivity", "*********888 setOnItemClickListener");
					listView.setOnItemClickListener(new ItemClickListener());
				}
			}
		});
	}

	public void showCompList(final List<Gam05> list) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// With no companies, the adapter is not set and only the footer text changes.
				if (list.size() == 0) {
					cfooterTV.setText("没有数据");
				} else {
					clistView.setAdapter(cadapter);
					cfooterTV.setText("已到底");
					clistView.setOnItemClickListener(new compItemClickListener());
				}
			}
		});
	}

	private final class compItemClickListener implements OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ListView mListView = (ListView) parent;
			Gam05 bean = (Gam05) mListView.getItemAtPosition(position);
			// Null means the footer row was tapped, which has no data.
			if (null == bean) {
				return;
			} else {
				String cId = bean.getGae01c();
				if (cId != null && !cId.trim().equals("")) {
					setCompid(cId);
					dismissCompWindow();
				} else {
					CommonTools.showShortToast(CustSetActivity.this, "公司别有误");
				}
			}
		}
	}

	public void dismissCompWindow() {
		// Announces the change with FileCacheService.bUserChanged and a "restart" broadcast, then
		// finishes this activity. overridePendingTransition follows finish so that it applies to
		// this switch.
		handler.post(new Runnable() {
			@Override
			public void run() {
				CommonTools.showShortToast(CustSetActivity.this, "公司别设置成功");
				Intent intent = new Intent(CustSetActivity.this,
						WelcomActivity.class);
				CustSetActivity.this.startActivityForResult(intent, 100);
				FileCacheService.bUserChanged = true;
				sendBroadcast(new Intent("restart"));
				finish();
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}
		});
	}

	private void checkcompid(String cpid) {
		// Matching ignores case but stores the typed text: typing "a01" matches "A01" and stores
		// "a01". An exception from a bad entry only skips that entry.
		if (compList == null || compList.size() <= 0) {
			loadCompInfos();
		}
		if (compList != null && compList.size() > 0) {
			for (Gam05 g5 : compList) {
				try {
					if (cpid.equalsIgnoreCase(g5.getGae01c())) {
						setCompid(cpid);
						dismissCompWindow();
						return;
					}
				} catch (Exception e) {

				}
			}
		}
	}

	/**
	 * Writes the id to three places: the "compid" preference read at startup, ClientContext, and
	 * the FileCacheService "compId" entry.
	 */
	private void setCompid(String cpid) {
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("compid", cpid);
		ed.commit();
		ClientContext.createClientContext().setCompid(cpid);
		FileCacheService.saveUserInfo("compId", cpid);
	}

	private void setUserid(String uid) {
		// Writes the same value as both the user id and the card id, in preferences, ClientContext
		// and FileCacheService.
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("XMPP_USERID", uid);
		ed.commit();
		ClientContext.createClientContext().setUserId(uid);
		ClientContext.createClientContext().setCardId(uid);
		FileCacheService.saveUserInfo("cardId", uid);
		FileCacheService.saveUserInfo("userId", uid);
	}

	/**
	 * Blocks on the network on the caller's thread. compList is replaced only on HTTP 200 with a
	 * JSON body other than "NODATA". Otherwise the previous list is kept. The body is compared
	 * untrimmed.
	 */
	private void loadCompInfos() {
		HttpPost httppost = null;
		try {
			// Requires the URL prefix to be set first, which the startup thread and both
			// server-selection paths do before calling this.
			httppost = new HttpPost(ClientContext.getURL_PREFIX()
					+ "/loadComp.action");
			HttpResponse response = CustomerHttpClient
					.getHttpClient().execute(httppost);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String data = EntityUtils.toString(response
						.getEntity());
				if (!"NODATA".equals(data)) {
					Gson gson = new Gson();
					compList = gson.fromJson(data,
							new TypeToken<List<Gam05>>() {
							}.getType());
					// The raw body is cached under GAM05_CACHE, and the parsed list is also
					// published to ClientContext for other screens.
					FileCacheService.saveCacheFile(
							FileCacheService.GAM05_CACHE, data);
					ClientContext.createClientContext().setGam05BeanList(compList);
				}

			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();

		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JsonParseException e) {
			// A body that is not a JSON list (a web page in place of the server) keeps the list.
			e.printStackTrace();
		} finally {
			if (httppost != null) {
				httppost.abort();
			}
		}
	}

	public void showMsg(final String msg) {
		// Posting to the UI handler lets worker threads show toasts.
		handler.post(new Runnable() {
			@Override
			public void run() {
				CommonTools.showShortToast(CustSetActivity.this, msg);
			}
		});
	}

	private void hideIM(View view) {
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder token = view.getWindowToken();
			// A view that is not attached has no window token; the call is skipped then, and any
			// exception is ignored.
			if (token != null) {
				imm.hideSoftInputFromWindow(token, 0);
			}
		} catch (Exception e) {
		}
	}

	void showGuidePic() {
		try {
			// Shows the first guide page and attaches the swipe handler that pages through the
			// guide.
			welcomeshowpic.setBackgroundResource(R.drawable.img_yindao_1);
			welcomeshowpic.setOnTouchListener(new yindao());
			welcomeshowpic.setLongClickable(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void showWelPic(String WelcomPicUrl) {
		try {
			// A null bitmap leaves the background as it was. Otherwise the picture is shown with a
			// random animation from PicUtil.
			Bitmap bm = PicUtil.getPics(WelcomPicUrl, false);
			if (bm != null) {
				BitmapDrawable bd = new BitmapDrawable(bm);
				welcomeshowpic.setBackgroundDrawable(bd);
				Animation an = AnimationUtils.loadAnimation(this,
						PicUtil.getRandomAn());
				welcomeshowpic.startAnimation(an);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Two-page swipe guide. picnow holds the drawable id of the current page; 0 means the first
	 * page set by showGuidePic. A swipe counts when the finger moves more than 20 pixels
	 * horizontally: going from x=300 to x=250 is a left swipe, since 300 - 250 = 50 > 20.
	 */
	private class yindao implements OnTouchListener, OnGestureListener {

		private int verticalMinDistance = 20;
		private int minVelocity = 0;
		GestureDetector mGestureDetector;
		private int picnow = 0;

		public yindao() {
			mGestureDetector = new GestureDetector(this);
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			if (e1.getX() - e2.getX() > verticalMinDistance
					&& Math.abs(velocityX) > minVelocity) {

				// A left swipe while already on page two runs the startup decision and sends its
				// code to mhandler; page two is then set and animated again.
				if (picnow == R.drawable.img_yindao_2) {
					Message msg1 = new Message();
					ipAndPort = sp.getString("ipAndPort", "");
					String compid = sp.getString("compid", "");
					if (ipAndPort.equals("")) {
						msg1.what = 4;
					} else if ("".equals(compid)) {
						msg1.what = 5;
					} else if (1 == MoreActivity.needlogin) {
						msg1.what = 4;
					} else {
						msg1.what = 6;
					}
					mhandler.sendMessage(msg1);
				}
				btn_yindao.setVisibility(View.VISIBLE);

				picnow = R.drawable.img_yindao_2;
				welcomeshowpic
						.setBackgroundResource(R.drawable.img_yindao_2);

				// Slides the new page in from one view-width to the right, over 500 ms.
				TranslateAnimation mYoujinAction = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 1.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				mYoujinAction.setDuration(500);
				welcomeshowpic.startAnimation(mYoujinAction);
			} else if (e2.getX() - e1.getX() > verticalMinDistance
					&& Math.abs(velocityX) > minVelocity) {
				// A right swipe on page one does nothing. From page two it goes back to page one
				// and hides the button.
				if (picnow == 0 || picnow == R.drawable.img_yindao_1) {

				} else {
					btn_yindao.setVisibility(View.INVISIBLE);

					picnow = R.drawable.img_yindao_1;
					welcomeshowpic
							.setBackgroundResource(R.drawable.img_yindao_1);
					// Mirror of the left swipe: the page slides in from one view-width to the
					// left.
					TranslateAnimation mZuojinAction = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, -1.0f,
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.0f,
							Animation.RELATIVE_TO_SELF, 0.0f);
					mZuojinAction.setDuration(500);

					welcomeshowpic.startAnimation(mZuojinAction);
				}
			}
			return false;

		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Every touch goes through the detector, which calls back into onDown and onFling
			// above.
			return mGestureDetector.onTouchEvent(event);
		}
	}
	/**
	 * Refills beanList in place with entries whose name contains the keyword, matched
	 * case-sensitively: "Gym" matches "City Gym" but not "gym". An empty keyword matches every
	 * entry, because contains("") is true. Returns beanList itself rather than a copy.
	 */
	private List<BokaClient> getLocalBokaClient(String keywords) {
		beanList.clear();
		System.out.println("bokaClientList.size = " +bokaClientList.size());
		for (BokaClient bokaClient : bokaClientList) {
			if( keywords != null && bokaClient.getCustname().contains(keywords) ){
				beanList.add(bokaClient);
			}else if( keywords == null | "".equals(keywords)){
				beanList.add(bokaClient);
			}
		}
		return beanList;
	}
}
