/*
 * Loads an image by relative path, from the files directory if it is there or else from assets,
 * and sets it as a view's background.
 */
package com.solrano.game.cocos2dx;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public class BaseHelper {

	// 优先用文件缓存目录中的图片, 没有则用assets中的
	public static void setButtonBgFromFileCacheOrAssets(Activity activity, View view, String path) {
		try {
			File file = new File(activity.getFilesDir(), path);
			InputStream in = file.exists() ? new FileInputStream(file) : activity.getAssets().open(path);
			view.setBackgroundDrawable(Drawable.createFromStream(in, path));
			in.close();
		} catch (Exception e) {
			// A path missing in both places throws here and leaves the background unchanged.
			e.printStackTrace();
		}
	}
}
