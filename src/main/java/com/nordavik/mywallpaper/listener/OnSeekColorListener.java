/*
 * Callback that delivers a color chosen on a color picker view.
 */
package com.nordavik.mywallpaper.listener;

public interface OnSeekColorListener {
    void onSeekColorListener(int color);
}
