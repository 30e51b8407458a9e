/*
 * Tests the two web page activities started from Lua_SDK, WebStore and WebViewActivity. Each page
 * is opened from the intent the game activity started, then checked for loaded URL, headers,
 * title, link handling and closing.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.solrano.game.around.WebStore;
import com.solrano.game.cocos2dx.Lua_SDK;
import com.solrano.game.cocos2dx.WebViewActivity;
import com.velsalin.mining.game.R;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class WebPagesTest extends GameTest {

	private <T extends Activity> T open(Class<T> type) {
		// Takes the intent the game activity started and builds the named activity with it, so its
		// extras arrive as sent.
		Intent intent = nextStarted();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private WebStore store(String key, String val) {
		Lua_SDK.ShowWebStore("http://shop.test/", key, val);
		return open(WebStore.class);
	}

	private static boolean click(Activity page, String link) {
		WebView web = page.findViewById(R.id.webView1);
		// Calls the page's WebViewClient directly, as a link click would; true means the page
		// handled the link itself.
		return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
	}

	@Test
	public void webStoreLoadsUrlWithHeader() {
		WebView web = store("token", "abc").findViewById(R.id.webView1);
		assertEquals("http://shop.test/", shadowOf(web).getLastLoadedUrl());
		// The key and value become a single extra request header.
		assertEquals(Collections.singletonMap("token", "abc"), shadowOf(web).getLastAdditionalHttpHeaders());
		assertTrue(web.getSettings().getJavaScriptEnabled());
	}

	@Test
	public void webStoreWithoutHeaderLoadsPlainUrl() {
		WebView web = store(null, null).findViewById(R.id.webView1);
		assertEquals("http://shop.test/", shadowOf(web).getLastLoadedUrl());
		// With a null key, no header map is sent.
		assertNull(shadowOf(web).getLastAdditionalHttpHeaders());
	}

	@Test
	public void webStoreLinks() {
		WebStore page = store("token", "abc");
		// An https link is loaded in the same view, and the page stays open.
		assertTrue(click(page, "https://shop.test/item"));
		assertFalse(page.isFinishing());
		assertEquals("https://shop.test/item", shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());

		// The web_to_goback link closes the page.
		click(page, "https://shop.test/web_to_goback");
		assertTrue(page.isFinishing());

		page = store("token", "abc");
		// A link with a non-web scheme closes the page and is handed on as a browsable intent.
		click(page, "alipays://platformapi/startapp?appId=1");
		assertTrue(page.isFinishing());
		Intent started = shadowOf(page).getNextStartedActivity();
		assertEquals("alipays://platformapi/startapp?appId=1", started.getDataString());
		assertTrue(started.hasCategory(Intent.CATEGORY_BROWSABLE));
	}

	@Test
	public void webViewActivityShowsTitleUrlOrHtmlAndCloses() {
		Lua_SDK.StartWebView("http://game.test/help", "Help");
		WebViewActivity page = open(WebViewActivity.class);
		assertEquals("Help", ((TextView) page.findViewById(R.id.textView1)).getText().toString());
		assertEquals("http://game.test/help", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
		page.findViewById(R.id.button1).performClick();
		assertTrue(page.isFinishing());

		// Html passed instead of a URL is loaded as data.
		Lua_SDK.StartWebViewHtml("<b>news</b>");
		page = open(WebViewActivity.class);
		assertEquals("<b>news</b>", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
	}
}
