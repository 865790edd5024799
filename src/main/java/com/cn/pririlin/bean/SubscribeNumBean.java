/*
 * Holds one subscription account: id, name, introduction, avatar and background images, subscriber
 * count, an int subscribed flag, two strings for a sticky list's title and section letters, and
 * the account's articles.
 */
package com.cn.pririlin.bean;

import java.util.List;

public class SubscribeNumBean {
	private int id;
	private String name;
	private String introduce;
	private String avatar;
	private String background;
	private int subscribeCount;
	/**
	 * Kept as an int as received; this class does not reduce it to a boolean.
	 */
	private int isSubscribe;
	private String stickyListTitle;
	/**
	 * Plain text; nothing here derives it from name or stickyListTitle, so a caller must set it.
	 */
	private String stickyListSectionLetters;
	/**
	 * Held by reference and null until setArticleList is called.
	 */
	private List<ArticleListBean> articleList;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getIntroduce() { return introduce; }
	public void setIntroduce(String introduce) { this.introduce = introduce; }
	public String getAvatar() { return avatar; }
	public void setAvatar(String avatar) { this.avatar = avatar; }
	public String getBackground() { return background; }
	public void setBackground(String background) { this.background = background; }
	public void setSubscribeCount(int subscribeCount) { this.subscribeCount = subscribeCount; }
	public int getIsSubscribe() { return isSubscribe; }
	public void setIsSubscribe(int isSubscribe) { this.isSubscribe = isSubscribe; }
	public String getStickyListTitle() { return stickyListTitle; }
	public void setStickyListTitle(String stickyListTitle) { this.stickyListTitle = stickyListTitle; }
	public String getStickyListSectionLetters() { return stickyListSectionLetters; }
	public void setStickyListSectionLetters(String stickyListSectionLetters) { this.stickyListSectionLetters = stickyListSectionLetters; }
	public List<ArticleListBean> getArticleList() { return articleList; }
	public void setArticleList(List<ArticleListBean> articleList) { this.articleList = articleList; }
}
