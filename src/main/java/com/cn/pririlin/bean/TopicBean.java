/*
 * Holds one topic: id, name, avatar and image, content, a link, attention and post counts, and the
 * follow flag; it is Serializable, so it can be put whole into an Intent extra or Bundle.
 */
package com.cn.pririlin.bean;

import java.io.Serializable;

public class TopicBean implements Serializable {
	private int id;
	private String name;
	private String avatar;
	private String img;
	private String content;
	private String url;
	private int topAtentionCount;
	private int topicStickCount;
	/** "1" when the user follows the topic */
	private String isAttention;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getAvatar() { return avatar; }
	public void setAvatar(String avatar) { this.avatar = avatar; }
	public String getImg() { return img; }
	public void setImg(String img) { this.img = img; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getUrl() { return url; }
	public void setUrl(String url) { this.url = url; }
	public int getTopAtentionCount() { return topAtentionCount; }
	public void setTopAtentionCount(int topAtentionCount) { this.topAtentionCount = topAtentionCount; }
	public int getTopicStickCount() { return topicStickCount; }
	public void setTopicStickCount(int topicStickCount) { this.topicStickCount = topicStickCount; }
	/**
	 * Turns the stored string into a boolean: only exactly "1" gives true, while "0", " 1" or null
	 * give false; calling equals on the literal keeps null from throwing.
	 */
	public boolean getIsAttention() { return "1".equals(isAttention); }
	public void setIsAttention(String isAttention) { this.isAttention = isAttention; }
}
