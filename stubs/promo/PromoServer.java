// Stand-in for the promo server that the start screen asks for its six promo slots; the real one
// can't be had here. Run: java stubs/promo/PromoServer.java PORT APPS_FILE CANSHOWAD
// It answers /apps/ValentineFrames_getAppDetails.php with {"canShowAd": CANSHOWAD, "data": APPS_FILE's
// array}, and any other path with that name's file beside APPS_FILE (the promo icons).
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class PromoServer {

	public static void main(String[] args) throws Exception {
		Path apps = Path.of(args[1]).toAbsolutePath();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] body;
			if (path.equals("/apps/ValentineFrames_getAppDetails.php")) {
				body = ("{\"canShowAd\": \"" + args[2] + "\", \"data\": " + Files.readString(apps) + "}")
						.getBytes(StandardCharsets.UTF_8);
			} else {
				Path file = apps.resolveSibling(path.substring(path.lastIndexOf('/') + 1));
				body = Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
			}
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				if (body != null)
					out.write(body);
			}
		});
		server.start();
		System.out.println("Promo server stand-in on port " + args[0]);
	}
}
