/*
 * Shows one shop item passed in as JSON with its cached picture, lets the user set a quantity, and
 * either buys it at once or stores it in a per-member cart file. onCreate reads the intent extras
 * and wires the buttons. The buy button opens checkpwd's dialog, which sets the payment type typ
 * and calls buynow; buynow posts the order through ShopUtil on a worker thread and turns the
 * returned code into a toast. incart instead reads, updates and rewrites the local cart file.
 * Buying, adding to the cart and opening the cart each first check the card id and company id from
 * ClientContext, and send the user to LoginActivity with request code 100 if either is missing.
 */
package com.rentelor.customerclient.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentelor.customerclient.entities.Ggm01;
import com.rentelor.customerclient.entities.PicMess;
import com.rentelor.customerclient.service.ClientContext;
import com.rentelor.customerclient.service.FileCacheService;
import com.rentelor.customerclient.util.CommonTools;
import com.rentelor.customerclient.util.GymTool;
import com.rentelor.customerclient.util.PicUtil;
import com.rentelor.customerclient.util.ShopUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 显示电子小店的单个商品
 */
public class EShopSingleActivity extends Activity {
	/**
	 * Item deserialized from the "objbean" extra; its count is reset to 1 in onCreate and replaced
	 * by the quantity field before buying or adding to the cart.
	 */
	private PicMess bean;
	private ImageView iv_show;
	private TextView tv_price,tv_title;
	/**
	 * Payment type set by the confirm button of checkpwd's dialog: 2 for the first radio button, 3
	 * for the second; it keeps its last value (0 at first) if neither is checked, and buynow
	 * passes it to ShopUtil.buynow.
	 */
	private int typ;
	private ImageButton btn_menu;
	private Button btn_back,btn_add,btn_minus,btn_buynow,btn_incart,btn_gocart;
	private EditText quantity;
	/**
	 * Display style from the extras; it also prefixes the picture key, so eStyle 3 with picid 42
	 * looks up "3-42".
	 */
	private int eStyle;
	/**
	 * Shown by buynow; dismissed by the worker thread's finally block, or by onResume when the
	 * user comes back to this screen.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Re-read from ClientContext before each action, so a login made after this screen opened is
	 * picked up.
	 */
	private String cardid;
	private String cardname;
	private String cardtyp;
	/**
	 * Created with the activity on the main thread, so runnables posted to it run on the UI
	 * thread.
	 */
	private Handler handler = new Handler();
	/**
	 * Set to 1 by the first onResume; each later onResume then dismisses a leftover progress
	 * dialog, for example after returning from LoginActivity.
	 */
	private int backhere = 0; //是否从其他页面返回到此页  0 首次返回  1已经再次返回

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eshop_single);
		cardid = ClientContext.getClientContext().getCardId();
		iv_show = (ImageView) findViewById(R.id.iV_show_eshop_single);
		tv_price = (TextView) findViewById(R.id.tv_price_single);
		tv_title = (TextView) findViewById(R.id.tv_img_title_single);
		btn_back = (Button) findViewById(R.id.btn_backmain_single);
		btn_add = (Button) findViewById(R.id.btn_add);;
		btn_minus = (Button) findViewById(R.id.btn_minus);;
		btn_buynow = (Button) findViewById(R.id.btn_buynow);;
		btn_incart = (Button) findViewById(R.id.btn_incart);;
		btn_gocart = (Button) findViewById(R.id.btn_gocart);;
		btn_menu = (ImageButton) findViewById(R.id.btn_menuchange_single);
		quantity = (EditText) findViewById(R.id.eT_eshop_quantity);
		btn_menu.setOnClickListener(new viewChange());
		
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		// Without extras there is nothing to show, so the screen closes before any listener is
		// set.
		if(bundle==null){// 参数错误
			showMsg("参数错误，请返回重试！");
			this.finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			return;
		}
		eStyle = bundle.getInt("eStyle");
		// getInt gives 0 when the key is absent, so a missing eStyle lands in this branch.
		if(eStyle==0){// 参数错误
			showMsg("参数错误，请返回重试！");
			this.finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		}
		// Mapped after the zero check above, so 10 is how a caller selects style 0 for the picture
		// key.
		if(10==eStyle){
			eStyle = 0;
		}
		// Style 5 is view only: the cart can still be opened, but nothing can be bought or added.
		if(5==eStyle){
			// 立即购买和加入购物车不可见
			btn_buynow.setVisibility(View.GONE);
			btn_incart.setVisibility(View.GONE);
		}
		String objbean = bundle.getString("objbean");
		bean = new Gson().fromJson(objbean, new TypeToken<PicMess>() {
		}.getType());
		// compid and wpid are required because incart matches cart entries on both; without them
		// the screen closes and no button gets a listener.
		if(bean==null||bean.getCompid()==null||bean.getWpid()==null){
			showMsg("商品信息获取失败，请稍后重试");
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		} else {
			bean.setPcount(1.0);
			long picid =  bundle.getLong("picid");
			try {
				// Any failure while loading the picture leaves the ImageView as it is; a missing
				// picid extra reads as 0.
				Bitmap bm = PicUtil.getPicMess(eStyle + "-" + picid);
				iv_show.setImageBitmap(bm);
			} catch (Exception e) {
			}
			tv_price.setText("￥ " + bean.getPprice());
			tv_title.setText(bean.getPname());
			btn_back.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					EShopSingleActivity.this.finish();
					overridePendingTransition(android.R.anim.slide_in_left,
							android.R.anim.slide_out_right);
				}
			});
			btn_add.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Unparsable text counts as 0, so "abc" becomes "1" and "4" becomes "5".
					int qn = 0;
					try {
						qn = Integer.parseInt(quantity.getText().toString());
					} catch (Exception e) {
					}
					qn++;
					final int qt = qn;
					handler.post(new Runnable() {
						public void run() {
							quantity.setText(qt+"");
						}
					});
				}
			});
			btn_minus.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The count never drops below 1 here: "3" becomes "2", "1" stays "1", and
					// unparsable text becomes "1".
					int qn = 1;
					try {
						qn = Integer.parseInt(quantity.getText().toString());
					} catch (Exception e) {
					}
					if(qn>1){
						qn--;
					}
					final int qt = qn;
					handler.post(new Runnable() {
						public void run() {
							quantity.setText(qt+"");
						}
					});
				}
			});
			btn_buynow.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Buying always goes through the password and payment dialog first.
					checkpwd();
				}
			});
			btn_incart.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					incart();
				}
			});
			btn_gocart.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					cardid = ClientContext.getClientContext().getCardId();
					String compid = ClientContext.getClientContext().getCompidgui();
					if(isnull(cardid)||isnull(compid)){
						showMsg("登录后才可以使用购物车");
						Intent intent = new Intent(EShopSingleActivity.this, LoginActivity.class);
						startActivityForResult(intent, 100);
						overridePendingTransition(android.R.anim.slide_in_left,
								android.R.anim.slide_out_right);
					}else{
						Intent intent = new Intent();
						intent.setClass(EShopSingleActivity.this,
								EShopCartActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_right_out);
					}
				}
			});
		}
	}
	
	@Override
	protected void onResume() {
		if(backhere>0&&progressDialog!=null){
			progressDialog.dismiss();
			progressDialog = null;
		}
		backhere = 1;
		super.onResume();
	}

	/**
	 * 立即购买
	 */
	private void buynow() {
		cardid = ClientContext.getClientContext().getCardId();
		try {
			// If the member bean is missing the card id stands in for the name; a failure reading
			// the card type leaves cardtyp at its previous value.
			cardname = ClientContext.getClientContext().getGcm01Bean().getName();
		} catch (Exception e) {
			cardname = cardid;
		}
		try {
			cardtyp = ClientContext.getClientContext().getGcm01Bean().getCardTypeCode();
			
		} catch (Exception e) {
		}
		String compid = ClientContext.getClientContext().getCompidgui();
		if(isnull(cardid)||isnull(compid)){
			showMsg("登录后才可以购买");
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 100);
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		}else{
			// Cancelable, so the user can dismiss it while the request runs.
			progressDialog = ProgressDialog.show(EShopSingleActivity.this,"温馨提示", "数据正在加载,请耐心等待......",true);
			progressDialog.setCancelable(true);
				// The order goes out on a worker thread; showMsg posts its toast through the
				// handler, so the messages below reach the UI thread.
				new Thread(new Runnable() {
					public void run() {
						try {
							// The order header gets the current date and time plus the member
							// values read above; the card id goes into two fields.
							Ggm01 ggm01 = new Ggm01();
							ggm01.setGga02d(GymTool.getCurrDate());
							ggm01.setGga03t(GymTool.getCurrTime());
							ggm01.setGga06c(cardname);
							ggm01.setGga09c(cardid);
							ggm01.setGga05c(cardid);
							ggm01.setGga07c(cardtyp);
							double pcount = 1.0;
							try {
								// Unparsable quantity falls back to 1; the item is then marked
								// checked and sent as a one-item list.
								pcount = Double.parseDouble(quantity.getText().toString());
							} catch (Exception e) {
							}
							bean.setPcount(pcount);
							bean.setPcheck(true);
							List<PicMess> plist = new ArrayList<PicMess>();
							plist.add(bean);
							// For example 3 pieces at 12.5 give a total of 37.5.
							double total = pcount*bean.getPprice();
							String content = ShopUtil.buynow(ggm01,plist,total,typ);
							// Null, empty or "1" means the upload failed; "3" and "4" are reported
							// here as a save failure.
							if(content==null||"".equals(content)||"1".equals(content)){
								showMsg("数据上传失败！");
								return ;
							}
							if("3".equals(content)||"4".equals(content)){
								showMsg("保存失败！");
								return ;
							}
							// Success comes back as "2-" plus the bill id, for example "2-1001"
							// shows bill 1001 and closes the screen.
							if(content.contains("2-")){
								String[] arr = content.split("-");
								String billid = arr[1];
								showMsg("保存成功！"+billid);
					    		finish();
								overridePendingTransition(android.R.anim.slide_in_left,
										android.R.anim.slide_out_right);
								return ;
							}
							// "11" and "22" are balance problems: the balance could not be read,
							// or it is too low.
							if("11".equals(content)){
								showMsg("获取余额失败，请稍后重试！");
								return ;
							}
							if("22".equals(content)){
								showMsg("您的余额不足！");
								return ;
							}
							if("3".equals(content)){
								showMsg("保存单据错误！");
								return ;
							}
							if("4".equals(content)){
								showMsg("保存服务时错误！");
								return ;
							}
							if("5".equals(content)){
								showMsg("保存产品时错误！");
								return ;
							}
							if("6".equals(content)){
								showMsg("保存支付时错误！");
								return ;
							}
							if("7".equals(content)){
								showMsg("系统异常，无支付方式！");
								return ;
							}
						}finally{
							// Runs on every outcome, exceptions included, so the progress dialog
							// never stays open.
							if(progressDialog!=null){
								progressDialog.dismiss();
								progressDialog = null;
							}
						}
					}
				}).start();
		}
	}
	
	/**
	 * 加入购物车
	 */
	private void incart() {
		cardid = ClientContext.getClientContext().getCardId();
		String compid = ClientContext.getClientContext().getCompidgui();
		if(isnull(cardid)||isnull(compid)){
			showMsg("登录后才可以使用购物车");
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 100);
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		}else{
			double pcount = 1.0;
			try {
				pcount = Double.parseDouble(quantity.getText().toString());
			} catch (Exception e) {
			}
			bean.setPcount(pcount);
			// One cart file per company and card, for example company "C1" and card "88" give
			// PIC_TEMP + "shopcartC1_88.txt".
			String cartstr = ClientContext.PIC_TEMP + "shopcart"
					+ ClientContext.getClientContext().getCompid() + "_" + cardid + ".txt";
			List<PicMess> cartLs = new ArrayList<PicMess>();
			File file = new File(cartstr);
			// 读取本地购物车，不存在则新建
			if (file == null || !(file.exists()) || !(file.isFile())) {
				try {
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
					showMsg("读取购物车失败，请返回重试");
				}
			} else {
				// Empty file content leaves the cart list empty.
				String content = FileCacheService.readCacheFile(cartstr);
				if (!"".equals(content)) {
					 Gson gson = new Gson();
						cartLs = gson.fromJson(content, new TypeToken<List<PicMess>>() {
				      }.getType());
				}
			}
				// An entry with the same compid and wpid, ignoring case, is removed so the item
				// appears once with its new quantity; the break right after removal ends the loop
				// over the list it just changed.
				if(cartLs!=null&&cartLs.size()!=0){
					for (PicMess pm: cartLs) {
						if(bean.getCompid().equalsIgnoreCase(pm.getCompid())&&
								bean.getWpid().equalsIgnoreCase(pm.getWpid())){
							cartLs.remove(pm);
							break;
						}
					}
				}
			cartLs.add(bean);
			try {
				Gson gson = new Gson();
				String content = gson.toJson(cartLs);
				// The whole list is written back, replacing the file's content.
				FileCacheService.saveCacheFile(cartstr, content);
				showMsg("加入购物车成功！");
			} catch (Exception e) {
				showMsg("加入购物车失败！请稍后重试");
			}
		}
	}
	
	/**
	 * 检查密码
	 */
	private void checkpwd() {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// Builds the confirm dialog from a layout holding the password field, the two payment
			// radio buttons and the total.
			LinearLayout layout = (LinearLayout) ((LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.eshop_pwd_popwindow,null);
			builder.setView(layout);
			final EditText et_pwd = (EditText) layout.findViewById(R.id.et_pwd_eshop);
			//当前使用的付款方式
            final RadioButton rb_chuzhi = (RadioButton) layout.findViewById(R.id.radio_chuzhi);
            final RadioButton rb_jifen= (RadioButton) layout.findViewById(R.id.radio_jifen);			
			TextView tv_tamt = (TextView) layout.findViewById(R.id.tv_tamt);
			try {
				// The amount is the quantity in the field times the price, as buynow charges it.
				double total = Double.parseDouble(quantity.getText().toString())*bean.getPprice();
				// If the quantity can't be parsed, the total stays as the layout set it.
				tv_tamt.setText(total+"");
			} catch (Exception e) {
			}
			// Not cancelable, so the dialog closes only through one of its two buttons.
			builder.setCancelable(false)
					.setTitle("请确认！")
					.setIcon(android.R.drawable.ic_dialog_info).setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int id) {
									//定义支付方式
									if (rb_chuzhi.isChecked()) {
										typ = 2;
									} else if (rb_jifen.isChecked()) {
										typ = 3;
									}
									// The password of the member logged in now is checked before
									// buynow; with no one logged in, buynow asks for the login.
									cardid = ClientContext.getClientContext().getCardId();
									boolean b = isnull(cardid) || ShopUtil.isRightPwd(cardid,et_pwd.getText().toString());
									if(b){
										//密码正确，开始购买流程
										buynow();
									}else{
										// A wrong password leaves typ as just set; nothing is
										// ordered.
										showMsg("您的密码不正确！");
									}
								}
							}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int id) {
									// Cancel only closes the dialog; typ and the quantity are
									// unchanged.
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and menu both close the screen; false is returned for every key, so the key is not
		// marked as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			this.finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		}
		return false;
	}
	
	/**
	 * 弹出菜单
	 *
	 */
	private class viewChange implements OnClickListener {
		public viewChange() {

		}
		@Override
		public void onClick(View v) {
			// Opens a small popup menu just below the menu button.
			View contentView = ((LayoutInflater) EShopSingleActivity.this
					.getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.pic_single_menu, null);
			final PopupWindow pop = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, true);
			RadioButton btn_share = (RadioButton) contentView
					.findViewById(R.id.btn_share_change);
			// A background drawable, together with the focusable flag above, lets a touch outside
			// the popup dismiss it.
			pop.setBackgroundDrawable(new BitmapDrawable());
			pop.showAsDropDown(btn_menu);
			//分享
			btn_share.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					pop.dismiss();
				}
			});
		}
	}
	
	/**
	 * Can be called from the worker thread in buynow; the toast is always shown on the main
	 * thread.
	 */
	public void showMsg(final String msg){
		handler.post(new Runnable() {
			public void run() {
				CommonTools.showShortToast(EShopSingleActivity.this,msg);
			}
		});
	}

	/**
	 * Treats null, the empty string and the text "null" in any case, for example "NULL", as
	 * missing.
	 */
	private boolean isnull(String compid) {
		return compid == null || "".equals(compid)
				|| "null".equalsIgnoreCase(compid);
	}
}
