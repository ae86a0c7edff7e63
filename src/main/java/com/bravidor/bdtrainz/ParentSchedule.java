/*
 * Holds one parent row of the schedule list: a train name, a train number and an image value with
 * no getter.
 */
package com.bravidor.bdtrainz;

public class ParentSchedule {
	private String train_name;
	private String train_no;
	private int image;
	
	public ParentSchedule(String train_name, String train_no, int image) {
		
		this.train_name = train_name;
		this.train_no = train_no;
		this.image = image;
	}
	
	public String getTrain_name() {
		return train_name;
	}
	
	public String getTrain_no() {
		return train_no;
	}	
	
}
