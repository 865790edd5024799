/*
 * Feeds a ListView with subscription rows, each showing a name, an introduction and an avatar
 * loaded through the shared ImageLoader. getView inflates a row only when no recycled view is
 * given, caches its views in a ViewHolder and applies the typeface once at creation. Text, image
 * and the click handler are rebound on every call. Tapping a row starts SubNumberActivity for a
 * result with the item's id, and dataChange replaces the list.
 */
package com.cn.pririlin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cn.pririlin.R;
import com.cn.pririlin.activity.SubNumberActivity;
import com.cn.pririlin.bean.SubscribeNumBean;
import com.jy.ljylibrary.custom.view.YNetworkImage2ViewPage;
import com.android.volley.toolbox.ImageLoader;

import java.util.List;

public class MySubLVAdapter extends BaseAdapter
{

    private Context context;

    private List<SubscribeNumBean> dataList;

    private ImageLoader imageLoader;

    /**
     * Applied only when a row is first inflated; recycled rows keep the typeface they were given,
     * so it is not set again on rebind.
     */
    private Typeface tf;

    static class ViewHolder
    {
        RelativeLayout mySubLLayout;
        TextView mySubNameTV;
        TextView mySubDesTV;
        YNetworkImage2ViewPage mySubThumbIV;
    }

    public MySubLVAdapter(Context context, List<SubscribeNumBean> timedata, ImageLoader imageLoader, Typeface tf)
    {
        this.context = context;
        this.dataList = timedata;
        this.imageLoader = imageLoader;
        this.tf = tf;
    }

    @Override
    public int getCount()
    {
        return dataList.size();
    }

    @Override
    public SubscribeNumBean getItem(int position)
    {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        SubscribeNumBean sBean = getItem(position);

        if (convertView == null)
        {
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing the parent with attachToRoot false applies the root's layout parameters
            // without adding the row; ListView adds the row itself.
            convertView = mInflater.inflate(R.layout.lv_item_my_subscription, parent, false);
            holder = new ViewHolder();

            holder.mySubLLayout = (RelativeLayout)convertView.findViewById(R.id.read_mySub_llayout);
            holder.mySubNameTV =  (TextView)convertView.findViewById(R.id.mySub_lv_item_name);
            holder.mySubThumbIV = (YNetworkImage2ViewPage)convertView.findViewById(R.id.mySub_lv_item_image);
            holder.mySubDesTV = (TextView)convertView.findViewById(R.id.mySub_lv_item_des);

            holder.mySubNameTV.setTypeface(tf);
            holder.mySubDesTV.setTypeface(tf);

            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }


        // The handler is replaced on each bind so the captured position refers to the item now
        // shown in a recycled row.
        holder.mySubLLayout.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent mIntent = new Intent();
                mIntent.setClass(context, SubNumberActivity.class);
                // CLEAR_TOP finishes the activities above an existing SubNumberActivity in the
                // task instead of stacking another copy.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

                // Context must be an Activity for this cast to work, and the result comes back to
                // it with request code 0.
                mIntent.putExtra("uid", dataList.get(position).getId());
                ((Activity) context).startActivityForResult(mIntent, 0);
            }
        });


        holder.mySubNameTV.setText(sBean.getName());
        holder.mySubDesTV.setText(sBean.getIntroduce());

        // These image settings are applied again on every bind, so a recycled row never keeps
        // settings or an image URL from its previous item.
        holder.mySubThumbIV.setDefaultImageResId(R.drawable.user_default_icon);
        holder.mySubThumbIV.setImageUrl(sBean.getAvatar(), imageLoader);
        holder.mySubThumbIV.setBG(false);
        holder.mySubThumbIV.setRectAdius(5.0f);

        return convertView;
    }


    /**
     * 数据变化
     *
     * @param data
     */
    public void dataChange(List<SubscribeNumBean> data)
    {
        // A null list is ignored. Otherwise the reference is swapped and notifyDataSetChanged
        // rebinds the visible rows.
        if (data != null)
        {
            this.dataList = data;
            this.notifyDataSetChanged();
        }
    }

}
