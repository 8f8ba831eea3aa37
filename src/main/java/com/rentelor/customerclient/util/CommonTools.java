/*
 * Shows short toasts, and registers the signed-in user with the push-message server before
 * starting the push service. getUserAndStartPushService posts a UTF-8 form to the server's
 * loadUser action. The form carries the customer, store and user ids plus the client and terminal
 * types from ClientContext. It sends the form through the shared HTTP client and only then starts
 * ServiceManager, so the push service never starts when the request throws.
 */
package com.rentelor.customerclient.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.rentelor.customerclient.service.ClientContext;
import com.rentelor.customerclient.service.CustomerHttpClient;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidpn.clientcustom.ServiceManager;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class CommonTools {

	public static void showShortToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void getUserAndStartPushService(Context appCtx,
			SharedPreferences sp, String custid, String compid, String userid)
			throws IOException {
		HttpPost post = new HttpPost(ClientContext.getPushMsgServerUrlContextname()
				+ "/user.do?action=loadUser");
		try {
			List<NameValuePair> nvps = new ArrayList<NameValuePair>();
			nvps.add(new BasicNameValuePair("custid", custid));
			nvps.add(new BasicNameValuePair("compid", compid));
			nvps.add(new BasicNameValuePair("userid", userid));
			nvps.add(new BasicNameValuePair("usertype", ClientContext.getClientType()));
			nvps.add(new BasicNameValuePair("termtype", ClientContext.getTerminalType()));
			post.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
			// The response is neither read nor checked, so any reply that does not throw counts as
			// success.
			CustomerHttpClient.getHttpClient().execute(post);
		} finally {
			// abort runs in finally so the connection is released whether execute returned or
			// threw; an IOException still propagates past it and skips the service start below.
			post.abort();
		}
		new ServiceManager(appCtx).startService();
	}
}
