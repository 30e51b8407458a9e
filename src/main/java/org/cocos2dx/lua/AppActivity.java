/*
 * Game activity hosting the game view. It sets itself as Lua_SDK's context and keeps a
 * connectivity receiver registered from create to destroy, which forwards the network type to a
 * Lua callback id. It owns at most one WebView overlay. It also starts camera and gallery
 * requests, saves each result as a PNG in the cache directory and reports it to Lua by path; the
 * request parameters wait in fields until onActivityResult.
 */
package org.cocos2dx.lua;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.solrano.game.cocos2dx.GameServerManager;
import com.solrano.game.cocos2dx.Lua_SDK;

import java.io.File;
import java.io.FileOutputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.xutils.x;

public class AppActivity extends Cocos2dxActivity {

	// 拍照和选图的请求码, 与 Lua_SDK.GET_PHOTO_GALLARY 不同
	private final static int TAKE_PHOTO = 3;
	private final static int PICK_PHOTO = 4;

	public Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView;

	private WebView mWebView;
	/**
	 * Lua callback id for network changes; 0 means none is set, and broadcasts are then ignored.
	 */
	private int netWorkCallBack = 0;
	/**
	 * Set by the last camera or gallery request and read in onActivityResult, so a second request
	 * made before the first returns overwrites them.
	 */
	private int photoFlag, photoWidth, photoHeight;

	private BroadcastReceiver mNetReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (netWorkCallBack != 0) {
				Lua_SDK.pushLuaFunction(Lua_SDK.getNetType() + "", netWorkCallBack);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Done before super.onCreate, which builds the game view through onCreateView, so the
		// context and xUtils are ready by then.
		Lua_SDK.setContext(this);
		x.Ext.init(getApplication());
		super.onCreate(savedInstanceState);
		registerReceiver(mNetReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mNetReceiver);
		super.onDestroy();
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		mCocos2dxGLSurfaceView = super.onCreateView();
		return mCocos2dxGLSurfaceView;
	}

	public void setNetWorkCallBack(int callback) {
		netWorkCallBack = callback;
	}

	public void LoadWebView(String url, int left, int top, int width, int height, int alpha) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
		params.leftMargin = left;
		params.topMargin = top;
		// Only the first call creates the view and adds it on top of the game view; later calls
		// just move and resize it.
		if (mWebView == null) {
			mWebView = new WebView(this);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.setWebViewClient(new WebViewClient());
			addContentView(mWebView, params);
		} else {
			mWebView.setLayoutParams(params);
		}
		// Alpha arrives as 0 to 255: 51 gives 51 / 255 = 0.2.
		mWebView.setAlpha(alpha / 255f);
		mWebView.loadUrl(url);
	}

	public void loadUrl(String url, int enable) {
		if (mWebView != null) {
			mWebView.getSettings().setJavaScriptEnabled(enable == 1);
			mWebView.loadUrl(url);
		}
	}

	public void reloadWebView() {
		if (mWebView != null) {
			mWebView.reload();
		}
	}

	public void removeWebView() {
		if (mWebView != null) {
			((ViewGroup) mWebView.getParent()).removeView(mWebView);
			mWebView.destroy();
			// Cleared so the next LoadWebView builds a fresh view.
			mWebView = null;
		}
	}

	public void openCamera(int flag, int w, int h) {
		setPhotoRequest(flag, w, h);
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
	}

	public void OpenGallaryForSmall(int flag, int w, int h) {
		setPhotoRequest(flag, w, h);
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, PICK_PHOTO);
	}

	private void setPhotoRequest(int flag, int w, int h) {
		photoFlag = flag;
		photoWidth = w;
		photoHeight = h;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Lua_SDK's gallery code is handled here alongside the two local codes; cancelled or empty
		// results send nothing.
		boolean photo = requestCode == Lua_SDK.GET_PHOTO_GALLARY || requestCode == TAKE_PHOTO || requestCode == PICK_PHOTO;
		if (resultCode != RESULT_OK || data == null || !photo) {
			return;
		}
		try {
			// With no output target set, the camera returns a small bitmap in the data extra;
			// picks are decoded from the returned content URI.
			Bitmap bitmap = requestCode == TAKE_PHOTO ? (Bitmap) data.getExtras().get("data")
					: BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
			if (requestCode == Lua_SDK.GET_PHOTO_GALLARY) {
				Lua_SDK.pushLuaFunction(savePhoto(bitmap), Lua_SDK.openGallaryCallBack);
			} else {
				// Scales to the stored size and prefixes the flag: flag 5 with size 20 by 10 turns
				// a 40 by 40 photo into 20 by 10 and sends 5,<path>.
				bitmap = Bitmap.createScaledBitmap(bitmap, photoWidth, photoHeight, true);
				Lua_SDK.pushLuaFunction(photoFlag + "," + savePhoto(bitmap), GameServerManager.mPickPhotoCallBack);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 图片以PNG存入缓存目录, 返回路径
	private String savePhoto(Bitmap bitmap) throws Exception {
		// Named by the current time in milliseconds; PNG ignores the quality value of 100.
		File file = new File(getCacheDir(), "photo_" + System.currentTimeMillis() + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getAbsolutePath();
	}
}
