/*
 * Runs downloads through Lua_SDK against a local HTTP server and checks the file written and the
 * answers sent to Lua. The server sends the nine bytes apk-bytes with 200 for paths ending in .apk
 * and 404 otherwise, and holds /slow.apk until the release latch opens. Completed downloads,
 * whether they succeed or fail, are expected to end with answer 4.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.net.Uri;

import com.solrano.game.cocos2dx.Lua_SDK;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class DownloadTest extends GameTest {

	private HttpServer server;
	private final CountDownLatch release = new CountDownLatch(1);
	private File file;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which url() reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) {
				try {
					if (exchange.getRequestURI().getPath().equals("/slow.apk")) {
						// Blocks this request so that a download stays running.
						release.await();
					}
					byte[] body = "apk-bytes".getBytes();
					exchange.sendResponseHeaders(exchange.getRequestURI().getPath().endsWith(".apk") ? 200 : 404, body.length);
					exchange.getResponseBody().write(body);
				} catch (Exception e) {
				}
				exchange.close();
			}
		});
		server.start();
		file = new File(activity.getCacheDir(), "game.apk");
	}

	@After
	public void stopServer() {
		// Opens the latch so a held handler is not left blocked when the server stops.
		release.countDown();
		server.stop(0);
	}

	private String url(String path) {
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	private void download(String path, int callback) throws Exception {
		Lua_SDK.download(url(path), file.getPath(), callback);
		waitFor(callback + ": 4");
	}

	private static void waitFor(String answer) throws Exception {
		// Polls up to 500 times at 20 ms, about ten seconds, since the download answers later
		// rather than during the call.
		for (int i = 0; i < 500 && !lua().contains(answer); i++) {
			Thread.sleep(20);
		}
		assertTrue(lua().toString(), lua().contains(answer));
	}

	@Test
	public void downloadSavesFileReportsProgressAndInstalls() throws Exception {
		download("/game.apk", 51);
		assertEquals("apk-bytes", new String(Files.readAllBytes(file.toPath())));
		// The 9s in 2,9,9 match the 9-byte body.
		assertTrue(lua().containsAll(Arrays.asList("51: 1", "51: 2,9,9", "51: 3")));

		Lua_SDK.installApp(file.getPath());
		Intent install = nextStarted();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(file), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void downloadFailsOnMissingFile() throws Exception {
		download("/missing", 52);
		assertTrue(lua().contains("52: -1"));
		assertFalse(lua().contains("52: 3"));
	}

	@Test
	public void secondDownloadWhileOneRunsAnswersBusy() throws Exception {
		Lua_SDK.download(url("/slow.apk"), file.getPath(), 53);
		waitFor("53: 1");
		Lua_SDK.download(url("/game.apk"), file.getPath(), 54);
		// A second download started while the first is held answers -3 at once, without waiting.
		assertTrue(lua().contains("54: -3"));
		release.countDown();
		waitFor("53: 4");
	}
}
