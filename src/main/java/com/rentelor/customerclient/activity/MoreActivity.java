/*
 * Settings screen that sends each row to another activity, checks for updates on a worker thread,
 * clears the picture cache and lets the user switch company from a popup list. Company data comes
 * from ClientContext's bean list, which is loaded through ServiceImp when it is empty. A chosen
 * company is written to SharedPreferences, FileCacheService and ClientContext, and the app
 * restarts if the company changed. The popup fields exist only between initCompWindow and a
 * dismiss, which sets compWindow back to null so the next tap rebuilds the popup.
 */
package com.rentelor.customerclient.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.rentelor.customerclient.difinition.CompAdapter;
import com.rentelor.customerclient.difinition.Gam05TextWatcher;
import com.rentelor.customerclient.entities.Gam05;
import com.rentelor.customerclient.service.ClientContext;
import com.rentelor.customerclient.service.FileCacheService;
import com.rentelor.customerclient.service.ServiceImp;
import com.rentelor.customerclient.update.UpdateManager;
import com.rentelor.customerclient.util.CommonTools;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class MoreActivity extends Activity {

	/**
	 * Set to 1 just before the store-setting screen opens and cleared on every onResume, so it
	 * reads 1 only between that launch and the return to this screen.
	 */
	public static int needlogin = 0;
	private RelativeLayout changeAccountBtn;// 切换账号按钮
	private RelativeLayout shareBtn;// 点击分享二维码
	private RelativeLayout checkUpdateBtn;// 检查更新
	private RelativeLayout changePwdBtn;// 修改密码
	private RelativeLayout changeCustidBtn;
	private RelativeLayout changeCompidBtn;
	private RelativeLayout clearPicBtn;
	private RelativeLayout adviseBtn;
	private SharedPreferences sp;
	private TextView tv_comp, tv_custid;

	/**
	 * Created along with the activity, so it is bound to the main thread's Looper and runs posted
	 * work there.
	 */
	private Handler handler = new Handler();

	// 公司别区域
	private PopupWindow compWindow;
	private View cfooter;
	private ListView clistView;
	private TextView cfooterTV;
	private CompAdapter cadapter;
	/**
	 * Company picked in this screen. It stays null until the first pick, so on first display
	 * onResume's comparison is true and the lookup runs.
	 */
	private String compidnow;
	private List<Gam05> compList = new ArrayList<Gam05>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		ShareSDK.initSDK(this);
		// Holds "serverCode", shown as the store, and "compid", the last saved company that each
		// new pick is compared against.
		sp = getSharedPreferences("CustomerClient", MODE_PRIVATE);
		changeAccountBtn = (RelativeLayout) findViewById(R.id.change_account_ll);
		shareBtn = (RelativeLayout) findViewById(R.id.share_center_ll);
		checkUpdateBtn = (RelativeLayout) findViewById(R.id.check_update_ll);
		changePwdBtn = (RelativeLayout) findViewById(R.id.change_password_ll);
		changeCustidBtn = (RelativeLayout) findViewById(R.id.change_custid_ll);
		changeCompidBtn = (RelativeLayout) findViewById(R.id.change_compid_ll);
		clearPicBtn = (RelativeLayout) findViewById(R.id.clear_pic_ll);
		adviseBtn = (RelativeLayout) findViewById(R.id.advise_ll);

		adviseBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MoreActivity.this,
						AdviseActivity.class));
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}
		});

		tv_comp = (TextView) findViewById(R.id.tv_compid);// 公司别
		tv_custid = (TextView) findViewById(R.id.tv_custid);// 门店

		shareBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(MoreActivity.this,
						ShareQRCodeActivity.class));
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}
		});
		changeAccountBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(MoreActivity.this,
						LoginActivity.class));
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}
		});
		changePwdBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(MoreActivity.this,
						ChangePasswordActivity.class));
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}
		});

		changeCustidBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				needlogin = 1;
				startActivity(new Intent(MoreActivity.this,
						CustSetActivity.class));
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_right_out);
			}
		});
		checkUpdateBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// prepare() gives this worker thread a message queue, which any Handler or Toast
				// created on it needs. loop() then keeps the thread serving that queue and does
				// not return until the loop is quit.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Looper.prepare();
						UpdateManager manager = new UpdateManager(
								MoreActivity.this, "http://update-server.example:22002");
						manager.checkUpdate(1);
						Looper.loop();
					}
				}).start();
			}
		});
		clearPicBtn.setOnClickListener(new clearPic());
		changeCompidBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initCompWindow();
			}
		});
		// Writing the share image touches storage, so it runs off the main thread; TEST_IMAGE
		// stays null until it finishes.
		new Thread() {
			@Override
			public void run() {
				initImagePath();
			}
		}.start();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with stopSDK in onDestroy.
		ShareSDK.initSDK(this);
		needlogin = 0;
		// 读取门店别
		String custid = sp.getString("serverCode", "");
		tv_custid.setText(custid);
		// 读取公司信息
		String compidset = ClientContext.getClientContext().getCompid();
		// The lookup reruns only when the context's company differs from the one last picked here.
		// Example: context id "01" and a list entry whose getGae01c is "01" and getGae03c is "X"
		// give the label "01-X". The match ignores case.
		if ("".equals(compidnow) || !compidset.equals(compidnow)) {
			compList = ClientContext.getClientContext().getGam05BeanList();
			if (compList != null && compList.size() > 0) {
				for (Gam05 g05 : compList) {
					try {
						if (compidset
								.equalsIgnoreCase(g05.getGae01c())) {
							tv_comp.setText(compidset + "-"
									+ g05.getGae03c());
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				// When no list is cached it is loaded here, but the label is not filled in this
				// pass. A later onResume that finds the loaded list can fill it.
				ServiceImp service = new ServiceImp(this, compidnow);
				service.loadCompInfos();
				compList = ClientContext.getClientContext().getGam05BeanList();
			}
		}
	}

	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	// 删除指定文件夹下所有文件
	// param path 文件夹完整绝对路径
	private boolean delAllFile(String path) {
		// Recursively deletes every file under path and descends into subdirectories, but leaves
		// the directories themselves. Returns true once the top directory could be listed,
		// whatever the single deletes return. Returns false if path cannot be listed or an
		// exception is thrown; the exception also shows a toast.
		boolean bea = false;
		try {
			File file = new File(path);
			File[] tempList = file.listFiles();
			if (tempList != null) {
				String temp = null;
				for (int i = 0; i < tempList.length; i++) {
					if (tempList[i].isFile()) {
						temp = tempList[i].getPath();
						File temp_file = new File(temp);
						temp_file.delete();
					}
					if (tempList[i].isDirectory()) {
						temp = tempList[i].getPath();
						delAllFile(temp);// 递归删除子文件夹里的文件
					}
				}
				bea = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			showMsg("清空失败！");
		}
		return bea;
	}

	/**
	 * Replaces the "com" placeholder in the share text with the company short name, or the default
	 * name when that is empty. Example: name "A" gives "这是(A)客户终端…". Two download addresses are
	 * then appended, separated by a space, and the one-key share panel opens.
	 */
	private void showGrid(boolean silent) {
		String cname = ClientContext.getClientContext().getCompJName();
		if (cname == null || "".equals(cname)) {
			cname = "示例沙龙";
		}
		String js = "这是(com)客户终端，拥有这个App太方便，可以直接查卡资料，可以预约，还可以欣赏店内新创作的作品，推荐你也 下载";
		js = js.replace("com", cname);
		js += "http://apk.hiapk.com/m/details?id=com.rentelor.customerclient.activity&vcode=10";
		js += " ";
		js += "https://itunes.apple.com/cn/app/bo-kas3ke-hu/id611066103?mt=8";
		// 分享时Notification的图标和文字
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(R.drawable.notification, cname + "客户端");
		// text是分享文本
		oks.setText(js);
		// imagePath是图片的本地路径
		oks.setImagePath(TEST_IMAGE);// TEST_IMAGE是本地的图片路径
		oks.setUrl("http://apk.hiapk.com/m/details?id=com.rentelor.customerclient.activity&vcode=10");
		oks.setAppPath(TEST_IMAGE);
		oks.setSilent(false);
		oks.show(this);
	}

	public static final String FILE_NAME = "/logo.jpg";
	public static String TEST_IMAGE;

	/**
	 * Uses the external picture folder when storage is mounted and the app's private files
	 * directory otherwise. The launcher icon is written there as a quality-100 JPEG only when the
	 * file is missing, so later runs reuse it. Any failure sets TEST_IMAGE to null.
	 */
	private void initImagePath() {
		try {
			if (Environment.MEDIA_MOUNTED.equals(Environment
					.getExternalStorageState())
					&& Environment.getExternalStorageDirectory().exists()) {
				TEST_IMAGE = ClientContext.PIC_TEMP + FILE_NAME;
			} else {
				TEST_IMAGE = getApplication().getFilesDir().getAbsolutePath()
						+ FILE_NAME;
			}
			File file = new File(TEST_IMAGE);
			if (!file.exists()) {
				// The file is created empty first and then filled by the stream below.
				file.createNewFile();
				Bitmap pic = BitmapFactory.decodeResource(getResources(),
						R.drawable.ic_launcher);
				FileOutputStream fos = new FileOutputStream(file);
				pic.compress(CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			}
		} catch (Throwable t) {
			t.printStackTrace();
			TEST_IMAGE = null;
		}
	}

	/**
	 * Builds and shows the company popup only when none exists, so a second tap while it is open
	 * does nothing. An empty list is fetched through ServiceImp and read back from ClientContext
	 * before the adapter is built.
	 */
	private void initCompWindow() {
		if (compWindow == null) {
			if (compList == null || compList.size() <= 0) {
				ServiceImp service = new ServiceImp(this, compidnow);
				service.loadCompInfos();
				compList = ClientContext.getClientContext().getGam05BeanList();
				// No list could be loaded (no network): the popup opens empty and the next tap
				// tries again.
				if (compList == null) {
					compList = new ArrayList<Gam05>();
				}
			}
			// 引入窗口配置文件
			View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.login_compid_set, null);
			// 创建PopupWindow对象
			compWindow = new PopupWindow(view,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			// 创建一个PopupWindow
			// 参数1：contentView 指定PopupWindow的内容
			// 参数2：width 指定PopupWindow的宽度
			// 参数3：height 指定PopupWindow的高度
			compWindow.setAnimationStyle(R.style.PopupAnimation); // 设置PopupWindow的动画效果
			cfooter = getLayoutInflater() // 自定义页脚布局文件
					.inflate(R.layout.footer_server, null);
			clistView = (ListView) view.findViewById(R.id.server_code_listView); // 绑定窗口中的ListView控件
			clistView.addFooterView(cfooter); // 给ListView添加页脚布局文件
			// The adapter and the text watcher below receive the same compList instance that the
			// confirm button searches.
			cadapter = new CompAdapter(this, compList, R.layout.login_ip_set_item); // 创建ListViewAdapter
			clistView.setAdapter(cadapter); // 给ListView绑定数据源
			cfooterTV = (TextView) view.findViewById(R.id.footerTV); // 绑定页脚中的TextView控件

			final TextView title_tv = (TextView) view
					.findViewById(R.id.tv_title_ip_set);
			final Button confirmBtn = (Button) view
					.findViewById(R.id.confirm_ip_set_button);
			Button cancelBtn = (Button) view
					.findViewById(R.id.cancel_ip_set_button);
			final EditText compidView = (EditText) view
					.findViewById(R.id.ip_set_TextView);
			compidView.addTextChangedListener(new Gam05TextWatcher(cadapter,
					compList));
			// 设置PopupWindow可获得焦点
			compWindow.setFocusable(true);
			compWindow.update();
			// 显示PopupWindow，其中：
			// 第一个参数是PopupWindow的父View
			// 第二个参数是PopupWindow相对父View的位置
			// 第三个和第四个参数是偏移量
			compWindow.showAtLocation(view, Gravity.CENTER, 0, -20);

			// A typed id is accepted only if it matches an entry ignoring case, and it is stored
			// as typed. With no match nothing happens and the popup stays open. The old compid is
			// read before it is overwritten, so restart runs only on a real change. Example: saved
			// "a01" and typed "A01" store "A01" without a restart.
			confirmBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String cid = compidView.getText().toString().trim();
					if ("".equals(cid)) {
						CommonTools.showShortToast(MoreActivity.this,
								"请输入公司别！");
					} else if (compList != null && compList.size() > 0) {
						for (Gam05 g05 : compList) {
							try {
								if (cid
										.equalsIgnoreCase(g05.getGae01c())) {
									compidnow = cid;
									tv_comp.setText(cid + "-"
											+ g05.getGae03c());
									String compidold = sp.getString("compid",
											"");
									SharedPreferences.Editor ed = sp.edit();
									ed.putString("compid", cid);
									ed.commit();
									FileCacheService.saveUserInfo("compId", cid);
									ClientContext.getClientContext().setCompid(
											cid);
									if (!compidnow.equalsIgnoreCase(compidold)) {
										restart();
									}
									dismissCompWindow();
									return;
								}
							} catch (Exception e) {
							}
						}
					}
				}
			});

			// Setting compWindow to null lets the next tap on the company row build a fresh popup.
			cancelBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (compWindow != null && compWindow.isShowing()) {
						compWindow.dismiss(); // 如果窗口存在，则将窗口消除
						compWindow = null;
					}
				}
			});

			// The title takes focus in touch mode so it can receive Back and Menu keys. Returning
			// false lets the key go on to normal handling after the popup closes.
			title_tv.setFocusableInTouchMode(true);
			title_tv.setOnKeyListener(new OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)) {
						if (compWindow != null && compWindow.isShowing()) {
							compWindow.dismiss(); // 如果窗口存在，则将窗口消除
							compWindow = null;
						}
					}
					return false;
				}
			});
			showCompList(compList);
		}
	}

	/**
	 * 根据公司别列表修改页面信息
	 * 
	 * @param list
	 */
	public void showCompList(final List<Gam05> list) {
		// Runs on the main thread through handler. The row click listener is attached only when
		// the list has entries; an empty list just sets the footer's no-data text.
		handler.post(new Runnable() {
			@Override
			public void run() {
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

	/**
	 * 取消对话框窗口
	 */
	public void dismissCompWindow() {

		// Posted rather than run directly, so the click handler that calls it returns before the
		// popup is removed.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (compWindow != null && compWindow.isShowing()) {
					compWindow.dismiss(); // 如果窗口存在，则将窗口消除
					compWindow = null;
				}
			}
		});
	}

	/**
	 * new Handler() binds to the calling thread's Looper, so this needs a caller thread that has
	 * one. delAllFile is reached from the dialog's click, which runs on the main thread.
	 */
	public void showMsg(final String msg) {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				CommonTools.showShortToast(MoreActivity.this, msg);
			}
		});
	}

	/**
	 * Same save-and-restart steps as the confirm button, but for a tapped row. The footer row
	 * yields a null bean because it was added without a data object, so it is ignored. An entry
	 * with a blank id shows an error toast instead.
	 */
	private final class compItemClickListener implements OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, final View view,
				int position, long id) {
			ListView mListView = (ListView) parent;
			Gam05 bean = (Gam05) mListView.getItemAtPosition(position);
			if (bean != null) {
				String cId = bean.getGae01c();
				if (cId == null || cId.trim().equals("")) {
					CommonTools.showShortToast(MoreActivity.this,
							("公司别有误"));
				} else {
					compidnow = cId;
					tv_comp.setText(cId + "-" + bean.getGae03c());
					String compidold = sp.getString("compid", "");
					SharedPreferences.Editor ed = sp.edit();
					ed.putString("compid", cId);
					ed.commit();
					FileCacheService.saveUserInfo("compId", cId);
					ClientContext.getClientContext().setCompid(cId);
					if (!compidnow.equalsIgnoreCase(compidold)) {
						restart();
					}
					dismissCompWindow();
				}
			}
		}
	}

	/**
	 * Asks for confirmation before wiping the whole picture cache folder. The success toast
	 * appears only when delAllFile reports that the folder could be listed.
	 */
	private class clearPic implements OnClickListener {
		@Override
		public void onClick(View v) {
			new AlertDialog.Builder(MoreActivity.this)
					.setTitle("确认框")
					.setMessage(
							"该操作会清空本地所有的图片缓存，如果您只想删除部分图片，您可以到目录【"
									+ ClientContext.PIC_TEMP + "】下手动删除，您确定要全部删除吗？")
					.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							boolean be = delAllFile(ClientContext.PIC_TEMP);
							if (be) {
								showMsg("已清空！");
							}
						}
					}).setNegativeButton("取消", null).show();
		}
	}

	/**
	 * Marks the user as changed in FileCacheService, opens the welcome screen with request code
	 * 100, and broadcasts the "restart" action to any receiver registered for it.
	 */
	private void restart() {
		FileCacheService.bUserChanged = true;
		Intent intent = new Intent(MoreActivity.this, WelcomActivity.class);
		startActivityForResult(intent, 100);

		Intent gohome = new Intent("restart");
		sendBroadcast(gohome);
	}

}
