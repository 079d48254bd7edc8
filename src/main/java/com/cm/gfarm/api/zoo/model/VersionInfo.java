/*
 * Plain holder for the four version parts filled by ZooVersion.parseVersionInfo.
 */
package com.cm.gfarm.api.zoo.model;

public class VersionInfo {

    public int build;
    public int major;
    public int minor;
    public int patch;

}
