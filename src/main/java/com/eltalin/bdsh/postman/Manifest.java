package com.eltalin.bdsh.postman;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
  public static final class permission {
    /**
     * The permission name is prefixed with the application id from BuildConfig.
     */
    public static final String JPUSH_MESSAGE = "com.eltalin.ezhaowops.permission.JPUSH_MESSAGE";
  }
}
