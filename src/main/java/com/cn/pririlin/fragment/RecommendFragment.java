/*
 * Shows a row of swipeable article-category tabs, one RecommendContentFragment per category, built
 * from the category list cached in shared preferences. onCreate parses that cache into mList and
 * builds a matching fragmentList. If nothing is cached, onViewCreated asks the server for the
 * categories. processResponseData turns the reply into beans, and saveArticleType2SP stores them
 * and rebuilds the pager through updateFragmentList. mList and fragmentList are the same objects
 * NewsAdapter is given, and returning from RecommendedSectionActivity with a "section" extra
 * re-reads the cache and rebuilds the tabs the same way.
 */
package com.cn.pririlin.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cn.pririlin.MainActivityBak;
import com.cn.pririlin.R;
import com.cn.pririlin.activity.RecommendedSectionActivity;
import com.cn.pririlin.bean.ArticleTypeBean;
import com.cn.pririlin.custom.YFragmentV4;
import com.cn.pririlin.util.LogUtil;
import com.cn.pririlin.util.SharedPreferencesUtil;
import com.cn.pririlin.volley.toolbox.YNetworkImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jy.ljylibrary.viewpagerindicator.TabPageIndicator;
import com.android.volley.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推荐分类页面
 */
public class RecommendFragment extends YFragmentV4 implements View.OnClickListener {
    /**
     * Host activity, cast in onCreate; the header and bottom-tab clicks call it to switch screens,
     * so the cast throws if the fragment is hosted by any other activity.
     */
    private MainActivityBak mActivity;
    private NewsAdapter adapter;
    /**
     * Kept parallel to mList: entry i is the content fragment for category i, and the adapter
     * reads both lists by position.
     */
    private List<Fragment> fragmentList;
    private List<ArticleTypeBean> mList;
    /**
     * Set in onCreate when the cache held no categories; onViewCreated checks it to decide whether
     * to fetch them from the server.
     */
    private boolean ifLoadData = false;
    /**
     * Index of the selected tab, -1 while there are no tabs; reset to 0 whenever the list is
     * rebuilt and updated by the page listener.
     */
    private int newSelectPosition = -1;
    private TabPageIndicator indicator;
    private RelativeLayout layTabNews, layTabMyhert;//底部导航栏布局
    private ImageView layBtnNews, layBtnMyhert;//底部导航栏图标

    private YNetworkImageView imgHeader;// 头像
    private Gson gson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = (MainActivityBak) getActivity();
        gson = new Gson();
        // Parses the cached JSON into a list; the check below treats both a null result and an
        // empty list as having no cache.
        mList = gson.fromJson(SharedPreferencesUtil.getInstance(getActivity()).getExistingSection(), new TypeToken<ArrayList<ArticleTypeBean>>() {
        }.getType());
        fragmentList = new ArrayList<Fragment>();
        if (mList == null || mList.size() == 0) {
            ifLoadData = true;
            // An empty list is still created so the adapter and getPageTitle get a non-null list
            // before the network data arrives.
            mList = new ArrayList<>();
        } else {
            for (int i = 0; i < mList.size(); i++) {
                fragmentList.add(RecommendContentFragment.newInstance(mList.get(i)));
            }
            ifLoadData = false;
        }
        if (fragmentList.size() > 0) {
            newSelectPosition = 0;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_recommend, container, false);

        // 新闻子类型的点击事件
        LinearLayout addLLayout = (LinearLayout) v.findViewById(R.id.navigate_add);
        addLLayout.setOnClickListener(this);
        LinearLayout headerLayout = (LinearLayout) v.findViewById(R.id.lay_headerr);
        headerLayout.setOnClickListener(this);

        // 加载头像
        imgHeader = (YNetworkImageView) v.findViewById(R.id.recommended_lv_item_thumb);
        imgHeader.setDefaultImageResId(R.drawable.icon_unlogin02);

        // 设置ViewPager适配器
        adapter = new NewsAdapter(getChildFragmentManager(), fragmentList, mList);
        ViewPager pager = (ViewPager) v.findViewById(R.id.pager);
        pager.setAdapter(adapter);

        indicator = (TabPageIndicator) v.findViewById(R.id.indicator);
        indicator.setViewPager(pager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                newSelectPosition = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //主页底部导航栏
        layTabNews = (RelativeLayout) v.findViewById(R.id.lay_tab_news);
        layTabMyhert = (RelativeLayout) v.findViewById(R.id.lay_tab_myhert);
        layBtnNews = (ImageView) v.findViewById(R.id.lay_btn_news);
        layBtnMyhert = (ImageView) v.findViewById(R.id.lay_btn_myhert);
        layTabNews.setOnClickListener(this);
        layTabMyhert.setOnClickListener(this);

        layTabNews.setOnClickListener(this);
        layTabMyhert.setOnClickListener(this);
        // Called here as well as in onResume because imgHeader is only assigned in this method.
        refreshImgHead();
        initProgressBar(v);
        return v;
    }

    /**
     * Shows the stored avatar URL when the saved login state is true, otherwise the placeholder;
     * the null check skips calls made before onCreateView has assigned imgHeader.
     */
    public void refreshImgHead() {
        if (imgHeader != null) {
            if (SharedPreferencesUtil.getInstance(getActivity()).getLoginSate()) {
                imgHeader.setImageUrl(SharedPreferencesUtil.getInstance(getActivity()).getAvatar(), getImageLoader());
            } else {
                imgHeader.setImageResource(R.drawable.icon_unlogin02);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshImgHead();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The request starts only once the view exists, because loadArticleType shows the progress
        // bar set up by initProgressBar in onCreateView.
        if (ifLoadData) {
            loadArticleType();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigate_add:
                // 打开子类型页面RecommendedSectionActivity
                Intent mIntent = new Intent();
                mIntent.setClass(getActivity(), RecommendedSectionActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                // Request code 0 is never checked: onActivityResult reacts only to whether the
                // returned intent carries a "section" extra.
                startActivityForResult(mIntent, 0);
                break;
            case R.id.lay_headerr:
                mActivity.gotoDrawr();
                break;
            case R.id.lay_tab_news:
                mActivity.gotoNewsFragment();
                break;
            case R.id.lay_tab_myhert:
                mActivity.gotoMyhertFragment();
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result intent only acts as a signal; the new category list is read back from shared
        // preferences, not from the intent.
        if(data != null && data.getExtras() != null && data.getExtras().containsKey("section")){
            mList = gson.fromJson(SharedPreferencesUtil.getInstance(getActivity()).getExistingSection(), new TypeToken<ArrayList<ArticleTypeBean>>() {
            }.getType());
            updateFragmentList();
        }
    }

    /**
     * fragmentList is cleared and refilled in place, one new content fragment per entry of mList,
     * then handed with mList to the adapter. The indicator is refreshed separately so the tab
     * titles follow the new list.
     */
    private void updateFragmentList(){
        fragmentList.clear();
        for (int i = 0; i < mList.size(); i++) {
            fragmentList.add(RecommendContentFragment.newInstance(mList.get(i)));
        }
        adapter.setFragments(fragmentList,mList);
        indicator.notifyDataSetChanged();
        // Selection goes back to the first tab after every rebuild, and stays as it was when the
        // new list is empty.
        if (fragmentList.size() > 0) {
            newSelectPosition = 0;
        }
    }

    /**
     * 说明：加载文章类型
     */
    private void loadArticleType() {
        showProgressBar();
        Map<String, String> map = new HashMap<>();
        // The request body carries type_id "1"; the reply is passed to parseResponseValidate, and
        // processResponseData below receives it as a JSONObject, as its cast shows.
        map.put("type_id", "1");
        loadData2StringRequest(Request.Method.POST, "http://www.swine-app.example/App/article/type", false, map, true, new ParseResponseListener() {
            @Override
            public void onParseResponse(String response) {
                LogUtil.yLog(response);
                parseResponseValidate(response);
            }
        });
    }

    @Override
    public <T> void processResponseData(T t) {
        super.processResponseData(t);
        // Expects a "data" array of objects; if it is missing nothing is saved and the tabs stay
        // empty until the next load.
        JSONArray dataJsonArray = ((JSONObject) t).optJSONArray("data");
        if (dataJsonArray != null) {

            List<ArticleTypeBean> articleTypeBeans = new ArrayList<>();
            for (int i = 0; i < dataJsonArray.length(); i++) {
                JSONObject itemDataJsonObject = dataJsonArray.optJSONObject(i);
                ArticleTypeBean articleTypeBean = new ArticleTypeBean();
                // optInt and optString give 0 and an empty title when an entry lacks type_id or
                // title.
                articleTypeBean.setTypeID(itemDataJsonObject.optInt("type_id"));
                articleTypeBean.setTitle(itemDataJsonObject.optString("title"));
                articleTypeBeans.add(articleTypeBean);
            }
            saveArticleType2SP(articleTypeBeans);
        }
    }

    /**
     * Splits the fetched list in two: the first size/2 entries become the shown "existing"
     * sections and the rest are stored as "generation" sections. Example with 5 beans: existing
     * gets indexes 0–1, generation gets 2–4. With 1 bean, that bean is existing and no generation
     * entry is written. With 0, nothing is saved.
     */
    private void saveArticleType2SP(List<ArticleTypeBean> articleTypeBeans) {
        int size = articleTypeBeans.size();
        if (size > 0) {
            List<ArticleTypeBean> tmpExistingList = null;
            List<ArticleTypeBean> tmpGenerationList = null;
            if (size > 1) {
                // subList returns views backed by articleTypeBeans, so mList ends up as a view of
                // the parsed list, not a copy.
                tmpExistingList = articleTypeBeans.subList(0, articleTypeBeans.size() / 2);
                tmpGenerationList = articleTypeBeans.subList(articleTypeBeans.size() / 2, articleTypeBeans.size());
            } else {
                tmpExistingList = articleTypeBeans;
            }
            if (tmpExistingList != null) {
                // The existing half is saved before the tabs are rebuilt, so the cache and the
                // pager show the same categories.
                SharedPreferencesUtil.getInstance(getActivity()).saveExistingSection(gson.toJson(tmpExistingList));
                mList = tmpExistingList;
                updateFragmentList();
            }
            if (tmpGenerationList != null) {
                SharedPreferencesUtil.getInstance(getActivity()).saveGenerationSection(gson.toJson(tmpGenerationList));
            }
        }
    }

    @Override
    public void responseError() {
        super.responseError();

    }

    /**
     * Pager adapter whose page count comes from the fragment list and whose titles come from the
     * bean list. FragmentStatePagerAdapter saves and drops pages that are off screen.
     */
    class NewsAdapter extends FragmentStatePagerAdapter {

        private FragmentManager fm;
        private List<Fragment> fragments;
        private List<ArticleTypeBean> dataList;

        public NewsAdapter(FragmentManager fm, List<Fragment> fragments, List<ArticleTypeBean> dataList) {
            super(fm);
            this.fm = fm;
            this.fragments = fragments;
            this.dataList = dataList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Title index wraps with modulo: with 3 titles, position 4 reads title 1, so a
            // fragment list longer than the title list still gets a title.
            return dataList.get(position % dataList.size()).getTitle();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every page makes the pager destroy and re-create all
            // pages on notifyDataSetChanged, so a replaced fragment set is shown rather than
            // cached pages.
            return PagerAdapter.POSITION_NONE;
        }

        /**
         * 移除原有的Fragment，替换为新的Fragment列表和标题数据
         *
         * @param fragments
         * @param dataList
         */
        public void setFragments(List<Fragment> fragments, List<ArticleTypeBean> dataList) {
            // Every fragment in the list the adapter currently holds is removed in one
            // transaction, and executePendingTransactions runs it at once, before the new lists
            // are stored and the pager is notified.
            if (this.fragments != null) {
                FragmentTransaction ft = fm.beginTransaction();
                for (Fragment f : this.fragments) {
                    ft.remove(f);
                }
                ft.commit();
                fm.executePendingTransactions();
            }

            this.fragments = fragments;
            this.dataList = dataList;
            notifyDataSetChanged();
        }
    }


}
