/*
 * Data holder for one entry in an article list: ids, type and style strings, title, description,
 * author, a thumbnail and a JSONArray of images, an int flagIcon, an advertisement string, a
 * comment count, links and a date. imgs holds an org.json JSONArray, so readers use JSONArray
 * accessors rather than a typed list.
 */
package com.cn.pririlin.bean;

import org.json.JSONArray;

public class ArticleListBean {
	private int id;
	/**
	 * typeID has a setter but no getter here; type is a separate string.
	 */
	private int typeID;
	private String type;
	private String style;
	private String title;
	private String description;
	private String author;
	private String thumb;
	/**
	 * setImgs stores the caller's array by reference, so later changes to that array show through
	 * this bean.
	 */
	private JSONArray imgs;
	private int flagIcon;
	private String advertisement;
	private int commentCount;
	private String url;
	private String vedioUrl;
	private String date;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public void setTypeID(int typeID) { this.typeID = typeID; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getStyle() { return style; }
	public void setStyle(String style) { this.style = style; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getAuthor() { return author; }
	public void setAuthor(String author) { this.author = author; }
	public String getThumb() { return thumb; }
	public void setThumb(String thumb) { this.thumb = thumb; }
	public JSONArray getImgs() { return imgs; }
	public void setImgs(JSONArray imgs) { this.imgs = imgs; }
	public int getFlagIcon() { return flagIcon; }
	public void setFlagIcon(int flagIcon) { this.flagIcon = flagIcon; }
	public String getAdvertisement() { return advertisement; }
	public void setAdvertisement(String advertisement) { this.advertisement = advertisement; }
	public int getCommentCount() { return commentCount; }
	public void setCommentCount(int commentCount) { this.commentCount = commentCount; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public String getVedioUrl() { return vedioUrl; }
	public void setVedioUrl(String vedioUrl) { this.vedioUrl = vedioUrl; }
	public String getDate() { return date; }
	public void setDate(String date) { this.date = date; }
}
