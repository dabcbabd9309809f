// Stand-in for the font server: getFonts.do and getMaxFontId.do answer the app's protocol-buffer
// requests from stubs/data/font.example/fonts.txt, and the listed font files are served for download.
package com.nordetix.stubserver;

import com.google.protobuf.InvalidProtocolBufferException;
import com.nordetix.nocrop.protocol.buffer.NoCropInfo;
import com.nordetix.photocollage.utils.Md5Util;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class FontHandlers {

	private static final int STAT_OK = 10000;
	private static final int STAT_BAD_REQUEST = 10001;
	private static final File DIR = new File(StubServer.DATA, "font.example");

	public static void register(final StubServer server) throws IOException {
		server.register("api.example", "/NoCropWeb/external/getFonts.do", new StubServer.Handler() {
			public StubServer.Response handle(String method, URI uri, byte[] body) throws IOException {
				List<String[]> rows = rows(body);
				NoCropInfo.FontRes.Builder res = NoCropInfo.FontRes.newBuilder()
						.setStat(rows == null ? STAT_BAD_REQUEST : STAT_OK);
				for (String[] row : rows == null ? new ArrayList<String[]>() : rows) {
					File file = new File(DIR, "fonts/" + row[3]);
					res.addList(NoCropInfo.Font.newBuilder().setFid(Integer.parseInt(row[0])).setVer(row[1])
							.setUrl(server.getBaseUrl() + "/fonts/" + row[3]).setName(row[4])
							.setMd5(Md5Util.getFileMD5(file)).setSize(String.valueOf(file.length())).build());
				}
				return reply(res.build());
			}
		});
		server.register("api.example", "/NoCropWeb/external/getMaxFontId.do", new StubServer.Handler() {
			public StubServer.Response handle(String method, URI uri, byte[] body) throws IOException {
				List<String[]> rows = rows(body);
				if (rows == null) {
					return reply(NoCropInfo.BaseRes.newBuilder().setStat(STAT_BAD_REQUEST).build());
				}
				int max = 0;
				for (String[] row : rows) {
					max = Math.max(max, Integer.parseInt(row[0]));
				}
				return reply(NoCropInfo.BaseRes.newBuilder().setStat(STAT_OK).setKeys(String.valueOf(max)).build());
			}
		});
		for (String[] row : rows(null)) {
			final File file = new File(DIR, "fonts/" + row[3]);
			server.register("127.0.0.1", "/fonts/" + row[3], new StubServer.Handler() {
				public StubServer.Response handle(String method, URI uri, byte[] body) throws IOException {
					return StubServer.file(file);
				}
			});
		}
	}

	/** The data file's rows for the language of the request (all rows for null); null for a request that doesn't parse. */
	private static List<String[]> rows(byte[] request) throws IOException {
		String lang = null;
		if (request != null) {
			try {
				lang = NoCropInfo.BaseReq.parseFrom(request).getLang();
			} catch (InvalidProtocolBufferException e) {
				return null;
			}
		}
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File(DIR, "fonts.txt").toPath(), StandardCharsets.UTF_8)) {
			String[] row = line.split("\t");
			if (!line.startsWith("#") && row.length == 5 && (lang == null || row[2].equals("*") || lang.startsWith(row[2]))) {
				rows.add(row);
			}
		}
		return rows;
	}

	private static StubServer.Response reply(NoCropInfo.Message message) {
		return new StubServer.Response(200, "application/x-protobuf", message.toByteArray());
	}
}
