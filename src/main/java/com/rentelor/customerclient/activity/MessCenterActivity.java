/*
 * Push-message inbox: on open, a worker thread posts the stored identity values to the push
 * message address from ClientContext, parses the JSON reply into TuiMessages with Gson, and hands
 * the list to the UI thread for the list view. Tapping a row opens a centred popup with the full
 * message and, when it has a picture, loads it asynchronously. Network and parse failures collapse
 * into an empty list, so the user sees a no-data toast rather than an error.
 */
package com.rentelor.customerclient.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rentelor.customerclient.difinition.GetPicsTask;
import com.rentelor.customerclient.difinition.PushMsgListAdapter;
import com.rentelor.customerclient.entities.TuiMessages;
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
import org.json.JSONArray;
import org.json.JSONObject;

public class MessCenterActivity extends Activity {
	private ListView listView;
	/**
	 * Supplies the XMPP_* identity keys read by loadList; missing keys are sent as empty strings.
	 */
	private SharedPreferences sp;
	/**
	 * Created while the activity is constructed on the main thread, so posts from the loader
	 * thread run there.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pushmsg);
		sp = getSharedPreferences("CustomerClient", MODE_PRIVATE);
		listView = (ListView) findViewById(R.id.list_pushmsg);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				showMess((TuiMessages) parent.getItemAtPosition(position));
			}
		});
		// Network I/O cannot run on the main thread, so loading uses a plain thread; nothing
		// cancels it if the activity finishes first.
		new Thread(new Runnable() {
			@Override
			public void run() {
				showList(loadList());
			}
		}).start();
	}

	/**
	 * Never returns null: a non-200 status, an empty or NODATA body, a missing listTuiMessages
	 * array, or any exception all give an empty list. For example,
	 * {"listTuiMessages":[{"title":"t","message":"m"}]} yields one item.
	 */
	private List<TuiMessages> loadList() {
		List<TuiMessages> list = null;
		HttpPost post = null;
		try {
			post = new HttpPost(ClientContext.getPushMsgServerUrlContextname()
					+ "/tuimessages.do?action=getTuiMessagesList");
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("custid", sp.getString("XMPP_CUSTID", "")));
			params.add(new BasicNameValuePair("compid", sp.getString("XMPP_COMPID", "")));
			params.add(new BasicNameValuePair("userid", sp.getString("XMPP_USERID", "")));
			post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = CustomerHttpClient.getHttpClient().execute(post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// Trimmed so that whitespace around NODATA still matches the sentinel.
				String result = EntityUtils.toString(response.getEntity()).trim();
				if (!"".equals(result) && !"NODATA".equals(result)) {
					JSONArray arr = new JSONObject(result).optJSONArray("listTuiMessages");
					if (arr != null) {
						list = new Gson().fromJson(arr.toString(),
								new TypeToken<List<TuiMessages>>() {
								}.getType());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Aborting returns the connection to the shared pool in every outcome.
			if (post != null)
				post.abort();
		}
		return list == null ? new ArrayList<TuiMessages>() : list;
	}

	/**
	 * Runs on the UI thread through the handler; it always sets the adapter, then warns with a
	 * short toast when the list is empty.
	 */
	private void showList(final List<TuiMessages> list) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listView.setAdapter(new PushMsgListAdapter(MessCenterActivity.this, list,
						R.layout.pushmsg_list_item));
				if (list.isEmpty()) {
					CommonTools.showShortToast(MessCenterActivity.this, "没有数据");
				}
			}
		});
	}

	/**
	 * Inflates a fresh popup on each tap; when the title is empty, the message text must be
	 * non-null, because the fallback reads its length.
	 */
	private void showMess(TuiMessages bean) {
		View view = getLayoutInflater().inflate(R.layout.pushmsg_popwindow, null);
		String title = bean.getTitle();
		if (title == null || title.length() <= 0) // as its list row: the message's first 20 characters
			title = bean.getMessage().substring(0, Math.min(20, bean.getMessage().length()));
		((TextView) view.findViewById(R.id.tv_title_pp)).setText(title);
		((TextView) view.findViewById(R.id.tv_dtime_pp)).setText(bean.getCreated_date());
		((TextView) view.findViewById(R.id.tv_author_pp)).setText(bean.getUserid());
		((TextView) view.findViewById(R.id.tv_message_pp)).setText(bean.getMessage());
		ImageView iv = (ImageView) view.findViewById(R.id.iv_img_pp);
		// Only haspic "1" starts a load; the key joins the temp path, id and picstype, e.g. id 7
		// with picstype "a" gives PIC_TUISONG_TEMP + "7a::tui".
		if ("1".equals(bean.getHaspic())) {
			new GetPicsTask(iv, null).execute(ClientContext.PIC_TUISONG_TEMP + bean.getId()
					+ bean.getPicstype() + "::tui");
		} else {
			iv.setVisibility(View.GONE);
		}
		final PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// The background drawable lets this focusable popup close on outside touches and the back
		// key.
		pop.setBackgroundDrawable(new BitmapDrawable());
		view.findViewById(R.id.btn_close_push).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		// The list serves only as the window anchor; the popup sits at the screen centre.
		pop.showAtLocation(listView, Gravity.CENTER, 0, 0);
	}
}
