/*
 * The three conversion stages, which ConversionMachine steps through in order and then resets.
 */
package com.cm.gfarm.api.zoo.model.events.witch.conversionmachine;

public enum ConversionState {
    ConversionNotStarted,
    ConversionInProgress,
    ConversionFinished
}
