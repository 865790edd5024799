/*
 * Data holder for a saved article: an int id, userId as a String, title, description and
 * thumbnail, with plain getters and setters.
 */
package com.cn.pririlin.bean;

public class CollectArticleBean {
	private int id;
	/**
	 * A String here, while CommentBean and AddressBean keep userId as an int.
	 */
	private String userId;
	private String title;
	private String description;
	private String thumb;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getThumb() { return thumb; }
	public void setThumb(String thumb) { this.thumb = thumb; }
}
