/*
 * Plain data holder for one video, pairing a display name with a list of VideoUrl entries, one per
 * quality, through getters and setters only.
 */
package com.jy.ljylibrary.custom.mmVedioPlayer.model;

import java.util.List;

/**
 * 一个视频：标题与各清晰度的播放地址
 */
public class Video {

	private String videoName;
	private List<VideoUrl> videoUrl;

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public List<VideoUrl> getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(List<VideoUrl> videoUrl) {
		this.videoUrl = videoUrl;
	}
}
