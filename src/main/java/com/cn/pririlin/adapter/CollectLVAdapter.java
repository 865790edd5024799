/*
 * Feeds collected articles to a SwipeListView, each row showing a title, a description and a
 * network thumbnail loaded through the given Volley ImageLoader. Rows reuse a ViewHolder. A tap on
 * a row's delete button reports its position to the OnDeleteItemListener, and the list is replaced
 * only through dataChange.
 */
package com.cn.pririlin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cn.pririlin.R;
import com.cn.pririlin.bean.CollectArticleBean;
import com.jy.ljylibrary.custom.swipelistview.SwipeListView;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

/**
 * 我的收藏列表适配器
 */
public class CollectLVAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, not copied, and it must be non-null at construction because getCount
     * calls size on it.
     */
    private List<CollectArticleBean> dataList;
    private ImageLoader imageLoader;
    private OnDeleteItemListener onDeleteItemListener;

    public CollectLVAdapter(Context context, List<CollectArticleBean> dataList, ImageLoader imageLoader) {
        this.context = context;
        this.dataList = dataList;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public CollectArticleBean getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items before a row are removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        CollectArticleBean item = getItem(position);
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.lv_item_collect, parent,
                    false);
            holder = new ViewHolder();

            holder.titleTV = (TextView) convertView.findViewById(R.id.lv_item_title);
            holder.descriptionTV = (TextView) convertView.findViewById(R.id.lv_item_description);
            holder.thumbIV = (NetworkImageView) convertView.findViewById(R.id.lv_item_thumb);
            holder.deleteBtn = (Button) convertView.findViewById(R.id.delete);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ((SwipeListView) parent).recycle(convertView, position);

        holder.titleTV.setText(dataList.get(position).getTitle());
        holder.descriptionTV.setText(dataList.get(position).getDescription());
        // The default image shows until the thumbnail loads; the URL is the fixed upload path
        // followed by the bean's thumb name.
        holder.thumbIV.setDefaultImageResId(R.drawable.ic_default);
        holder.thumbIV.setImageUrl("http://www.farmapp.example/data/upload/" + item.getThumb(), imageLoader);
        // Rebound on every call so that a recycled row reports its current position.
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDeleteItemListener != null) {
                    // Only the position is passed; removing the item and refreshing the list are
                    // left to the listener.
                    onDeleteItemListener.delete(position);
                }
            }
        });
        return convertView;
    }

    /**
     * A null list is ignored and the old one kept; otherwise the new list is held by reference and
     * all rows redraw.
     */
    public void dataChange(List<CollectArticleBean> dataList) {
        if (dataList != null) {
            this.dataList = dataList;
            notifyDataSetChanged();
        }
    }

    public void setOnDeleteItemListener(OnDeleteItemListener onDeleteItemListener) {
        this.onDeleteItemListener = onDeleteItemListener;
    }

    public interface OnDeleteItemListener {
        void delete(int position);
    }

    static class ViewHolder {
        TextView titleTV,
                descriptionTV;
        NetworkImageView thumbIV;
        Button deleteBtn;
    }
}
