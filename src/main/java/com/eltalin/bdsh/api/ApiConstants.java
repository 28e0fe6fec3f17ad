/*
 * Holds the mutable server root URL that ApiCommonConstants paths extend.
 */
package com.eltalin.bdsh.api;

public class ApiConstants {

	//线上版本
	public static String base_host = "https://api.example/ezw/";
}
