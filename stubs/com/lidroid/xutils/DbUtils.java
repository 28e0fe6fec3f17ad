/*
 * create ignores both arguments and returns a new instance on every call, unlike xUtils 2, which
 * reuses one per database.
 */
package com.lidroid.xutils;

import android.content.Context;

/**
 * Stand-in for xUtils 2's DbUtils (SQLite helper). The app only creates one and never queries
 * it, so it opens no database and touches no disk at startup.
 */
public class DbUtils {

    public static DbUtils create(Context context, String dbPath) {
        return new DbUtils();
    }
}
