/*
 * Shows magazine categories as swipeable tabs, one MagazineFragment per category, with a
 * shopping-cart badge over them. The category list is read from a JSON cache in shared
 * preferences; only when the cache is missing or empty is it requested from the server, then
 * cached and the tabs rebuilt. After layout the cart view's window position is handed to every
 * fragment, and the badge count comes from the cart database on resume and from fragments through
 * updateSCart. MagazineAdapter replaces all its pages when the category list changes.
 */
package com.cn.pririlin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cn.pririlin.R;
import com.cn.pririlin.bean.MagazineTypeBean;
import com.cn.pririlin.custom.YFragmentActivity;
import com.cn.pririlin.db.ShopCartBeanDao;
import com.cn.pririlin.fragment.MagazineFragment;
import com.cn.pririlin.listener.UpdateSCartCallback;
import com.cn.pririlin.util.LogUtil;
import com.cn.pririlin.util.SharedPreferencesUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jy.ljylibrary.util.YValidateUtil;
import com.jy.ljylibrary.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 杂志
 */
public class MagazineActivity extends YFragmentActivity implements UpdateSCartCallback {
    /**
     * Kept at the same length and order as mList, so tab i shows category i.
     */
    private List<Fragment> fragmentList;
    /**
     * Never null after onCreate: an empty list stands in until the network reply arrives.
     */
    private List<MagazineTypeBean> mList;
    private Gson gson;
    private MagazineAdapter adapter;
    private TextView sCartTotalTV;
    private TabPageIndicator indicator;
    private FrameLayout shoppingLLayout;
    /**
     * True only when no cached categories were found, which triggers the single network request.
     */
    private boolean ifLoadData = false;
    /**
     * Window x and y of the cart view; still 0,0 when onCreate builds fragments, and filled in
     * once the layout has been measured.
     */
    private int[] locationInWindow = new int[2];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magazine);
        addActivity();

        // Gson turns the cached JSON back into a category list; mList can be null when nothing is
        // cached yet.
        gson = new Gson();
        // 获取本地杂志类型列表
        mList = gson.fromJson(
                SharedPreferencesUtil.getInstance(getApplicationContext())
                        .getMagazineType(),
                new TypeToken<ArrayList<MagazineTypeBean>>() {}.getType());
        // 获取Fragment列表
        fragmentList = new ArrayList<Fragment>();
        // A non-empty cache is used as it is and no request is made, so categories refresh only
        // when the cache is empty.
        if (mList != null && mList.size() != 0) {
            for (int i = 0; i < mList.size(); i++) {
                // Built with the cart coordinates as they are now, which are 0,0 here because
                // layout has not run yet.
                fragmentList.add(MagazineFragment.newInstance(mList.get(i).getTypeID(), locationInWindow[0], locationInWindow[1]));
            }
            ifLoadData = false;
        } else {
            mList = new ArrayList<MagazineTypeBean>();
            ifLoadData = true;
        }
        // initUI must come before the request: updateFragmentList uses the adapter and indicator
        // it creates.
        initUI();
        initProgressBar();

        if (ifLoadData) getMagazineType();
    }

    @Override
    protected void initUI() {
        super.initUI();
        // 购物车
        shoppingLLayout = (FrameLayout) findViewById(R.id.navigate_shopping);
        // Cart clicks go to onClick, which opens the shopping cart screen.
        shoppingLLayout.setOnClickListener(this);
        // 获取购物车在窗口中的坐标并传给各Fragment
        shoppingLLayout.post(new Runnable() {
            @Override
            public void run() {
                shoppingLLayout.getLocationInWindow(locationInWindow);
                // Only fragments in the list at that moment are updated; fragments made later by
                // updateFragmentList get the stored coordinates through newInstance.
                for (int i = 0; i < fragmentList.size(); i++) {
                    MagazineFragment mFragment = (MagazineFragment) fragmentList.get(i);
                    mFragment.setsCartViewX(locationInWindow[0]);
                    mFragment.setsCartViewY(locationInWindow[1]);
                }
            }
        });
        // 杂志分类指示器
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        // The adapter holds the same list objects as this activity, so later edits to fragmentList
        // are seen through it.
        adapter = new MagazineAdapter(getSupportFragmentManager(), fragmentList, mList);
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
        // 购物车
        sCartTotalTV = (TextView) findViewById(R.id.shoppingCart_total);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts cart items for the stored user id each time the screen comes back into view, so
        // changes made on other screens show up.
        int total = new ShopCartBeanDao(getApplicationContext()).getTotal(SharedPreferencesUtil.getInstance(getApplicationContext()).getUserid());
        setSCartView(total);
    }

    /**
     * Lets a fragment push a new cart count to the badge without a database query.
     */
    @Override
    public void updateSCart(int count) {
        setSCartView(count);
    }

    private void setSCartView(int count) {
        // The badge is shown only for a positive count; 0 hides it rather than showing "0".
        if (count > 0) {
            sCartTotalTV.setVisibility(View.VISIBLE);
            sCartTotalTV.setText(count + "");
        } else {
            sCartTotalTV.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent mIntent;
        switch (v.getId()) {
            case R.id.navigate_shopping:
                mIntent = new Intent();
                mIntent.setClass(this, ShoppingCartActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(mIntent);
                break;
        }
    }

    /**
     * 更新Fragment列表
     */
    private void updateFragmentList() {
        // Fragments are rebuilt from scratch and none of the old ones are reused.
        fragmentList.clear();
        for (int i = 0; i < mList.size(); i++) {
            fragmentList.add(MagazineFragment.newInstance(mList.get(i).getTypeID(), locationInWindow[0], locationInWindow[1]));
        }
        // The adapter must hold the new lists before the indicator redraws, since the indicator
        // reads page titles from it.
        adapter.setFragments(fragmentList, mList);
        indicator.notifyDataSetChanged();
    }

    /**
     * 获取杂志类型列表
     */
    private void getMagazineType() {
        loadData2StringRequest("http://www.farmapp.example/App/magazine/magazine_type",
                false, null, new ParseResponseListener() {
                    @Override
                    public void onParseResponse(String response) {
                        LogUtil.yLog(response);
                        try {
                            JSONObject mJsonObject = new JSONObject(response);
                            String exception = mJsonObject.optString("exception");
                            String prompt = mJsonObject.optString("prompt");
                            if (!YValidateUtil.isEmptyString(exception)) {
                                showMsgToast(exception);
                            } else {
                                if (!YValidateUtil.isEmptyString(prompt)) {
                                    showMsgToast(prompt);
                                }
                                // A reply without a "data" array leaves the current tabs as they
                                // are.
                                JSONArray dataJsonArray = mJsonObject.optJSONArray("data");
                                if (dataJsonArray != null) {
                                    JSONObject itemDataJsonObject;
                                    List<MagazineTypeBean> tmpList = new ArrayList<MagazineTypeBean>();
                                    for (int i = 0; i < dataJsonArray.length(); i++) {
                                        // Missing fields give type id 0 and an empty title, by the
                                        // opt* defaults.
                                        itemDataJsonObject = dataJsonArray.optJSONObject(i);
                                        MagazineTypeBean magazineType = new MagazineTypeBean();
                                        magazineType.setTypeID(itemDataJsonObject.optInt("type_id"));
                                        magazineType.setTitle(itemDataJsonObject.optString("title"));
                                        tmpList.add(magazineType);
                                    }
                                    // The fresh list replaces mList whole; adapter and indicator
                                    // pick it up through updateFragmentList.
                                    mList = tmpList;
                                    // 缓存获取的杂志列表
                                    if (mList.size() > 0) {
                                        // An empty reply is not cached, so the next launch asks
                                        // the server again.
                                        SharedPreferencesUtil.getInstance(getApplicationContext()).saveMagazineType(gson.toJson(mList));
                                    }
                                    updateFragmentList();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 杂志分类页适配器
     */
    class MagazineAdapter extends FragmentStatePagerAdapter {
        private FragmentManager fm;
        private List<Fragment> fragments;
        private List<MagazineTypeBean> dataList;

        /**
         * The manager is kept so setFragments can remove pages before swapping lists.
         */
        public MagazineAdapter(FragmentManager fm, List<Fragment> fragments, List<MagazineTypeBean> dataList) {
            super(fm);
            this.fm = fm;
            this.fragments = fragments;
            this.dataList = dataList;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns a fragment made in advance rather than creating one on demand.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo folds the index into dataList's range; since both lists have one entry
            // per category, it normally equals position.
            return dataList.get(position % dataList.size()).getTitle();
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes every existing page count as gone on
            // notifyDataSetChanged, so all pages are rebuilt from the new lists.
            return POSITION_NONE;
        }

        public void setFragments(List<Fragment> fragments, List<MagazineTypeBean> dataList) {
            // Removes every fragment in the list the adapter currently holds, in one transaction.
            if (this.fragments != null) {
                FragmentTransaction ft = fm.beginTransaction();
                for (Fragment f : this.fragments) {
                    ft.remove(f);
                }
                ft.commit();
                // Runs the removal now, so it is finished before the lists are swapped and the
                // pager reloads.
                fm.executePendingTransactions();
            }
            this.fragments = fragments;
            this.dataList = dataList;
            // Together with POSITION_NONE this forces the pager and its tabs to rebuild from the
            // new lists.
            notifyDataSetChanged();
        }
    }
}
