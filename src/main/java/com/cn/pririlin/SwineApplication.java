/*
 * Sets up the app's long-lived services: the chat SDK, which receives pushed messages, and one
 * shared Volley queue with an image loader and bitmap cache. On create, initPush runs only in the
 * main process, picks a uid and calls registPush, whose server reply supplies chat credentials. A
 * successful login then registers the listener that turns incoming messages into notifications.
 * Requests built here carry the session cookie: responses are scanned for a new session id, which
 * is saved in shared preferences and added to the headers of later requests.
 */
package com.cn.pririlin;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cn.pririlin.util.LogUtil;
import com.cn.pririlin.util.NotificationUtil;
import com.cn.pririlin.util.SharedPreferencesUtil;
import com.cn.pririlin.volley.toolbox.LruBitmapCache;
import com.cn.pririlin.volley.toolbox.YStringRequest;
import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.NetUtils;
import com.jy.ljylibrary.BaseApplication;
import com.jy.ljylibrary.util.YValidateUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SwineApplication extends BaseApplication {
	private  SwineApplication swineApplication;
	public SwineApplication getSwineApplication(){
		if(swineApplication==null)
			swineApplication=new SwineApplication();
		return swineApplication;
		
	}
	
	public static final String TAG = "JY_VolleyPatterns";
	
	
	
	/**
	 * 环信IM
	 */
	private String pushName = "";
	/**
	 * Chat credentials taken from the registration reply; replaced on each successful reply and
	 * used only for the login that follows.
	 */
	private String pushPwd = "";
	/**
	 * uid posted for registration; set once in initPush and reused unchanged when a disconnect
	 * registers again.
	 */
	private String userName;
     @Override
     public void onCreate() {
    	 super.onCreate();
    	 initPush();
     }
   
    public void initPush(){
    	int pid = android.os.Process.myPid();  
    	String processAppName = getAppName(pid);  
    	// 如果APP启用了远程的service，此application:onCreate会被调用2次  
    	// 为了防止环信SDK被初始化2次，加此判断会保证SDK被初始化1次  
    	// 默认的APP会在以包名为默认的process name下运行，如果查到的process name不是APP的process name就立即返回  

    	if (processAppName == null ||!processAppName.equalsIgnoreCase("com.cn.pririlin")) {  
    	    // A null from getAppName, which happens when the pid is not found or its lookup
    	    // throws, also returns early, so chat is never set up in that case.
    	    return;  
    	} 
    	EMChat.getInstance().init(this);  
    	 EMChat.getInstance().setDebugMode(true);
    	 EMChatManager.getInstance().addConnectionListener(new MyConnectionListener());
         // Any earlier session is dropped first, so the login in registPush always starts from a
         // logged-out client.
         EMChatManager.getInstance().logout();
         // A logged-in user registers under the saved username; otherwise the uid is the
         // TelephonyManager device ID.
         if (SharedPreferencesUtil.getInstance(this).getLoginSate() == true){
         	userName = SharedPreferencesUtil.getInstance(this).getUsername();
         }else{
         	TelephonyManager tm=(TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
         	userName = tm.getDeviceId();
         }
         registPush();
    }
    
    /**
	 * 收到推送消息后显示通知；带 url 的消息同时保存版本更新信息。
	 */
	public void pushToUser(Context context, EMMessage extra) {
		// Called for each new and each offline chat message. Apart from the saved update info,
		// both branches build the same notification from the type, id, sender and em_push_title
		// attributes; they differ only in the url argument, which is empty when the attribute is
		// absent. An EaseMobException while reading attributes is only printed and skips the
		// notification.
		LogUtil.yLog(extra);
		try {
			if(extra.getStringAttribute("url") != null){
				SharedPreferencesUtil.getInstance(context).setUpdateVersion(extra.getStringAttribute("version"));
		        SharedPreferencesUtil.getInstance(context).setUPDATEINFO(extra.getStringAttribute("content"));
				NotificationUtil.showDataNotification(context, extra.getStringAttribute("type"), extra.getStringAttribute("id"), extra.getFrom(),extra.getStringAttribute("em_push_title"),extra.getStringAttribute("url"));
			}else{
				NotificationUtil.showDataNotification(context, extra.getStringAttribute("type"), extra.getStringAttribute("id"), extra.getFrom(),extra.getStringAttribute("em_push_title"),"");			
				}
		} catch (EaseMobException e) {
			e.printStackTrace();
		}
	}
    
	/**
	 * Posts the uid to registerPush and logs in to the chat server with the reply. A non-empty
	 * exception field is only logged; otherwise data.username and data.password become the login.
	 * Runs from initPush and again after every disconnect.
	 */
	private void registPush(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", userName);
		YStringRequest stringRequest = new YStringRequest(Request.Method.POST, SwineInterface.registerPush,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject mJsonObject = new JSONObject(response);
							
							String exception = mJsonObject.optString("exception");
							String prompt = mJsonObject.optString("prompt");

							if (!YValidateUtil.isEmptyString(exception)){
								LogUtil.yLog(exception);				
							}else{
								if(!YValidateUtil.isEmptyString(prompt))
									LogUtil.yLog(prompt);	
								JSONObject dataJsonObject = mJsonObject.optJSONObject("data");
								// A missing username or password makes getString throw
								// JSONException, which the catch below only prints, so no login is
								// tried.
								pushName = dataJsonObject.getString("username");
								pushPwd = dataJsonObject.getString("password");
								
								EMChatManager.getInstance().login(pushName,pushPwd, new EMCallBack() {

								@Override
								public void	 onProgress(int progress, String status) {}
								@Override
								public void onSuccess() {
									LogUtil.yLog("登陆聊天服务器成功！");
									// The listener is registered only after login succeeds, so
									// pushToUser receives no messages before the account is
									// online.
									EMChat.getInstance().setAppInited();	
									

									registerEventListener();
								}										
								@Override
								public void onError(int code, String message) {
									LogUtil.yLog("登陆聊天服务器失败:"+message);									
								}
									});
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null,
					map) {
				@Override
				protected Response<String> parseNetworkResponse(
					NetworkResponse response) {
				checkSessionCookie(response.headers);
				return super.parseNetworkResponse(response);
				}
				@Override
				public Map<String, String> getHeaders() throws AuthFailureError {
					Map<String, String> headers = super.getHeaders();
					// The inherited headers may be null or an empty immutable map such as
					// Collections.emptyMap, which rejects put. Either is swapped for a new HashMap
					// so addSessionCookie can write the Cookie header.
					if (headers == null
						|| headers.equals(Collections.emptyMap())) {
						headers = new HashMap<String, String>();
					}
					addSessionCookie(headers);
				return headers;
				}
			};
		addToRequestQueue(stringRequest);
     }
	   
	   /**
	    * Builds and registers a new listener each time. It is reached from the login success
	    * callback, so it runs once per successful login.
	    */
	   protected void registerEventListener() {
			eventListener = new EMEventListener() {

	@Override
	public void onEvent(EMNotifierEvent event) {
		EMMessage message = null;
		// message is set only for single-message events. Offline events carry a list, which is
		// cast in its own case and leaves message null.
		if (event.getData() instanceof EMMessage)
			message = (EMMessage) event.getData();
		
		switch (event.getEvent()) {
		case EventNewMessage: // 接收新消息
			pushToUser(getApplicationContext(),message);
			break;
			
		case EventOfflineMessage:   //接收离线消息
			List<EMMessage> offlineMsgs = (List<EMMessage>) event.getData();
			for(EMMessage emMessage:offlineMsgs){
				pushToUser(getApplicationContext(),emMessage);
			}
			
			break;
		case EventDeliveryAck:     //发送消息到达接收端
			message.setDelivered(true);
			break;
		case EventReadAck:        //消息已读回执
			message.setAcked(true);
			break;
		default:
			break;
		}
	}
};
EMChatManager.getInstance().registerEventListener(eventListener);
	}
	   private String getAppName(int pID) {  
    	    String processName = null;  
    	    ActivityManager am = (ActivityManager) this  
    	            .getSystemService(Context.ACTIVITY_SERVICE);  
    	    List appProcesses = am.getRunningAppProcesses();  
    	    Iterator i = appProcesses.iterator();  
    	    PackageManager pm = this.getPackageManager();  
    	    while (i.hasNext()) {  
    	        ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i  
    	                .next());  
    	        // Exceptions inside the loop are swallowed and the walk continues. If the lookup
    	        // for the matching process threw, the method returns null and initPush skips chat
    	        // setup.
    	        try {  
    	            if (info.pid == pID) {  
    	                pm.getApplicationLabel(pm  
    	                        .getApplicationInfo(info.processName,  
    	                                PackageManager.GET_META_DATA));  
    	                processName = info.processName;  
    	                return processName;  
    	            }  
    	        } catch (Exception e) {  
    	        }  
    	    }  
    	    return processName;  
    	}   
	   private class MyConnectionListener implements EMConnectionListener {
			@Override
			public void onConnected() {
				LogUtil.yLog("链接成功");
			}

			@Override
			public void onDisconnected(int error) {
				// Only the logged text depends on the error code; every disconnect ends in
				// registPush, which repeats registration and login.
				if (error == -1023) { // 帐号被移除
					LogUtil.yLog("帐号已经被移除");
				} else if (error == -1014) { // 帐号在其他设备登陆
					LogUtil.yLog("帐号在其他设备登陆");
				} else {
					if (NetUtils.hasNetwork(getApplicationContext()))
						LogUtil.yLog("连接不到聊天服务器");
					else
						LogUtil.yLog("当前网络不可用，请检查网络设置");

				}
				registPush();
			}
	   }
	   
	    protected EMEventListener eventListener = null;
	
	/**
	 * Created together with mImageLoader on the first getImageLoader call; until then the cache
	 * helpers below do nothing or return null.
	 */
	public LruBitmapCache lruBitmapCache;
	private ImageLoader mImageLoader;
	 private com.android.volley.RequestQueue mRequestQueue;
	public com.android.volley.RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}

	public ImageLoader getImageLoader() {
		// Called for its side effect: the ImageLoader below reads mRequestQueue directly, and that
		// field would otherwise still be null.
		getRequestQueue();
		if (mImageLoader == null) {
			lruBitmapCache = new LruBitmapCache();
			mImageLoader = new ImageLoader(mRequestQueue, lruBitmapCache);
		}
		return mImageLoader;
	}
	
	public void removeCacheAll(){//清除缓存
		if(lruBitmapCache != null)
			lruBitmapCache.removeAll();
	}
	
	public void removeCacheUrl(String url){//清除缓存
		if(lruBitmapCache != null)
			lruBitmapCache.remove(url);
	}
	
	public Bitmap getBitmap(String url){
		if(lruBitmapCache != null)
			return lruBitmapCache.getBitmap(url);
		else
			return null;
	}

	
	// 标识
	public <T> void addToRequestQueue(Request<T> req, String tag) {
		// A null or empty tag falls back to TAG, so cancelPendingRequests(TAG) also cancels
		// requests queued without a tag.
		req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
		getRequestQueue().add(req);
	}

	public <T> void addToRequestQueue(Request<T> req) {
		req.setTag(TAG);
		getRequestQueue().add(req);
	}

	public void cancelPendingRequests(Object tag) {
		if (mRequestQueue != null) {
			mRequestQueue.cancelAll(tag);
		}
	}

	public <T> void cancelSomeRequests(Request<T> req) {
		if (req != null) {
			req.cancel();
		}
	}

	// 获取默认标识

	public String getDefaultRequestsTag() {
		return TAG;
	}

	
	//Session//
	public static final String SESSION_COOKIE = "PHPSESSID";
	public static final String COOKIE_KEY = "Cookie";  
	public static final String SET_COOKIE_KEY = "Set-Cookie";  

/** 
* Checks the response headers for session cookie and saves it 
* if it finds it. 
* @param headers Response Headers. 
*/  
	public final void checkSessionCookie(Map<String, String> headers) {  
		// Set-Cookie values are split on newlines, and any line starting with PHPSESSID is saved.
		// For example, PHPSESSID=abc123; path=/ is cut at the first semicolon to PHPSESSID=abc123,
		// then at the equals sign, which saves abc123. With several such lines the last one wins;
		// an empty header or no match saves nothing.
		if (headers.containsKey(SET_COOKIE_KEY)) {  
			String cookie = headers.get(SET_COOKIE_KEY);
			if (cookie.length() > 0) {  
				String[] splitCookie = cookie.split("\n");
				for (int i = 0; i < splitCookie.length; i++) {
					String arrCookies = splitCookie[i];  
					if(arrCookies.startsWith(SESSION_COOKIE)){
						cookie = arrCookies.split(";")[0].split("=")[1];
						SharedPreferencesUtil.getInstance(getApplicationContext()).saveSessionId(cookie);
					}  
				}  
			}  
		}  
	}  
	  
	/** 
	* Adds session cookie to headers if exists. 
	* cookie添加到头文件 
	* @param headers 
	*/  
	public final void addSessionCookie(Map<String, String> headers) {  
		// An empty stored id leaves headers untouched. Otherwise the id goes in front of any
		// existing Cookie value: id abc123 with an existing lang=en gives PHPSESSID=abc123;
		// lang=en. The map must accept put, which is why getHeaders in registPush swaps in a
		// HashMap.
		String sessionId = SharedPreferencesUtil.getInstance(getApplicationContext()).getSessionId();
		if (sessionId.length() > 0) {  
			StringBuilder builder = new StringBuilder();  
			builder.append(SESSION_COOKIE);  
			builder.append("=");  
			builder.append(sessionId);  
			if (headers.containsKey(COOKIE_KEY)) {  
				builder.append("; ");  
				builder.append(headers.get(COOKIE_KEY));  
			}  
			headers.put(COOKIE_KEY, builder.toString());  
		}  
	}  
}
