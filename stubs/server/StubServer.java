// Stands in for the chain's server, the directory server and the push/picture server, which cannot be reached here.
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
	interface Action {
		Object handle(Req r) throws Exception;
	}

	static class Req {
		final String path;
		final Map<String, String> params = new HashMap<String, String>();

		Req(String path) {
			this.path = path;
		}

		String p(String name) {
			return params.get(name);
		}

		void parse(String form) {
			if (form == null || form.isEmpty())
				return;
			for (String pair : form.split("&")) {
				int i = pair.indexOf('=');
				String k = i < 0 ? pair : pair.substring(0, i);
				String v = i < 0 ? "" : pair.substring(i + 1);
				params.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
	}

	static final Map<String, Action> DIRECTORY = new HashMap<String, Action>();
	static final Map<String, Action> CHAIN = new HashMap<String, Action>();
	static final Map<String, Action> PUSH = new HashMap<String, Action>();
	static final Gson GSON = new Gson();

	static {
		Directory.register();
		Startup.register();
		Member.register();
		Centre.register();
		Schedule.register();
		Pictures.register();
		Shop.register();
		Services.register();
	}

	private static StubServer running;
	private final List<HttpServer> servers = new ArrayList<HttpServer>();
	private final ExecutorService pool = Executors.newCachedThreadPool();

	public static void main(String[] args) {
		start();
		System.out.println("directory localhost:22002, push localhost:22005/apn, chain localhost:22010");
	}

	public static synchronized StubServer start() {
		if (running == null) {
			StubServer s = new StubServer();
			try {
				s.listen(22002, "/", DIRECTORY);
				s.listen(22005, "/apn", PUSH);
				s.listen(22010, "/", CHAIN);
			} catch (IOException e) {
				s.stop();
				throw new UncheckedIOException(e);
			}
			running = s;
		}
		return running;
	}

	public void stop() {
		synchronized (StubServer.class) {
			for (HttpServer h : servers)
				h.stop(0);
			pool.shutdown();
			if (running == this)
				running = null;
		}
	}

	private void listen(int port, String context, Map<String, Action> actions) throws IOException {
		HttpServer h = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), port), 0);
		h.createContext(context, ex -> serve(ex, actions));
		h.setExecutor(pool);
		h.start();
		servers.add(h);
	}

	private static void serve(HttpExchange ex, Map<String, Action> actions) throws IOException {
		String path = ex.getRequestURI().getPath();
		Req r = new Req(path);
		r.parse(ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded"))
			r.parse(new String(body, StandardCharsets.UTF_8));
		String file = path.substring(path.lastIndexOf('/') + 1);
		String name = file.endsWith(".do") ? r.p("action")
				: file.endsWith(".action") ? file.substring(0, file.length() - 7) : null;
		Action a = name == null ? null : actions.get(name);
		int code = 200;
		Object o;
		try {
			o = a == null ? null : a.handle(r);
			if (o == null) {
				code = 404;
				o = "not found";
			}
		} catch (Exception e) {
			code = 500;
			o = String.valueOf(e);
		}
		byte[] out;
		if (o instanceof byte[]) {
			out = (byte[]) o;
			type = out.length > 3 && out[1] == 'P' && out[2] == 'N' && out[3] == 'G' ? "image/png" : "application/octet-stream";
		} else {
			boolean text = o instanceof String;
			out = (text ? (String) o : GSON.toJson(o)).getBytes(StandardCharsets.UTF_8);
			type = text ? "text/plain; charset=UTF-8" : "application/json; charset=UTF-8";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}
}
