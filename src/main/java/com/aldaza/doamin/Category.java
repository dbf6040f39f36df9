package com.aldaza.doamin;

/**
 * A category as the server's Category_List answers it; Gson fills the fields.
 */
public class Category {
	/**
	 * The fields keep the reply's JSON names, which Gson matches by name.
	 */
	private int id;
	private String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
