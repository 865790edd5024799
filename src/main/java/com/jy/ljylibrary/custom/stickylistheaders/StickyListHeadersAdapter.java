package com.jy.ljylibrary.custom.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Your Adapters should implement this interface.
 */
public interface StickyListHeadersAdapter extends ListAdapter, se.emilsjolander.stickylistheaders.StickyListHeadersAdapter {

    /**
     * Gets the header view.
     *
     * @param position The position of the item within the adapters data set whose header view we want.
     * @param convertView The old view to reuse, if possible. Note: You should check that this view
     *        is non-null and of an appropriate type before using. If it is not possible to convert
     *        this view to display the correct data, this method can create a new view.
     * @param parent the parent
     * @return the header view
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * Gets the header id.
     *
     * @param position the position
     * @return the header id
     */
    long getHeaderId(int position);
}
