/*
 * A ViewPager that loads network images through Volley's ImageLoader, optionally wraps around
 * endlessly, and can drive a row of indicator dots. The loader, default and error images,
 * background flag and corner radius are read each time a page is instantiated, so a change only
 * affects pages built afterwards. Every init method ends in initUI. initUI rebuilds the dot list,
 * installs a new ScrollViewPagerAdaper, and adds a page listener that highlights the dot at
 * position modulo the dot count and passes the position to the select listener.
 */
package com.jy.ljylibrary.custom;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jy.ljylibrary.R;
import com.jy.ljylibrary.custom.view.YNetworkImage2ViewPage;
import com.jy.ljylibrary.util.YUnitUtil;
import com.android.volley.toolbox.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 本类的使用方法 <br>
 * 1、initScrollPage、initScrollPageCycle 单纯的viewpage循环 <br>
 * 2、initScrollPageCycleWithPoint viewpage循环+点滚动 <br>
 * 3、setDefaultList(pageView.setDefaultList(list);) 加载图片时，显示的默认图片
 */
public class YTopScrollPage extends ViewPager {

    /**
     * Set only by initUI. changeData dereferences it, so calling changeData before an init method
     * throws NullPointerException.
     */
    ScrollViewPagerAdaper scrollViewPagerAdaper;

    OnPageSelectListener selectListener;

    /** 需要显示的图片的点点点 **/
    List<WeakReference<ImageView>> pointViewList;

    boolean isBG = false;

    /**
     * Default radius 18, handed together with isBG to each page view the adapter constructs.
     */
    float rectAdius = 18;

    /** 自己设置的图片加载器 **/
    ImageLoader imageLoader;

    /** 可以设定加载是显示的图片的id */
    int mDefaultImageId;
    /** 可以设定加载错误是显示的图片的id */
    int mErrorImageId;

    /**
     * When non-empty, this list replaces mDefaultImageId and is indexed by image index, so it
     * needs an entry for every image.
     */
    List<Integer> defaultList = null;

    OnClickViewPagerListener clickListener;

    /** 当前点 */
    int currentPointID = R.drawable.guide_dot_white;
    /** 其他点 */
    int otherPointID = R.drawable.guide_dot_black;

    /**
     * Holds the constructor's context weakly, and every dot and page view is created from it.
     */
    WeakReference<Context> wReference;

    public YTopScrollPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        wReference = new WeakReference<Context>(context);
    }

    public YTopScrollPage(Context context) {
        this(context, null);
    }

    /**
     * @Description 初始化点滚动
     * @param imageUrls
     *            图片list
     * @param pointLayout
     *            点容器
     * @param currentPointID
     *            当前点的图片
     * @param otherPointID
     *            其他点的图片
     * @param isCycle
     *            是否循环滚动 如果循环，其他点显示 otherPointID
     */
    public void initScrollPageCycleWithPoint(List<Object> imageUrls, LinearLayout pointLayout, int currentPointID, int otherPointID,
            boolean isCycle) {

        // Stores the dot drawables in the fields before delegating, so later calls to
        // initScrollPageCycle reuse them.
        this.currentPointID = currentPointID;
        this.otherPointID = otherPointID;
        this.initScrollPageCycle(imageUrls, pointLayout, isCycle);
    }

    /**
     * @Description 初始化带点的滚动，点的图片使用当前设置的图片（默认图片）
     * @param imageUrls
     *            图片路径
     * @param isCycle
     *            是否循环滚动
     */
    public void initScrollPageCycle(List<Object> imageUrls, LinearLayout pointLayout, boolean isCycle) {
        // Always builds dots, using the current field drawables: by default guide_dot_white for
        // the current page and guide_dot_black for the others.
        initUI(imageUrls, pointLayout, currentPointID, otherPointID, isCycle, true);
    }

    /**
     * Description: 启动ScrollPage滚动
     * 
     * @param imageUrls
     *            图片链接列表(http://)
     * @param isCycle
     *            是否循环滚动
     */
    public void initScrollPage(List<Object> imageUrls, boolean isCycle) {
        // Passes no dot layout and isPoint false, so no dots are built and the page listener only
        // forwards selections.
        initUI(imageUrls, null, currentPointID, otherPointID, isCycle, false);
    }

    /**
     * 你可以设置图片列表显示在ImageView之前的默认图片，如果要单独设置个别图片的话，请设置defaultList
     * 
     * @param defaultId
     */
    public void setDefaultImageResId(int defaultId) {
        mDefaultImageId = defaultId;
    }

    /**
     * 你可以设置图片加载出错时显示的图片
     * 
     * @param errorId
     */
    public void setErrorImageResId(int errorId) {
        mErrorImageId = errorId;
    }

    public List<Integer> getDefaultList() {
        return defaultList;
    }

    /**
     * 如果要给单独的图片设置默认图片 <br>
     * 1.顺序和所加的图片顺序对应，<br>
     * 2.如果设置了该列表，则setDefaultImageResId设置的默认图片不起作用。
     * 
     * @param defaultList
     */
    public void setDefaultList(List<Integer> defaultList) {
        this.defaultList = defaultList;
    }

    /**
     * Description: UI绘制
     */
    private void initUI(final List<Object> imageUrls, LinearLayout pointLayout, final int currentPointID, final int otherPointID,
            boolean isCycle, final boolean isPoint) {
        // A new list on each call drops the dots of a previous init. With isPoint false, the list
        // stays empty.
        pointViewList = new ArrayList<WeakReference<ImageView>>();

        if (isPoint) {

            setPointUI(imageUrls, pointLayout);

        }

        scrollViewPagerAdaper = new ScrollViewPagerAdaper(imageUrls, isCycle);
        setAdapter(scrollViewPagerAdaper);

        // setOnPageChangeListener replaces any earlier listener, so a second init does not stack
        // listeners.
        this.setOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (isPoint) {
                    // Example with 3 dots and cycling: position 7 gives 7 % 3 = 1, so dot 1 gets
                    // currentPointID and dots 0 and 2 get otherPointID.
                    for (int i = 0; i < pointViewList.size(); i++) {
                        pointViewList.get(position % pointViewList.size()).get().setImageResource(currentPointID);
                        if (position % pointViewList.size() != i) {
                            pointViewList.get(i).get().setImageResource(otherPointID);
                        }
                    }
                }

                // Receives the raw adapter position, which in cycling mode can exceed the image
                // count, so take it modulo the list size to get the image index.
                if (selectListener != null) {
                    selectListener.onPageSelect(position);
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Description: 点的UI设置，先清空容器
     * 
     * @param imageUrls
     * @param pointLayout
     */
    public void setPointUI(List<Object> imageUrls, LinearLayout pointLayout) {
        // Clearing both the list and the container lets this method run repeatedly without
        // duplicating dots.
        pointViewList.clear();
        pointLayout.removeAllViews();

        for (int i = 0; i < imageUrls.size(); i++) {
            ImageView point = new ImageView(wReference.get());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            params.gravity = Gravity.CENTER_VERTICAL;
            point.setLayoutParams(params);

            // Dot 0 starts highlighted because the pager starts at position 0.
            if (i == 0) {
                point.setImageResource(currentPointID);
            } else {
                point.setImageResource(otherPointID);
            }

            pointViewList.add(i, new WeakReference<ImageView>(point));

            // Recomputes the container width from 16 times the number of dots so far, converted by
            // YUnitUtil.dp2px. With 5 images, the final call passes 80.
            int len = YUnitUtil.dp2px(wReference.get(), 16 * pointViewList.size());

            ViewGroup.LayoutParams pointContinerParams = pointLayout.getLayoutParams();
            pointContinerParams.width = len;
            pointLayout.setLayoutParams(pointContinerParams);

            pointLayout.addView(pointViewList.get(i).get());

        }
    }

    /**
     * Description: 自定义适配器
     */
    class ScrollViewPagerAdaper extends PagerAdapter {

        List<Object> imageUrls;

        boolean isCycle = true;

        public ScrollViewPagerAdaper(List<Object> imageUrls, boolean isCycle) {
            this.imageUrls = imageUrls;
            this.isCycle = isCycle;
        }

        @Override
        public int getCount() {
            // Integer.MAX_VALUE pages make cycling look endless, and each position is mapped back
            // to an image by modulo. Without cycling, the count is the list size.
            return isCycle ? Integer.MAX_VALUE : imageUrls.size();
        }

        @Override
        public Object instantiateItem(View container, final int position) {

            YNetworkImage2ViewPage scrollImageView = null;
            // An exception at any step is swallowed, and the method returns whatever
            // scrollImageView holds at that point, or null if construction failed.
            try {
                scrollImageView = new YNetworkImage2ViewPage(wReference.get(), isBG, rectAdius);

                // 循环滚动时页码会超出列表长度，取模得到实际的图片下标
                int index = position % imageUrls.size();

                if (defaultList != null && defaultList.size() > 0) {
                    scrollImageView.setDefaultImageResId(defaultList.get(index));
                } else {
                    scrollImageView.setDefaultImageResId(mDefaultImageId);
                }
                scrollImageView.setErrorImageResId(mErrorImageId);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.weight = 1;
                params.gravity = Gravity.BOTTOM;
                scrollImageView.setLayoutParams(params);
                scrollImageView.setAdjustViewBounds(true);
                scrollImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                // toString lets imageUrls hold any objects whose string form is the URL. Loading
                // goes through the shared imageLoader field.
                scrollImageView.setImageUrl(imageUrls.get(index).toString(), imageLoader);

                ((ViewPager) container).addView(scrollImageView, 0);

                scrollImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (clickListener != null) {
                            // Reports the image index, not the raw page position: page 10 with 4
                            // images reports 2.
                            clickListener.onClickViewPagerItem(v, position % imageUrls.size());
                        }
                    }
                });
            } catch (Exception e) {
            }
            return scrollImageView;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key object, so an identity
            // comparison matches them.
            return view == object;
        }

        /**
         * A null list is ignored. notifyDataSetChanged refreshes the count, but with
         * PagerAdapter's default getItemPosition, pages already built are kept and only later
         * pages read the new list.
         */
        public void changeData(List<Object> data) {
            if (data != null) {
                imageUrls = data;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Description: 接口：page切换事件
     */
    public interface OnPageSelectListener {
        void onPageSelect(int index);
    }

    /**
     * Description: 接口：page点击事件
     */
    public interface OnClickViewPagerListener {
        void onClickViewPagerItem(View view, int index);
    }

    public void setOnClickViewPagerListener(OnClickViewPagerListener listener) {
        this.clickListener = listener;
    }

    public void setOnPageSelectListener(OnPageSelectListener listener) {
        this.selectListener = listener;
    }

    /**
     * 如果要将背景加上背景的话，设置该参数为true
     * 
     * @param isBG
     */
    public void setBG(boolean isBG) {
        this.isBG = isBG;
    }

    /**
     * 更换图片数据
     * 
     * @param data
     */
    public void changeData(List<Object> data) {
        // Only the adapter's list changes; the dot row keeps the count it was built with.
        scrollViewPagerAdaper.changeData(data);
    }

    /**
     * 设置背景圆角弧度
     * 
     * @param rectAdius
     */
    public void setRectAdius(float rectAdius) {
        this.rectAdius = rectAdius;
    }

    /**
     * 图片加载器
     * 
     * @param imageLoader
     */
    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

}
