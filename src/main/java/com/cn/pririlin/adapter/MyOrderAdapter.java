/*
 * Supplies a ListView with order rows in two layouts, picked per item from the bean's layout type:
 * a multi-item row whose thumbnails scroll in a horizontal RecyclerView, and a single-item row
 * with one network image. getView inflates a row only when no recycled view is given, caches its
 * child views in a ViewHolder stored as the row's tag, and then rebinds every field from dataList
 * on each call. The status text, the visibility of the cancel and pay buttons, and the click
 * listeners are all set here. Button clicks are passed on by position to the OnClickOrderListener
 * set through setOnClickOrderListener, and dataChange swaps in a new list.
 */
package com.cn.pririlin.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.cn.pririlin.R;
import com.cn.pririlin.bean.OrderBean;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.List;

public class MyOrderAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private Context context;
    /** 两种布局：double、single */
    private static final int TYPE_MAX_COUNT = 2;

    public static final int TYPE_DOUBLE = 0;
    public static final int TYPE_SINGLE = 1;

    /**
     * Held by reference and read directly by getCount, getItem and getView, so it must not be null
     * once the adapter is attached.
     */
    private List<OrderBean> dataList; // 数据源

    /**
     * Shared by the single layout's thumbnail and by each nested RecyclerViewAdapter created for
     * double rows.
     */
    private ImageLoader imageLoader;

    public MyOrderAdapter(Context context, List<OrderBean> data, ImageLoader imageLoader) {
        this.context = context;
        mInflater = LayoutInflater.from(context);

        this.dataList = data;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount()
    {
        return dataList.size();
    }

    @Override
    public Object getItem(int position)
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
        ViewHolder holder = null;
        // The type is worked out before the recycle check because it decides both which layout is
        // inflated and which holder fields are bound below. ListView only hands back a convertView
        // that was made for the same view type.
        int type = getItemViewType(position);
        if (convertView == null) {
            holder = new ViewHolder();
            switch (type) {
                case TYPE_DOUBLE:
                    convertView = mInflater.inflate(
                            R.layout.lv_item_myorder_double, null);
                    holder.dLayout_orderNumberTV = (TextView) convertView
                            .findViewById(R.id.order_item_orderNumber);
                    holder.dLayout_statusTV = (TextView) convertView
                            .findViewById(R.id.order_item_status);
                    holder.dLayout_buyNumberTV = (TextView) convertView
                            .findViewById(R.id.order_item_buyNumber);
                    holder.dLayout_priceCountTV = (TextView) convertView
                            .findViewById(R.id.order_item_priceCount);
                    holder.dLayout_freightTV = (TextView) convertView
                            .findViewById(R.id.order_item_freight);

                    holder.dLayout_cancelBtn = (Button) convertView
                            .findViewById(R.id.order_item_cancelOrder);
                    holder.dLayout_payBtn = (Button) convertView
                            .findViewById(R.id.order_item_payOrder);

                    holder.dLayout_recyclerView = (RecyclerView) convertView.findViewById(R.id.recyclerView);
                    break;
                case TYPE_SINGLE:
                    convertView = mInflater.inflate(
                            R.layout.lv_item_myorder_single, null);

                    holder.sLayout_titleTV = (TextView) convertView
                            .findViewById(R.id.order_item_title);
                    holder.sLayout_statusTV = (TextView) convertView
                            .findViewById(R.id.order_item_status);
                    holder.sLayout_thumbIV = (NetworkImageView) convertView
                            .findViewById(R.id.order_item_thumb);
                    holder.sLayout_orderNumberTV = (TextView) convertView
                            .findViewById(R.id.order_item_orderNumber);
                    holder.sLayout_buyNumberTV = (TextView) convertView
                            .findViewById(R.id.order_item_buyNumber);
                    holder.sLayout_priceCountTV = (TextView) convertView
                            .findViewById(R.id.order_item_priceCount);
                    holder.sLayout_freightTV = (TextView) convertView
                            .findViewById(R.id.order_item_freight);
                    holder.sLayout_timeTV = (TextView) convertView
                            .findViewById(R.id.order_item_time);
                    holder.sLayout_cancelBtn = (Button) convertView
                            .findViewById(R.id.order_item_cancelOrder);
                    holder.sLayout_payBtn = (Button) convertView
                            .findViewById(R.id.order_item_payOrder);
                    break;
            }
            // Storing the holder as the tag lets later calls with a recycled view skip every
            // findViewById lookup.
            convertView.setTag(holder);
        } else
        {
            holder = (ViewHolder) convertView.getTag();
        }

        if (type == TYPE_DOUBLE) {
            holder.dLayout_orderNumberTV
                    .setText(String.format(context.getResources().getString(R.string.order_number), dataList.get(position).getOrderNumber()));

            // Status 0 shows the first status text and both buttons; statuses 1 and 2 show their
            // own text and hide both buttons. Any other value changes neither the text nor the
            // buttons, so they keep whatever the reused view last showed.
            switch (dataList.get(position).getStatus()) {
                case 0:
                    holder.dLayout_statusTV.setText(context.getResources()
                            .getString(R.string.order_status_1));
                    holder.dLayout_cancelBtn.setVisibility(View.VISIBLE);
                    holder.dLayout_payBtn.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    holder.dLayout_statusTV.setText(context.getResources()
                            .getString(R.string.order_status_2));
                    holder.dLayout_cancelBtn.setVisibility(View.GONE);
                    holder.dLayout_payBtn.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.dLayout_statusTV.setText(context.getResources()
                            .getString(R.string.order_status_3));
                    holder.dLayout_cancelBtn.setVisibility(View.GONE);
                    holder.dLayout_payBtn.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            holder.dLayout_buyNumberTV
                    .setText(String.format(context.getResources().getString(R.string.order_buyNumber1), dataList.get(position).getBuyNumber()));
            holder.dLayout_priceCountTV
                    .setText(String.format(context.getResources().getString(R.string.order_priceCount1), dataList.get(position).getPriceCount()));
            holder.dLayout_freightTV
                    .setText(String.format(context.getResources().getString(R.string.order_freight), dataList.get(position).getFreight()));

            // Listeners are replaced on every bind so the captured final position matches the item
            // now in this row, not the item the view was first made for.
            holder.dLayout_cancelBtn.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    if(onClickOrderListener != null) {
                        onClickOrderListener.cancelOrder(position);
                    }
                }
            });

            holder.dLayout_payBtn.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    if(onClickOrderListener != null) {
                        onClickOrderListener.payOrder(position);
                    }
                }
            });

            // A new layout manager and a new RecyclerViewAdapter are built on every bind, so the
            // nested list always shows this order's thumbnails. Horizontal orientation lays them
            // out side by side.
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.dLayout_recyclerView.setLayoutManager(layoutManager);
            holder.dLayout_recyclerView.setAdapter(new RecyclerViewAdapter(dataList.get(position).getThumbList(), imageLoader));
        } else if (type == TYPE_SINGLE) {
            holder.sLayout_titleTV.setText(dataList.get(position).getTitle());
            switch (dataList.get(position).getStatus()) {
                case 0:
                    holder.sLayout_statusTV.setText(context.getResources()
                            .getString(R.string.order_status_1));
                    holder.sLayout_cancelBtn.setVisibility(View.VISIBLE);
                    holder.sLayout_payBtn.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    holder.sLayout_statusTV.setText(context.getResources()
                            .getString(R.string.order_status_2));
                    holder.sLayout_cancelBtn.setVisibility(View.GONE);
                    holder.sLayout_payBtn.setVisibility(View.GONE);
                    break;
                case 2:
                    holder.sLayout_statusTV.setText(context.getResources()
                            .getString(R.string.order_status_3));
                    holder.sLayout_cancelBtn.setVisibility(View.GONE);
                    holder.sLayout_payBtn.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            holder.sLayout_orderNumberTV
                    .setText(String.format(context.getResources().getString(R.string.order_number), dataList.get(position).getOrderNumber()));
            // Unlike the double layout, the buy count here is shown as a bare number through
            // string concatenation, with no format resource.
            holder.sLayout_buyNumberTV.setText(dataList.get(position).getBuyNumber() + "");
            // The price is shown as the currency sign followed by the value's default string form,
            // for example 12.5 becomes "￥12.5".
            holder.sLayout_priceCountTV.setText("￥" + dataList.get(position).getPriceCount());
            holder.sLayout_freightTV
                    .setText(String.format(context.getResources().getString(R.string.order_freight), dataList.get(position).getFreight()));

            holder.sLayout_timeTV
                    .setText(dataList.get(position).getTime());

            // Only the first thumbnail is shown. The thumb list must have at least one entry, or
            // get(0) throws IndexOutOfBoundsException.
            holder.sLayout_thumbIV.setImageUrl(dataList.get(position).getThumbList().get(0), imageLoader);

            holder.sLayout_cancelBtn.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    if(onClickOrderListener != null) {
                        onClickOrderListener.cancelOrder(position);
                    }
                }
            });

            holder.sLayout_payBtn.setOnClickListener(new OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    if(onClickOrderListener != null) {
                        onClickOrderListener.payOrder(position);
                    }
                }
            });
        }


        return convertView;
    }

    /**
     * A layout type of 1 selects the single layout; every other value, 0 included, falls back to
     * the double layout.
     */
    @Override
    public int getItemViewType(int position) {
        if(dataList.get(position).getLayoutType() == 1) {
            return TYPE_SINGLE;
        }else {
            return TYPE_DOUBLE;
        }
    }

    @Override
    public int getViewTypeCount() {
        return TYPE_MAX_COUNT;
    }

    /**
     * Carries fields for both layouts, but only the group matching the row's view type is filled
     * in getView. The other group stays null for that row.
     */
    class ViewHolder
    {
        /*****************************多个商品布局*******************************/
        RecyclerView dLayout_recyclerView;
        TextView dLayout_orderNumberTV;
        TextView dLayout_statusTV;
        TextView dLayout_buyNumberTV;
        TextView dLayout_priceCountTV;
        TextView dLayout_freightTV;
        //取消订单
        Button dLayout_cancelBtn;
        //付款
        Button dLayout_payBtn;
        /*****************************单个商品布局*******************************/
        TextView sLayout_titleTV;
        TextView sLayout_statusTV;
        NetworkImageView sLayout_thumbIV;
        TextView sLayout_orderNumberTV;
        TextView sLayout_buyNumberTV;
        TextView sLayout_priceCountTV;
        TextView sLayout_freightTV;
        TextView sLayout_timeTV;
        //取消订单
        Button sLayout_cancelBtn;
        //付款
        Button sLayout_payBtn;
    }

    /**
     * 数据变化
     *
     * @param data
     */
    public void dataChange(List<OrderBean> data)
    {
        // A null list is ignored and the current data is kept. Otherwise the new list is stored by
        // reference, and notifyDataSetChanged makes the ListView call getView again for visible
        // rows.
        if (data != null)
        {
            this.dataList = data;
            this.notifyDataSetChanged();
        }
    }

    /**
     * The position passed to both callbacks is the adapter position, so the receiver can index the
     * same list with it to find the order.
     */
    public interface OnClickOrderListener {
        void cancelOrder(int position);
        void payOrder(int position);
    }

    private OnClickOrderListener onClickOrderListener;

    public void setOnClickOrderListener(OnClickOrderListener onClickOrderListener) {
        this.onClickOrderListener = onClickOrderListener;
    }
}
