package com.obrazo.reception.beacon;

import org.altbeacon.beacon.Beacon;
import org.joda.time.DateTime;

/**
 * The closest beacon seen by BeaconController and the time it became the closest one. The
 * controller keeps one instance and updates it in place; a null beacon means none is known.
 */
public class BeaconInfo
{
	private Beacon beacon;
	private DateTime dateTime;

	public BeaconInfo(Beacon beacon, DateTime dateTime)
	{
		this.beacon = beacon;
		this.dateTime = dateTime;
	}

	public Beacon getBeacon()
	{
		return beacon;
	}

	public void setBeacon(Beacon beacon)
	{
		this.beacon = beacon;
	}

	public DateTime getDateTime()
	{
		return dateTime;
	}

	public void setDateTime(DateTime dateTime)
	{
		this.dateTime = dateTime;
	}

	@Override
	public String toString()
	{
		return "BeaconInfo{beacon=" + beacon + ", dateTime=" + dateTime + "}";
	}
}
