/*
 * Shows the "discover" grid of six fixed entries plus a shopping-cart shortcut with a count badge.
 * onCreateView builds the grid from preData and routes taps by position: the first three open
 * screens, and the rest only show a toast saying the feature is not open. The badge view is bound
 * at the end of onCreateView and filled in onResume from the local cart database for the stored
 * user id. Because of this it refreshes whenever the fragment returns to the foreground, for
 * example after leaving the cart screen.
 */
package com.cn.pririlin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.cn.pririlin.R;
import com.cn.pririlin.SwineContants;
import com.cn.pririlin.activity.MagazineActivity;
import com.cn.pririlin.activity.ShoppingCartActivity;
import com.cn.pririlin.activity.WebViewActivity;
import com.cn.pririlin.adapter.general.YCommonAdapter;
import com.cn.pririlin.adapter.general.YViewHolder;
import com.cn.pririlin.bean.FindBean;
import com.cn.pririlin.custom.YFragmentV4;
import com.cn.pririlin.db.ShopCartBeanDao;
import com.cn.pririlin.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * “发现”界面
 */
public class FindFragment extends YFragmentV4 {
    /**
     * 购物车商品总数
     */
    private TextView sCartTotalTV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_find, container, false);
        GridView gridView = (GridView) v.findViewById(R.id.gridView);
        // Adapter items come straight from preData, so grid positions are the same list indices
        // that the click handler below switches on.
        gridView.setAdapter(new YCommonAdapter<FindBean>(getActivity(), preData(), R.layout.gv_item_find) {
            @Override
            public void convert(YViewHolder helper, FindBean item, int position) {
                helper.setText(R.id.mTextView, item.getTitle());
                helper.setBGResource(R.id.imageView, item.getBgID());
                helper.setImageResource(R.id.imageView, item.getIcID());
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position mapping follows preData order: 0 is 全球猪业订阅, 1 is 云猪场 and 2 is E佰会,
                // while positions 3 to 5 fall through to the toast. Reordering preData changes
                // which screen each tile opens.
                if (position == 0) {
                    Intent mIntent = new Intent();
                    mIntent.setClass(getActivity(), MagazineActivity.class);
                    // CLEAR_TOP clears any activities above an existing MagazineActivity in the
                    // task instead of stacking another copy, and BROUGHT_TO_FRONT brings it
                    // forward.
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    startActivity(mIntent);
                } else if (1 == position) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", "http://www.pigapp.example/App/system/yzc");
                    // The "type" extra tells WebViewActivity which page this is: WEBVIEW_TYPE1
                    // here and WEBVIEW_TYPE2 for the next tile.
                    intent.putExtra("type", SwineContants.WEBVIEW_TYPE1);
                    startActivity(intent);
                } else if (2 == position) {
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    intent.putExtra("url", "http://www.pigapp.example/App/system/pig100");
                    intent.putExtra("type", SwineContants.WEBVIEW_TYPE2);
                    startActivity(intent);
                } else {
                    showMsgToast(getString(R.string.toast_msg_notOpen));
                }
            }
        });

        FrameLayout shopCartLLayout = (FrameLayout) v.findViewById(R.id.navigate_shopping);
        shopCartLLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent();
                mIntent.setClass(getActivity(), ShoppingCartActivity.class);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(mIntent);
            }
        });
        // Bound only here; onResume runs after onCreateView, so setSCartView finds it set.
        sCartTotalTV = (TextView) v.findViewById(R.id.shoppingCart_total);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cart total is read for the user id kept in SharedPreferences, so the badge counts
        // only the current user's items.
        int total = new ShopCartBeanDao(getActivity()).getTotal(SharedPreferencesUtil.getInstance(getActivity()).getUserid());
        setSCartView(total);
    }

    private void setSCartView(int count) {
        // Example: a total of 3 shows the badge with the text "3", while 0 or a negative value
        // sets it to GONE so it takes no space.
        if (count > 0) {
            sCartTotalTV.setVisibility(View.VISIBLE);
            sCartTotalTV.setText(count + "");
        } else {
            sCartTotalTV.setVisibility(View.GONE);
        }
    }

    private List<FindBean> preData() {
        List<FindBean> dataBeans = new ArrayList<FindBean>();

        // Each entry passes the same drawable for both image arguments, which convert applies as
        // the tile background and as its image.
        dataBeans.add(new FindBean(R.drawable.ic_find_item0, R.drawable.ic_find_item0, "全球猪业订阅"));
        dataBeans.add(new FindBean(R.drawable.ic_find_item3, R.drawable.ic_find_item3, "云猪场"));
        dataBeans.add(new FindBean(R.drawable.ic_find_item6, R.drawable.ic_find_item6, "E佰会"));
        dataBeans.add(new FindBean(R.drawable.ic_find_item2, R.drawable.ic_find_item2, "猪币商城"));
        dataBeans.add(new FindBean(R.drawable.ic_find_item4, R.drawable.ic_find_item4, "产品众筹"));
        dataBeans.add(new FindBean(R.drawable.ic_find_item5, R.drawable.ic_find_item5, "限时特卖"));
        return dataBeans;
    }
}
