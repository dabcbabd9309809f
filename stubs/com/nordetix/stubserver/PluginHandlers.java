// Stand-in for the plugin server's list services (plugins.example): the plugin list of a class id and the
// live-wallpaper apps in the asked language, both filtered from the data files stubs/data/plugins.example/*.json.
package com.nordetix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class PluginHandlers {
	static final String HOST = "plugins.example";
	static final File DIR = new File(StubServer.DATA, HOST);

	static void register(StubServer server) {
		server.register(HOST, "/RcStickerWeb/plugin/getSticker.do", new StubServer.Handler() {
			public StubServer.Response handle(String method, URI uri, byte[] body) throws IOException {
				JsonObject request = parse(method, body);
				if (request == null || !request.has("cid")) {
					return json(400, new JsonObject());
				}
				int cid = request.get("cid").getAsInt();
				JsonArray list = new JsonArray();
				for (JsonElement e : read("plugins.json")) {
					JsonObject plugin = e.getAsJsonObject().deepCopy();
					if (plugin.remove("cid").getAsInt() == cid) {
						list.add(plugin);
					}
				}
				return list(list);
			}
		});
		server.register(HOST, "/RcStickerWeb/wallpaper/getApps.do", new StubServer.Handler() {
			public StubServer.Response handle(String method, URI uri, byte[] body) throws IOException {
				JsonObject request = parse(method, body);
				if (request == null) {
					return json(400, new JsonObject());
				}
				String lang = request.has("lang") ? request.get("lang").getAsString() : "en";
				JsonArray list = new JsonArray();
				for (JsonElement e : read("wallpapers.json")) {
					JsonObject app = e.getAsJsonObject().deepCopy();
					JsonObject desc = app.remove("appDesc").getAsJsonObject();
					JsonElement text = desc.has(lang) ? desc.get(lang) : desc.get("en");
					if (text != null) {
						app.add("appDesc", text);
						list.add(app);
					}
				}
				return list(list);
			}
		});
	}

	/** The JSON object posted, or null when it isn't a POST of one. */
	static JsonObject parse(String method, byte[] body) {
		try {
			JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
			return "POST".equals(method) && e.isJsonObject() ? e.getAsJsonObject() : null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	static JsonArray read(String name) throws IOException {
		return JsonParser.parseString(new String(Files.readAllBytes(new File(DIR, name).toPath()),
				StandardCharsets.UTF_8)).getAsJsonArray();
	}

	static StubServer.Response list(JsonArray list) {
		JsonObject reply = new JsonObject();
		reply.addProperty("status", 10000);
		reply.add("list", list);
		return json(200, reply);
	}

	static StubServer.Response json(int status, JsonObject reply) {
		return new StubServer.Response(status, "application/json; charset=utf-8",
				reply.toString().getBytes(StandardCharsets.UTF_8));
	}
}
