/*
 * Shows one category of shop items in a grid, chosen by the integer "eStyle" extra, and fetches
 * pages of them from the server with a form-encoded HTTP POST. getPics runs the request on a
 * worker thread, parses the JSON reply with Gson and hands the list to showPics, which posts the
 * adapter swap to the main thread through the shared Handler. Requests are serialized by the
 * nowing flag: it is set before the thread starts and cleared in its finally block. The fields
 * cishu, nomoredata and plist carry state from the fetch to the pull-down header and load-more
 * footer logic in oTouchEvent. Tapping a cell opens EShopSingleActivity with the item's fields and
 * its JSON form.
 */
package com.rentelor.customerclient.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentelor.customerclient.difinition.EShopGridAdapter;
import com.rentelor.customerclient.entities.PicMess;
import com.rentelor.customerclient.service.ClientContext;
import com.rentelor.customerclient.service.CustomerHttpClient;
import com.rentelor.customerclient.util.CommonTools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 更多产品
 * 
 */
public class EShopMoreActivity extends BaseActivity {
	private ImageView mHeaderArrowView;// 头部旋转图
	private View mHeaderLoadingView;// 头部滚动条
	private TextView mHeaderTextView;// 显示头部文本

	private LinearLayout mFooterView;// 底部容器
	private TextView mFooterTextView;// 底部显示文字
	private View mFooterLoadingView;// 底部显示
	private LinearLayout mHeaderView;// 头部
	/**
	 * Built in initView to turn the header arrow from 180 to 0 degrees when the header first
	 * opens.
	 */
	private RotateAnimation mRotate180To0Animation;// 逆向
	private LinearLayout.LayoutParams mHeaderViewParams;// 头部参数
	private LinearLayout.LayoutParams mFooterViewParams;// 底部参数

	private Button btn_more;// 更多按钮

	private GridView gridv;
	private ProgressDialog progressDialog;
	private Handler handler = new Handler();
	private SharedPreferences sp;
	/**
	 * Read and cleared in onResume to trigger a reload of the current page; nothing in this class
	 * sets it to true.
	 */
	public static boolean isfresh = false;
	/**
	 * Replaced by a new empty list at the start of every fetch, then by the parsed page;
	 * oTouchEvent uses its size to tell whether the last cell is visible.
	 */
	public static List<PicMess> plist;
	private EShopGridAdapter pgridAdapter;
	/**
	 * Tracks the last page requested by a first load or a load-more; a reload requests this same
	 * page again.
	 */
	private int page = 1;// 当前显示的页数
	/**
	 * Becomes true only when the reply's strMess is "1"; it picks the footer's "no more data"
	 * state.
	 */
	private boolean nomoredata = false;

	private int nowlocation;// 当前gridview显示首行行号
	/**
	 * After onCreate, 0 means all products (the intent sent 10), 1 services and 5 vouchers; any
	 * other value leaves the title empty.
	 */
	private int eStyle;// 服务风格

	private Button backBtn;
	private TextView shopTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.eshop_more);

		sp = getSharedPreferences("CustomerClient", MODE_PRIVATE);

		Intent intent = getIntent();
		// A value of 0 in the extras is rejected with a toast and the screen closes, so 0 can only
		// come from the remap of 10 below.
		eStyle = intent.getExtras().getInt("eStyle");
		if (eStyle == 0) {
			showMsg("参数错误，请返回重试！");
			EShopMoreActivity.this.finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);

		} else {
			if (10 == eStyle) {
				eStyle = 0;
			}
			findViewById();
			initView();
			// Type 0 is the first load, which resets page before requesting.
			getPics(0);
		}
	}

	@Override
	protected void findViewById() {
		gridv = (GridView) findViewById(R.id.gridv_eshop_main);
		backBtn = (Button) findViewById(R.id.eshop_more_back);
		shopTitle = (TextView) findViewById(R.id.eshop_more_title);

		mHeaderView = (LinearLayout) findViewById(R.id.pulldown_header_es);
		mHeaderTextView = (TextView) findViewById(R.id.pulldown_header_text_es);
		mHeaderArrowView = (ImageView) findViewById(R.id.pulldown_header_arrow_es);
		mHeaderLoadingView = findViewById(R.id.pulldown_header_loading_es);

		btn_more = (Button) findViewById(R.id.load_more_es);

		mFooterView = (LinearLayout) findViewById(R.id.pullup_footer_es);
		mFooterTextView = (TextView) findViewById(R.id.pullup_footer_text_es);
		mFooterLoadingView = findViewById(R.id.pullup_footer_loading_es);

		String shopTitleStr = "";
		if (eStyle == 0) {
			shopTitleStr = "产品";
		}
		if (eStyle == 1) {
			shopTitleStr = "服务";
		}
		if (eStyle == 5) {
			shopTitleStr = "抵用券";
		}
		shopTitle.setText(shopTitleStr);

	}

	@Override
	protected void initView() {
		// Rotates around the view's centre over 250 ms; fillAfter keeps the arrow at its final
		// angle after the animation ends.
		mRotate180To0Animation = new RotateAnimation(180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		mRotate180To0Animation.setDuration(250);
		mRotate180To0Animation.setFillAfter(true);

		// These params objects are reused: setHeaderHeight and setFooterHeight change only the
		// height and apply them again.
		mHeaderViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mFooterViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EShopMoreActivity.this.finish();
				overridePendingTransition(android.R.anim.slide_in_left,
						android.R.anim.slide_out_right);
			}
		});

		// 加载更多点击
		btn_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// click more事件类型为1
				getPics(1);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// 需要刷新时重新加载当前页，保持界面停留在原处
		if (isfresh == true) {
			// Type 2 requests the current page again without advancing page, and showPics restores
			// the scroll position.
			getPics(2);
			isfresh = false;
		}

	}

	// 0首次加载，1加载更多，2重新加载当前页，保留原位置
	private void getPics(final int typ) {
		// 检测是否已经在访问了
		if (nowing == 0) {
			// The check and the set happen on the calling thread before the worker starts, so a
			// second call during a fetch returns at once with no dialog shown.
			nowing = 1;
		} else {
			return;
		}
		progressDialog = ProgressDialog.show(EShopMoreActivity.this, "温馨提示",
				"数据正在加载,请耐心等待......", true);
		progressDialog.setCancelable(true);
		new Thread(new Runnable() {
			@Override
			public void run() {
				String servcode = sp.getString("serverCode", "");
				ClientContext clientContext = ClientContext
						.getClientContext();
				String compid = clientContext.getCompid();
				String servURLName = ClientContext.getURL_PREFIX();
				// The form sends compid, stype (eStyle), classid and page.
				String url = servURLName + "/getPicWithClassid1.action";
				HttpPost httpPost = null;
				String classid = "*";
				plist = new ArrayList<PicMess>();
				nomoredata = false;
				List<PicMess> listPics = new ArrayList<PicMess>();
				try {
					httpPost = new HttpPost(url);
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("compid", compid));
					params.add(new BasicNameValuePair("stype", eStyle + ""));
					params.add(new BasicNameValuePair("classid", classid));

					// Example: first load sets page 1 and requests page 2, then page becomes 2;
					// load-more requests 3 and page becomes 3; a reload requests 3 again and
					// leaves page at 3.
					int fpage = 0;
					if (typ == 0) {
						page = 1;
						fpage = page + 1;
					} else if (typ == 1) {// click more page+1
						fpage = page + 1;
					} else if (typ == 2) {// reload current page
						fpage = page;
					}
					params.add(new BasicNameValuePair("page", fpage + ""));

					UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
							params, HTTP.UTF_8);
					httpPost.setEntity(entity);
					HttpResponse response = CustomerHttpClient.getHttpClient().execute(
							httpPost);
					int statuss = response.getStatusLine().getStatusCode();
					if (statuss == HttpStatus.SC_OK) {
						String result = EntityUtils.toString(response
								.getEntity()).trim();
						// An empty body or "NODATA" shows a toast and passes showPics the empty
						// list, so the grid gets whatever adapter pgridAdapter already holds.
						if (result == null || "".equals(result)
								|| "NODATA".equals(result.trim())) {
							showMsg("没有查询到数据！");
							showPics(listPics);
							return;
						} else {
							Gson gson = new Gson();
							JSONObject jsonObject = new JSONObject(
									result.trim());
							String strMess = "";
							try {
								// A missing strMess key is caught here and leaves strMess empty,
								// which keeps nomoredata false.
								strMess = jsonObject.get("strMess").toString();
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (strMess == null || "".equals(strMess)
									|| "0".equals(strMess)) {
							} else if ("1".equals(strMess)) {
								nomoredata = true;
							} else {
								nomoredata = false;
							}
							// A missing listPics key throws here and falls to the outer catch,
							// which shows the network-failure toast.
							String picsJson = jsonObject.get("listPics")
									.toString();
							if (picsJson != null && !"".equals(picsJson)
									&& !"NODATA".equals(picsJson)) {
								System.out.println("listPics--" + picsJson);
								// A successful page clears the header state so the next pull
								// starts from closed.
								cishu = 0;//清除头下拉刷新标记
								try {
									// If parsing throws, listPics and plist stay the empty lists
									// made above and page is not advanced.
									listPics = plist = gson.fromJson(picsJson,
											new TypeToken<List<PicMess>>() {
											}.getType());
									if (typ != 2) {
										page++;
									}

								} catch (Exception e) {
									e.printStackTrace();
								}
								// A new adapter holds only this page's items, so each load
								// replaces the grid's contents rather than appending to them.
								pgridAdapter = new EShopGridAdapter(
										EShopMoreActivity.this, listPics, eStyle);
								showPics(listPics);

							} else {
								showMsg("没有查询到数据！");
								// State 3 makes updateHeader show the "no data" text with the
								// arrow and spinner hidden, in a 50 px header.
								cishu = 3;
								// 需要刷新箭头显示，显示无数据
								handler.post(new Runnable() {
									@Override
									public void run() {
										setHeaderHeight(50);
										updateHeader();
									}
								});
								showPics(listPics);
								return;
							}
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					showMsg("网络连接失败！");
				} finally {
					// Runs on every exit path, including the early returns, so the dialog closes
					// and nowing is cleared before the next fetch can start.
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					if (httpPost != null) {
						httpPost.abort();
					}
					nowing = 0;

				}
			}
		}).start();
	}

	// 显示listPics
	private void showPics(final List<PicMess> listPics) {
		// Read before the post so that after a reload the grid can return to the row the user was
		// viewing.
		nowlocation = gridv.getFirstVisiblePosition();
		handler.post(new Runnable() {
			public void run() {
				// With no items only the adapter is set; the header keeps its height and no click
				// listener is attached.
				if (listPics == null || listPics.size() == 0) {
					gridv.setAdapter(pgridAdapter);
				} else {
					gridv.setAdapter(pgridAdapter);
					gridv.setSelection(nowlocation);
					gridv.setOnItemClickListener(new toSinglePic());
					// The reload's rows are shown, so the refresh header closes.
					setHeaderHeight(0);
				}
			}
		});
	}

	/**
	 * Posts the toast through the Handler so the worker thread in getPics can call this.
	 */
	private void showMsg(final String tipmess) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				CommonTools.showShortToast(EShopMoreActivity.this, tipmess);
			}
		});
	}

	/**
	 * Y coordinates, in pixels, of the last ACTION_DOWN and ACTION_UP.
	 */
	int down1 = 0;
	int up1 = 0;
	/**
	 * Header states: 0 closed, 1 opened by a first pull, 2 refreshing, 3 no data.
	 */
	int cishu = 0;// 头下拉刷新标记，1为超过

	int nowing = 0;// 当前是否正在解析&&未解析完不会继续加载

	/**
	 * For state 0 the views are left unchanged; callers close the header with setHeaderHeight(0).
	 */
	private void updateHeader() {
		if (cishu == 1) {
			mHeaderArrowView.setVisibility(View.VISIBLE);
			mHeaderLoadingView.setVisibility(View.GONE);
			mHeaderTextView.setText("下拉刷新，上推取消");
			mHeaderArrowView.startAnimation(mRotate180To0Animation);
		} else if (cishu == 2) {// 释放后，表示开始刷新
			mHeaderArrowView.clearAnimation();
			mHeaderArrowView.setVisibility(View.INVISIBLE);
			mHeaderLoadingView.setVisibility(View.VISIBLE);
			mHeaderTextView.setText("正在刷新……");
		} else if (cishu == 3) {// 没有数据时
			mHeaderArrowView.clearAnimation();
			mHeaderArrowView.setVisibility(View.GONE);
			mHeaderLoadingView.setVisibility(View.GONE);
			mHeaderTextView.setText("没有数据！");
		}
	}

	/**
	 * The code uses only 0 to hide the header and 50 to show it.
	 */
	private void setHeaderHeight(int height) {
		mHeaderViewParams.height = height;
		mHeaderView.setLayoutParams(mHeaderViewParams);
	}

	// 0为normal，1点击加载更多many，2为加载完了all
	private void updateFooter(int prestyle) {
		if (prestyle == 0) {
			mFooterLoadingView.setVisibility(View.GONE);
			btn_more.setVisibility(View.VISIBLE);
			mFooterTextView.setVisibility(View.GONE);
		} else if (prestyle == 1) {
			mFooterLoadingView.setVisibility(View.VISIBLE);
			btn_more.setVisibility(View.GONE);
			mFooterTextView.setText("正在刷新……");
			mFooterTextView.setVisibility(View.VISIBLE);
		} else if (prestyle == 2) {
			mFooterLoadingView.setVisibility(View.GONE);
			btn_more.setVisibility(View.GONE);
			mFooterTextView.setText("没有更多的数据了");
			mFooterTextView.setVisibility(View.VISIBLE);
		}
	}

	private void setFooterHeight(int height) {
		mFooterViewParams.height = height;
		mFooterView.setLayoutParams(mFooterViewParams);
	}

	/**
	 * Swipes are judged by the vertical distance between down and up, with 60 px as the threshold.
	 * Example: down at 100, up at 200 gives +100; if the first cell is visible and cishu is 0, the
	 * header opens at 50 px and cishu becomes 1; a second such pull sets cishu 2 and reloads the
	 * current page. An upward swipe below -60 closes the header and resets cishu.
	 */
	public boolean oTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:

			down1 = (int) event.getY();// 记住按下的位置
			break;
		case MotionEvent.ACTION_UP:
			up1 = (int) event.getY();
			System.out.println("上推？" + ((up1 - down1) < 0));

			if (up1 - down1 < -60) {
				setHeaderHeight(0);
				cishu = 0;
			} else {
				int firstp = gridv.getFirstVisiblePosition();
				if (firstp == 0 && ((up1 - down1) > 60)) {
					if (cishu == 0) {
						setHeaderHeight(50);
						cishu = 1;
						updateHeader();
					} else if (cishu == 1) {
						cishu = 2;
						updateHeader();
						getPics(2);
					}
				}
			}

			// 加载更多备注
			if (up1 - down1 > 60) {
				// A downward swipe over 60 px hides the footer.
				setFooterHeight(0);
			} else {
				int lastp = gridv.getLastVisiblePosition();
				int pcount = 0;
				try {
					// Before the first fetch plist is null; the exception is swallowed and pcount
					// stays 0, so the footer is not shown.
					pcount = plist.size();
				} catch (Exception e) {
				}

				// The footer opens only for an upward swipe while the last loaded cell is on
				// screen, for example lastp 9 with 10 items.
				if (pcount > 0 && lastp >= pcount - 1
						&& (up1 - down1) < -60) {
					setFooterHeight(60);
					if (nomoredata) {
						updateFooter(2);
					} else {
						updateFooter(0);
					}
				}
			}

			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Opens the detail screen for the tapped item; positions whose id is -1 are ignored.
	 */
	private final class toSinglePic implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			if (id != -1) {
				PicMess bean = (PicMess) parent.getItemAtPosition(position);
				if (bean != null) {
					String compid = bean.getCompid();
					String wpid = bean.getWpid();
					String pname = bean.getPname();
					String pclass = bean.getPclass();
					String punit = bean.getPunit();
					Double pprice = bean.getPprice();
					Long picid = bean.getPicid();

					Intent intent = new Intent(EShopMoreActivity.this,
							EShopSingleActivity.class);
					Bundle bundle = new Bundle();
					int tyle = eStyle;
					// 如果是所有产品的显示，单个界面也需要显示为10，所有
					if (eStyle == 0) {
						// The all-products screen runs with eStyle 0 internally, so it passes 10
						// on as it received it.
						tyle = 10;
					}
					bundle.putInt("eStyle", tyle);
					bundle.putString("compid", compid);
					bundle.putString("wpid", wpid);
					bundle.putString("pname", pname);
					bundle.putString("pclass", pclass);
					bundle.putString("punit", punit);
					// The price is sent as a string, so a null price becomes the text "null".
					bundle.putString("pprice", pprice + "");
					bundle.putLong("picid", picid);

					// 将当前的object转换成json传给下一个界面
					Gson gson = new Gson();
					// The whole item also travels as Gson JSON under "objbean", besides the
					// separate fields.
					String objstr = gson.toJson(bean);
					bundle.putString("objbean", objstr);
					intent.putExtras(bundle);

					// Started with request code 100, with a slide transition like the one used
					// when this screen closes.
					startActivityForResult(intent, 100);
					EShopMoreActivity.this.overridePendingTransition(
							R.anim.push_left_in, R.anim.push_right_out);
				}
			}
		}
	}

}
