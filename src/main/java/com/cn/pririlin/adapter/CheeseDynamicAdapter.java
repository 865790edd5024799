/*
 * Binds ArticleTypeBean titles into the cells of a dynamic grid and gives each cell a delete icon.
 * A single visibility value, changed through changeDeleteVisibility, applies to the icon of every
 * cell. A tap on an icon hands that cell's item and the whole item list to the OnDeleteListener.
 */
package com.cn.pririlin.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cn.pririlin.R;
import com.cn.pririlin.bean.ArticleTypeBean;
import com.jy.ljylibrary.custom.dynamicgrid.BaseDynamicGridAdapter;

import java.util.List;

public class CheeseDynamicAdapter extends BaseDynamicGridAdapter {

    /**
     * Starts hidden; getView applies it to every cell, so all icons show or hide together.
     */
    private int visibility = View.GONE;
    private OnDeleteListener deleteListener;

    public CheeseDynamicAdapter(Context context, List<?> items, int columnCount) {
        super(context, items, columnCount);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CheeseViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.gv_item_dynamic, null);
            holder = new CheeseViewHolder();

            holder.titleText = (TextView) convertView.findViewById(R.id.mTextView);
            holder.deleteIV = (ImageView) convertView.findViewById(R.id.imageView);
            convertView.setTag(holder);
        } else {
            holder = (CheeseViewHolder) convertView.getTag();
        }
        // rebound on every call so a recycled view deletes its current item
        holder.deleteIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, taps are ignored; the adapter itself removes nothing from
                // mItems.
                if (deleteListener != null)
                    deleteListener.onDelete(mItems.get(position), mItems);
            }
        });

        // Items must be ArticleTypeBean, or this cast throws ClassCastException.
        holder.build(((ArticleTypeBean) getItem(position)).getTitle());
        holder.deleteVisibility(visibility);

        return convertView;
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE and redraws all cells
     * with it.
     */
    public void changeDeleteVisibility(int visibility) {
        this.visibility = visibility;
        notifyDataSetChanged();
    }

    public void setOnDeleteListener(OnDeleteListener l) {
        deleteListener = l;
    }

    public interface OnDeleteListener {
        <T> void onDelete(T t, List<T> mItems);
    }

    private class CheeseViewHolder {
        private TextView titleText;
        private ImageView deleteIV;

        void build(String title) {
            titleText.setText(title);
        }

        void deleteVisibility(int visibility) {
            deleteIV.setVisibility(visibility);
        }
    }
}
