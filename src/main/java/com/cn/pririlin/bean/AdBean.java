/*
 * Plain data holder for one ad: id, type, title, two image fields (pic and thumb) and a url, all
 * strings with getters and setters.
 */
package com.cn.pririlin.bean;

public class AdBean {
	/**
	 * id is kept as a String here, unlike the int ids of the other beans.
	 */
	private String id;
	private String type;
	private String title;
	private String pic;
	private String thumb;
	private String url;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getPic() { return pic; }
	public void setPic(String pic) { this.pic = pic; }
	public String getThumb() { return thumb; }
	public void setThumb(String thumb) { this.thumb = thumb; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
}
