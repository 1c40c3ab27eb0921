package com.dalnevik.base.adapter;

/**
 * description: item click callback of the list adapters
 */
public interface OnItemClickListener {

    void onItemClick(int position, int what, Object obj);
}
