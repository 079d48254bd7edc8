/*
 * An empty API type with no fields and no behaviour of its own.
 */
package com.cm.gfarm.thrift.api;

public class EnergyBooster {
}
