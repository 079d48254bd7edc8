/*
 * Notifications about a bubble adapter: fade-in finished, fade-out finished, bubble added.
 */
package com.cm.gfarm.api.zooview.impl.bubble;

public interface BubbleCallback {

    void bubbleFadeInComplete(BubbleRendererAdapter bubble);

    void bubbleFadeOutComplete(BubbleRendererAdapter bubble);

    void bubbleAdded(BubbleRendererAdapter bubble);
    
}
