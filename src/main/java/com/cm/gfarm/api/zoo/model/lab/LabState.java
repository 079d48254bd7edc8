/*
 * Lists the four states the laboratory can be in.
 */
package com.cm.gfarm.api.zoo.model.lab;

public enum LabState {
    
    ExperimentFinished,

    ExperimentInProgress,
    
    ExperimentResultSelect,
    
    SelectParents,

}
