/*
 * Keeps login, session, update and app-setting values in a single SharedPreferences file named by
 * SP_MEMBER, behind a process-wide singleton. getInstance builds the object once, and its
 * constructor loads and caches the preferences through getSharedPreferences. Every accessor then
 * reads or writes that cached object directly: getters return a fixed default when a key is
 * absent, and setters write one key and commit synchronously. The key constants are private, so
 * these methods are the only way this class exposes the stored values.
 */
package com.cn.pririlin.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.lang.ref.WeakReference;

/**用户登录信息类
 * Application类轻量级存储类
 */
public class SharedPreferencesUtil {
	/**
	 * Created lazily by getInstance and never replaced afterwards.
	 */
	private static SharedPreferencesUtil mInstance;
	private SharedPreferences sharedPreferences;
	/**
	 * This is the only file name getSharedPreferences resolves; any other name yields null.
	 */
	public final static String SP_MEMBER = "sp_member";//各种模块的sp文件名,存放成员变量
	
	//更新信息
	private static final String UPDATEINFO = "UpdateInfo";
	//更新地址
	private static final String UPDATEURL = "UpdateUrl";
	//更新版本
	private static final String UPDATEVERSION = "UpdateVersion";
	//是否此版本下载过
	private static final String IF_UPDATE = "ifUpdate";
	// 是否登录成功
	private static final String IF_LOGIN = "ifLogin";
	// 用户登录验证成功拿到的 SessionId
	private static final String SESSION_ID = "sessionId";
	// 用户登录账号
	private static final String USER_NAME = "username";
	// 用户登录密码
	private static final String PW = "password";
	// 用户nicename
	private static final String NICE_NAME = "nicename";
	// 用户id
	private static final String USER_ID = "userid";
	// 用户头像url
	private static final String AVATAR = "avatar";
	// 钱包充值是否有密码
	private static final String ISHASSAFEPWD = "ishassafepwd";
	// 世代选择菜单result
	private static final String EXISTRING_SECTION = "existingSection";
	// 世代选择菜单result
	private static final String GENERATION_SECTION = "generationSection";
	// 杂志分类类型
	private static final String MAGAZINE_TYPE = "magazineType";
	// 杂志文章的分类类型
	private static final String MAGAZINE_ARTICLE_TYPE = "magazineArticleType";
	// 判断是否显示导航结果
	private static final String IF_SHOW_NAVIGATION = "ifShowNavigation";

	/**
	 * Read only inside the constructor, right after it is set, so the referent cannot be cleared
	 * before use.
	 */
	private WeakReference<Context> wr = null;
	private SharedPreferencesUtil(Context context) {
		try {
			wr = new WeakReference<Context>(context);
			// Fills the sharedPreferences field. If this throws, the exception is swallowed and
			// the field stays null, so every later accessor fails with NullPointerException.
			getSharedPreferences(wr.get(), SP_MEMBER);
		} catch (Exception e) {
		}
	}

	/**获取sharepreference文件单例
	 * @return
	 *         SharePerferencesUtil
	 */
	public static SharedPreferencesUtil getInstance(Context context) {
		// Double-checked creation: only the first caller's context is used, and contexts passed on
		// later calls are ignored.
		if (mInstance == null) {
			synchronized (SharedPreferencesUtil.class) {
				if (mInstance == null)
					mInstance = new SharedPreferencesUtil(context);
			}
		}
		return mInstance;
	}
	
	
	
	/**获取sp
	 * @return
	 *         SharedPreferences
	 */
	public SharedPreferences getSharedPreferences(Context context,
			String sp_name) {
		SharedPreferences sp = null;
		// The file is opened once and cached; later calls with the same name return the cached
		// object and ignore their context argument.
		if (SP_MEMBER.equals(sp_name)) {
			// 储存用户信息
			if (sharedPreferences == null) {
				// MODE_MULTI_PROCESS asks the platform to reload the file when it has been changed
				// by another process.
				sharedPreferences = context.getSharedPreferences(sp_name,
						Context.MODE_MULTI_PROCESS);
			}
			sp = sharedPreferences;
		} 
		return sp;
	}
	
	public String getUPDATEINFO() {
		// Missing string keys read as an empty string, so callers cannot tell an absent value from
		// a stored empty one.
		return sharedPreferences.getString(UPDATEINFO, "");
	}

	public void setUPDATEINFO(String updateinfo) {
		Editor editor = sharedPreferences.edit();
		editor.putString(UPDATEINFO, updateinfo);
		// commit writes to disk synchronously on the calling thread; its boolean success result is
		// discarded here and in every other setter.
		editor.commit();
	}
	
	public String getUpdateUrl() {
		return sharedPreferences.getString(UPDATEURL, "");
	}

	public void setUpdateUrl(String updateurl) {
		Editor editor = sharedPreferences.edit();
		editor.putString(UPDATEURL, updateurl);
		editor.commit();
	}
	
	public String getUpdateVersion() {
		return sharedPreferences.getString(UPDATEVERSION, "");
	}

	public void setUpdateVersion(String updateversion) {
		Editor editor = sharedPreferences.edit();
		editor.putString(UPDATEVERSION, updateversion);
		editor.commit();
	}

	
	/**设置本版本是否已经下载
	 */
	public void setIfUpdate(boolean ifupdate) {
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(IF_UPDATE, ifupdate);
		editor.commit();
	}
	
	/**
	 * 获得本版本是否已经下载
	 */
	public Boolean getIfUpdate(){
		// Returns a boxed Boolean, defaulting to false when the key has never been written.
		return sharedPreferences.getBoolean(IF_UPDATE, false);
	}

	
	/**
	 * 设置用户登录状态
	 */
	public void setLoginSate(boolean onLine) {
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(IF_LOGIN, onLine);
		editor.commit();
	}

	/**
	 * 获得用户登录状态
	 */
	public boolean getLoginSate() {
		// Defaults to false, so a fresh install reads as logged out.
		return sharedPreferences.getBoolean(IF_LOGIN, false);
	}
	
	/**
	 * 保存用户登录验证成功拿到的 SessionId
	 */
	public void saveSessionId(String session_id){
		Editor editor = sharedPreferences.edit();
		editor.putString(SESSION_ID, session_id);
		editor.commit();
	}
	
	/**
	 * 获得用户登录验证成功拿到的 SessionId
	 * SessionId
	 * String
	 */
	public String getSessionId(){
		return sharedPreferences.getString(SESSION_ID, "");
	}
	
	/**
	 * 保存世代的json字符串
	 */
	public void saveExistingSection(String result){
		Editor editor = sharedPreferences.edit();
		editor.putString(EXISTRING_SECTION, result);
		editor.commit();
	}
	
	/**
	 * 获得世代的json字符串
	 * String
	 */
	public String getExistingSection(){
		return sharedPreferences.getString(EXISTRING_SECTION, "");
	}
	
	/**
	 * 保存代系的json字符串
	 */
	public void saveGenerationSection(String result){
		Editor editor = sharedPreferences.edit();
		editor.putString(GENERATION_SECTION, result);
		editor.commit();
	}
	
	/**
	 * 获得代系的json字符串
	 * String
	 */
	public String getGenerationSection(){
		return sharedPreferences.getString(GENERATION_SECTION, "");
	}
	
	/**
	 * 保存用户名
	 */
	public void saveUsername(String username){
		Editor editor = sharedPreferences.edit();
		editor.putString(USER_NAME, username);
		editor.commit();
	}
	
	/**
	 * 获得用户名
	 * String
	 */
	public String getUsername(){
		return sharedPreferences.getString(USER_NAME, "");
	}
	
	
	/**
	 * 保存user id
	 */
	public void saveUserid(String userid){
		Editor editor = sharedPreferences.edit();
		editor.putString(USER_ID, userid);
		editor.commit();
	}
	
	/**
	 * 获得user id
	 * String
	 */
	public String getUserid(){
		return sharedPreferences.getString(USER_ID, "");
	}
	
	
	/**
	 * 保存用户密码: the password itself is not kept in plain text, so this clears any stored one
	 */
	public void savePW(String pw){
		Editor editor = sharedPreferences.edit();
		// Ignores the pw argument and deletes the PW key, so afterwards getPW returns an empty
		// string.
		editor.remove(PW);
		editor.commit();
	}
	
	/**
	 * 获得用户密码
	 * String
	 */
	public String getPW(){
		// Returns a stored value only if one was written before savePW removed it; otherwise it
		// returns an empty string.
		return sharedPreferences.getString(PW, "");
	}
	
	
	/**
	 * 保存用户nicename
	 */
	public void saveNicename(String nicename){
		Editor editor = sharedPreferences.edit();
		editor.putString(NICE_NAME, nicename);
		editor.commit();
	}
	
	/**
	 * 获得用户nicename
	 * String
	 */
	public String getNicename(){
		return sharedPreferences.getString(NICE_NAME, "");
	}
	
	
	/**
	 * 保存用户头像
	 */
	public void saveAvatar(String avatar){
		Editor editor = sharedPreferences.edit();
		editor.putString(AVATAR, avatar);
		editor.commit();
	}
	
	/**
	 * 获得用户头像
	 * String
	 */
	public String getAvatar(){
		return sharedPreferences.getString(AVATAR, "");
	}
	
	
	/**
	 * 保存杂志类型分类
	 */
	public void saveMagazineType(String type){
		Editor editor = sharedPreferences.edit();
		editor.putString(MAGAZINE_TYPE, type);
		editor.commit();
	}
	
	/**
	 * 获得杂志类型分类
	 * String
	 */
	public String getMagazineType(){
		return sharedPreferences.getString(MAGAZINE_TYPE, "");
	}
	
	
	/**
	 * 保存杂志文章分类
	 */
	public void saveMagazineArticleType(String type){
		Editor editor = sharedPreferences.edit();
		editor.putString(MAGAZINE_ARTICLE_TYPE, type);
		editor.commit();
	}
	
	/**
	 * 获得杂志文章分类
	 * String
	 */
	public String getMagazineArticleType(){
		return sharedPreferences.getString(MAGAZINE_ARTICLE_TYPE, "");
	}
	
	/**
	 * 保存是否显示导航
	 */
	public void saveIfShowNavigation(boolean ifFirst){
		Editor editor = sharedPreferences.edit();
		editor.putBoolean(IF_SHOW_NAVIGATION, ifFirst);
		editor.commit();
	}
	
	/**
	 * 获得是否显示导航
	 * boolen
	 */
	public boolean getIfShowNavigation(){
		// This is the only flag that defaults to true, so navigation shows until
		// saveIfShowNavigation(false) is stored.
		return sharedPreferences.getBoolean(IF_SHOW_NAVIGATION, true);
	}
	
	/**
	 * 清空所有
	 */
	public void clear(){
		Editor editor = sharedPreferences.edit();
		// Removes every key in the file, including login state, session id and update info, and
		// commits synchronously.
		editor.clear().commit();
	}
	
	/** 保存是否设置资金密码
	 * @param ishasrechargepwd 是否设置资金密码
	 */
	public void saveIfHasRechargePwd(boolean ishasrechargepwd){
		Editor editor=sharedPreferences.edit();
		editor.putBoolean(ISHASSAFEPWD, ishasrechargepwd);
    	editor.commit();
	}
	
	/**
	 * 获取是否设置资金密码
	 */
	public boolean getIfHasRechargePwd(){
		// Stored under the ISHASSAFEPWD key and defaults to false.
		return sharedPreferences.getBoolean(ISHASSAFEPWD, false);
	}
	
	
	
	
}
