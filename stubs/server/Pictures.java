// Stands in for the picture server's staff works and hair styles.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Set;

class Pictures {
	static final int PAGE_SIZE = 4;

	static void register() {
		// staff works of the store, newest first, one row (the first photo) per group
		StubServer.PUSH.put("getNewestPhotoList", r -> page(works("works", r, "empid", r.p("empid")), r.p("page")));
		// photos of one hair style of the store, one row per group
		StubServer.PUSH.put("getPhotoList", r -> page(works("hairs", r, "stype", r.p("stype")), r.p("page")));
		// every photo of one group
		StubServer.PUSH.put("getZuPicList", r -> {
			JsonObject o = new JsonObject();
			o.add("listPics", json(Data.rows(Data.where("hair".equals(r.p("hairzu")) ? "hairs" : "works", "zuid", r.p("zuid")))));
			return o;
		});
		StubServer.PUSH.put("downHairPhoto", r -> photo("hairs", r.p("wid")));
		StubServer.PUSH.put("downloadPhoto", r -> photo("works", r.p("wid")));
	}

	/** The first row of each group of the chain's store, kept when field equals value (any value when it is empty). */
	static JsonArray works(String key, StubServer.Req r, String field, String value) {
		JsonArray out = new JsonArray();
		Set<String> groups = new HashSet<String>();
		for (JsonElement e : Data.where(key, "compid", r.p("compid"))) {
			JsonObject o = e.getAsJsonObject();
			if (Data.str(o, "custid").equals(r.p("custid")) && (value == null || value.isEmpty() || value.equals(Data.str(o, field)))
					&& groups.add(Data.str(o, "zuid")))
				out.add(o);
		}
		return out;
	}

	/** Page p holds the first (p-1)*PAGE_SIZE rows, all of them without a page; strMess "1" once the last row is in. */
	static JsonObject page(JsonArray all, String page) {
		int n = page == null ? all.size() : Math.min(all.size(), (Integer.parseInt(page) - 1) * PAGE_SIZE);
		JsonArray rows = new JsonArray();
		for (int i = 0; i < n; i++)
			rows.add(all.get(i));
		JsonObject o = new JsonObject();
		o.addProperty("strMess", n < all.size() ? "0" : "1");
		o.add("listPics", json(Data.rows(rows)));
		return o;
	}

	static JsonElement json(Object rows) {
		return rows instanceof String ? new JsonPrimitive((String) rows) : (JsonElement) rows;
	}

	static byte[] photo(String key, String wid) throws Exception {
		return Data.first(key, "wid", wid) == null ? null : Files.readAllBytes(Paths.get("stubs/server/pics/" + key + ".png"));
	}
}
