/*
 * Lists the display states of a guide, each fixing whether a bubble and a glow are shown; STARTED
 * and FINISHED glow, while SCALE_OUT and REQUIRED show a bubble.
 */
package com.cm.gfarm.api.zoo.model.guide;

public enum GuideState {
    STARTED(false, true),
    FINISHED(false, true),
    HIDDEN(false, false),
    SCALE_OUT(true, false),
    NONE(false, false),
    REQUIRED(true, false),
    ENDING_SOON(false, false);

    public final boolean showBubble;

    public final boolean showGlow;

    GuideState(boolean showBubble, boolean showGlow) {
        this.showBubble = showBubble;
        this.showGlow = showGlow;
    }
}
