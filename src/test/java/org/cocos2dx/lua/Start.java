/*
 * Prints rather than asserts: which activity launched, a few device queries, and a clipboard round
 * trip answered through the bridge log.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.solrano.game.cocos2dx.GameServerManager;
import com.solrano.game.cocos2dx.Lua_SDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/** Starts the game as Android would, through the manifest's launch intent, and makes a few calls as Lua would. */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The activity class comes from the package's launch intent, so the test follows whatever
		// the manifest names.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// The launch intent is passed in so the activity sees it as getIntent().
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();
		// Shows whether the launched activity set itself as Lua_SDK's context.
		System.out.println("started " + activity.getClass().getName() + ", Lua_SDK.context is it: " + (Lua_SDK.context == activity));

		System.out.println("getOsVersion() = " + Lua_SDK.getOsVersion());
		System.out.println("getMobileBrand() = " + Lua_SDK.getMobileBrand() + ", getMobileModel() = " + Lua_SDK.getMobileModel());
		System.out.println("getNetWork() = " + Lua_SDK.getNetWork() + ", getNetType() = " + Lua_SDK.getNetType());
		System.out.println("IsPhoneReally() = " + Lua_SDK.IsPhoneReally());
		System.out.println("isSDCardUseAble() = " + GameServerManager.isSDCardUseAble());
		GameServerManager.setText("copied from Lua");
		GameServerManager.getText(7);
		// Idles the main looper so any answer posted for id 7 is in the log before printing.
		shadowOf(Looper.getMainLooper()).idle();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
			System.out.println("to Lua " + item.msg);
		}
	}
}
