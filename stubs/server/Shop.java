// Stands in for the chain server's shop, pictures and cashier actions.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Paths;

class Shop {
	static final int PAGE_SIZE = 4;

	static void register() {
		StubServer.CHAIN.put("getPicWithClassid1", r -> {
			JsonArray all = pics(r.p("compid"), r.p("stype"));
			int n = r.p("page") == null ? all.size() : Math.min(all.size(), (Integer.parseInt(r.p("page")) - 1) * PAGE_SIZE);
			JsonArray page = new JsonArray();
			for (int i = 0; i < n; i++)
				page.add(all.get(i));
			JsonObject o = new JsonObject();
			o.addProperty("strMess", n < all.size() ? "0" : "1");
			if (page.size() == 0)
				o.addProperty("listPics", "NODATA");
			else
				o.add("listPics", page);
			return o;
		});
		StubServer.CHAIN.put("downloadPic1", r -> {
			for (JsonElement e : Data.where("pics", "pstype", r.p("stype")))
				if (Data.str(e.getAsJsonObject(), "picid").equals(r.p("picid")))
					return Files.readAllBytes(Paths.get("stubs/server/pics/" + r.p("stype") + ".png"));
			return null;
		});
	}

	/** The pictures of one type of the store, in the order of the data. */
	static JsonArray pics(String compid, String stype) {
		JsonArray out = new JsonArray();
		for (JsonElement e : Data.where("pics", "compid", compid))
			if (Data.str(e.getAsJsonObject(), "pstype").equals(stype))
				out.add(e);
		return out;
	}
}
