package com.cm.gfarm.api.zooview.impl.visitor;

/**
 * Labels for what triggered a clip refresh: binding, end of a clip, a direction or movement
 * change, or a change in visitor state.
 */
public enum ClipUpdateReason {
    bind,
    clipEof,
    dir,
    moving,
    visitorState
}
