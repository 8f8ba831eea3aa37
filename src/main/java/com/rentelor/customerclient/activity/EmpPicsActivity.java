/*
 * Shows a grid of work pictures fetched from the server, optionally filtered to one employee whose
 * id comes in the launching intent's extras. getPics posts a form request on a background thread
 * and hands the parsed list to showPics, which installs a PicGridAdapter on the UI thread through
 * the shared Handler. The fields page, nomoredata, plist and the header state cishu are shared by
 * that worker thread, the touch handler and the button listeners. Vertical swipes seen by
 * oTouchEvent drive a pull-down header (show, then reload) and a footer that offers the next page
 * or says no more data remain.
 */
package com.rentelor.customerclient.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentelor.customerclient.difinition.PicGridAdapter;
import com.rentelor.customerclient.entities.EmpPics;
import com.rentelor.customerclient.service.ClientContext;
import com.rentelor.customerclient.service.CustomerHttpClient;
import com.rentelor.customerclient.util.CommonTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class EmpPicsActivity extends BaseActivity {
	private Button backBtn;
	private LinearLayout mHeaderView;

	private Handler handler = new Handler();
	private View mHeaderLoadingView;
	private View mFooterLoadingView;
	private ImageView mHeaderArrowView;
	private TextView mHeaderTextView;
	private LinearLayout.LayoutParams mHeaderViewParams;
	private RotateAnimation mRotate180To0Animation;
	private Button btn_more;
	private LinearLayout mFooterView;
	private TextView mFooterTextView;
	private LinearLayout.LayoutParams mFooterViewParams;
	private SharedPreferences sp;
	private ProgressDialog progressDialog;
	private PicGridAdapter pgridAdapter;
	/**
	 * First visible grid position, captured before a reload so the new adapter can scroll back to
	 * it.
	 */
	private int nowlocation;
	private GridView gridv;
	/**
	 * Last page number the server answered with; getPics derives the requested page from it and
	 * advances it after a successful parse.
	 */
	private int page = 1;
	/**
	 * Set only when the server's strMess is "1"; the footer then shows the no-more-data text
	 * instead of the load button.
	 */
	private boolean nomoredata = false;

	/**
	 * Y coordinates of the last press and release; their difference, beyond 60 pixels either way,
	 * classifies a swipe as up or down.
	 */
	int down1 = 0;
	int up1 = 0;
	/**
	 * Header state read by updateHeader: 0 hidden, 1 arrow shown and waiting for a second pull, 2
	 * loading, 3 no data.
	 */
	int cishu = 0;

	/**
	 * When true, the next onResume reloads the current page and clears the flag.
	 */
	public static boolean isfresh = false;

	private String empid = "";
	/**
	 * Set to 1 while a load runs, so overlapping getPics calls are dropped rather than queued;
	 * cleared in the worker's finally block.
	 */
	int nowing = 0;

	private TextView _title;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hair_style);
		sp = this.getSharedPreferences("CustomerClient", Context.MODE_PRIVATE);

		Intent intent = this.getIntent();

		// getExtras must be non-null here or this throws; a missing key leaves empid null.
		empid = intent.getExtras().getString("empid");

		// 加载组件
		findViewById();
		initView();
		// Type 0 restarts paging from the beginning.
		getPics(0);
	}

	protected void findViewById() {
		gridv = (GridView) this.findViewById(R.id.gridv_emppic_main);
		backBtn = (Button) findViewById(R.id.hair_style_back);
		// 顶部下拉刷新
		mHeaderView = (LinearLayout) findViewById(R.id.pulldown_header_pm);
		mHeaderTextView = (TextView) findViewById(R.id.pulldown_header_text_pm);
		mHeaderArrowView = (ImageView) findViewById(R.id.pulldown_header_arrow_pm);
		mHeaderLoadingView = findViewById(R.id.pulldown_header_loading_pm);
		// 底部上拉刷新
		btn_more = (Button) findViewById(R.id.load_more_pm);
		mFooterView = (LinearLayout) findViewById(R.id.pullup_footer_pm);
		mFooterTextView = (TextView) findViewById(R.id.pullup_footer_text_pm);
		mFooterLoadingView = findViewById(R.id.pullup_footer_loading_pm);
		_title = (TextView) findViewById(R.id.hair_style_title);
	}

	protected void initView() {
		// The arrow turns from 180 to 0 degrees around its centre in 250 ms and keeps its final
		// angle.
		mRotate180To0Animation = new RotateAnimation(180, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mRotate180To0Animation.setDuration(250);
		mRotate180To0Animation.setFillAfter(true);
		mHeaderViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mFooterViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		backBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				EmpPicsActivity.this.finish();
				overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
			}

		});

		btn_more.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Type 1 requests the page after the current one.
				getPics(1);
			}
		});

		// Titles the screen with the employee's name looked up by id, falling back to a generic
		// label; any failure in the lookup leaves the layout's default title.
		try {
			if (!EmpPicsActivity.isnull(empid)) {
				Map<String, String> empmap = ClientContext.getClientContext().getHam01Map();
				String ename = empmap.get(empid);
				if (EmpPicsActivity.isnull(ename)) {
					ename = "员工";
				}
				_title.setText(ename + "作品");
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (EmpPicsActivity.isfresh) {
			getPics(2);
			EmpPicsActivity.isfresh = false;
		}
	}

	/**
	 * Replaced by each load, so it holds only the latest page; oTouchEvent compares its size with
	 * the last visible position to decide on the footer.
	 */
	public static List<EmpPics> plist;

	/**
	 * Loads one page in the background: typ 0 is the first load, typ 1 the next page, typ 2 a
	 * reload of the current page.
	 */
	private void getPics(int typ) {
		if (nowing == 0) {
			nowing = 1;
			progressDialog = ProgressDialog.show(this, "温馨提示", "数据正在加载,请耐心等待......", true);
			progressDialog.setCancelable(true);
			new Thread(new Runnable() {
				public void run() {
					String custid = sp.getString("serverCode", "");
					String compid = ClientContext.getClientContext().getCompid();
					String cardid = ClientContext.getClientContext().getCardId();
					String servURLName = ClientContext.getPushMsgServerUrlContextname();
					HttpPost httpRequest = null;
					// Reset before the request, so an empty or failed answer leaves plist empty
					// and nomoredata false.
					plist = new ArrayList<EmpPics>();
					nomoredata = false;
					try {
						httpRequest = new HttpPost(servURLName + "/picture.do?action=getNewestPhotoList");
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("custid", custid));
						params.add(new BasicNameValuePair("compid", compid));
						params.add(new BasicNameValuePair("customid", cardid));
						params.add(new BasicNameValuePair("stype", "2"));
						if (!EmpPicsActivity.isnull(empid)) {
							params.add(new BasicNameValuePair("empid", empid));
						}
						// Example: typ 0 sets page to 1 and asks for 2; after a successful parse
						// page is 2, so a following typ 1 asks for 3 and a typ 2 asks for 2 again.
						int newpage = 0;
						if (typ == 0) {
							page = 1;
							newpage = page + 1;
						} else if (typ == 1) {
							newpage = page + 1;
						} else if (typ == 2) {
							newpage = page;
						}
						params.add(new BasicNameValuePair("page", newpage + ""));

						HttpEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);

						httpRequest.setEntity(entity);
						HttpResponse httpResponse = CustomerHttpClient.getHttpClient().execute(httpRequest);
						// 接收成功
						if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
							String resultStr = EntityUtils.toString(httpResponse.getEntity()).trim();
							if (resultStr == null || "".equals(resultStr) || "NODATA".equals(resultStr)) {
								showMsg("没有查询到数据！");
								showPics(plist);
							} else {
								// 转换json
								Gson gson = new Gson();
								JSONObject json = new JSONObject(resultStr);
								String strMess = "";
								try {
									strMess = json.get("strMess").toString();
								} catch (Exception e2) {
									e2.printStackTrace();
								}
								// Only "1" marks the last page; "0", an empty value or a missing
								// field leave nomoredata false.
								if (strMess != null && !"".equals(strMess) && !"0".equals(strMess)) {
									if ("1".equals(strMess)) {
										nomoredata = true;
									} else {
										nomoredata = false;
									}
								}

								// json.get throws if listPics is absent, which lands in the outer
								// catch and shows the network-failure toast.
								String listPics = json.get("listPics").toString();
								if (listPics != null && !"".equals(listPics) && !"NODATA".equals(listPics)) {
									cishu = 0;
									try {
										plist = gson.fromJson(listPics, new TypeToken<List<EmpPics>>() {
										}.getType());
										// Reloads (typ 2) keep the page counter; a parse failure
										// skips the increment and leaves plist as the empty list.
										if (typ != 2) {
											page += 1;
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									pgridAdapter = new PicGridAdapter(EmpPicsActivity.this, plist, 1);

									showPics(plist);
								} else {
									showMsg("没有查询到数据！");
									// State 3 makes updateHeader show the no-data text, with the
									// header opened to 50 on the UI thread.
									cishu = 3;
									handler.post(new Runnable() {

										public void run() {
											setHeaderHeight(50);
											updateHeader();
										}
									});
									showPics(plist);
								}
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
						showMsg("网络连接失败！");
					} finally {
						nowing = 0;
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						if (httpRequest != null) {
							// Aborting releases the request's connection whichever branch was
							// taken.
							httpRequest.abort();
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Callable from any thread: the scroll position is read here, then the adapter swap runs on
	 * the UI thread through the handler. On an empty list it still installs the adapter but leaves
	 * the header and click listener as they were.
	 */
	private void showPics(final List<EmpPics> eplist) {
		nowlocation = gridv.getFirstVisiblePosition();
		handler.post(new Runnable() {

			public void run() {
				if (eplist != null && eplist.size() != 0) {
					gridv.setAdapter(pgridAdapter);
					gridv.setSelection(nowlocation);
					gridv.setOnItemClickListener(new toSinglePic());
					// The reload's rows are shown, so the refresh header closes.
					setHeaderHeight(0);
				} else {
					gridv.setAdapter(pgridAdapter);
				}
			}
		});

	}

	/**
	 * A tap either drills into the tapped picture's employee, when this screen is unfiltered, or
	 * opens the single-picture view.
	 */
	private final class toSinglePic implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (id != -1) {

				EmpPics bean = (EmpPics) parent.getItemAtPosition(position);
				if (bean != null) {
					String empid = bean.getEmpid();
					// Unfiltered screen: open a new instance of this activity filtered to that
					// employee.
					if (isnull(EmpPicsActivity.this.empid)) {
						goToEmpPics(empid);
					} else {
						Long wid = bean.getWid();
						Long zuid = bean.getZuid();
						String wname = bean.getWname();
						Intent intent = new Intent(EmpPicsActivity.this, PicSingleActivity.class);
						Bundle bundle = new Bundle();
						// picstyle 1 together with empid, wid and zuid as strings identify the
						// picture for PicSingleActivity.
						bundle.putInt("picstyle", 1);

						bundle.putString("empid", empid);
						bundle.putString("wid", wid.toString());
						bundle.putString("zuid", zuid.toString());
						bundle.putString("wname", wname);
						intent.putExtras(bundle);
						startActivityForResult(intent, 100);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
					}

				}
			}
		}

	}

	private void goToEmpPics(String empid) {
		Intent intent = new Intent();
		intent.setClass(this, EmpPicsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("empid", empid);
		intent.putExtras(bundle);
		// Request code 100 matches the one used when opening the single-picture view.
		startActivityForResult(intent, 100);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
	}

	/**
	 * Toasts must be shown on the UI thread, so the worker posts them through the handler.
	 */
	private void showMsg(final String string) {
		handler.post(new Runnable() {

			public void run() {

				CommonTools.showShortToast(EmpPicsActivity.this, string);
			}
		});
	}

	/**
	 * State 0 changes nothing here; hiding is done by setHeaderHeight(0).
	 */
	private void updateHeader() {
		if (cishu == 1) {
			mHeaderArrowView.setVisibility(View.VISIBLE);
			mHeaderLoadingView.setVisibility(View.GONE);
			mHeaderTextView.setText("下拉刷新，上推取消");
			mHeaderArrowView.startAnimation(mRotate180To0Animation);
		} else if (cishu == 2) {
			// loading
			mHeaderArrowView.clearAnimation();
			mHeaderArrowView.setVisibility(View.INVISIBLE);
			mHeaderLoadingView.setVisibility(View.VISIBLE);
			mHeaderTextView.setText("正在刷新……");
		} else if (cishu == 3) {
			mHeaderArrowView.clearAnimation();
			mHeaderArrowView.setVisibility(View.GONE);
			mHeaderLoadingView.setVisibility(View.GONE);
			mHeaderTextView.setText("没有数据！");
		}
	}

	/**
	 * Height 0 collapses the header; 50 reveals it.
	 */
	private void setHeaderHeight(int height) {
		mHeaderViewParams.height = height;
		mHeaderView.setLayoutParams(mHeaderViewParams);
	}

	/**
	 * typ 0 shows the load-more button, 1 a loading text, 2 the no-more-data text.
	 */
	private void updateFooter(int typ) {
		if (typ == 0) {
			// normal
			mFooterLoadingView.setVisibility(View.GONE);
			btn_more.setVisibility(View.VISIBLE);
			mFooterTextView.setVisibility(View.GONE);
		} else if (typ == 1) {
			// loading
			mFooterLoadingView.setVisibility(View.VISIBLE);
			btn_more.setVisibility(View.GONE);
			mFooterTextView.setText("正在刷新……");
			mFooterTextView.setVisibility(View.VISIBLE);
		} else if (typ == 2) {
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
	 * Classifies each press-release pair by vertical distance: more than 60 pixels up closes the
	 * header, more than 60 down at the top of the grid opens and then reloads it, and an upward
	 * swipe with the last item visible reveals the footer.
	 */
	public boolean oTouchEvent(MotionEvent event) {

		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			down1 = (int) event.getY();
			break;

		case MotionEvent.ACTION_UP:
			up1 = (int) event.getY();

			System.out.println("上推？" + ((up1 - down1) < 0));
			// Example: a press at y 400 and release at y 300 give -100, an upward swipe that
			// resets the header.
			if (up1 - down1 < -60) {
				setHeaderHeight(0);
				cishu = 0;
			} else {
				int firstp = gridv.getFirstVisiblePosition();
				// Two separate pulls are needed: the first shows the arrow (state 1), the second
				// starts a reload (state 2). States 2 and 3 ignore further pulls until an upward
				// swipe or a successful load resets cishu to 0.
				if (firstp == 0 && up1 - down1 > 60) {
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

			if (up1 - down1 > 60) {
				setFooterHeight(0);
			} else {
				int lastp = gridv.getLastVisiblePosition();
				int pcount = 0;
				// plist may be null before any load has set it; the catch then keeps pcount at 0
				// so no footer appears.
				try {
					pcount = plist.size();
				} catch (Exception e) {

				}
				if (pcount > 0 && lastp >= (pcount - 1) && up1 - down1 < -60) {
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

		// The event still goes on to the activity's default handling.
		return super.onTouchEvent(event);
	}
}
