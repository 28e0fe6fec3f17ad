/*
 * Ignores its Context and builds no image cache, unlike xUtils 2's.
 */
package com.lidroid.xutils;

import android.content.Context;

/**
 * Stand-in for xUtils 2's BitmapUtils (image loader). The app only creates one; it holds nothing.
 */
public class BitmapUtils {

    public BitmapUtils(Context context) {
    }
}
