package com.obrazo.reception.beacon;

import com.obrazo.reception.model.response.BeaconsConfig;

import java.util.List;

import kotlinx.coroutines.flow.Flow;

/**
 * Source of ranged beacons: each emission is the set of beacons seen in one ranging cycle.
 */
public interface BeaconProviderInterface
{
	Flow<List<RawBeacon>> getBeacons();

	void start(BeaconsConfig beaconsConfig);

	void stop();
}
