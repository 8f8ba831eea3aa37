// Stands in for the chain server's start-up loaders (stores, staff, parameters, code tables, projects).
package server;

import com.google.gson.JsonObject;

class Startup {
	static void register() {
		StubServer.CHAIN.put("loadComp", r -> Data.rows(Data.list("stores")));
		StubServer.CHAIN.put("loadCompById", r -> {
			JsonObject s = store(r);
			return s == null ? "1" : s;
		});
		StubServer.CHAIN.put("loadHam01", r -> Data.rows(Data.where("staff", "compid", r.p("compId"))));
		StubServer.CHAIN.put("loadGsm14", r -> Data.rows(Data.list("gsm14")));
		StubServer.CHAIN.put("genBusinessHours", r -> {
			JsonObject s = store(r);
			String hours = s == null ? null : Data.str(s, "hours");
			return hours == null ? "" : hours;
		});
		StubServer.CHAIN.put("loadFuGam26", r -> {
			JsonObject s = store(r);
			String parent = s == null ? null : Data.str(s, "parent");
			return s == null ? "NODATA" : parent == null || parent.isEmpty() ? Data.str(s, "gae01c") : parent;
		});
		StubServer.CHAIN.put("loadGsm01", r -> Data.rows(Data.where("gsm01", "compid", r.p("compId"))));
		StubServer.CHAIN.put("loadGsm02", r -> Data.rows(Data.list("gsm02")));
		StubServer.CHAIN.put("loadGdm01", r -> Data.rows(Data.where("gdm01", "compid", r.p("compId"))));
	}

	static JsonObject store(StubServer.Req r) {
		return Data.first("stores", "gae01c", r.p("compId"));
	}
}
