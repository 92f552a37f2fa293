/* Stands in for the app's backend: an HTTP server on 127.0.0.1 that answers the app's <base><endpoint>.action posts and serves the uploaded pictures. */
package jinbo.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CargoServer extends Store {
	private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
	private final HttpServer mServer;

	private CargoServer(HttpServer server, File dataDir) {
		super(dataDir, "http://127.0.0.1:" + server.getAddress().getPort() + "/jinbo/");
		mServer = server;
	}

	/** 在 127.0.0.1 的 port 端口启动（0 为空闲端口），图片存在 dataDir */
	public static CargoServer start(int port, File dataDir) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		dataDir.mkdirs();
		CargoServer server = new CargoServer(http, dataDir);
		http.createContext("/jinbo/", server::serve);
		http.start();
		return server;
	}

	/** app 的 cargo.server 设置 */
	public String getBaseUrl() {
		return mBaseUrl;
	}

	public void stop() {
		mServer.stop(0);
	}

	private void serve(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/jinbo/".length());
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
		byte[] out = null;
		try {
			if (name.startsWith("picture/")) {
				File f = new File(mDataDir, name.substring(8).replaceAll("\\D.*", "") + ".png");
				if (f.isFile())
					out = Files.readAllBytes(f.toPath());
			} else if (name.equals("pictureUpload.action")) {
				// HttpUtil.uploadFile 的 multipart：supId、pictureType、file
				String type = ex.getRequestHeaders().getFirst("Content-Type");
				Map<String, String> p = new HashMap<String, String>();
				for (String part : body.split(Pattern.quote("--" + type.substring(type.indexOf("boundary=") + 9)))) {
					int h = part.indexOf("\r\n\r\n");
					Matcher m = NAME.matcher(part);
					if (h > 0 && m.find() && m.start() < h)
						p.put(m.group(1), part.substring(h + 4, part.length() - 2));
				}
				out = reply(SUCCESS, addPicture(Long.parseLong(p.get("supId")), Integer.parseInt(p.get("pictureType")),
						p.get("file").getBytes(StandardCharsets.ISO_8859_1))).getBytes(StandardCharsets.UTF_8);
			} else if (name.endsWith(".action")) {
				Map<String, String> p = new HashMap<String, String>();
				for (String kv : body.split("&"))
					if (kv.indexOf('=') > 0)
						p.put(URLDecoder.decode(kv.substring(0, kv.indexOf('=')), "UTF-8"),
								URLDecoder.decode(kv.substring(kv.indexOf('=') + 1), "UTF-8"));
				String r = handle(name.substring(0, name.length() - 7), p);
				if (r != null)
					out = r.getBytes(StandardCharsets.UTF_8);
			}
			ex.sendResponseHeaders(out == null ? 404 : 200, out == null ? -1 : out.length);
		} catch (RuntimeException e) {
			e.printStackTrace();
			ex.sendResponseHeaders(500, -1);
		}
		if (out != null) {
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		}
		ex.close();
	}

	/** 启动：端口 [图片目录，默认 target/server-data]，在项目根目录下运行（读 stubs/server/seed.json） */
	public static void main(String[] args) throws IOException {
		CargoServer server = start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "target/server-data"));
		System.out.println("cargo server: -Dcargo.server=" + server.getBaseUrl());
	}
}
