/*
 * Shared setup for the activity tests. lua() and nextStarted() both idle the main looper first, so
 * posted work has run before they read the log or the started intents.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import static org.robolectric.Shadows.shadowOf;

/** Starts the game before each test; Lua's answers are read from the bridge's log. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

	protected AppActivity activity;

	@Before
	public void startGame() {
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	protected static List<String> lua() {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> calls = new ArrayList<String>();
		// Each bridge call is logged as "id: text", and the list covers the whole test, so earlier
		// answers stay in it.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
			calls.add(item.msg);
		}
		return calls;
	}

	protected Intent nextStarted() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}
}
