/*
 * Static helpers that act on the activity held in Lua_SDK.context. Where a result is asynchronous,
 * they report it to a Lua function handle through Cocos2dxLuaJavaBridge. Work that touches the UI
 * is posted with runOnUiThread, and results are sent back with runOnGLThread. A callback handle of
 * 0 means no Lua function is called. Helpers that use the context skip their work when it is null.
 * The photo helpers keep their callback in the static mPickPhotoCallBack before passing the
 * request to AppActivity, so whatever reads that field later sees only the most recent request's
 * handle.
 */
package com.solrano.game.cocos2dx;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.DatePicker;

import java.util.Calendar;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;

public class GameServerManager {

	public static int mPickPhotoCallBack = 0;
	
	public static int mBankPayCallBack = 0;

	public final static int BankPayResultCode = 10;
	/**
	 * A read-only mount reports a different state and so gives false.
	 */
	public static boolean isSDCardUseAble(){
		return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
	}

	public static String getExternalStorageDirectory() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}
	/**
	 * 设置方向
	 * @param Orientation 1:表示横屏  2:表示竖屏
	 */
	public static void setOrientation(int Orientation) {

		if (Lua_SDK.context != null) {
			// Values other than 1 and 2 leave the current orientation unchanged.
			switch (Orientation) {
			case 1:
				Lua_SDK.context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				break;
			case 2:
				Lua_SDK.context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				break;
			default:
				break;
			}
		}
	}

	public static void restartApp() {

		if (Lua_SDK.context != null) {
			Intent i = Lua_SDK.context.getPackageManager().getLaunchIntentForPackage(Lua_SDK.context.getPackageName());
			// FLAG_ACTIVITY_CLEAR_TOP makes the launch activity, if it is already in the task,
			// come forward with the activities above it removed.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Lua_SDK.context.startActivity(i);
		}
	}

	public static void callPhone(String phoneNumer) {
			if(phoneNumer!=null){
				if(Lua_SDK.context!=null){
					 // ACTION_CALL places the call directly rather than opening the dialer, which
					 // needs the CALL_PHONE permission.
					 Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumer));
					 Lua_SDK.context.startActivity(intent);
				}
			}
	}
	
	public static void setNetWorkChangeCallBack(int callback)
	{
		if (Lua_SDK.context != null) 
		{
			// The handle is forwarded only when the context is an AppActivity; otherwise it is
			// dropped without notice.
			if(Lua_SDK.context instanceof AppActivity)
			{
				AppActivity app = (AppActivity) Lua_SDK.context;
				app.setNetWorkCallBack(callback);
			}
		}
	}

	
	public static void openDownloadQuickPay() 
	{
		if(Lua_SDK.context!=null)
		{
			try {
				Uri uri = Uri.parse("market://search?q=pname:com.alipay.android.app");
				Intent intent = new Intent(Intent.ACTION_VIEW,uri);
				Lua_SDK.context.startActivity(intent);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	public static void setText(String chaStr) 
	{
		if (chaStr != null && !TextUtils.isEmpty(chaStr)) {
			if(Lua_SDK.context!=null)
			{
				Lua_SDK.context.runOnUiThread(new Runnable() {
					
					@Override
					public void run() 
					{
						try 
						{
							ClipboardManager clip = (ClipboardManager) Lua_SDK.context.getSystemService(Context.CLIPBOARD_SERVICE);
							// chaStr is captured by the anonymous Runnable, so it must stay
							// effectively final.
							clip.setText(chaStr);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
			}
		}
	}
	
	public static void getText(int callback) {
		if (Lua_SDK.context != null) {

			try {
				Lua_SDK.context.runOnUiThread(new Runnable() {
					
					@Override
					public void run() 
					{
						try 
						{
							ClipboardManager clip = (ClipboardManager) Lua_SDK.context.getSystemService(Context.CLIPBOARD_SERVICE);
							// An empty clipboard can give null, which becomes ""; other text is
							// trimmed, so "  abc \n" is reported as "abc".
							CharSequence ret = clip.getText();
							
							String result = "";
							if(ret!= null)
							{
								result = ret.toString().trim();
							}
							
							final String retStr = result;
							
							Lua_SDK.context.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
									if (callback != 0) {

										Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, retStr);
									}
								}
							});
							
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				
				
			} catch (Exception e) {

			}

		}
	}
	
	public static String currentPhoneNumber(){
		
		String phoneNumer = "";
			 if(Lua_SDK.context!=null){
				 TelephonyManager mTelephonyMgr = (TelephonyManager)Lua_SDK.context .getSystemService(Context.TELEPHONY_SERVICE); 
				 // getLine1Number may return null or ""; both are normalised to "", which is also
				 // the result when there is no context.
				 phoneNumer=   mTelephonyMgr.getLine1Number();
				 if(phoneNumer==null||TextUtils.isEmpty(phoneNumer)){
					 phoneNumer = "";
					 return phoneNumer;
				 }
			 }
			 return phoneNumer;
	}
	

	public static void pickDateDialog(final int datecallback)
	{
		if(Lua_SDK.context !=null )
		{
			Lua_SDK.context.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {

					
					DatePickerDialog.OnDateSetListener listen = new DatePickerDialog.OnDateSetListener() {
						
						@Override
						public void onDateSet(DatePicker view, int year, int monthOfYear,
								int dayOfMonth) {
							
							// monthOfYear counts from 0, hence the +1. The result is a zero-padded
							// year-month-day string, so month index 0 and day 5 give "-01-05"
							// after the four-digit year.
							final String result = String.format("%04d-%02d-%02d", year,(monthOfYear+1),dayOfMonth);
							
							Log.d("pickDateDialog", result);
							Lua_SDK.context.runOnGLThread(new Runnable() {
								
								@Override
								public void run() {
									if (datecallback != 0) {
										Cocos2dxLuaJavaBridge.callLuaFunctionWithString(datecallback, result);
									}					
								}
							});
						
						}
					};
					
					// The dialog opens with today's date preselected.
					Calendar cal = Calendar.getInstance();
					
					DatePickerDialog dialog = new DatePickerDialog(
							Lua_SDK.context,
							listen ,cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH));
					
					dialog.show();
				}
			});
			

		}
		
	}
	
	public static void openCamera(final int openFlag,int callback,final int w,final int  h)
	{
		// The handle is stored even when there is no context, replacing any earlier one.
		mPickPhotoCallBack = callback;
		if (Lua_SDK.context != null) {
			Lua_SDK.context.runOnUiThread(new Runnable() {
				
				@Override
				public void run() 
				{
					// This cast requires the context to be an AppActivity, unlike
					// setNetWorkChangeCallBack, which checks first.
					AppActivity app = (AppActivity) Lua_SDK.context;
					app.openCamera(openFlag,w,h);
				}
			});
			
		}
	}
	
	public static void openGallary(final int openFlag,int callback,final int w,final int  h)
	{
		mPickPhotoCallBack = callback;
		if (Lua_SDK.context != null) {
			Lua_SDK.context.runOnUiThread(new Runnable() {
				
				@Override
				public void run() 
				{
					AppActivity app = (AppActivity) Lua_SDK.context;
					// openFlag, w and h are passed through unchanged; the gallery request goes to
					// OpenGallaryForSmall.
					app.OpenGallaryForSmall(openFlag,w,h);
				}
			});
		}
	}
	
	
}
