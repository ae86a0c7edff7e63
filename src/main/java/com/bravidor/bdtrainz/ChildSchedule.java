/*
 * Holds one train's schedule as seven strings, set once by the constructor and only read through
 * getters afterwards; the expandable schedule adapter reads them to fill a child row's text
 * fields.
 */
package com.bravidor.bdtrainz;

public class ChildSchedule {
	private String train_no,train_name,train_offday,start_station,start_time,destination_station,arrival_time;

	/**
	 * The argument order matches cursor columns 0 to 6 as FragmentAllTrain.setChildData reads
	 * them, so reordering parameters would shift every field without any compile error.
	 */
	public ChildSchedule(String train_no, String train_name,
			String train_offday, String start_station, String start_time,
			String destination_station, String arrival_time) {
		super();
		this.train_no = train_no;
		this.train_name = train_name;
		this.train_offday = train_offday;
		this.start_station = start_station;
		this.start_time = start_time;
		this.destination_station = destination_station;
		this.arrival_time = arrival_time;
	}

	public String getTrain_no() {
		return train_no;
	}

	public String getTrain_name() {
		return train_name;
	}

	public String getTrain_offday() {
		return train_offday;
	}

	public String getStart_station() {
		return start_station;
	}

	public String getStart_time() {
		return start_time;
	}

	public String getDestination_station() {
		return destination_station;
	}

	public String getArrival_time() {
		return arrival_time;
	}
	
}
