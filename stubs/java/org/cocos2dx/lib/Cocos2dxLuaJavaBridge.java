/*
 * Stand-in for the cocos2d-x engine's Lua bridge: there is no Lua here, so the call
 * is logged as "id: text" under the tag Cocos2dxLuaJavaBridge where the engine would call Lua.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {

	public static int callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.d("Cocos2dxLuaJavaBridge", luaFunctionId + ": " + value);
		// Always 0 here. The engine returns the Lua function's result.
		return 0;
	}
}
