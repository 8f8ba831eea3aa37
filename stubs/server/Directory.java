// Stands in for the directory server (/ClientManagement): the chain codes, each chain's server, and users' last use.
package server;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class Directory {
	static final Map<String, String> LAST_USE = new ConcurrentHashMap<String, String>();

	static void register() {
		StubServer.DIRECTORY.put("jiaZaiLianSuoFuWuQiXinXi", r -> {
			JsonObject c = Data.first("chains", "custid", r.p("custId"));
			return c == null ? "1" : c;
		});
		StubServer.DIRECTORY.put("jiaZaiLianSuoFuWuQiXinXiLieBiao", r -> Data.rows(Data.list("chains")));
		StubServer.DIRECTORY.put("updateStateEx", r -> {
			LAST_USE.put(r.p("custId") + "/" + r.p("compId") + "/" + r.p("userId"), String.valueOf(r.p("lastDate")));
			return "1";
		});
	}
}
