/*
 * Bundles one zoo's id, its state as a raw byte array and a ZooMetaInfo with rating data, each
 * kept and returned as given by plain accessors.
 */
package com.cm.gfarm.api.net.v1;

public class ZooInfo {

    private String      zooId;
    private byte[]      binaryState;
    private ZooMetaInfo metaInfo;

    public String getZooId() {
        return zooId;
    }

    public void setZooId(String zooId) {
        this.zooId = zooId;
    }

    public byte[] getBinaryState() {
        return binaryState;
    }

    /**
     * Stores the caller's array reference itself, so later changes to that array show through
     * getBinaryState.
     */
    public void setBinaryState(byte[] binaryState) {
        this.binaryState = binaryState;
    }

    public ZooMetaInfo getMetaInfo() {
        return metaInfo;
    }

    public void setMetaInfo(ZooMetaInfo metaInfo) {
        this.metaInfo = metaInfo;
    }
}
