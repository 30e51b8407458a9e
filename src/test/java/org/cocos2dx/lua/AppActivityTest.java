/*
 * Robolectric tests of AppActivity, driven through Lua_SDK and GameServerManager as Lua would call
 * them, checking views, started intents and the answers logged by the Lua bridge. After each such
 * call, lua() idles the main looper so anything posted to the main thread has run before the
 * checks.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.solrano.game.cocos2dx.GameServerManager;
import com.solrano.game.cocos2dx.Lua_SDK;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.xutils.x;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AppActivityTest extends GameTest {

	/**
	 * The activity's root content frame; the game view is its first child, and the overlay is
	 * added after it.
	 */
	private ViewGroup content() {
		return activity.findViewById(android.R.id.content);
	}

	@Test
	public void startSetsContextInitsXUtilsAndShowsGameView() throws Exception {
		// GameTest's setup already initialised xUtils, so its stored application is cleared first;
		// only a fresh setup can then set it again.
		Field xUtilsApp = x.Ext.class.getDeclaredField("app");
		xUtilsApp.setAccessible(true);
		xUtilsApp.set(null, null);
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		assertSame(activity, Lua_SDK.context);
		assertSame(activity.getApplication(), x.app());
		assertSame(activity.mCocos2dxGLSurfaceView, content().getChildAt(0));
		assertSame(activity.mCocos2dxGLSurfaceView, activity.mCocos2dxGLSurfaceView.getCocos2dxEditText().getParent());
	}

	@Test
	public void webOverlayIsAddedLoadedReloadedAndRemoved() {
		Lua_SDK.addWebView("http://game.test/notice", 10, 20, 300, 200, 51);
		lua();
		// Index 1, because the game view sits at 0.
		WebView web = (WebView) content().getChildAt(1);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) web.getLayoutParams();
		assertEquals(Arrays.asList(10, 20, 300, 200), Arrays.asList(params.leftMargin, params.topMargin, params.width, params.height));
		// 51 of 255 alpha maps to 0.2.
		assertEquals(0.2f, web.getAlpha(), 0.001f);
		assertEquals("http://game.test/notice", shadowOf(web).getLastLoadedUrl());

		Lua_SDK.loadUrl("http://game.test/other", 0);
		Lua_SDK.reloadWebView();
		lua();
		assertEquals("http://game.test/other", shadowOf(web).getLastLoadedUrl());
		// An enable value of 0 turns JavaScript off for the new page.
		assertFalse(web.getSettings().getJavaScriptEnabled());
		assertEquals(1, shadowOf(web).getReloadInvocations());

		Lua_SDK.removeWebView();
		lua();
		// Only the game view remains once the overlay is removed.
		assertEquals(1, content().getChildCount());
		assertTrue(shadowOf(web).wasDestroyCalled());
	}

	@Test
	public void cameraPhotoIsScaledSavedAndSentToLua() {
		// The expected answer carries callback id 11 and flag 5, with the photo scaled to 20 by
		// 10.
		GameServerManager.openCamera(5, 11, 20, 10);
		lua();
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
		Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		// Delivers the photo as a 40 by 40 bitmap in the data extra, where onActivityResult reads
		// camera results.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));

		String answer = lua().get(0);
		// The answer reads "id: flag,path", with the path inside the cache directory.
		assertTrue(answer, answer.startsWith("11: 5," + activity.getCacheDir()));
		Bitmap saved = BitmapFactory.decodeFile(answer.substring("11: 5,".length()));
		assertEquals(Arrays.asList(20, 10), Arrays.asList(saved.getWidth(), saved.getHeight()));
	}

	@Test
	public void galleryPicturesReachTheirCallbacksAndCancelSendsNothing() throws Exception {
		// A real 30 by 30 PNG gives the picked URI something to decode.
		File picture = new File(activity.getFilesDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(picture);
		Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Intent picked = new Intent().setData(Uri.fromFile(picture));

		GameServerManager.openGallary(6, 12, 8, 8);
		lua();
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Arrays.asList(Intent.ACTION_GET_CONTENT, "image/*"), Arrays.asList(request.getAction(), request.getType()));
		// A cancelled pick with null data must log nothing.
		shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
		assertTrue(lua().isEmpty());
		shadowOf(activity).receiveResult(request, Activity.RESULT_OK, picked);
		assertTrue(lua().get(0).startsWith("12: 6," + activity.getCacheDir()));

		// The plain gallery call answers with the path alone and no scaling, so the saved image
		// keeps its width of 30.
		Lua_SDK.OpenGallary(13);
		lua();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked);
		// Index 1, since the log still holds the earlier answer for id 12.
		String path = lua().get(1).substring("13: ".length());
		assertEquals(30, BitmapFactory.decodeFile(path).getWidth());
	}

	@Test
	public void orientationKeepScreenOnAndKeyboardType() {
		// Values 1 and 3 give landscape, and 2 gives portrait.
		GameServerManager.setOrientation(1);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		GameServerManager.setOrientation(3);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		GameServerManager.setOrientation(2);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

		Lua_SDK.setKeepScreenOn(true);
		Lua_SDK.setKeyboardType(4);
		lua();
		assertTrue(activity.mCocos2dxGLSurfaceView.getKeepScreenOn());
		assertEquals(InputType.TYPE_CLASS_NUMBER, activity.mCocos2dxGLSurfaceView.getCocos2dxEditText().getInputType());
		// An unknown keyboard type such as 99 falls back to plain text, where 4 gave numbers.
		Lua_SDK.setKeyboardType(99);
		lua();
		assertEquals(InputType.TYPE_CLASS_TEXT, activity.mCocos2dxGLSurfaceView.getCocos2dxEditText().getInputType());
	}
}
