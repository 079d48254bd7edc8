/*
 * Event with no fields of its own, typed as labExperimentSpeedupMovie.
 */
package com.cm.gfarm.analytics.event;

public class LabExperimentSpeedupMovieEvent extends AbstractAnalyticsEvent {
	
	@Override
	public AnalyticsEventType getType() {
		return AnalyticsEventType.labExperimentSpeedupMovie;
	}
		
}
