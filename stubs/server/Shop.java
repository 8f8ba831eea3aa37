// Stands in for the chain server's shop, pictures and cashier actions.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

class Shop {
	static final int PAGE_SIZE = 4;

	static void register() {
		// The shop tests' own member and accounts, kept under the shop's data keys.
		Data.list("members").addAll(Data.list("shopMembers"));
		Data.list("gcm03").addAll(Data.list("shopGcm03"));
		StubServer.CHAIN.put("loadShopList", r -> {
			JsonArray adv = new JsonArray();
			for (JsonElement e : Data.where("pics", "compid", r.p("compid")))
				if (e.getAsJsonObject().has("adv"))
					adv.add(e);
			return Map.of("listAdv", Data.rows(adv), "listGoods", Data.rows(pics(r.p("compid"), "0")),
					"listProj", Data.rows(pics(r.p("compid"), "1")));
		});
		StubServer.CHAIN.put("customerCommit", r -> {
			JsonObject m = Data.first("members", "cardId", r.p("cardNo"));
			return m != null && Data.str(m, "cpwd").equals(r.p("strPassword")) ? "2" : "1";
		});
		// Debits the account of the payment method's kind (gsm14 gsn02c: 2 stored value, 3 points) and keeps the bill.
		StubServer.CHAIN.put("saveCashier", r -> {
			JsonObject bill = JsonParser.parseString(r.p("jsonData")).getAsJsonObject();
			JsonObject pay = bill.getAsJsonArray("lsGsm03").get(0).getAsJsonObject();
			JsonObject way = Data.first("gsm14", "gsn01c", Data.str(pay, "gsc04c"));
			if (way == null)
				return "7";
			for (JsonElement e : Data.where("gcm03", "cardid", Data.str(bill, "cardid"))) {
				JsonObject acc = e.getAsJsonObject();
				if (!Data.str(way, "gsn02c").equals(Data.str(acc, "gsb02c")))
					continue;
				double amt = acc.get("amt").getAsDouble(), total = pay.get("gsc05f").getAsDouble();
				if (amt < total)
					return "22";
				acc.addProperty("amt", amt - total);
				String no = Data.str(bill, "compid") + String.format("%06d", Data.list("bills").size() + 1);
				bill.addProperty("billno", no);
				Data.list("bills").add(bill);
				return "2-" + no;
			}
			return "11";
		});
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
