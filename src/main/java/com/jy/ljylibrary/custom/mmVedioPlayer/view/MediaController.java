/*
 * Builds a horizontal control bar in code, adding from left to right a play button, a seek bar
 * from 0 to 1000, a time text, a format label and a text that toggles the page type. User actions
 * are sent straight to the MediaControlImpl given through setMediaControl, so it is expected to be
 * set before the bar is shown. The player pushes state back through setPlayState, setPageType,
 * setFormatName and setProgress.
 */
package com.jy.ljylibrary.custom.mmVedioPlayer.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

/**
 * 播放控制条：播放/暂停、进度、时间、清晰度、全屏/退出全屏
 */
public class MediaController extends LinearLayout {

	/** EXPAND为全屏，SHRINK为小屏 */
	public static enum PageType {
		EXPAND, SHRINK
	}

	/**
	 * Callbacks fired by the bar: a tap on the play icon, a tap on the page text and the release
	 * of the seek thumb.
	 */
	public static interface MediaControlImpl {
		void onPlayTurn();

		void onPageTurn();

		/** progress为0~1000 */
		void onProgressTurn(int progress);
	}

	private ImageView mPlayView;
	private SeekBar mSeekBar;
	private TextView mTimeView, mFormatView, mPageView;
	private MediaControlImpl mMediaControl;

	public MediaController(Context context) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(0x99000000);
		mPlayView = new ImageView(context);
		mPlayView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMediaControl.onPlayTurn();
			}
		});
		addView(mPlayView);
		mSeekBar = new SeekBar(context);
		mSeekBar.setMax(1000);
		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// A seek is reported only when the finger lifts, not during the drag, and it is
				// passed as the raw value from 0 to 1000.
				mMediaControl.onProgressTurn(seekBar.getProgress());
			}
		});
		// Width 0 with weight 1 makes the seek bar take all the space left after the fixed-size
		// icon and texts.
		addView(mSeekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		mTimeView = text(context);
		mFormatView = text(context);
		mPageView = text(context);
		mPageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mMediaControl.onPageTurn();
			}
		});
		// The bar starts with the play icon, the shrink-page label and 00:00/00:00.
		setPlayState(false);
		setPageType(PageType.SHRINK);
		setProgress(0, 0);
	}

	/**
	 * Each new TextView is added to the bar at once, so the order of calls sets the order on
	 * screen: time, then format, then page.
	 */
	private TextView text(Context context) {
		TextView tv = new TextView(context);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(12);
		tv.setPadding(12, 12, 12, 12);
		addView(tv);
		return tv;
	}

	public void setMediaControl(MediaControlImpl mediaControl) {
		mMediaControl = mediaControl;
	}

	public void setPlayState(boolean playing) {
		mPlayView.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
	}

	public void setPageType(PageType pageType) {
		mPageView.setText(pageType == PageType.EXPAND ? "退出全屏" : "全屏");
	}

	public void setFormatName(String formatName) {
		mFormatView.setText(formatName);
	}

	/** 按毫秒更新进度条与时间 */
	public void setProgress(int position, int duration) {
		// The bar is skipped while the duration is 0, which avoids a division by zero, and while
		// the thumb is pressed, so that updates do not fight the drag. The long math avoids int
		// overflow: 90000 of 180000 ms gives 1000*90000/180000 = 500.
		if (duration > 0 && !mSeekBar.isPressed()) {
			mSeekBar.setProgress((int) (1000L * position / duration));
		}
		mTimeView.setText(time(position) + "/" + time(duration));
	}

	private static String time(int ms) {
		// Negative times clamp to 0, and minutes are not wrapped into hours, so 3725000 ms prints
		// as 62:05.
		int s = Math.max(0, ms) / 1000;
		return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
	}
}
