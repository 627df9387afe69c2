// Stand-in for the game's activation-code server, which cannot be had here. It is given its
// valid codes when started, each with the text that it answers for it:
//   java stubs/server/codeserver/CodeServer.java 8090 CODE=TEXT [CODE=TEXT ...]
// GET /opcode/Huoxian?...&opcode=CODE answers 200 with CODE's text, or 404 for an unknown
// or missing code.
package codeserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class CodeServer {
	public static HttpServer start(int port, Map<String, String> codes) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/opcode/Huoxian", exchange -> {
			String text = null;
			String query = exchange.getRequestURI().getRawQuery();
			for (String pair : query == null ? new String[0] : query.split("&")) {
				if (pair.startsWith("opcode=")) {
					text = codes.get(URLDecoder.decode(pair.substring(7), StandardCharsets.UTF_8));
				}
			}
			byte[] body = (text == null ? "unknown code" : text).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			exchange.sendResponseHeaders(text == null ? 404 : 200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		Map<String, String> codes = new HashMap<>();
		for (int i = 1; i < args.length; i++) {
			String[] code = args[i].split("=", 2);
			codes.put(code[0], code.length > 1 ? code[1] : "");
		}
		start(Integer.parseInt(args[0]), codes);
		System.out.println("activation-code server on port " + args[0] + ", codes " + codes.keySet());
	}
}
