/*
 * Shows the member's shopping cart, which is kept as a JSON list of PicMess in a cache file named
 * from compid and cardid, and lets the user edit quantities, delete checked items, open an item,
 * or check out. onCreate reads the client context and wires the views, then getData reads the file
 * on a worker thread and showData hands the list to an EShopCartAdapter. The edit, finish and
 * delete buttons change the shared static plist and rewrite the same file. Checkout runs through
 * checkpwd, which picks the payment type and verifies the password, then buynow, which sends the
 * checked items and removes them from the cart on success. UI changes from worker threads go
 * through handler.post or showMsg.
 */
package com.rentelor.customerclient.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentelor.customerclient.difinition.EShopCartAdapter;
import com.rentelor.customerclient.entities.Ggm01;
import com.rentelor.customerclient.entities.PicMess;
import com.rentelor.customerclient.service.ClientContext;
import com.rentelor.customerclient.service.FileCacheService;
import com.rentelor.customerclient.util.CommonTools;
import com.rentelor.customerclient.util.GymTool;
import com.rentelor.customerclient.util.ShopUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EShopCartActivity extends BaseActivity {
	private ListView listV;
	/**
	 * Created while the activity is built on the main thread, so it is bound to the main looper
	 * and every Runnable posted from the worker threads runs on the UI thread.
	 */
	private Handler handler = new Handler();
	private String compid;
	private String compidgui;
	private String cardid;
	private String cardname;
	private String cardtyp;
	private ProgressDialog progressDialog;
	/**
	 * Set to 2 or 3 by the payment radio buttons in checkpwd and passed to ShopUtil.buynow; if
	 * neither is checked it keeps its earlier value, 0 at first.
	 */
	private int typ;
	private EShopCartAdapter listAdapter;
	/**
	 * Static, so it is shared by every instance; getData replaces it with a new list on each load,
	 * and all the handlers below read and change this one list.
	 */
	public static List<PicMess> plist;
	private CheckBox check_all;
	private Button backBtn, bianjiBtn, wanchengBtn, deleteBtn, jiesuanBtn;
	/**
	 * Its text is parsed as the order total in buynow, so every path that resets the selection
	 * also resets it to "0.0".
	 */
	public static TextView totalamtTv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eshopcart);
		compid = ClientContext.getClientContext().getCompid();
		compidgui = ClientContext.getClientContext().getCompidgui();
		cardid = ClientContext.getClientContext().getCardId();
		// When the card bean is missing or its getter throws, the card id stands in as the name;
		// cardtyp below just stays null.
		try {
			cardname = ClientContext.getClientContext().getGcm01Bean()
					.getName();
		} catch (Exception e) {
			cardname = cardid;
		}
		try {
			cardtyp = ClientContext.getClientContext().getGcm01Bean()
					.getCardTypeCode();
		} catch (Exception e) {
		}
		// Views must be found before initView, which sets listeners on these fields.
		findViewById();
		initView();
		// The cart needs both a card id and compidgui; otherwise the login screen is opened with
		// request code 100 and this unloaded cart closes, so the login returns to the screen
		// that opened it.
		if (!isnull(cardid) && !isnull(compidgui)) {
			getData();
		} else {
			showMsg("登录后才可以使用购物车");
			Intent intent = new Intent(EShopCartActivity.this,
					LoginActivity.class);
			startActivityForResult(intent, 100);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
			finish();
		}
	}

	@Override
	protected void findViewById() {
		listV = (ListView) findViewById(R.id.list_shopcart);
		check_all = (CheckBox) findViewById(R.id.check_all_sc);
		backBtn = (Button) findViewById(R.id.btn_back_sc);
		deleteBtn = (Button) findViewById(R.id.btn_shanchu);
		jiesuanBtn = (Button) findViewById(R.id.btn_jiesuan);
		bianjiBtn = (Button) findViewById(R.id.btn_bianji);
		wanchengBtn = (Button) findViewById(R.id.btn_wancheng);
		totalamtTv = (TextView) findViewById(R.id.tV_totalamt);
	}

	@Override
	protected void initView() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});
		check_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Select-all flips pcheck on every item; only the unchecked case zeroes the total
				// here.
				for (PicMess pm : plist) {
					pm.setPcheck(isChecked);
				}
				listAdapter.notifyDataSetChanged();
				if (!isChecked) {
					handler.post(new Runnable() {
						public void run() {
							totalamtTv.setText("0.0");
						}
					});
				}
			}
		});
		bianjiBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Edit does nothing while the cart is empty or not yet loaded.
				if (plist == null || plist.size() == 0) {
					return;
				} else {
					handler.post(new Runnable() {
						public void run() {
							bianjiBtn.setVisibility(View.GONE);
							jiesuanBtn.setVisibility(View.GONE);
							deleteBtn.setVisibility(View.VISIBLE);
							wanchengBtn.setVisibility(View.VISIBLE);
							totalamtTv.setText("0.0");
						}
					});
					for (PicMess mess : plist) {
						mess.setPctshow(true);// 设置可以修改picnum
					}
					listAdapter.notifyDataSetChanged();// 让它可以修改数量
				}
			}
		});
		wanchengBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finish leaves edit mode and saves the whole list, including any quantities
				// changed while editing.
				handler.post(new Runnable() {
					public void run() {
						bianjiBtn.setVisibility(View.VISIBLE);
						jiesuanBtn.setVisibility(View.VISIBLE);
						deleteBtn.setVisibility(View.GONE);
						wanchengBtn.setVisibility(View.GONE);
						totalamtTv.setText("0.0");
					}
				});
				for (PicMess mess : plist) {
					mess.setPctshow(false);
				}
				listAdapter.notifyDataSetChanged();
				// 继续保存数据
				String cartstr = ClientContext.PIC_TEMP + "shopcart" + compid
						+ "_" + cardid + ".txt";
				try {
					Gson gson = new Gson();
					String content1 = gson.toJson(plist);
					FileCacheService.saveCacheFile(cartstr, content1);
					showMsg("更新购物车成功！");
				} catch (Exception e) {
					showMsg("修改购物车失败！请稍后重试");
				}
			}
		});
		deleteBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// i is stepped back after a removal so the item that shifted into slot i is
				// checked too; for [A✓, B✓, C], A goes at i=0, i returns to 0, B goes, and C
				// stays.
				for (int i = 0; i < plist.size(); i++) {
					PicMess pm = plist.get(i);
					if (pm.isPcheck()) {
						plist.remove(pm);
						i--;
					}
				}
				listAdapter.notifyDataSetChanged();
				// 继续保存数据
				String cartstr = ClientContext.PIC_TEMP + "shopcart" + compid
						+ "_" + cardid + ".txt";
				try {
					Gson gson = new Gson();
					String content1 = gson.toJson(plist);
					FileCacheService.saveCacheFile(cartstr, content1);
					showMsg("已删除！");
				} catch (Exception e) {
					showMsg("购物车删除失败！请稍后重试");
				}
			}
		});
		jiesuanBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkpwd();
			}
		});
	}

	/**
	 * Shows a progress dialog, then reads and parses the cart off the UI thread.
	 */
	private void getData() {
		progressDialog = ProgressDialog.show(this, "温馨提示", "数据正在加载,请耐心等待......",
				true);
		progressDialog.setCancelable(true);
		new Thread(new Runnable() {
			public void run() {
				// Starting from an empty list keeps showData working on the no-data path.
				plist = new ArrayList<PicMess>();
				try {
					// 继续加载数据
					String cartstr = ClientContext.PIC_TEMP + "shopcart"
							+ compid + "_" + cardid + ".txt";
					String content = FileCacheService.readCacheFile(cartstr);
					// A missing, empty or "NODATA" file counts as an empty cart, but showData
					// still runs so the list gets an adapter.
					if (content == null || "".equals(content)
							|| "NODATA".equals(content)) {
						showMsg("没有数据！");
						showData();
						return;
					}else{
						Gson gson = new Gson();
						try {
							// If parsing throws, plist stays the empty list set above.
							plist = gson.fromJson(content,
									new TypeToken<List<PicMess>>() {
									}.getType());
						} catch (Exception e) {
							e.printStackTrace();
						}
						showData();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showMsg("购物车读取失败，请稍后重试");
				} finally {
					// The finally block runs on every path, including the early return, so the
					// dialog is always closed.
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				}
			}
		}).start();
	}

	/**
	 * Runs on the worker thread; edit mode is switched off for the loaded items, and only setting
	 * the adapter is posted to the UI thread.
	 */
	private void showData() {
		for (PicMess mess : plist) {
			mess.setPctshow(false);
		}
		listAdapter = new EShopCartAdapter(EShopCartActivity.this, plist, true);
		handler.post(new Runnable() {
			public void run() {
				if (plist == null || plist.size() == 0) {
					listV.setAdapter(listAdapter);
				} else {
					listV.setAdapter(listAdapter);
					// The item click listener is attached only when there is at least one item.
					listV.setOnItemClickListener(new toSinglePic());// 设置项点击监听
				}
			}
		});
	}

	private final class toSinglePic implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// An id of -1 means no real item was tapped, so nothing is opened.
			if (id == -1) {
				return;
			} else {
				PicMess bean = (PicMess) parent.getItemAtPosition(position);
				if (bean != null) {
					String compid = bean.getCompid();
					String wpid = bean.getWpid();
					String pname = bean.getPname();
					String pclass = bean.getPclass();
					String punit = bean.getPunit();
					Double pprice = bean.getPprice();
					Long picid = bean.getPicid();
					String eStyle = bean.getPstype();
					Intent intent = new Intent(EShopCartActivity.this,
							EShopSingleActivity.class);
					Bundle bundle = new Bundle();
					int tyle;
					try {
						// pstype must be numeric; "0" becomes 10 and "3" stays 3, while any
						// non-numeric value stops with a message and opens nothing.
						tyle = Integer.parseInt(eStyle);
						if (tyle == 0) {
							tyle=10;
						}
					} catch (Exception e) {
						showMsg("商品信息获取失败");
						return;
					}
					bundle.putInt("eStyle", tyle);
					bundle.putString("compid", compid);
					bundle.putString("wpid", wpid);
					bundle.putString("pname", pname);
					bundle.putString("pclass", pclass);
					bundle.putString("punit", punit);
					// The price travels as a string, so a null price becomes "null".
					bundle.putString("pprice", pprice + "");
					bundle.putLong("picid", picid);
					// The whole item is also passed as JSON, beside the separate fields.
					bundle.putString("objbean", new Gson().toJson(bean));
					intent.putExtras(bundle);
					startActivityForResult(intent, 100);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				}
			}
		}
	}
	

	// 立即购买
	private void buynow() {
		progressDialog = ProgressDialog.show(this, "温馨提示", "数据正在加载,请耐心等待......",
				true);
		progressDialog.setCancelable(true);
		// All the order work runs on a worker thread, with results shown through showMsg and
		// handler posts.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					if (plist == null || plist.size() == 0) {
						showMsg("没有商品");
						return;
					}
					// Only checked items are ordered; if none are checked the user is asked to
					// pick some.
					final List<PicMess> plist1 = new ArrayList<PicMess>();
					Iterator<PicMess> it = plist.iterator();
					while (it.hasNext()) {
						PicMess pp = it.next();
						if (pp.isPcheck()) {
							plist1.add(pp);
						}
					}
					if (plist1 == null || plist1.size() == 0) {
						showMsg("请选择商品");
						return;
					}
					Gson gson = new Gson();
					// The order header gets the current date and time, the card id in two fields,
					// the card name and type, and 1.0 in gga18f.
					Ggm01 ggm01 = new Ggm01();
					ggm01.setGga02d(GymTool.getCurrDate());
					ggm01.setGga03t(GymTool.getCurrTime());
					ggm01.setGga05c(cardid);
					ggm01.setGga06c(cardname);
					ggm01.setGga09c(cardid);
					ggm01.setGga07c(cardtyp);
					ggm01.setGga18f(1.0);
					double total;
					try {
						// The total is read from the label text, so text that isn't a number
						// aborts the order.
						total = Double.parseDouble(totalamtTv.getText().toString());
					} catch (Exception e) {
						showMsg("总金额计算失败，请稍后重试");
						return;
					}
					// A null or empty reply, or "1", is a failed upload; a reply with "2-" is
					// success, and the text after the first dash is the bill number, e.g. "2-1057"
					// gives "1057".
					String content=ShopUtil.buynow(ggm01, plist1, total,typ);
					if (content == null || "".equals(content)|| "1".equals(content)) {
						showMsg("数据上传失败！");
						return;// 接收数据响应结果有问题
					}
					if(content.contains("2-")){//提交成功
						String billid=content.split("-")[1];
						showMsg("保存成功！单号："+billid);
						String cartstr ="";
						try {
							// After a successful order the ordered (checked) items leave the
							// cart; the unchecked ones stay, listed and saved. The shown list
							// changes on the UI thread, where the list view is told of it.
							List<PicMess> left = new ArrayList<PicMess>(plist);
							left.removeAll(plist1);
							handler.post(new Runnable() {
								public void run() {
									plist.removeAll(plist1);
									check_all.setChecked(false);
									totalamtTv.setText("0.0");
									listAdapter.notifyDataSetChanged();
								}
							});
							cartstr = ClientContext.PIC_TEMP + "shopcart"
									+ compid + "_" + cardid + ".txt";
							String content1 = gson.toJson(left);
							FileCacheService.saveCacheFile(cartstr, content1);
						} catch (Exception e) {
							// If the cart can't be saved, the cache file is deleted so the
							// ordered items don't come back on the next load.
							try {
								File file=new File(cartstr);
								file.delete();
							} catch (Exception e1) {
							}
						} 
					}
					// The other replies map to their own messages; a success reply or an unknown
					// code matches none of these branches.
					if("11".equals(content)){
						showMsg("获取余额失败，请稍后重试！");
					}else if("22".equals(content)){
						showMsg("您的余额不足！");
					}else if("3".equals(content)){
						showMsg("保存单据错误！");
					}else if("4".equals(content)){
						showMsg("保存服务时错误！");
					}else if("5".equals(content)){
						showMsg("保存产品时错误！");
					}else if("6".equals(content)){
						showMsg("保存支付时错误！");
					}else if("7".equals(content)){
						showMsg("系统异常，无支付方式！");
					}
				} finally {
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				}
			}
		}).start();
	}

	// 弹出提示，或者输入密码
	private void checkpwd() {
		// Builds a non-cancelable dialog with the current total, a payment choice and a password
		// field, so only its two buttons close it.
		AlertDialog.Builder builder = new AlertDialog.Builder(EShopCartActivity.this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.eshop_pwd_popwindow, null);
		builder.setView(layout);
		final EditText et_pwd = (EditText) layout.findViewById(R.id.et_pwd_eshop);
		final RadioButton rb_chuzhi = (RadioButton) layout.findViewById(R.id.radio_chuzhi);
		final RadioButton rb_jifen = (RadioButton) layout.findViewById(R.id.radio_jifen);
		final TextView tv_tamt=(TextView) layout.findViewById(R.id.tv_tamt);
		try {
			tv_tamt.setText(totalamtTv.getText().toString());
		} catch (Exception e1) {
		}
		builder.setTitle("请确认！")
		.setIcon(android.R.drawable.ic_dialog_info)
		.setCancelable(false)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(rb_chuzhi.isChecked()){
					typ=2;
				}else if(rb_jifen.isChecked()){
					typ =3;
				}
				// The password is checked through ShopUtil.isRightPwd on the UI thread; only a
				// true result starts buynow.
				boolean b=ShopUtil.isRightPwd(cardid, et_pwd.getText().toString());
				if(b){
					buynow();
				}else{
					showMsg("您的密码不正确！");
				}
			}
		})
		.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int which) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Posts the toast through the handler so it can be called from worker threads.
	 */
	private void showMsg(final String msg) {
		handler.post(new Runnable() {
			public void run() {
				CommonTools.showShortToast(EShopCartActivity.this, msg);
			}
		});
	}
}
