/*
 * Three mood levels of a status monitor, from red to green.
 */
package com.cm.gfarm.api.zoo.model.status.monitor;

public enum MonitorMood {
    red,
    yellow,
    green
}
