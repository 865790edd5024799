/*
 * Builds a VideoView with a loading spinner, a title, a close button and a MediaController bar in
 * code, and links them. The bar calls back through MediaControlImpl to play, switch page or seek,
 * and the player's prepared, completion and error events update the spinner and bar. A Runnable
 * posted on this view sends the position to the bar every 500 ms from preparation until stop or
 * completion. Closing, switching page type and finishing go to VideoPlayCallbackImpl, which must
 * be set before those events happen.
 */
package com.jy.ljylibrary.custom.mmVedioPlayer;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.jy.ljylibrary.custom.mmVedioPlayer.model.Video;
import com.jy.ljylibrary.custom.mmVedioPlayer.model.VideoUrl;
import com.jy.ljylibrary.custom.mmVedioPlayer.view.MediaController;

import java.util.List;

/**
 * 视频播放器：VideoView加控制条、加载进度、标题和关闭按钮
 */
public class SuperVideoPlayer extends RelativeLayout implements MediaController.MediaControlImpl {

	public static interface VideoPlayCallbackImpl {
		void onCloseVideo();

		void onSwitchPageType();

		void onPlayFinish();
	}

	private VideoView mVideoView;
	private ProgressBar mProgressBar;
	private TextView mTitleView;
	private MediaController mController;
	private VideoPlayCallbackImpl mCallback;

	private Runnable mUpdater = new Runnable() {
		@Override
		public void run() {
			mController.setProgress(mVideoView.getCurrentPosition(), mVideoView.getDuration());
			// Re-posts itself, so it keeps running until removeCallbacks is called.
			postDelayed(this, 500);
		}
	};

	public SuperVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		mVideoView = new VideoView(context);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.addRule(CENTER_IN_PARENT);
		addView(mVideoView, lp);
		mProgressBar = new ProgressBar(context);
		mProgressBar.setVisibility(GONE);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_IN_PARENT);
		addView(mProgressBar, lp);
		mTitleView = new TextView(context);
		mTitleView.setTextColor(Color.WHITE);
		mTitleView.setPadding(20, 20, 20, 20);
		// Added with no layout params, so RelativeLayout's defaults place it at the top left.
		addView(mTitleView);
		ImageView close = new ImageView(context);
		close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mCallback.onCloseVideo();
			}
		});
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_RIGHT);
		addView(close, lp);
		mController = new MediaController(context);
		mController.setMediaControl(this);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		addView(mController, lp);

		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mProgressBar.setVisibility(GONE);
				// Removing before posting keeps a single updater running if the video is prepared
				// again.
				removeCallbacks(mUpdater);
				post(mUpdater);
			}
		});
		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				removeCallbacks(mUpdater);
				mController.setPlayState(false);
				// Sets the bar to full, because the last timed update can be up to 500 ms short of
				// the end.
				mController.setProgress(mVideoView.getDuration(), mVideoView.getDuration());
				mCallback.onPlayFinish();
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				stopPlay();
				Toast.makeText(getContext(), "视频无法播放", Toast.LENGTH_SHORT).show();
				// Returning true marks the error as handled, so VideoView neither shows its own
				// dialog nor calls the completion listener.
				return true;
			}
		});
	}

	public void setVideoPlayCallback(VideoPlayCallbackImpl callback) {
		mCallback = callback;
	}

	/** 播放列表中第一个视频的第一个地址 */
	public void loadMultipleVideo(List<Video> videoList) {
		// Only index 0 of the video list and of its URL list is used; an empty list makes get(0)
		// throw.
		Video video = videoList.get(0);
		VideoUrl url = video.getVideoUrl().get(0);
		mTitleView.setText(video.getVideoName());
		mController.setFormatName(url.getFormatName());
		// The spinner stays visible until onPrepared hides it.
		mProgressBar.setVisibility(VISIBLE);
		mVideoView.setVideoURI(Uri.parse(url.getFormatUrl()));
		mVideoView.start();
		mController.setPlayState(true);
	}

	public void setPageType(MediaController.PageType pageType) {
		mController.setPageType(pageType);
	}

	public void stopPlay() {
		removeCallbacks(mUpdater);
		mVideoView.stopPlayback();
		mProgressBar.setVisibility(GONE);
		mController.setPlayState(false);
	}

	/** 释放播放器，未加载过视频时也可调用 */
	public void close() {
		stopPlay();
	}

	@Override
	public void onPlayTurn() {
		// Toggles from VideoView's actual state and mirrors the new state on the bar.
		boolean play = !mVideoView.isPlaying();
		if (play) {
			mVideoView.start();
		} else {
			mVideoView.pause();
		}
		mController.setPlayState(play);
	}

	@Override
	public void onPageTurn() {
		mCallback.onSwitchPageType();
	}

	@Override
	public void onProgressTurn(int progress) {
		// progress is read as thousandths of the duration; for example, 250 on a 200,000 ms video
		// seeks to 50,000 ms. The long cast keeps duration times progress from overflowing int on
		// videos longer than about 35 minutes.
		mVideoView.seekTo((int) ((long) mVideoView.getDuration() * progress / 1000));
	}
}
