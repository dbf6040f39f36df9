/*
 * Static app-wide settings. server is the base URL that CategoryService and ImageService prefix to
 * each endpoint name; the other fields hold credentials, a picture host and local directory paths.
 */
package com.aldaza.content;

public class content {
	public static final String id = "YOUR_APP_ID";
	public static final String pwd = "YOUR_APP_SECRET";
	public static int time = 30;
	public static boolean con=false;
	public static double banben=3.0;
	public static String server = "http://imgsrv.example:8080/wallpaper/";
	public static String picserver = "http://imgsrv.example/";
	public static String locdir="/sdcard/pookecaches/";
	public static String SAVEDIR="/sdcard/baoimagecacehs/";
	public static String FAVDIR="/sdcard/baoimagecacehs/fav/";
}
