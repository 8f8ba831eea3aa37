// Stands in for the chain server's appointment actions.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

class Schedule {
	static void register() {
		// Seed dates written "+n" mean n days from today, so the booking screen's eight days can hold them.
		for (JsonElement e : Data.list("gicm14")) {
			String d = Data.str(e.getAsJsonObject(), "gicn13d");
			if (d.startsWith("+"))
				e.getAsJsonObject().addProperty("gicn13d", LocalDate.now().plusDays(Integer.parseInt(d.substring(1))).format(DateTimeFormatter.BASIC_ISO_DATE));
		}
		StubServer.CHAIN.put("queryGicm14ListHan", r -> {
			String phone = r.p("phone");
			if (phone == null || phone.isEmpty())
				return "1";
			return Data.rows(inRange(r, Data.where("gicm14", "gicn03v", phone), "gicn01v", r.p("compId")));
		});
		StubServer.CHAIN.put("queryGicm14ListEx", r -> Data.rows(inRange(r, Data.where("gicm14", "gicn04v", r.p("empId")), "gicn01v", r.p("compId"))));
		StubServer.CHAIN.put("queryGicm10BeanLs", r -> Data.rows(inRange(r, Data.where("gicm10", "haa01c", r.p("empIdFrom")), "compid", r.p("compId"))));
		StubServer.CHAIN.put("saveOrUpdateGicm14", r -> {
			JsonObject a = JsonParser.parseString(r.p("jsonData")).getAsJsonObject();
			if (Data.first("members", "cardId", Data.str(a, "gicn15c")) == null)
				return "1";
			synchronized (Data.class) {
				int id = 0;
				for (JsonElement e : Data.list("gicm14")) {
					JsonObject o = e.getAsJsonObject();
					id = Math.max(id, o.get("gicn00i").getAsInt());
					if (Data.str(o, "gicn01v").equals(Data.str(a, "gicn01v")) && Data.str(o, "gicn04v").equals(Data.str(a, "gicn04v"))
							&& Data.str(o, "gicn13d").equals(Data.str(a, "gicn13d"))
							&& time(o, "gicn08t") < time(a, "gicn09t") && time(a, "gicn08t") < time(o, "gicn09t"))
						return "4";
				}
				a.addProperty("gicn00i", id + 1);
				Data.list("gicm14").add(a);
			}
			return "2";
		});
		StubServer.CHAIN.put("deleteGicm14", r -> {
			JsonObject a = JsonParser.parseString(r.p("jsonData")).getAsJsonObject();
			JsonObject o = Data.first("gicm14", "gicn00i", Data.str(a, "gicn00i"));
			if (o == null)
				return "1";
			if (o.get("gicn06i").getAsInt() != 0)
				return "3";
			Data.list("gicm14").remove(o);
			return "2";
		});
	}

	/** The rows of the store (all stores for an empty id) whose date, if they have one, lies in dateFrom..dateTo. */
	static JsonArray inRange(StubServer.Req r, JsonArray rows, String compField, String compId) {
		String from = r.p("dateFrom").replace("-", ""), to = r.p("dateTo").replace("-", "");
		JsonArray out = new JsonArray();
		for (JsonElement e : rows) {
			String d = Data.str(e.getAsJsonObject(), "gicn13d");
			if ((compId == null || compId.isEmpty() || compId.equals(Data.str(e.getAsJsonObject(), compField)))
					&& (d == null || d.compareTo(from) >= 0 && d.compareTo(to) <= 0))
				out.add(e);
		}
		return out;
	}

	/** A time as sent ("HH:mm", "HHmm", "HHmmss") in minutes. */
	static int time(JsonObject o, String field) {
		String t = Data.str(o, field).replace(":", "");
		return Integer.parseInt(t.substring(0, 2)) * 60 + Integer.parseInt(t.substring(2, 4));
	}
}
