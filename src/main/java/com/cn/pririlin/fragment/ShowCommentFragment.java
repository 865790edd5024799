/*
 * Reuses the friends-list paging and pull-to-refresh, swapping in the comments-to-me URL, a
 * comment row layout and a row binder that shows name, time, content and avatar.
 */
package com.cn.pririlin.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;

import com.cn.pririlin.R;
import com.cn.pririlin.SwineInterface;
import com.cn.pririlin.activity.MyCenterActivity;
import com.cn.pririlin.adapter.general.YViewHolder;

import org.json.JSONObject;

/**
 * 评论我的
 */
@SuppressLint("ValidFragment")
public class ShowCommentFragment extends ShowFriendsFragment {

    public ShowCommentFragment() {
        this(0);
    }

    @SuppressLint("ValidFragment")
    public ShowCommentFragment(int uid) {
        // The type passed up is 0, but listUrl and bind are both overridden here, so type changes
        // nothing in this list.
        super(0, uid);
    }

    @Override
    protected int itemLayout() {
        return R.layout.lv_item_comment_me;
    }

    @Override
    protected String listUrl() {
        return SwineInterface.commentToMe;
    }

    @Override
    protected void bind(YViewHolder helper, final JSONObject item) {
        helper.setText(R.id.comment_lv_item_name, item.optString("name"));
        helper.setText(R.id.comment_lv_item_time, item.optString("time"));
        helper.setText(R.id.comment_lv_item_content, item.optString("content"));
        helper.setImageByUrl(R.id.comment_lv_item_avatar, item.optString("avatar"), getImageLoader(), R.drawable.user_default_icon);
        // 头像跳转到评论人的主页
        helper.getView(R.id.comment_lv_item_avatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), MyCenterActivity.class);
                // Takes the commenter's id from the item's "uid" key, unlike the parent's rows,
                // which use "id"; optInt gives 0 if the key is missing.
                intent.putExtra("uid", item.optInt("uid"));
                startActivity(intent);
            }
        });
    }
}
