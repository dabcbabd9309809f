// Stand-in for the sticker store server and sticker CDN: category list, thumbnails, category zips, packaged stickers.
package com.nordetix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nordetix.sticker.PackagedStickers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URI;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StickerStoreHandlers {

	private static final String API = "api.example";
	private static final String CDN = "cdn.stickerhost.example";
	private static final File CATES = new File(StubServer.DATA, "store/sticker_cates.json");

	public static void register(final StubServer server) throws IOException {
		final JsonArray cates = JsonParser.parseString(new String(Files.readAllBytes(CATES.toPath()), "UTF-8"))
				.getAsJsonArray();
		final JsonArray listed = new JsonArray();
		for (JsonElement element : cates) {
			JsonObject cate = element.getAsJsonObject();
			int id = cate.get("id").getAsInt();
			final byte[] zip = zip(id, cate.getAsJsonArray("stickers"));
			JsonObject item = new JsonObject();
			item.addProperty("id", id);
			item.addProperty("type", cate.get("type").getAsInt());
			item.addProperty("name", cate.get("name").getAsString());
			item.addProperty("price", cate.get("price").getAsString());
			item.addProperty("previewUrl", stickerUrl(id, cate.getAsJsonArray("stickers").get(0).getAsString()));
			// fetched through android-async-http, which ignores the proxy settings: a direct link
			item.addProperty("downloadUrl", server.getBaseUrl() + "/store/" + id + ".zip");
			item.addProperty("size", zip.length);
			item.addProperty("md5", md5(zip));
			listed.add(item);
			server.register("127.0.0.1", "/store/" + id + ".zip", new StubServer.Handler() {
				public StubServer.Response handle(String method, URI uri, byte[] body) {
					return new StubServer.Response(200, "application/zip", zip);
				}
			});
		}
		server.register(API, "/InkpicWeb/stickNew/getStickList.do", new StubServer.Handler() {
			public StubServer.Response handle(String method, URI uri, byte[] body) throws IOException {
				int type = JsonParser.parseString(new String(body, "UTF-8")).getAsJsonObject().get("type").getAsInt();
				JsonArray list = new JsonArray();
				for (JsonElement item : listed) {
					if (item.getAsJsonObject().get("type").getAsInt() == type) {
						list.add(item);
					}
				}
				return reply(10000, list);
			}
		});
		server.register(API, "/InkpicWeb/stickNew/getStickThumb.do", new StubServer.Handler() {
			public StubServer.Response handle(String method, URI uri, byte[] body) throws IOException {
				int id = JsonParser.parseString(new String(body, "UTF-8")).getAsJsonObject().get("stickId").getAsInt();
				for (JsonElement element : cates) {
					if (element.getAsJsonObject().get("id").getAsInt() == id) {
						JsonArray list = new JsonArray();
						for (JsonElement name : element.getAsJsonObject().getAsJsonArray("stickers")) {
							JsonObject thumb = new JsonObject();
							thumb.addProperty("url", stickerUrl(id, name.getAsString()));
							list.add(thumb);
						}
						return reply(10000, list);
					}
				}
				return reply(10001, new JsonArray());
			}
		});
		// the packaged sets' images: one placeholder per set
		for (int set = 1; set <= 7; set++) {
			final File image = new File(StubServer.DATA, CDN + "/packaged/" + set + ".png");
			for (String url : PackagedStickers.getPackagedStickerPathsById(-set)) {
				server.register(CDN, URI.create(url).getPath(), new StubServer.Handler() {
					public StubServer.Response handle(String method, URI uri, byte[] body) throws IOException {
						return StubServer.file(image);
					}
				});
			}
		}
	}

	private static String stickerUrl(int cateId, String name) {
		return "http://" + CDN + "/store/" + cateId + "/" + name;
	}

	private static StubServer.Response reply(int status, JsonArray list) throws IOException {
		JsonObject reply = new JsonObject();
		reply.addProperty("status", status);
		reply.add("list", list);
		return new StubServer.Response(200, "application/json", reply.toString().getBytes("UTF-8"));
	}

	private static byte[] zip(int cateId, JsonArray stickers) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream out = new ZipOutputStream(bytes);
		for (JsonElement name : stickers) {
			out.putNextEntry(new ZipEntry(name.getAsString()));
			out.write(Files.readAllBytes(new File(StubServer.DATA, CDN + "/store/" + cateId + "/" + name.getAsString()).toPath()));
			out.closeEntry();
		}
		out.close();
		return bytes.toByteArray();
	}

	private static String md5(byte[] data) throws IOException {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}
}
