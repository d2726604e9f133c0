// Stand-in for the live-production service that HttpTools talks to (GET /getServiceInfo,
// /getStatus, /getConfig). It listens on loopback at the port given first (0 picks a free one) and
// answers from the state file given second, read again on each request. Run it with
//   java stubs/servicestub/ServiceStub.java 8080 stubs/servicestub/state.properties
package servicestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.StringJoiner;

public class ServiceStub {

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
		System.out.println("service stand-in at http://127.0.0.1:" + server.getAddress().getPort());
	}

	public static HttpServer start(int port, final Path stateFile) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", (HttpExchange exchange) -> {
			Properties state = new Properties();
			try (Reader in = Files.newBufferedReader(stateFile, StandardCharsets.UTF_8)) {
				state.load(in);
			}
			String body = answer(exchange.getRequestURI().getPath(), state);
			byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		server.start();
		return server;
	}

	/** The JSON answer for path, or null for an unknown path. */
	static String answer(String path, Properties state) {
		String head = "{\"code\":" + quote(state.getProperty("code", "0"));
		switch (path) {
		case "/getServiceInfo":
			return head + ",\"company\":\"elrotix\",\"service\":\"lcps\"}";
		case "/getConfig":
			return head + ",\"config\":{\"cpuCount\":" + Integer.parseInt(state.getProperty("cpuCount", "4").trim()) + "}}";
		case "/getStatus":
			StringJoiner flags = new StringJoiner(",", "[", "]");
			for (String flag : list(state, "sourcePublishStatus")) {
				flags.add(String.valueOf(Boolean.parseBoolean(flag)));
			}
			StringJoiner stats = new StringJoiner(",", "[", "]");
			for (String source : list(state, "sourceStatistics_5s")) {
				String[] emptyAndSum = source.split("/");
				stats.add("{\"empty\":" + Double.parseDouble(emptyAndSum[0]) + ",\"sum\":" + Double.parseDouble(emptyAndSum[1]) + "}");
			}
			return head + ",\"instanceName\":" + quote(state.getProperty("instanceName", "")) + ",\"sourcePublishStatus\":" + flags
					+ ",\"sourceStatistics_5s\":" + stats + "}";
		default:
			return null;
		}
	}

	private static String[] list(Properties state, String key) {
		String value = state.getProperty(key, "").trim();
		return value.isEmpty() ? new String[0] : value.split("\\s*,\\s*");
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
