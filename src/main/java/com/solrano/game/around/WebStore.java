/*
 * An Activity that shows a web page whose address, and an optional single request header, come
 * from the launching Intent's extras. Its layout and view ids are looked up by resource name at
 * run time, not through R. onCreate sets the layout and then initWebView configures the WebView
 * and installs LxWebViewClient. That client decides where each later navigation goes. The WebView
 * in wb is shared by the client and ButtonListener, and is set to null once destroyed, so both
 * check it before use.
 */
package com.solrano.game.around;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.solrano.game.cocos2dx.BaseHelper;

import java.util.HashMap;
import java.util.Map;

public class WebStore extends Activity 
{
	 private WebView wb;
	 private String url;
	 private String headKey;
	 private String headVal;
	 private int btn1_id;
	 private int btn2_id;
	 private int btn3_id;
	 
	    @Override
	    public void onCreate(Bundle savedInstanceState) 
	    {
	        super.onCreate(savedInstanceState);
	        // getIdentifier returns 0 when no resource of that name and type exists in this
	        // package, so the named layout must be present.
	        int webstore_layout = getField("lx_exchange_center","layout"); 
	        super.setContentView(webstore_layout);		
	        initWebView();
	    }

	    	private void initWebView()
	    	{    		    	    
	    	    int webview_id = getField("webView1","id");
	    		wb = findViewById(webview_id);
	    		// The launching Intent must carry an extras Bundle holding "url"; "headKey" and
	    		// "headVal" may be absent and then read as null.
	    		url = this.getIntent().getExtras().getString("url");    		    		
	    		headKey = this.getIntent().getExtras().getString("headKey");
	    		headVal = this.getIntent().getExtras().getString("headVal");
	    		
	    		WebSettings websetting = wb.getSettings();
	    		//支持javascript
	    		websetting.setJavaScriptEnabled(true);
	    		//缓存型：开启Dom storage，应具有相关API的权限。保存在'/data/data/<application package>/databases'
	    		//localStorage 是localStorage 和 sessionStorage的并集。
	    		websetting.setDomStorageEnabled(true);	
	    		//支持缓存，AppCache通过APP_CACHE_API_ENABLED将LRU缓存存在'/data/data/<application package>/cache'中
	    		//App Caches是SQLite的封装，和普通磁盘空间的标准的HTTP cache声明有所不同
	    		websetting.setAppCacheMaxSize(8*1024*1024); // 8M
	    		// 设置缓存路径
	    		String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
	    		websetting.setAppCachePath(appCachePath);
	    		// 设置可以访问文件
	    		websetting.setAllowFileAccess(true);
	    		// 设置支持缓存
	    		websetting.setAppCacheEnabled(true);    	  		    		
	    		wb.setWebViewClient(new LxWebViewClient());
	    		   		    		    		    		  		    		    		
	    		// A header is sent only when both key and value are present, for example key
	    		// "X-Token" and value "abc" give one header "X-Token: abc". It goes on this first
	    		// request only, because the client's reloads call loadUrl without headers.
	    		if(headKey!= null && headVal!= null)
	    		{
	    			Map<String, String> extra = new HashMap<String, String>();
		    		extra.put(headKey, headVal);
		    		wb.loadUrl(url, extra);
	    		}else{
	    			wb.loadUrl(url);
	    		}	    		
	    	} 
	    	
	    	/**
	    	 * Resolves three ImageViews by name, gives them arrow or close backgrounds through
	    	 * BaseHelper, and keeps their ids in fields so ButtonListener can tell which one was
	    	 * tapped.
	    	 */
	    	private void initButton()
	    	{
	    	    btn1_id = getField("button1","id");
	    	    btn2_id = getField("button2","id");
	    	    btn3_id = getField("button3","id");
	    	    
	    	    ImageView  btn1 = findViewById(btn1_id)  ;  
	    	    ImageView  btn2 = findViewById(btn2_id)  ;  
	    	    ImageView  btn3 = findViewById(btn3_id)  ; 
	    	    
	    	    BaseHelper.setButtonBgFromFileCacheOrAssets(this,btn1,"res/web/arrow.png");
	    	    BaseHelper.setButtonBgFromFileCacheOrAssets(this,btn2,"res/web/arrow.png");
	    	    BaseHelper.setButtonBgFromFileCacheOrAssets(this,btn3,"res/web/close.png");
	    	    
	    	    btn1.setOnClickListener(new ButtonListener());
	    	    btn2.setOnClickListener(new ButtonListener());
	    	    btn3.setOnClickListener(new ButtonListener());	 	    	    
	    	}
	    	
	    	/**
	    	 * Returns 0 when the name is not found in this package.
	    	 */
	    	private int  getField( String name,String def_type) 
	    	{	    		
	    		Resources res = getResources();
	    		int id = res.getIdentifier(name,def_type, getPackageName());
	    		return id;
	    	}
	    	
	   private class LxWebViewClient extends WebViewClient
	   {
	        @Override
	        public boolean shouldOverrideUrlLoading(WebView view, String url)
	        {        	
	        	// Checked first, so a URL containing this marker closes the screen whatever its
	        	// scheme.
	        	if(url.contains("web_to_goback"))
	        	{
	        		if(wb!= null)
	        		{
	        			wb.stopLoading();
	            		wb.removeAllViews();
	            		wb.destroy();
	            		wb = null;	 
	        		}    		
	        		finish();
	        	}
	        	else if(!url.startsWith("http:")&&!url.startsWith("https:"))
	        	{        		
	        		try
	        		{
	        			Uri.parse(url);
	    					 
			    		Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
			    		
			    		// Adding BROWSABLE and clearing the component and selector means only
			    		// activities that accept browsable links can receive the intent, not a
			    		// class named inside the URI.
			    		intent.addCategory("android.intent.category.BROWSABLE");
			    		intent.setComponent(null);
			    		intent.setSelector(null);
	
			    		// If no app handles the intent, the exception is printed and the activity
			    		// stays open on its current page.
			    		startActivity(intent);
			    		
			    		if(wb!= null)
		        		{
			        		wb.stopLoading();
		            		wb.removeAllViews();
		            		wb.destroy();
		            		wb = null;	 
		        		}    		
	        			finish();
	        		}catch(Exception e)
	        		{
	        			System.out.print(e.getMessage());
	        		}
	        	}
	        	else
	        	{
	        		view.loadUrl(url);
	        	}
	        	
	            // Returning true on every path stops the WebView from handling navigation itself.
	            // http and https pages are loaded explicitly in the same view.
	            return true;
	        }
	    }
	   
	   private class ButtonListener implements  View.OnClickListener
	   {
			@Override
			public void onClick(View v) 
			{	
				// After any close path wb is null, so later taps do nothing.
				if(wb!= null)
				{
					int id = v.getId();
					
					if(id == btn1_id)
					{
						wb.goBack();
					}
					else if (id == btn2_id) 
					{
						wb.goForward();
					}
					else if (id == btn3_id)
					{
						wb.stopLoading();
		        		wb.removeAllViews();
		        		wb.destroy();
		        		wb = null;	                
		                finish();
					} 
				}	
			}  
		}
}
