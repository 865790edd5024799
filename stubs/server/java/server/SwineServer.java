// Replacement for the app's unavailable server: HTTP on 127.0.0.1:80 and TLS on :443, sessions by the PHPSESSID cookie.
package server;

import com.sun.net.httpserver.*;

import java.io.*;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.*;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Replacement for the app's web server: every host the app names resolves to 127.0.0.1 (stubs/hosts, given to the
 * JVM as -Djdk.net.hosts.file), served here on port 80 and, with a self-signed certificate, on port 443.
 */
public class SwineServer implements HttpHandler {
	static final String KS = "target/server.jks", PASS = "changeit";
	static final String[] TLS_HOSTS = { "www.swine-app.example", "www.farmapp.example", "www.magazine-shop.example", "www.farmshop.example",
			"www.hog-market.example", "www.livestock-app.example", "www.livestock.example", "www.farm-portal.example", "www.swine-mall.example",
			"www.hogmarket.example", "www.app-server.example", "www.pigapp.example" };
	static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\"");

	public static void main(String[] args) throws Exception {
		startOnce();
		System.out.println("server on 127.0.0.1:80 and :443");
		Thread.currentThread().join();
	}

	/** Starts the server once per JVM and makes the JVM's HTTPS clients trust its certificate. */
	public static synchronized void startOnce() {
		if (System.getProperty("swine.server") != null) return;
		try {
			File ks = new File(KS).getAbsoluteFile();
			if (!ks.exists()) keytool(ks);
			char[] pw = PASS.toCharArray();
			KeyStore k = KeyStore.getInstance("JKS");
			try (InputStream in = new FileInputStream(ks)) { k.load(in, pw); }
			KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
			kmf.init(k, pw);
			TrustManagerFactory tmf = TrustManagerFactory.getInstance("PKIX");
			tmf.init(k);
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
			System.setProperty("javax.net.ssl.trustStore", ks.getPath());
			System.setProperty("javax.net.ssl.trustStorePassword", PASS);
			HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
			Api.load();
			HttpsServer s = HttpsServer.create();
			s.setHttpsConfigurator(new HttpsConfigurator(ctx));
			for (HttpServer x : new HttpServer[] { HttpServer.create(), s }) {
				x.bind(new InetSocketAddress("127.0.0.1", x == s ? 443 : 80), 50);
				x.createContext("/", new SwineServer());
				x.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r); t.setDaemon(true); return t; }));
				x.start();
			}
		} catch (BindException e) {
			System.err.println("ports 80/443 taken, using the server already there: " + e);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		System.setProperty("swine.server", "on");
	}

	static void keytool(File ks) throws Exception {
		ks.getParentFile().mkdirs();
		String san = "SAN=dns:localhost,ip:127.0.0.1";
		for (String h : TLS_HOSTS) san += ",dns:" + h;
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "swine", "-keyalg", "RSA", "-keysize", "2048",
				"-validity", "3650", "-dname", "CN=" + TLS_HOSTS[0], "-ext", san, "-storetype", "JKS", "-keystore", ks.getPath(), "-storepass", PASS, "-keypass", PASS)
				.inheritIO().start();
		if (p.waitFor() != 0) throw new IOException("keytool failed");
	}

	@Override
	public void handle(HttpExchange x) throws IOException {
		try {
			String p = x.getRequestURI().getPath();
			byte[] in = x.getRequestBody().readAllBytes();
			if (p.startsWith("/data/upload/") || p.startsWith("/tpl/")) {
				String rel = p.startsWith("/tpl/") ? p : p.substring(13);
				send(x, rel.endsWith(".apk") ? "application/vnd.android.package-archive" : rel.endsWith(".jpg") ? "image/jpeg" : rel.endsWith(".mp4") ? "video/mp4" : "image/png", Api.file(rel));
				return;
			}
			if (p.startsWith("/App/")) {
				p = p.substring(5).replaceAll("/+$", "");
				Map<String, String> a = new LinkedHashMap<>();
				Map<String, byte[]> f = new LinkedHashMap<>();
				form(x.getRequestURI().getRawQuery(), a);
				String ct = x.getRequestHeaders().getFirst("Content-Type");
				if (ct != null && ct.startsWith("multipart/")) multipart(in, ct, a, f);
				else form(new String(in, UTF_8), a);
				String sid = null;
				for (String c : x.getRequestHeaders().getOrDefault("Cookie", List.of()))
					for (String kv : c.split(";")) if (kv.trim().startsWith("PHPSESSID=") && kv.trim().length() > 10) sid = kv.trim().substring(10);
				if (sid == null) {
					sid = UUID.randomUUID().toString().replace("-", "");
					x.getResponseHeaders().set("Set-Cookie", "PHPSESSID=" + sid + "; path=/");
				}
				String r = Api.call(p, a, f, sid);
				if (r != null) { send(x, "application/json; charset=utf-8", r.getBytes(UTF_8)); return; }
				x.getResponseHeaders().remove("Set-Cookie");
				r = Api.page(p, a);
				if (r != null) { send(x, "text/html; charset=utf-8", r.getBytes(UTF_8)); return; }
			}
			x.sendResponseHeaders(404, -1);
		} catch (Exception e) {
			e.printStackTrace();
			x.sendResponseHeaders(500, -1);
		} finally {
			x.close();
		}
	}

	static void send(HttpExchange x, String type, byte[] b) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(200, b.length);
		x.getResponseBody().write(b);
	}

	static void form(String s, Map<String, String> a) {
		if (s != null) for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (!kv.isEmpty()) a.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
		}
	}

	static void multipart(byte[] in, String ct, Map<String, String> a, Map<String, byte[]> f) {
		String b = "--" + ct.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
		for (String part : new String(in, ISO_8859_1).split(Pattern.quote(b))) {
			int e = part.indexOf("\r\n\r\n");
			Matcher n = NAME.matcher(e < 0 ? "" : part.substring(0, e));
			if (!n.find()) continue;
			String v = part.substring(e + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			if (part.substring(0, e).contains("filename=")) f.put(n.group(1), v.getBytes(ISO_8859_1));
			else a.put(n.group(1), new String(v.getBytes(ISO_8859_1), UTF_8));
		}
	}
}
