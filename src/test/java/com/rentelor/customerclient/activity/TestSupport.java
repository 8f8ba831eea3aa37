/*
 * Shared helpers the screen tests call. startServers, run in setUp, deletes the cache files and
 * clears the static client state. setChainAndStore and login write the preferences and
 * ClientContext fields that a finished setup or login leaves. waitFor polls a condition while
 * running the main looper, so replies that worker threads post to it are handled; waitForWorkersOf
 * and waitForToast are waitFor with fixed conditions. answering starts an HTTP server on a free
 * port that returns one fixed body.
 */
package com.rentelor.customerclient.activity;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.rentelor.customerclient.service.ClientContext;
import com.rentelor.customerclient.service.FileCacheService;
import com.rentelor.customerclient.service.ServiceImp;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** Shared steps of the screen tests: the stand-in servers, a clean client state, and waiting for worker threads. */
public class TestSupport {

	public static void startServers() {
		try {
			StubServer.start();
		} catch (UncheckedIOException e) {
			// already listening, started from another test sandbox
		}
		// a fresh start: no user info or cache files left by an earlier test, no client state
		File[] files = new File(FileCacheService.CACHE_DIR).listFiles();
		// listFiles returns null when the directory does not exist, so a first run deletes
		// nothing.
		if (files != null)
			for (File f : files)
				f.delete();
		FileCacheService.bUserChanged = false;
		// Both statics are cleared so no context or URL prefix from an earlier test carries over.
		ClientContext.setContext(null);
		ClientContext.setURL_PREFIX(null);
	}

	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("CustomerClient", Context.MODE_PRIVATE);
	}

	/** Chain boka01 (its server at localhost:22010) and store 001 set, as CustSetActivity leaves them. */
	public static void setChainAndStore() {
		// commit writes synchronously, so the values are stored before the next step reads them.
		prefs().edit().putString("ipAndPort", "localhost:22010").putString("serverCode", "boka01")
				.putString("compid", "001").commit();
	}

	/** The state a successful login leaves (LoginActivity): the member of the seed data, store 001 selected. */
	public static void login(String cardId, String compidgui) {
		setChainAndStore();
		// The context is fetched before the prefix is set, so building it cannot overwrite the
		// prefix set on the next line.
		ClientContext c = ClientContext.getClientContext();
		ClientContext.setURL_PREFIX("http://localhost:22010");
		c.setCompid("001");
		c.setCompidgui(compidgui);
		c.setCardId(cardId);
		// The card id is also used as user id and phone, since the tests log in with a phone
		// number.
		c.setUserId(cardId);
		c.setPhone(cardId);
		FileCacheService.bUserChanged = true;
		new ServiceImp(RuntimeEnvironment.getApplication(), compidgui).loadMemberInfo();
	}

	/** Runs the main looper until the condition holds, letting worker threads reply; fails after 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// idle() runs every task queued on the main looper, including replies posted by
			// workers since the last pass.
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			// The check comes after the condition, so a condition that is already true never times
			// out; the 20 ms sleep gives workers time to run between passes.
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Runs the main looper until no live thread runs code of the class's inner classes (its workers have ended). */
	public static void waitForWorkersOf(Class<?> c) {
		// Only names with the Outer$ prefix match, so code in lambdas written inside the class
		// itself, whose frames carry the outer class name, is not waited for.
		waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(
				stack -> Arrays.stream(stack).anyMatch(f -> f.getClassName().startsWith(c.getName() + "$"))));
	}

	/** A server on a free port of this machine that answers every request with the given body, status 200. */
	public static HttpServer answering(String body) throws IOException {
		// Port 0 lets the system choose a free port, which the caller reads from the returned
		// server's address.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 0), 0);
		server.createContext("/", ex -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			// The length sent is the UTF-8 byte count rather than the char count, so a body with
			// Chinese text is not cut short.
			ex.sendResponseHeaders(200, bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		server.start();
		return server;
	}

	public static void waitForToast(String text) {
		// Only the latest toast counts, and a toast shown before this call with the same text also
		// matches.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
