/*
 * Describes how many of the two parent selections are filled: none, one or both.
 */
package com.cm.gfarm.api.zoo.model.lab;

public enum LabSelectParentsState {
    noneSelected,
    oneSelected,
    bothSelected,
    ;
}
