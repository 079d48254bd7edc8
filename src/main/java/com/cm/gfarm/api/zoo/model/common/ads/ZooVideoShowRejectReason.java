/*
 * Reasons ZooVideoAds gives a placement when it refuses a rewarded video.
 */
package com.cm.gfarm.api.zoo.model.common.ads;

public enum ZooVideoShowRejectReason {
    disconnected,
    noVideo
}
