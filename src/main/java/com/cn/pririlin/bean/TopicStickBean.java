/*
 * Holds one post in a topic: ids, author avatar and name, time, content, like and comment counts,
 * a link, a list of thumbnail strings and a list of raw JSON comments.
 */
package com.cn.pririlin.bean;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

public class TopicStickBean {
	private int id;
	private int userId;
	private String avatar;
	private String userName;
	private String time;
	private String content;
	private int likesCount;
	private int commentCount;
	private String url;
	/**
	 * Both lists start empty, so the getters return a usable list until a setter passes null;
	 * getThumb().add(...) changes this bean's own list.
	 */
	private List<String> thumb = new ArrayList<String>();
	/**
	 * Comments stay as JSONObject rather than beans, so readers pick fields with opt calls and get
	 * defaults for missing keys.
	 */
	private List<JSONObject> commentList = new ArrayList<JSONObject>();

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public int getUserId() { return userId; }
	public void setUserId(int userId) { this.userId = userId; }
	public String getAvatar() { return avatar; }
	public void setAvatar(String avatar) { this.avatar = avatar; }
	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public int getLikesCount() { return likesCount; }
	public void setLikesCount(int likesCount) { this.likesCount = likesCount; }
	public int getCommentCount() { return commentCount; }
	public void setCommentCount(int commentCount) { this.commentCount = commentCount; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public List<String> getThumb() { return thumb; }
	public void setThumb(List<String> thumb) { this.thumb = thumb; }
	public List<JSONObject> getCommentList() { return commentList; }
	public void setCommentList(List<JSONObject> commentList) { this.commentList = commentList; }
}
