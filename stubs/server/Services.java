// Stands in for the push server's user and notification actions and the update server.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class Services {
	/** The push server's users by custid/compid/userid, with their last position and sendOne call. */
	static final Map<String, JsonObject> USERS = new ConcurrentHashMap<String, JsonObject>();

	static void register() {
		StubServer.PUSH.put("loadUser", Services::loadUser);
		StubServer.PUSH.put("getUser", r -> {
			JsonObject u = USERS.get(key(r));
			return u == null ? "NODATA" : u;
		});
		StubServer.PUSH.put("sendOne", r -> {
			JsonObject u = USERS.get(key(r));
			if (u == null)
				return "NODATA";
			u.addProperty("apiKey", r.p("apiKey"));
			return "1";
		});
		StubServer.PUSH.put("saveAdvise", r -> {
			JsonObject a = copyInto(new JsonObject(), r, "custid", "compid", "userid", "username", "stype", "mobile", "contact", "content", "comefrom", "hardware");
			Data.list("advises").add(a);
			return "1";
		});
		StubServer.DIRECTORY.put("getNewestVersion", r -> {
			JsonObject newest = null;
			for (JsonElement e : Data.list("versions"))
				if (newest == null || e.getAsJsonObject().get("versionCode").getAsInt() > newest.get("versionCode").getAsInt())
					newest = e.getAsJsonObject();
			return newest == null ? "NODATA" : newest;
		});
		StubServer.DIRECTORY.put("downloadApk", r -> {
			JsonObject v = Data.first("versions", "versionCode", r.p("versionCode"));
			return v == null ? "NODATA" : Files.readAllBytes(Paths.get("stubs/server", Data.str(v, "file")));
		});
		StubServer.DIRECTORY.put("getStateEx", r -> Directory.LAST_USE.getOrDefault(r.p("custId") + "/" + r.p("compId") + "/" + r.p("userId"), "NODATA"));
	}

	private static synchronized Object loadUser(StubServer.Req r) {
		JsonObject u = USERS.computeIfAbsent(key(r), k -> new JsonObject());
		copyInto(u, r, "custid", "compid", "userid", "usertype", "termtype");
		if ("1".equals(r.p("islog")))
			copyInto(u, r, "latitude", "longitude", "compname", "loginname", "mobile");
		return u;
	}

	private static String key(StubServer.Req r) {
		return r.p("custid") + "/" + r.p("compid") + "/" + r.p("userid");
	}

	private static JsonObject copyInto(JsonObject o, StubServer.Req r, String... fields) {
		for (String f : fields)
			o.addProperty(f, r.p(f));
		return o;
	}
}
