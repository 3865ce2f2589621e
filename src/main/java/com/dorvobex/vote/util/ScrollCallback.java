package com.dorvobex.vote.util;

public interface ScrollCallback {

    /**
     * 发生了滚动
     * 
     * @param y 当前的滚动偏移量
     */
    public void onScrolled(int y);

    /**
     * 停止了滚动
     * 
     * @param y 当前的滚动偏移量
     */
    public void onScrollStopped(int y);

}
