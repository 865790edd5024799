/*
 * Plain data holder for one quality of a video, pairing a format label such as 720P with its
 * playback address.
 */
package com.jy.ljylibrary.custom.mmVedioPlayer.model;

/**
 * 视频的一种清晰度：名称（如720P）与播放地址
 */
public class VideoUrl {

	private String formatName;
	private String formatUrl;

	public String getFormatName() {
		return formatName;
	}

	public void setFormatName(String formatName) {
		this.formatName = formatName;
	}

	public String getFormatUrl() {
		return formatUrl;
	}

	public void setFormatUrl(String formatUrl) {
		this.formatUrl = formatUrl;
	}
}
