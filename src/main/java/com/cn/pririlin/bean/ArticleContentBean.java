/*
 * Data holder for an article's detail: ids, title, author, update time, counts of reads, likes,
 * dislikes and comments, URLs for the HTML content and for sharing, plus description and
 * thumbnail.
 */
package com.cn.pririlin.bean;

public class ArticleContentBean {
	private int id;
	private int toUserId;
	private String title;
	private String author;
	private String updateTime;
	private int readCout;
	private int likes;
	/**
	 * Has a setter but no getter, so the value can be stored but not read back through an
	 * accessor.
	 */
	private int notLike;
	private int commentCount;
	private String contentHtmlUrl;
	private String shareUrl;
	private String description;
	private String thumb;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public int getToUserId() { return toUserId; }
	public void setToUserId(int toUserId) { this.toUserId = toUserId; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getAuthor() { return author; }
	public void setAuthor(String author) { this.author = author; }
	public String getUpdateTime() { return updateTime; }
	public void setUpdateTime(String updateTime) { this.updateTime = updateTime; }
	public int getReadCout() { return readCout; }
	public void setReadCout(int readCout) { this.readCout = readCout; }
	public int getLikes() { return likes; }
	public void setLikes(int likes) { this.likes = likes; }
	public void setNotLike(int notLike) { this.notLike = notLike; }
	public int getCommentCount() { return commentCount; }
	public void setCommentCount(int commentCount) { this.commentCount = commentCount; }
	public String getContentHtmlUrl() { return contentHtmlUrl; }
	public void setContentHtmlUrl(String contentHtmlUrl) { this.contentHtmlUrl = contentHtmlUrl; }
	public String getShareUrl() { return shareUrl; }
	public void setShareUrl(String shareUrl) { this.shareUrl = shareUrl; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getThumb() { return thumb; }
	public void setThumb(String thumb) { this.thumb = thumb; }
}
