package com.aldaza.doamin;

/**
 * An image record as the server's Image_* endpoints answer it; Gson fills the fields. The url
 * starts with two characters that the screens drop before adding content.picserver.
 */
public class Image {
	private int id;
	/**
	 * For "./pictures/red.jpg" the screens fetch content.picserver + "pictures/red.jpg".
	 */
	private String url;

	public int getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}
}
