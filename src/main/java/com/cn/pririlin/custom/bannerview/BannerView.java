/*
 * Shows a swipeable image banner with a row of dot indicators and a title line beneath it. A
 * caller passes either ad beans or parallel title and URL lists to setImageResources. That method
 * rebuilds the dots, stores titles and types by page index, and installs a fresh pager adapter.
 * When the page changes, the page-change listener moves the highlighted dot and rewrites the title
 * for the new index. Image loading and click handling go to the BannerViewListener the caller
 * supplies, and the adapter keeps removed image views for reuse on later pages.
 */
package com.cn.pririlin.custom.bannerview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cn.pririlin.R;
import com.cn.pririlin.bean.AdBean;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 顶部广告栏控件
 * 
 */
public class BannerView extends LinearLayout {

	private ViewPager mAdvPager = null;
	private BannerViewAdapter mAdvAdapter;
	private ImageView mImageView = null;
	/**
	 * One dot indicator per page, in page order; onPageSelected indexes into it with the selected
	 * page position.
	 */
	private ImageView[] mImageViews = null;
	private TextView mTitle;
	/**
	 * Page titles by index; showTitle and onPageSelected read it with the selected page index.
	 */
	private ArrayList<String> mTxts = null;
	/**
	 * Type string per page, parallel to mTxts; showTitle picks the title icon from it, so it needs
	 * an entry for every title index that gets shown.
	 */
	private ArrayList<String> mTypes = null;
	private ViewGroup mGroup;
	/**
	 * Index of the current page, kept in step by onPageSelected.
	 */
	private int mImageIndex = 0;
	private Context mContext;
	/**
	 * Screen density, used below to turn dp sizes into pixels.
	 */
	private float mScale;
	private Handler mHandler = new Handler();

	public BannerView(Context context) {
		super(context);
	}

	/**
	 * Inflates view_bannerview into this layout and looks up the pager, the dot group and the
	 * title; the setImageResources methods and the listeners rely on these references.
	 */
	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mScale = context.getResources().getDisplayMetrics().density;
		LayoutInflater.from(context).inflate(R.layout.view_bannerview, this);
		mAdvPager = (ViewPager) findViewById(R.id.adv_pager);
		mAdvPager.setOnPageChangeListener(new GuidePageChangeListener());
		// Pauses the timer on any touch action other than a lift and restarts it on ACTION_UP;
		// returning false leaves the event to the ViewPager, so swiping still works.
		mAdvPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
					startImageTimerTask();
					break;
				
				default:
					// 停止图片滚动
					stopImageTimerTask();
					break;
				}
				return false;
			}

		});

		mGroup = (ViewGroup) findViewById(R.id.viewGroup);
		mTitle = (TextView) findViewById(R.id.tv_banner_item);
		mTxts = new ArrayList<String>();
		mTypes = new ArrayList<String>();
	}

	/**
	 * Builds one dot, one image URL, one type and one title per bean, all at the same index. The
	 * first dot starts highlighted and the first title is shown before the adapter is set. An
	 * empty list leaves no dots, keeps the old title text and gives a pager with zero pages.
	 */
	public void setImageResources(ArrayList<AdBean> adBeans,
			BannerViewListener imageCycleViewListener) {
		mGroup.removeAllViews();
		// Replaced with new lists instead of cleared, so a title list handed in through the other
		// overload is never modified here.
		mTxts = new ArrayList<String>();
		mTypes = new ArrayList<String>();
		// 热点个数与图片特征对应
		int imageCount = adBeans.size();
		mImageViews = new ImageView[imageCount];
		ArrayList<String> imageUrlList = new ArrayList<String>();
		for (int i = 0; i < imageCount; i++) {
			mImageView = new ImageView(mContext);

			// Dot size in pixels is 5 dp times density, rounded by adding 0.5 before truncating;
			// at density 2.0 this is (int) 10.5 = 10 px.
			int imageParams = (int) (mScale * 5 + 0.5f);
			int imagePadding = (int) (mScale * 6 + 0.5f);
			LayoutParams params = new LayoutParams(imageParams, imageParams);// 宽、高
			// These margins are raw pixels, not scaled by density.
			params.setMargins(2, 0, 2, 0);
			mImageView.setLayoutParams(params);

			mImageViews[i] = mImageView;
			if (i == 0) {
				mImageViews[i].setBackgroundResource(R.drawable.ic_current_point);
			} else {
				mImageViews[i].setBackgroundResource(R.drawable.ic_other_point);
			}
			imageUrlList.add(adBeans.get(i).getPic());
			mTypes.add(adBeans.get(i).getType());
			mTxts.add(adBeans.get(i).getTitle());
			mGroup.addView(mImageViews[i]);
		}

		// showTitle(0) needs an entry at index 0 in mTypes, which the loop above adds whenever it
		// adds a title.
		if (mTxts != null && mTxts.size() > 0) {
			showTitle(0);
		}
		
		// 设置Adapter
		mAdvAdapter = new BannerViewAdapter(mContext, imageUrlList,imageCycleViewListener);
		// The new adapter replaces the old one, so the pages and the recycled views are rebuilt
		// from imageUrlList.
		mAdvPager.setAdapter(mAdvAdapter);
		startImageTimerTask();

	}
	// 显示背景，选择不同的标题
	private void showTitle(int index) {
		// Maps the page's type to an icon with fixed pixel bounds; "broadcast" and
		// "topicBroadcast" share one icon, and a type matching none of the branches leaves
		// drawable null.
		Drawable drawable = null;
		if ("ad".equals(mTypes.get(index))) {
			drawable = getResources().getDrawable(R.drawable.ic_ad);
			drawable.setBounds(0, 0, 80, 40);
		}
		else if ("video".equals(mTypes.get(index))) {
			drawable = getResources().getDrawable(R.drawable.ic_vedio02);
			drawable.setBounds(0, 0, 60, 60);
		}
		else if ("photo".equals(mTypes.get(index))) {
			drawable = getResources().getDrawable(R.drawable.ic_img);
			drawable.setBounds(0, 0, 70, 50);
		}
        else if ("broadcast".equals(mTypes.get(index))) {
        	drawable = getResources().getDrawable(R.drawable.ic_small);
	        drawable.setBounds(0, 0, 80, 40);
        }
        // 话题联播
        else if ("topicBroadcast".equals(mTypes.get(index))) {
        	drawable = getResources().getDrawable(R.drawable.ic_small);
	        drawable.setBounds(0, 0, 80, 40);
        }
        else if ("zt".equals(mTypes.get(index))) {
        	// 专题新闻
        	drawable = getResources().getDrawable(R.drawable.ic_zt02);
 	        drawable.setBounds(0, 0, 80, 40);
         }
 	    // The text gets two leading spaces and the span covers only the first, so the icon takes
 	    // that space's place and the second space separates it from the title.
 	    ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);  
 	    SpannableString spanStr = new SpannableString("  "+mTxts.get(index));
	    spanStr.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	    
		// When the type matched no icon, the plain title is shown instead of the spanned text.
		if (drawable != null) {
			mTitle.setText(spanStr);
		}else
			mTitle.setText(mTxts.get(index));
	}
	
	/**
	 * 装载图片Url地址
	 * 
	 * @param imageCycleViewListener
	 */
	public void setImageResources(ArrayList<String> mTxts,
			ArrayList<String> imageUrlList,
			BannerViewListener imageCycleViewListener) {
		// Rebuilds the dots from a URL list and keeps a reference to the caller's title list;
		// unlike the bean overload, it builds no list of its own for titles.
		mGroup.removeAllViews();
		// 热点个数与图片特征对应
		int imageCount = imageUrlList.size();
		mImageViews = new ImageView[imageCount];

		for (int i = 0; i < imageCount; i++) {
			mImageView = new ImageView(mContext);

			// Dots here are 10 dp square; at density 2.0 that is (int) 20.5 = 20 px.
			int imageParams = (int) (mScale * 10 + 0.5f);
			int imagePadding = (int) (mScale * 100 + 0.5f);
			LayoutParams params = new LayoutParams(imageParams, imageParams);
			mImageView.setLayoutParams(params);
			mImageView.setPadding(imagePadding, imagePadding, imagePadding,
					imagePadding);

			mImageViews[i] = mImageView;
			if (i == 0) {
				mImageViews[i]
						.setBackgroundResource(R.drawable.ic_current_point);
			} else {
				mImageViews[i].setBackgroundResource(R.drawable.ic_other_point);
			}

			mGroup.addView(mImageViews[i]);
		}
		this.mTxts = mTxts;
		if (this.mTxts != null && this.mTxts.size() > 0) {
			// No page has a type here, so each title shows without an icon.
			mTypes = new ArrayList<String>(Collections.nCopies(mTxts.size(), ""));
			// Sets the first title directly instead of going through showTitle.
			mTitle.setText(mTxts.get(0));
		}

		// 设置Adapter
		mAdvAdapter = new BannerViewAdapter(mContext, imageUrlList,
				imageCycleViewListener);
		mAdvPager.setAdapter(mAdvAdapter);
		startImageTimerTask();
	}

	/**
	 * Public hooks for the host to resume or pause cycling; both delegate to the private timer
	 * methods below.
	 */
	public void startImageCycle() {
		startImageTimerTask();
	}

	/**
	 * 暂停轮播图切换
	 */
	public void pushImageCycle() {
		stopImageTimerTask();
	}

	/**
	 * 自动轮播未启用，仅移除待执行的轮播任务
	 */
	private void startImageTimerTask() {
		stopImageTimerTask();
	}

	/**
	 * 停止轮播
	 */
	private void stopImageTimerTask() {
		// Drops any pending post of mImageTimerTask from mHandler; if nothing is queued, this does
		// nothing.
		mHandler.removeCallbacks(mImageTimerTask);
	}

	private Runnable mImageTimerTask = new Runnable() {

		@Override
		public void run() {
			if (mImageViews != null) {
				// 下标等于图片列表长度说明已滚动到最后一张图片,重置下标
				if ((++mImageIndex) == mImageViews.length) {
					mImageIndex = 0;
				}
				mAdvPager.setCurrentItem(mImageIndex);
			}
		}
	};

	/**
	 * 轮播图片状态监听
	 * 
	 */
	private final class GuidePageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
			// Only the idle state acts: once a drag or a page switch has settled, the timer task
			// is restarted.
			switch (state) {
			case ViewPager.SCROLL_STATE_DRAGGING:// 手势滑动中
				break;
			case ViewPager.SCROLL_STATE_SETTLING:// 界面切换中
				break;
			case ViewPager.SCROLL_STATE_IDLE:// 滑动结束，即切换完毕或者是加载完毕
					startImageTimerTask();
				break;
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int index) {
			// Reduces the page index modulo the title count, so with 3 titles page 4 maps to dot
			// and title 1. With the bean overload both counts match, so the index passes through
			// unchanged.
			int tmp = index % mTxts.size();
			mImageIndex = tmp;
			// Highlights the chosen dot and then resets every other dot, so one dot is highlighted
			// after each page change.
			mImageViews[tmp].setBackgroundResource(R.drawable.ic_current_point);

			for (int i = 0; i < mImageViews.length; i++) {
				if (tmp != i) {
					mImageViews[i].setBackgroundResource(R.drawable.ic_other_point);
				}
			}
			if (mTxts != null && mTxts.size() > 0) {
				showTitle(tmp);
			}
		}
	}

	/**
	 * 填充ViewPager的页面适配器
	 * 
	 */
	private class BannerViewAdapter extends PagerAdapter {
		// 图片视图缓存列表
		private ArrayList<NetworkImageView> mImageViewCacheList;
		// 广告图片列表
		private ArrayList<String> mAdList = new ArrayList<String>();
		private Context mContext;
		private BannerViewListener mBannerViewListener;

		/**
		 * Takes the URL list by reference, and the page count is its size. The listener is used on
		 * every bind for displayImage and inside each page's click handler.
		 */
		public BannerViewAdapter(Context context, ArrayList<String> adList,BannerViewListener bannerViewListener) {
			mContext = context;
			mAdList = adList;
			mBannerViewListener = bannerViewListener;
			mImageViewCacheList = new ArrayList<NetworkImageView>();
		}

		@Override
		public int getCount() {
			return mAdList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so an identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			String imageUrl = mAdList.get(position);
			NetworkImageView imageView;
			// Reuses a view that destroyItem handed back when one is waiting, and creates a new
			// one only when the cache is empty.
			if (mImageViewCacheList.isEmpty()) {
				imageView = new NetworkImageView(mContext);
				imageView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			} 
			else {
				imageView = mImageViewCacheList.remove(0);
			}
			// 设置图片点击监听
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mBannerViewListener.onImageClick(position, v);
				}
			});
			// Tags the view with its URL before the listener loads the image into it.
			imageView.setTag(imageUrl);
			container.addView(imageView);
			mBannerViewListener.displayImage(imageUrl, imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaches the page and keeps its view for the next instantiateItem, so views are
			// reused across pages instead of recreated.
			NetworkImageView view = (NetworkImageView) object;
			container.removeView(view);
			mImageViewCacheList.add(view);
		}

	}

	/**
	 * 轮播控件的监听事件
	 * 
	 * 
	 */
	public static interface BannerViewListener {
		/**
		 * 装载图片
		 * 
		 * @param imageURL
		 * @param imageView
		 */
		public void displayImage(String imageURL, NetworkImageView imageView);

		/**
		 * 单击图片事件
		 * 
		 * @param position
		 * @param imageView
		 */
		public void onImageClick(int position, View imageView);
	}
}
