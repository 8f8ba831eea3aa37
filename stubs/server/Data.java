// Stands in for the servers' databases: the seed data in stubs/server/data.json, kept and changed in memory for the run.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

class Data {
	static final JsonObject ROOT = load();

	private static JsonObject load() {
		try (Reader r = Files.newBufferedReader(Paths.get("stubs/server/data.json"))) {
			return JsonParser.parseReader(r).getAsJsonObject();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static synchronized JsonArray list(String key) {
		JsonArray a = ROOT.getAsJsonArray(key);
		if (a == null)
			ROOT.add(key, a = new JsonArray());
		return a;
	}

	static JsonArray where(String key, String field, String value) {
		JsonArray out = new JsonArray();
		for (JsonElement e : list(key))
			if (value != null && value.equals(str(e.getAsJsonObject(), field)))
				out.add(e);
		return out;
	}

	static JsonObject first(String key, String field, String value) {
		JsonArray a = where(key, field, value);
		return a.size() == 0 ? null : a.get(0).getAsJsonObject();
	}

	static String str(JsonObject o, String field) {
		JsonElement e = o.get(field);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	static Object rows(JsonArray a) {
		return a.size() == 0 ? "NODATA" : a;
	}
}
