/*
 * Holds one prediction request, fixed at creation by type, id and timeout, together with the
 * result that arrives for it.
 */
package com.cm.gfarm.api.zoo.model.offers;

public class PredictionResult {
    public static enum PredictionType {
        OFFER,
        USD_LAST_WEEK
    }

    public final PredictionType type;
    public final String predictionId;
    public final long timeout;
    public float result;
    public boolean ready;

    public PredictionResult(PredictionType type, String predictionId, long timeout) {
        this.type = type;
        this.predictionId = predictionId;
        this.timeout = timeout;
    }

    /**
     * Only the first call stores a value and sets ready; after that the result is kept. For
     * example, setResult(0.4f) and then setResult(0.9f) leaves result at 0.4, and the second call
     * returns false.
     */
    @SuppressWarnings("UnusedReturnValue")
    public boolean setResult(float result) {
        boolean ok = true;
        if (this.ready) {
            ok = false;
        } else {
            this.result = result;
            this.ready = true;
        }
        return ok;
    }

    @Override
    public String toString() {
        return "PredictionResult [type=" + type + ", predictionId=" + predictionId + ", timeout=" + timeout + ", result=" + result + ", ready=" + ready + "]";
    }
}
