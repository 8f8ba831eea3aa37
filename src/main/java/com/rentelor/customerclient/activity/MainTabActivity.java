/*
 * Hosts the main tab screen: five bottom radio buttons drive a TabHost whose tabs each launch
 * their own activity, and the index of the chosen tab is kept in nowloc so onResume can check the
 * right button again. On create it starts a location client, then background threads restart the
 * push service or notify the push server, and upload member info together with the first positive
 * coordinates the location listener records in volatile fields. The member-centre tab needs a card
 * id and company id; without them a login activity opens instead. Back shows an exit confirmation,
 * and a "restart" broadcast closes the screen.
 */
package com.rentelor.customerclient.activity;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.rentelor.customerclient.service.ClientContext;
import com.rentelor.customerclient.service.CustomerHttpClient;
import com.rentelor.customerclient.service.ServiceImp;
import com.rentelor.customerclient.util.CommonTools;

import java.util.ArrayList;
import java.util.List;

import org.androidpn.clientcustom.ServiceManager;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

/**
 * 主界面页控制类
 */
public class MainTabActivity extends TabActivity implements OnCheckedChangeListener {
	private TabHost mTabHost;
	private Intent beautySquareIntent;// 掌上美容院
	private Intent scheduleIntent;// 我的预约
	private Intent mshopIntent; // 商城
	private Intent userCenterIntent;// 会员中心
	private Intent moreIntent;// More
	private RadioButton beautySquareRB;
	private RadioButton scheduleRB;
	private RadioButton mshopRB;
	private RadioButton userCenterRB;
	private RadioButton moreRB;
	/**
	 * Index of the tab last shown (0 beauty, 1 schedule, 2 shop, 3 member centre, 4 more), set
	 * only by onCheckedChanged; -1 means no tab has been chosen yet, which onResume treats as the
	 * start state.
	 */
	private int nowloc = -1;
	/**
	 * Last company id, card id and customer code the push service was started with; because they
	 * start empty, any non-blank trio read in onCreate counts as changed.
	 */
	private String compidgui = "";
	private String cardid = "";
	private String custid = "";
	private LocationClient mLocClient;
	private MyLocationListenner myListener = new MyLocationListenner();
	private SharedPreferences sp;
	/**
	 * Registered in each onResume for the "restart" action; any such broadcast finishes the whole
	 * tab screen.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			MainTabActivity.this.finish();
		}

	};
	int hadstart = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 定义window
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置主页面view
		setContentView(R.layout.maintab);
		// 初始化sharepreference
		sp = this.getSharedPreferences("CustomerClient", Context.MODE_PRIVATE);
		// The listener is registered and the options are set before start(), so the first fix
		// reaches MyLocationListenner; the client is stopped after sendUserinfo's wait (only when
		// a card id exists) and again in onDestroy.
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		setLocationOption();
		mLocClient.start();
		// 初始化tab关联的view
		beautySquareIntent = new Intent(this,BeautySquareActivity.class);
		scheduleIntent = new Intent(this,MyScheduleNewActivity.class);
		mshopIntent = new Intent(this,EShopActivity.class);
		userCenterIntent = new Intent(this, UserCenterActivity.class);
		moreIntent = new Intent(this, MoreActivity.class);

		// 初始化底部单选按钮组控件
		beautySquareRB = (RadioButton) findViewById(R.id.radio_button0);
		scheduleRB = (RadioButton) findViewById(R.id.radio_button1);
		mshopRB = (RadioButton) findViewById(R.id.radio_button2);
		userCenterRB = (RadioButton) findViewById(R.id.radio_button3);
		moreRB = (RadioButton) findViewById(R.id.radio_button4);
		// 注册单选按钮组控件
		beautySquareRB.setOnCheckedChangeListener(this);
		scheduleRB.setOnCheckedChangeListener(this);
		mshopRB.setOnCheckedChangeListener(this);
		userCenterRB.setOnCheckedChangeListener(this);
		moreRB.setOnCheckedChangeListener(this);

		// 设置Tabhost视图
		setupIntent();

		try {
			String compidgui1 = ClientContext.getClientContext().getCompidgui();
			String cardid1 = ClientContext.getClientContext().getCardId();
			String custid1 = sp.getString("serverCode", "");

			// All three values must be non-blank by isnull. Example: card "C1", company "G1", code
			// "S1" differ from the empty fields, so they are stored and the push service is
			// started on a worker thread, off the UI thread.
			if (!isnull(cardid1) && !isnull(compidgui1) && !isnull(custid1)) {
				if (!custid1.equalsIgnoreCase(custid)
						|| !cardid1.equalsIgnoreCase(cardid)
						|| !compidgui1.equalsIgnoreCase(compidgui)) {
					this.custid = custid1;
					this.cardid = cardid1;
					this.compidgui = compidgui1;

					new Thread(new Runnable() {
						public void run() {
							try {
								CommonTools
										.getUserAndStartPushService(
												getApplicationContext(), sp,
												custid, compidgui, cardid);

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}).start();

					// Also runs on its own thread: on first login it restarts the push service,
					// otherwise it later notifies the server.
					delayCheckMessNotSend();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 发送用户信息
		sendUserinfo();
	}

	/**
	 * 恢复界面状态
	 */
	protected void onResume() {
		super.onResume();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("restart");
		registerReceiver(broadcastReceiver, intentFilter);
		// 不展示美容院时隐藏其TAB
		if (nowloc == -1&& ClientContext.getClientContext().getShowBeauty() != true) {
			beautySquareRB.setVisibility(View.GONE);
			// 设置商城为默认tab
			mshopRB.setChecked(true);
		}
		// 判断是否需要跳转到会员中心
		int usercenter = sp.getInt("usercenter", -1);
		if (usercenter == 2) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt("usercenter", -1);
			editor.commit();
			// The tap that opened the login left this button checked: clear the group so that
			// checking it again shows the member centre.
			((RadioGroup) findViewById(R.id.main_radio)).clearCheck();
			userCenterRB.setChecked(true);
		} else if (nowloc == 0 || nowloc == -1) {
			// At start (nowloc -1) the beauty tab is shown, so its button is checked.
			beautySquareRB.setChecked(true);
		} else if (nowloc == 1) {
			scheduleRB.setChecked(true);
		} else if (nowloc == 2) {
			mshopRB.setChecked(true);
		} else if (nowloc == 3) {
			userCenterRB.setChecked(true);
		} else if (nowloc == 4) {
			moreRB.setChecked(true);
		}
	}

	/**
	 * 单选按钮事件监听
	 */
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Intent intent;
		// Unchecking a button fires this too; only the newly checked button acts, so each tab
		// switch runs once.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.radio_button0:
				mTabHost.setCurrentTabByTag("A_TAB");
				nowloc = 0;
				break;
			case R.id.radio_button1:
				mTabHost.setCurrentTabByTag("B_TAB");
				nowloc = 1;
				break;
			case R.id.radio_button2:
				mTabHost.setCurrentTabByTag("C_TAB");
				nowloc = 2;
				break;
			case R.id.radio_button3:
				// The member centre needs a non-blank card id and company id. Without them the
				// login screen opens with usercenter=1 and request code 100, and nowloc keeps its
				// previous value, so the previous tab content stays shown.
				String cardid = ClientContext.getClientContext().getCardId();
				String compid = ClientContext.getClientContext().getCompidgui();
				if (isnull(cardid) || isnull(compid)) {
					showMsg("请先登录");
					intent = new Intent(MainTabActivity.this, LoginActivity.class);
					intent.putExtra("usercenter", 1);
					startActivityForResult(intent, 100);
					overridePendingTransition(android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);
				} else {
					mTabHost.setCurrentTabByTag("D_TAB");
					nowloc = 3;
				}
				break;
			case R.id.radio_button4:
				mTabHost.setCurrentTabByTag("MORE_TAB");
				nowloc = 4;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 加载底部按钮视图
	 */
	private void setupIntent() {
		// These tags are the ones onCheckedChanged switches to, so renaming one means changing
		// both places; the order of the tabs matches nowloc's indexes 0 to 4.
		this.mTabHost = getTabHost();
		mTabHost.addTab(buildTabSpec("A_TAB", R.string.main_beauty_square,
				R.drawable.icon_account_infos, beautySquareIntent));
		mTabHost.addTab(buildTabSpec("B_TAB", R.string.main_appointment,
				R.drawable.icon_my_schedule, scheduleIntent));
		mTabHost.addTab(buildTabSpec("C_TAB", R.string.main_mshop,
				R.drawable.icon_notification, mshopIntent));
		mTabHost.addTab(buildTabSpec("D_TAB", R.string.main_meminfo,
				R.drawable.icon_notification, userCenterIntent));
		mTabHost.addTab(buildTabSpec("MORE_TAB", R.string.more,
				R.drawable.icon_5_n, moreIntent));
	}

	/**
	 * 添加tab页
	 */
	private TabSpec buildTabSpec(String tag, int resLabel, final int resIcon,
			final Intent content) {
		// Each tab shows the given label and icon and launches its intent as the tab's content
		// activity.
		return this.mTabHost.newTabSpec(tag)
				.setIndicator(getString(resLabel), getResources().getDrawable(resIcon))
				.setContent(content);
	}

	/**
	 * 返回键监听，确认后退出应用
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean returnFlag;
		// Back is consumed here, so leaving happens only through the confirm button.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// Each back press builds a new dialog; Cancel only dismisses it and leaves the screen
			// open.
			AlertDialog.Builder dialog = new AlertDialog.Builder(MainTabActivity.this);
			dialog.setMessage("您确定退出应用吗？").setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface, int which) {
                             dialogInterface.cancel();
						}})
			.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialogInterface, int which) {
							unregisterReceiver(broadcastReceiver);
							finish();
							}});
			AlertDialog alert = dialog.create();
			alert.show();
			returnFlag = false;
		} else {
			returnFlag = super.dispatchKeyEvent(event);
		}
		return returnFlag;
	}

	/**
	 * Created only on the first-login path of delayCheckMessNotSend.
	 */
	private ServiceManager serviceManager;

	private void delayCheckMessNotSend() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A missing key reads as "firstLogin", so the branch runs only while the key has
				// never been written; "hadLogin" is stored first, so every later call waits 30
				// seconds and notifies the server instead.
				String firstLogin = sp.getString("firstLogin", "firstLogin");
				if ("firstLogin".equals(firstLogin)) {
					// 保存标识
					Editor saveMac = sp.edit();
					saveMac.putString("firstLogin", "hadLogin");
					saveMac.commit();
					// The push service is stopped, given 7 seconds, then started again; an
					// interrupt only cuts the pause short.
					serviceManager = new ServiceManager(MainTabActivity.this);
					serviceManager.stopService();
					try {
						Thread.sleep(7000);
					} catch (InterruptedException ie) {
					}
					serviceManager.startService();
				} else {
					try {
						Thread.sleep(30000);
					} catch (InterruptedException ie) {
						ie.printStackTrace();
					}
					// 获取服务信息
					String custid = sp.getString("serverCode",
							"");
					String compid = ClientContext.getClientContext()
							.getCompidgui();
					String userid = ClientContext.getClientContext()
							.getCardId();
					String usertype = ClientContext.getClientType();
					String termtype = ClientContext.getTerminalType();
					String servURLName = ClientContext
							.getPushMsgServerUrlContextname();
					String apiKey = ClientContext.getApikey();

					// 调用后台sendOne方法，对后台进行消息通知
					HttpPost request = null;
					// Posts the six form fields, UTF-8 encoded, to the sendOne action; the
					// response body is not read, a non-200 status just returns, and the finally
					// block aborts the request in every case so the connection is released.
					try {
						request = new HttpPost(servURLName
								+ "/notification.do?action=sendOne");
						List<NameValuePair> nvps = new ArrayList<NameValuePair>();
						nvps.add(new BasicNameValuePair("custid", custid));
						nvps.add(new BasicNameValuePair("compid", compid));
						nvps.add(new BasicNameValuePair("userid", userid));
						nvps.add(new BasicNameValuePair("usertype", usertype));
						nvps.add(new BasicNameValuePair("termtype", termtype));
						nvps.add(new BasicNameValuePair("apiKey", apiKey));
						// 发送请求
						HttpEntity entity = new UrlEncodedFormEntity(nvps,
								HTTP.UTF_8);
						request.setEntity(entity);
						HttpClient httpClient = CustomerHttpClient
								.getHttpClient();
						HttpResponse response = httpClient.execute(request);
						int code = response.getStatusLine().getStatusCode();
						if (HttpStatus.SC_OK != code) {
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (request != null) {
							request.abort();
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Runs only when a card id exists: it loads member info, sends user info, then checks the
	 * recorded coordinates up to 10 times about one second apart. Example: a first fix that
	 * arrives after 3 failed checks is sent on the fourth pass; if none arrives within about 10
	 * seconds, no log is sent. The location client is stopped afterwards in both cases.
	 */
	private void sendUserinfo() {
		new Thread(new Runnable() {
			public void run() {
				try {
					String companyid = ClientContext.getClientContext().getCompidgui();
					String cardid = ClientContext.getClientContext().getCardId();
					if (cardid != null && cardid.length() > 0) {
						ServiceImp s = new ServiceImp(MainTabActivity.this,companyid);
						s.loadMemberInfo();
						s.sendUserInfo();
						for (int i = 0; i < 10; i++) {
							// Both must exceed 0.1 because the listener stores only positive
							// values and the fields default to 0.
							if (latitude > 0.1 && longitude > 0.1) {
								s.sendUserLog(latitude + "", longitude + "");
								break;
							} else {
								try {
									Thread.sleep(1001);
								} catch (Exception e) {
								}
							}
						}
						mLocClient.stop();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * 获取本地mac地址
	 * @return MAC字符串
	 */
	public String getLocalMacAddress() {
		// Returns the MAC address reported by the current Wi-Fi connection info.
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}
	
	@Override
	protected void onDestroy() {
		mLocClient.stop();
		// The exit dialog unregisters the receiver itself; when the screen ends any other way
		// (the restart broadcast, the system) it is still registered here.
		try {
			unregisterReceiver(broadcastReceiver);
		} catch (IllegalArgumentException e) {
		}
		super.onDestroy();
	}
	
	/**
	 * Blank means null, empty, or the text "null" in any case, so a stored "NULL" counts as
	 * missing.
	 */
	private boolean isnull(String s) {
		if(s==null||"".equals(s)||"null".equalsIgnoreCase(s)) {
			return true;
		} else {
			return false;
		}
	}

	// 提示信息运行在UI线程中
	public void showMsg(final String msg) {
		// The Handler binds to the calling thread's looper, so this needs a thread with a looper;
		// called from onCheckedChanged, that is the UI thread.
		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {
			public void run() {
				CommonTools.showShortToast(MainTabActivity.this, msg);
			}
		});
	}
	
	// volatile: written by the location callback, read by the sendUserinfo thread
	private volatile double latitude;// 纬度
	private volatile double longitude;// 经度

	/*****
	 * 
	 * 定位结果回调，记录有效的经纬度
	 * 
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Values at or below 0.1 are ignored, so a fix with zero coordinates keeps the last
			// good value; each axis is updated on its own.
			if (location != null) {
				if(location.getLatitude()>0.1) {
					latitude = location.getLatitude();
				}
				if(location.getLongitude()>0.1){
					longitude = location.getLongitude();
				}
			}
		}
	}

	/***
	 * 
	 * 设置定位参数，包括返回坐标类型、定位服务名称、扫描间隔等
	 * 
	 */
	private void setLocationOption() {
		// 定位参数设置
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型为bd09ll
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setPoiExtraInfo(false);
		// Asks for a fix about every 1000 ms while the client runs; these options take effect
		// because onCreate sets them before start().
		option.setScanSpan(1000);
		option.setPriority(1);
		option.setPoiNumber(10);
		option.disableCache(true);
		mLocClient.setLocOption(option); // 将参数设置到client中
	}
}
