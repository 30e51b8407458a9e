/*
 * Gives Lua scripts a set of static entry points into the Android host: device and network
 * queries, web views, the photo gallery, launching other apps, keyboard types, APK download and
 * install, and app exit. Every method works through the shared static activity held in context, so
 * setContext must run before any other call, and most methods dereference it with no null check.
 * View and activity work is posted to the UI thread. Results that arrive later (download progress)
 * go back to Lua through pushLuaFunction, which runs the Lua callback on the GL thread.
 */
package com.solrano.game.cocos2dx;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.util.Log;

import com.solrano.game.around.WebStore;

import java.io.File;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditBox;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 提供给lua调用的全局函数
 */
public class Lua_SDK {

	/**
	 * Activity that every method here uses; it stays null until setContext is called.
	 */
	public static Cocos2dxActivity context;

	// 打开相册的请求码
	public final static int GET_PHOTO_GALLARY = 2;

	/**
	 * Lua callback handle from the last OpenGallary call, kept in a static so it outlives that
	 * call while the picker is open; -1 means none has been set yet.
	 */
	public static int openGallaryCallBack = -1;
	
	/**
	 * Shared by every download call, and written by whichever callback fired last.
	 */
	public static int downloadStatus = 0; // -1 = 失败, -2 = 取消, -3 = 正在下载, 0 = 等待下载, 1 = 开始下载, 2 = 下载中, 3 = 下载完成, 4 = 下载结束, 5 = 等待中	

	public static void setContext(Cocos2dxActivity context) {
		Lua_SDK.context = context;
	}

	// 设置设备屏幕常亮状态
	public static void setKeepScreenOn(boolean b) {	
		// Runs only when the activity is an AppActivity with a live GL view; otherwise the call
		// does nothing.
		if( context != null && context instanceof AppActivity ){
			final AppActivity app = (AppActivity)context;
			if( app.mCocos2dxGLSurfaceView != null ){
				// The flag is set on the GL view itself, and Android views may only be changed on
				// the UI thread.
				context.runOnUiThread(new Runnable() {
					public void run() {
						app.mCocos2dxGLSurfaceView.setKeepScreenOn(b);
					}
				});
			}
		}
	}

	/**
	 * Returns false both when there is no connectivity service and when there is no active
	 * network.
	 */
	public static boolean getNetWork() {
		Log.v("cocos2d", "getNetWork");
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();
			if (networkInfo != null) {
				return networkInfo.isAvailable();
			}
		}

		return false;
	}

	public static String getImei() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}	

	public static void ShowWebStore(String url, String key, String val) {
		Log.d("Robin lua", url);
		Intent intent = new Intent(context, WebStore.class);
		intent.putExtra("url", url);
		intent.putExtra("headKey", key);
		intent.putExtra("headVal", val);
		context.startActivity(intent);
	}

	public static void StartWebView(String url, String title) {
		Log.d("lua", url);
		Log.d("lua", title);
		// CLEAR_TOP reuses an existing WebViewActivity on the task stack instead of stacking a
		// second one.
		Intent intent = new Intent(context, WebViewActivity.class);		
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
							Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	public static void StartWebViewHtml(String html) {
		Intent intent = new Intent(context, WebViewActivity.class);
		// Passes html instead of url, with an empty title, so the same activity can show inline
		// markup.
		intent.putExtra("title", "");
		intent.putExtra("html", html);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
							Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}	

	/**
	 * This method, reloadWebView, removeWebView and loadUrl all post to the UI thread and only act
	 * when the activity is an AppActivity; on any other activity they do nothing.
	 */
	public static void addWebView(String url, final int left, final int top,
								  final int width, final int height, final int alpha) {
		context.runOnUiThread(new Runnable() { 
		    @Override 
		    public void run() { 
				if( context instanceof AppActivity ){
				AppActivity app = (AppActivity)context;
		        	app.LoadWebView(url, left, top, width, height, alpha);
				}
		    } 
		});
	}	

	public static void reloadWebView() {
		context.runOnUiThread(new Runnable() { 
		    @Override 
		    public void run() { 
				if( context instanceof AppActivity ){
				AppActivity app = (AppActivity)context;
		        	app.reloadWebView();
				}
		    } 
		});
	}

	public static void removeWebView() {
		context.runOnUiThread(new Runnable() { 
		    @Override 
		    public void run() { 
				if( context instanceof AppActivity ){
				AppActivity app = (AppActivity)context;
		        	app.removeWebView();
				}
		    } 
		});
	}
	
	public static void loadUrl(String url, final int enable) {
		context.runOnUiThread(new Runnable() { 
		    @Override 
		    public void run() { 
				if( context instanceof AppActivity ){
				AppActivity app = (AppActivity)context;
		        	app.loadUrl(url, enable);
				}
		    } 
		});
	}

	public static void OpenGallary(int callbackCode) {
		// Stored before the picker opens, so the value is set by the time any result comes back.
		openGallaryCallBack = callbackCode;
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent();
				// 开启Pictures画面Type设定为image
				intent.setType("image/*");
				// 使用Intent.ACTION_GET_CONTENT这个Action
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// 取得相片后返回本画面
				context.startActivityForResult(intent, GET_PHOTO_GALLARY);
			}
		});
	}

	public static void OpenThirdApp(String pkgName){
		PackageManager pm = context.getPackageManager();
		ResolveInfo ri = null;
		try {
			// Throws NameNotFoundException for an uninstalled package; it is caught, ri stays
			// null, and the method ends without launching anything.
			PackageInfo pi =pm.getPackageInfo(pkgName, 0);
			Intent resolveIntent = new Intent("android.intent.action.MAIN", null);
	        resolveIntent.addCategory("android.intent.category.LAUNCHER");
	        resolveIntent.setPackage(pi.packageName);
	        List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);
	        if (!apps.isEmpty()) {
	        	// When a package declares several launcher activities, only the first one the
	        	// query returns is started.
	        	ri = apps.iterator().next();
	        }
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
        if (ri != null ) {
              String pk = ri.activityInfo.packageName;
              String className = ri.activityInfo.name;
              
              Intent intent = new Intent(Intent.ACTION_MAIN);
              intent.addCategory(Intent.CATEGORY_LAUNCHER);
              
              ComponentName cn = new ComponentName(pk, className);

              intent.setComponent(cn);
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
              context.startActivity(intent);
        }
    }
	
	/**
	 * Starts at 100 and keeps that value until the first battery broadcast arrives.
	 */
	static int battery_level = 100;
	static BroadcastReceiver mBatInfoReceiver = null;
	  
	public static void registerBatteryReceiver() {	
		// Reuses the existing receiver object, but registerReceiver still runs on every call.
		if (mBatInfoReceiver == null) {
	        mBatInfoReceiver = new BroadcastReceiver(){ 
	            @Override
	            public void onReceive(Context context, Intent intent) {
	                String action = intent.getAction();  
	                if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {  
	                    int level = intent.getIntExtra("level", -1);
	                    int scale = intent.getIntExtra("scale", -1);
	                    // Scales level to a percentage, for example level 150 and scale 200 give
	                    // 75. When both extras are missing, each defaults to -1, and -1/-1 gives
	                    // 100.
	                    battery_level = (int)(((float)level / scale)*100);
	                }	              
	            }  
	        }; 
		}
		context.registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
	}

	public static void unregisterBatteryReceiver() {
		if( mBatInfoReceiver != null ){
			context.unregisterReceiver(mBatInfoReceiver);			
			// Cleared so a later registerBatteryReceiver builds and registers a fresh receiver.
			mBatInfoReceiver = null;
		}
	}

	public static int getBatteryLevel() {
		return battery_level;
	}
	
	static PhoneStateListener pStateListener = new PhoneStateListener()
	{
	    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
	    	int asu = signalStrength.getGsmSignalStrength();
	    	// Converts the GSM ASU reading to dBm, for example asu 20 gives -113 + 40 = -73.
	    	signal_strength = -113 + 2*asu;
	    }
	};
    /**
     * Stays -1 until the listener has received at least one update.
     */
    private static int signal_strength = -1;  
    private static int type_wifi = ConnectivityManager.TYPE_WIFI;
    
	public static void registerMobileSignalListener() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Calls must be paired with unregisterMobileSignalListener, which passes LISTEN_NONE to
		// stop updates to the same listener object.
		tm.listen(pStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS); 
	}
	public static void unregisterMobileSignalListener() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		tm.listen(pStateListener, PhoneStateListener.LISTEN_NONE);		
	}

    private static int getWifiSignalStrengths() {
    	//note 4 in the following statement represents the number of gradations
    	WifiManager wifiManager = ((WifiManager)context.getSystemService(Context.WIFI_SERVICE));
    	WifiInfo info = wifiManager.getConnectionInfo();
    	int signalStrength = -1;

    	// A null BSSID means there is no connected access point, so the method returns -1.
    	if(info.getBSSID() != null){
    	    //get the signal strength
    		int rssi = info.getRssi();
    	    // Buckets the RSSI into 4 levels, so the result is 0 to 3.
    	    signalStrength = WifiManager.calculateSignalLevel(rssi, 4);
    	}	
		return signalStrength;
    }
    
	public static int getNetWorkType() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getNetworkType();
	}
	
	/*
	 * 获取网络类型
	 */
	public static int getNetType() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
		if (netInfo == null) {
			// -1 means no active network; any other value is a ConnectivityManager network type
			// constant.
			return -1;
		}
		return netInfo.getType();
	}
	
	/**
	 * The scale depends on the network: on Wi-Fi it returns a level from 0 to 3 (or -1), otherwise
	 * the last cellular dBm value (or -1). Callers need getNetType to read the number.
	 */
	public static int getSignalStrength() {
		int net_type = getNetType();
		if( net_type == type_wifi ){
			return getWifiSignalStrengths();
		}
		return signal_strength;
	}
	
	public static String getOsVersion(){
		return Build.VERSION.RELEASE;
	}
	
	public static String getMobileModel(){
		return Build.MODEL;
	}
	
	public static String getMobileBrand(){
		return Build.BRAND;
	}
	
	public static String getSerialNum(){
		return Build.SERIAL;		
	}
	
	//mac address
	 public static String getLocalMacAddress() {  
       WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);		           
       WifiInfo info = wifi.getConnectionInfo();				      
       return info.getMacAddress(); 
    } 
		
	public static void exitGame(){
         if( context != null ){
        	 // finish closes the activity, and System.exit(0) then ends the whole process.
        	 context.finish();
        	 System.exit(0);
         }
	}
	
	public static void setKeyboardType(final int type){
		if( context == null ){
			return;
		}
		context.runOnUiThread(new Runnable() {
			public void run() {
				if( context instanceof AppActivity ){
					AppActivity act = (AppActivity)context;
					if(act.mCocos2dxGLSurfaceView != null){
							Cocos2dxEditBox  edit = act.mCocos2dxGLSurfaceView.getCocos2dxEditText();
							// Lua passes numeric keyboard codes. Any code not listed falls back to
							// plain text, the same as code 0.
							switch(type){
							case 12:	//密码
								edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); 
								break;
							case 13:
								edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PHONETIC);
								break;
							case 0: //普通
								edit.setInputType(InputType.TYPE_CLASS_TEXT);
								break;
							case 2:
								// Applies the variation flag with no TYPE_CLASS bits, unlike code
								// 13, which combines it with TYPE_CLASS_TEXT.
								edit.setInputType(InputType.TYPE_TEXT_VARIATION_PHONETIC);
								break;
							case 4: //数字
								edit.setInputType(InputType.TYPE_CLASS_NUMBER);
								break;
							case 5: //电话
								edit.setInputType(InputType.TYPE_CLASS_PHONE);
								break;
							case 7: //邮箱
								edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
								break;
							default:
								edit.setInputType(InputType.TYPE_CLASS_TEXT);
							}
					}							
				}				
			}
		});
	}
	
	public static void OpenUrl(final String urlStr)  
	{  
	      // Starts an implicit ACTION_VIEW intent, so the system picks which app opens the URL.
	      context.runOnUiThread(new Runnable() {
	  		@Override
	  		public void run() {
	  			Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
	  			context.startActivity(it);     
	  		}
	  	});  
	}
	
	public static boolean IsPhoneReally(){
		return !(DriverUtils.checkDriverIsEmulator(context));
	}
	
	//下载
	public static void download(final String url, final String filePath, int fCall) {
		
		// Reports -3 and starts nothing while another download is started or loading. Any other
		// status, including 5 for waiting, lets a new request through.
		if( downloadStatus == 1 || downloadStatus == 2){
			pushLuaFunction("-3", fCall);
		}else {
		    RequestParams requestParams = new RequestParams(url);
		    requestParams.setSaveFilePath(filePath);
		    // Each stage sets downloadStatus and sends it to the Lua callback fCall as a string.
		    x.http().get(requestParams, new Callback.ProgressCallback<File>() {
		    	public void onWaiting() {
		    		downloadStatus = 5;
		    		pushLuaFunction(downloadStatus+"", fCall);		    		
		    	}
		    	public void onStarted() {
		    		downloadStatus = 1;
		    		pushLuaFunction(downloadStatus+"", fCall);
		    	}
		    	public void onLoading(long total, long current, boolean isDownloading) {
		    		downloadStatus = 2;
		    		// Progress messages have the form "status,total,current", for example
		    		// "2,1000,250" when 250 of 1000 bytes have arrived.
		    		String info = downloadStatus + "," + total + "," + current;
		    		pushLuaFunction(info, fCall);
        		}
		    	public void onSuccess(File result) {
		    		downloadStatus = 3;
		    		pushLuaFunction(downloadStatus+"", fCall);
		    	}
		    	public void onError(Throwable ex, boolean isOnCallback) {
		    		downloadStatus = -1;
		    		pushLuaFunction(downloadStatus+"", fCall);
		    	}
		    	public void onCancelled(Callback.CancelledException cex) {
		    		downloadStatus = -2;
		    		pushLuaFunction(downloadStatus+"", fCall);
		    	}
        		public void onFinished() {
        			downloadStatus = 4;
        			pushLuaFunction(downloadStatus+"", fCall);
				}
		    });		
		}
	}
	
	public static void installApp(String strFileName) {
	    Intent intent = new Intent();
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    intent.setAction(Intent.ACTION_VIEW);
	    // Builds the URI straight from the file path and asks the system to open it as an APK
	    // package.
	    intent.setDataAndType(Uri.fromFile(new File(strFileName)), "application/vnd.android.package-archive");
	    context.startActivity(intent);
	}
	
	public static void pushLuaFunction(final String func, final int fCall) {
		// Lua callbacks run on the GL thread, which is where Cocos2d-x drives the Lua engine, so
		// every result is posted there, including results from download callbacks that fire on
		// other threads.
		context.runOnGLThread(new Runnable() {
			@Override
			public void run() {
		    	// fCall is the Lua function handle that Lua passed in, and func is the single
		    	// string argument it receives.
		    	Cocos2dxLuaJavaBridge.callLuaFunctionWithString(fCall, func);						
			}			
		});				
	}
}
