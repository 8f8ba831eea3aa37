/*
 * Lazily builds one process-wide HttpClient shared by every network call, backed by a thread-safe
 * connection pool so worker threads can run requests at the same time.
 */
package com.rentelor.customerclient.service;

import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class CustomerHttpClient {

	private static HttpClient customerHttpClient;

	private CustomerHttpClient() {
	}

	/**
	 * Synchronized so that two first callers cannot each build a client; every later call returns
	 * the same instance.
	 */
	public static synchronized HttpClient getHttpClient() {
		if (customerHttpClient == null) {
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			// Waits at most 5000 ms for a pooled connection; allows at most 20 connections per
			// route and 40 in total.
			ConnManagerParams.setTimeout(params, 5000);
			ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(20));
			ConnManagerParams.setMaxTotalConnections(params, 40);
			// Allows 10000 ms to connect and 20000 ms of socket silence before a read fails.
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 20000);
			SchemeRegistry schReg = new SchemeRegistry();
			schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			// Only http and https are registered, so a URL of any other scheme has no socket
			// factory.
			schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			customerHttpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schReg), params);
		}
		return customerHttpClient;
	}
}
