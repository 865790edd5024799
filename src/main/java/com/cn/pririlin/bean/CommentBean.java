/*
 * Data holder for one comment: ids, author name and avatar, content, time, like count, an isReply
 * flag, and fromName and fromAvatar.
 */
package com.cn.pririlin.bean;

public class CommentBean {
	private int id;
	private int userId;
	private String name;
	private String avatar;
	private String content;
	private String time;
	private int likes;
	/**
	 * An int rather than a boolean; the shown code only stores and returns it.
	 */
	private int isReply;
	private String fromName;
	private String fromAvatar;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public int getUserId() { return userId; }
	public void setUserId(int userId) { this.userId = userId; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getAvatar() { return avatar; }
	public void setAvatar(String avatar) { this.avatar = avatar; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
	public int getLikes() { return likes; }
	public void setLikes(int likes) { this.likes = likes; }
	public int getIsReply() { return isReply; }
	public void setIsReply(int isReply) { this.isReply = isReply; }
	public String getFromName() { return fromName; }
	public void setFromName(String fromName) { this.fromName = fromName; }
	/**
	 * fromAvatar has only a setter, so it can be set but not read back through an accessor.
	 */
	public void setFromAvatar(String fromAvatar) { this.fromAvatar = fromAvatar; }
}
