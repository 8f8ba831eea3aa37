// Stands in for the chain server's member actions: login, password by SMS, registration, card info, password change, accounts.
package server;

import com.google.gson.JsonObject;

class Member {
	static void register() {
		StubServer.CHAIN.put("loadCardInfo", r -> {
			JsonObject m = Data.first("members", "cardId", r.p("cardId"));
			if (m == null)
				return "1";
			JsonObject card = new JsonObject();
			for (String f : new String[] { "cardId", "name", "phone", "cardTypeCode" })
				card.add(f, m.get(f));
			return card;
		});
		StubServer.CHAIN.put("loadGcm03", r -> Data.rows(Data.where("gcm03", "cardid", r.p("cardId"))));
		StubServer.CHAIN.put("customerLogin", r -> {
			JsonObject m = Data.first("members", "cardId", r.p("userid"));
			return m == null || !Data.str(m, "phone").equals(r.p("phone")) || !Data.str(m, "pwd").equals(r.p("pwd")) ? "ERROR"
					: "OK-" + Data.str(m, "compidgui");
		});
		StubServer.CHAIN.put("getMemPwd", r -> {
			if (r.p("cardId") == null || r.p("phone") == null)
				return "1";
			JsonObject m = Data.first("members", "cardId", r.p("cardId"));
			return m != null && r.p("phone").equals(Data.str(m, "phone")) ? "2" : "3";
		});
		StubServer.CHAIN.put("memRegister1", r -> {
			String phone = r.p("phone"), invite = r.p("whoInvite");
			if (phone == null || r.p("memName") == null)
				return "1";
			JsonObject m = Data.first("members", "phone", phone);
			if (m != null)
				return "4-" + Data.str(m, "name");
			if (invite != null && Data.first("members", "cardId", invite) == null)
				return "7";
			m = new JsonObject();
			for (String[] f : new String[][] { { "cardId", phone }, { "name", r.p("memName") }, { "phone", phone }, { "cardTypeCode", "" },
					{ "compidgui", Data.str(Data.list("stores").get(0).getAsJsonObject(), "gae01c") }, { "pwd", "" }, { "cpwd", "" } })
				m.addProperty(f[0], f[1]);
			Data.list("members").add(m);
			return "2";
		});
		StubServer.CHAIN.put("custChangePwd", r -> {
			JsonObject m = Data.first("members", "cardId", r.p("cardId"));
			String field = "1".equals(r.p("pwdType")) ? "pwd" : "cpwd";
			if (m == null || r.p("oldPwd") == null || r.p("newPwd") == null)
				return "1";
			if (!r.p("oldPwd").equals(Data.str(m, field)))
				return "2";
			m.addProperty(field, r.p("newPwd"));
			return "3";
		});
	}
}
