/*
 * Holds one navigation drawer entry: its label and the drawable resource id of its icon.
 */
package com.bravidor.bdtrainz;

public class DrawerModel {
	private String title;
	private int image;

	public DrawerModel(String title, int image) {
		this.title = title;
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public int getImage() {
		return image;
	}

}
