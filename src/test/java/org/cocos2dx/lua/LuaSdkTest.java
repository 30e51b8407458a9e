/*
 * Tests device queries and actions reached through Lua_SDK and GameServerManager, faking system
 * services with Robolectric shadows: connectivity, Wi-Fi, telephony, battery broadcasts,
 * clipboard, the date dialog and the package manager. Results come back either as return values or
 * as "id: text" answers read with lua().
 */
package org.cocos2dx.lua;

import android.app.DatePickerDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;

import com.solrano.game.cocos2dx.GameServerManager;
import com.solrano.game.cocos2dx.Lua_SDK;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.SignalStrengthBuilder;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class LuaSdkTest extends GameTest {

	private Object service(String name) {
		return activity.getSystemService(name);
	}

	private void activeNetwork(int type) {
		// A connected, available network of the given type, installed as the active one.
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, true);
		shadowOf((ConnectivityManager) service(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	private WifiInfo wifi() {
		// A fresh WifiInfo, put into the Wi-Fi manager and returned so the test can adjust it.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf((WifiManager) service(Context.WIFI_SERVICE)).setConnectionInfo(info);
		return info;
	}

	@Test
	public void networkChangeIsSentToLua() {
		GameServerManager.setNetWorkChangeCallBack(21);
		activeNetwork(ConnectivityManager.TYPE_WIFI);
		// The broadcast reaches AppActivity's receiver, which answers callback 21 with the network
		// type, expected as 1 on Wi-Fi.
		activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertEquals(Collections.singletonList("21: 1"), lua());
		assertTrue(Lua_SDK.getNetWork());
		shadowOf((TelephonyManager) service(Context.TELEPHONY_SERVICE)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		// The mobile network type is expected straight from the telephony manager, here LTE.
		assertEquals(TelephonyManager.NETWORK_TYPE_LTE, Lua_SDK.getNetWorkType());
	}

	@Test
	public void signalStrengthOnWifiAndOnMobile() {
		// On Wi-Fi a level is expected, 3 for an RSSI of -50, while on mobile the raw RSSI of -89
		// comes back.
		WifiInfo info = wifi();
		shadowOf(info).setBSSID("00:11:22:33:44:55");
		shadowOf(info).setRssi(-50);
		activeNetwork(ConnectivityManager.TYPE_WIFI);
		assertEquals(3, Lua_SDK.getSignalStrength());

		activeNetwork(ConnectivityManager.TYPE_MOBILE);
		// The listener is registered before the signal is set, and lua() idles the looper so the
		// callback has arrived before it is unregistered.
		Lua_SDK.registerMobileSignalListener();
		shadowOf((TelephonyManager) service(Context.TELEPHONY_SERVICE)).setSignalStrength(SignalStrengthBuilder.newBuilder()
				.setCellSignalStrengths(Collections.<CellSignalStrength>singletonList(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-89).build())).build());
		lua();
		Lua_SDK.unregisterMobileSignalListener();
		assertEquals(-89, Lua_SDK.getSignalStrength());
	}

	@Test
	public void batteryLevelFollowsBroadcastsWhileRegistered() {
		Lua_SDK.registerBatteryReceiver();
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 30).putExtra("scale", 50));
		lua();
		// A level of 30 on a scale of 50 is expected as 60 percent.
		assertEquals(60, Lua_SDK.getBatteryLevel());
		Lua_SDK.unregisterBatteryReceiver();
		// After unregistering, a new broadcast must leave the stored level at 60.
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 10).putExtra("scale", 50));
		lua();
		assertEquals(60, Lua_SDK.getBatteryLevel());
	}

	@Test
	public void deviceInfoComesFromTheSystem() {
		// Phone state permission is granted so that the device id and line number can be read.
		shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) service(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId("358240051111110");
		shadowOf(tm).setLine1Number("13800000000");
		shadowOf(wifi()).setMacAddress("02:00:00:aa:bb:cc");
		assertEquals("358240051111110", Lua_SDK.getImei());
		assertEquals("13800000000", GameServerManager.currentPhoneNumber());
		assertEquals("02:00:00:aa:bb:cc", Lua_SDK.getLocalMacAddress());
		assertEquals(android.os.Build.VERSION.RELEASE, Lua_SDK.getOsVersion());
		assertTrue(Lua_SDK.IsPhoneReally());
	}

	@Test
	public void clipboardCopyAndPasteIgnoringEmptyCopy() {
		GameServerManager.setText("invite-42");
		// The empty copy must be ignored, so the clipboard still holds the first text.
		GameServerManager.setText("");
		GameServerManager.getText(31);
		assertEquals(Collections.singletonList("31: invite-42"), lua());
		assertEquals("invite-42", ((ClipboardManager) service(Context.CLIPBOARD_SERVICE)).getText().toString());
	}

	@Test
	public void pickedDateIsSentToLua() {
		GameServerManager.pickDateDialog(41);
		lua();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Months are zero-based here, so 0 must arrive as 01 in the answer.
		dialog.updateDate(2026, 0, 5);
		dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		assertEquals(Collections.singletonList("41: 2026-01-05"), lua());
	}

	@Test
	public void otherAppsAreStarted() {
		Lua_SDK.OpenUrl("http://game.test/");
		assertEquals("http://game.test/", nextStarted().getDataString());

		PackageInfo pay = new PackageInfo();
		pay.packageName = "com.pay.wallet";
		// The package must be installed and given an activity with a main launcher filter, or no
		// launch intent resolves for it.
		shadowOf(activity.getPackageManager()).installPackage(pay);
		ComponentName main = new ComponentName("com.pay.wallet", "com.pay.wallet.Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
		Lua_SDK.OpenThirdApp("com.pay.wallet");
		assertEquals(main, nextStarted().getComponent());

		// Expects a direct call intent with a tel: URI.
		GameServerManager.callPhone("10086");
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:10086", call.getDataString());
	}
}
