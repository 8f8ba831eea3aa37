// Stands in for the chain server's member-centre actions and the push server's message list.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;

class Centre {
	/** setManyidu's rating parameters and the Ggm06 fields that hold them. */
	static final String[][] SLOTS = { { "Big", "ggf04i" }, { "Mid", "ggf07i" }, { "Sma", "ggf10i" }, { "Smallar", "ggf22i" },
			{ "Big2", "ggf13i" }, { "Mid2", "ggf16i" }, { "Sma2", "ggf19i" }, { "Smallar2", "ggf25i" } };

	static void register() {
		StubServer.CHAIN.put("loadGcm04", r -> Data.rows(Data.where("gcm04", "cardid", r.p("cardId"))));
		StubServer.CHAIN.put("loadGcm06", r -> Data.rows(Data.where("gcm06", "cardid", r.p("cardId"))));
		StubServer.CHAIN.put("loadHis", r -> Data.rows(Data.where("his", "cardid", r.p("cardId"))));
		StubServer.CHAIN.put("getTicketLs", r -> Data.rows(Data.where("tickets", "cardid", r.p("cardId"))));
		StubServer.CHAIN.put("getEmployeesWithBillid", r -> {
			JsonObject b = bill(r);
			return b == null ? "null" : b;
		});
		StubServer.CHAIN.put("setManyidu", r -> {
			JsonObject b = bill(r);
			if (b == null)
				return "fail";
			for (String[] s : SLOTS)
				if (!"0".equals(r.p("rdo" + s[0])))
					b.addProperty(s[1], Integer.valueOf(r.p("rdo" + s[0])));
			for (JsonElement e : Data.where("his", "billid", r.p("billid")))
				e.getAsJsonObject().addProperty("pingjia", Integer.valueOf(r.p("rdoBig")));
			return "success";
		});
		StubServer.CHAIN.put("saveSuggest", r -> {
			JsonObject s = new JsonObject();
			for (String f : new String[] { "stype", "sfromid", "sfromphone", "sfromcomp", "stoempname", "stodesc" })
				s.addProperty(f, r.p(f));
			s.addProperty("sfromdate", LocalDate.now().toString());
			Data.list("suggests").add(s);
			return "2";
		});
		StubServer.CHAIN.put("getSuggestLs", r -> {
			JsonArray a = Data.where("suggests", "sfromid", r.p("cardId"));
			return a.size() == 0 ? "" : a;
		});
		StubServer.PUSH.put("getTuiMessagesList", r -> {
			JsonArray a = new JsonArray();
			for (JsonElement e : Data.where("tuimessages", "custid", r.p("custid"))) {
				JsonObject m = e.getAsJsonObject();
				String to = Data.str(m, "touser");
				if (r.p("compid").equals(Data.str(m, "compid")) && (to.isEmpty() || to.equals(r.p("userid"))))
					a.add(m);
			}
			if (a.size() == 0)
				return "NODATA";
			JsonObject o = new JsonObject();
			o.add("listTuiMessages", a);
			o.addProperty("strMess", "1");
			return o;
		});
		StubServer.PUSH.put("downTuiPic", r -> {
			JsonObject m = Data.first("tuimessages", "id", r.p("tsid"));
			return m == null || !"1".equals(Data.str(m, "haspic")) ? "NODATA"
					: Files.readAllBytes(Paths.get("stubs/server/pics", Data.str(m, "pic")));
		});
	}

	static JsonObject bill(StubServer.Req r) {
		for (JsonElement e : Data.where("ggm06", "ggf01c", r.p("billid")))
			if (e.getAsJsonObject().get("compid").getAsString().equals(r.p("compId")))
				return e.getAsJsonObject();
		return null;
	}
}
