/*
 * Holds one train's number, source, destination, start time and arrival time for the spinner.
 */
package com.bravidor.bdtrainz;

public class SpinChild {	

	private String train_no;
	private String source_station;
	private String destination_station;
	private String start_time;
	private String arrival_time;

	public SpinChild(String train_no, String source_station, String destination_station, String start_time, String arrival_time) {
		
		this.train_no = train_no;
		this.source_station = source_station;
		this.destination_station = destination_station;
		this.start_time = start_time;
		this.arrival_time = arrival_time;
	}

    public String getTrain_no(){
    	return this.train_no;
    }
    
    public String getSource_station(){
    	return this.source_station;
    }
    
    public String getDestination_station(){
    	return this.destination_station;
    }
    
    public String getStart_time(){
    	return this.start_time;
    }
    
    public String getArrival_time(){
    	return this.arrival_time;
    }
 
    @Override
    public String toString()
    {
        // Every item returns the same label, so views that display toString, such as the closed
        // spinner's simple item, show this text for every train.
        return "Other Routes";
    }
	

}
