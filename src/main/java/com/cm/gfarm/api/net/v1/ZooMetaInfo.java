/*
 * Holds a zoo's integer rating and the ratedByMe flag behind plain getters and setters.
 */
package com.cm.gfarm.api.net.v1;

public class ZooMetaInfo {

    private boolean ratedByMe;
    private int     rating;

    public boolean isRatedByMe() {
        return ratedByMe;
    }

    public void setRatedByMe(boolean ratedByMe) {
        this.ratedByMe = ratedByMe;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }
}
