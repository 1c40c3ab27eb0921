package com.dalnevik.base.listener;

/**
 * description: return result listener
 */
public interface ResultListener {
    /**
     * result callback
     */
    void onResult(int what, int msg1, Object msg2);

}
