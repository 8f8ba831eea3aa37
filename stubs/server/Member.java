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
	}
}
