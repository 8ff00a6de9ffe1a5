// Stand-in for a Selenium Grid hub and for the Sauce Connect tunnel end: it stands for a remote
// machine of whatever platform and browser version a new session asks for. It prints the
// capabilities asked for, starts the session on this machine's Chromium through the chromedriver
// that it is given, asking for browserName chrome alone, and hands every later command of the
// session on to that chromedriver unchanged, and its answers back.
// Usage: java stubs/Hub.java CHROMEDRIVER PORT [PORT...]  (serves http://127.0.0.1:PORT/wd/hub)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.concurrent.Executors;

public class Hub {
	static final String CHROME_SESSION = "{\"capabilities\":{\"alwaysMatch\":{\"browserName\":\"chrome\"}},"
			+ "\"desiredCapabilities\":{\"browserName\":\"chrome\"}}";
	static final HttpClient client = HttpClient.newHttpClient();
	static int driverPort;

	public static void main(String[] args) throws Exception {
		try (ServerSocket free = new ServerSocket(0)) {
			driverPort = free.getLocalPort();
		}
		Process driver = new ProcessBuilder(args[0], "--port=" + driverPort).inheritIO().start();
		Runtime.getRuntime().addShutdownHook(new Thread(driver::destroy));
		for (int i = 1; i < args.length; i++) {
			int port = Integer.parseInt(args[i]);
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			server.createContext("/wd/hub", exchange -> handOn(port, exchange));
			server.setExecutor(Executors.newCachedThreadPool());
			server.start();
			System.out.println("Hub stand-in listening at http://127.0.0.1:" + port + "/wd/hub");
		}
	}

	static void handOn(int port, HttpExchange exchange) {
		try (exchange) {
			String method = exchange.getRequestMethod();
			String path = exchange.getRequestURI().getRawPath().substring("/wd/hub".length());
			byte[] body = exchange.getRequestBody().readAllBytes();
			if (method.equals("POST") && path.equals("/session")) {
				System.out.println("Hub stand-in :" + port + " new session asked for: " + new String(body, "UTF-8"));
				body = CHROME_SESSION.getBytes("UTF-8");
			}
			HttpRequest request = HttpRequest.newBuilder(URI.create("http://127.0.0.1:" + driverPort + path))
					.header("Content-Type", "application/json; charset=utf-8")
					.method(method, body.length == 0 ? HttpRequest.BodyPublishers.noBody()
							: HttpRequest.BodyPublishers.ofByteArray(body))
					.build();
			HttpResponse<byte[]> answer = client.send(request, HttpResponse.BodyHandlers.ofByteArray());
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(answer.statusCode(), answer.body().length == 0 ? -1 : answer.body().length);
			exchange.getResponseBody().write(answer.body());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
