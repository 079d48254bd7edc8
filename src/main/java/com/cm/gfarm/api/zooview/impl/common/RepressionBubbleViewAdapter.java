/*
 * Shows the repression bubble from a unit's RepressionBubble component in place of the regular
 * bubble, hiding the BubbleViewAdapter's bubble and tinting the unit with
 * lockedOfficeBuildingColor while it is up. onUnbind undoes both. The bubble is centred on the
 * unit and shifted by the component's offsets, and that placement is recomputed after each bubble
 * add and fade event.
 */
package com.cm.gfarm.api.zooview.impl.common;

import com.cm.gfarm.api.zoo.model.common.RepressionBubble;
import com.cm.gfarm.api.zooview.impl.bubble.BubbleRendererAdapter;

import lorvario.common.gdx.api.unitview.model.UnitView;

public class RepressionBubbleViewAdapter extends BubbleViewAdapter {
    /**
     * Tracks whether the darkening colour is currently added, so setVisible adds and removes it
     * only once per change.
     */
    private boolean isDarkenColourAdded;
    /**
     * Taken from the component when it is shown; if no component is found, the previous values
     * (initially 0) stay.
     */
    private float   bubbleOffsetX = 0;
    private float   bubbleOffsetY = 0;
    
    @Override
    public void init() {
        super.init();
        bubble.spineRenderer.keepOriginalColour = true;
    }
    
    @Override
    protected void showBubbleComponent() {
        RepressionBubble rb = model.getModel().find(RepressionBubble.class);
        if (rb != null) {
            bubbleOffsetX = rb.bubbleOffsetX;
            bubbleOffsetY = rb.bubbleOffsetY;
            showBubble(rb.id, rb.timeAdded);
        }
        
        // hide regular bubble
        BubbleViewAdapter bubbleAdapter = unitView.findAdapter(BubbleViewAdapter.class);
        if (bubbleAdapter != null && bubbleAdapter.isBound()) {
            bubbleAdapter.bubble.setVisible(false);
        }
        
        // darken office building
        addColor(zooViewInfo.lockedOfficeBuildingColor, true);
        isDarkenColourAdded = true;
        
        updateRepressionBubblePosition();
    }

    @Override
    protected void onUnbind(UnitView model) {
        // The colour is removed and the regular bubble restored before the base unbind runs.
        addColor(zooViewInfo.lockedOfficeBuildingColor, false);
        isDarkenColourAdded = false;
        
        // show regular bubble
        BubbleViewAdapter bubbleAdapter = unitView.findAdapter(BubbleViewAdapter.class);
        if (bubbleAdapter != null && bubbleAdapter.isBound()) {
            bubbleAdapter.bubble.setVisible(true);
        }
        
        super.onUnbind(model);
    }

    public void setVisible(boolean visible) {
        bubble.setVisible(visible);
        
        // Acts only on a change of state: showing twice adds the colour once, and hiding without a
        // prior show removes nothing.
        if (visible && !isDarkenColourAdded) {
            isDarkenColourAdded = true;
            addColor(zooViewInfo.lockedOfficeBuildingColor, true);
        } else if (!visible && isDarkenColourAdded) {
            isDarkenColourAdded = false;
            addColor(zooViewInfo.lockedOfficeBuildingColor, false);
        }
    }

    public void bubbleAdded(BubbleRendererAdapter rendererAdapter) {
        super.bubbleAdded(rendererAdapter);
        updateRepressionBubblePosition();
    }

    public void bubbleFadeInComplete(BubbleRendererAdapter rendererAdapter) {
        super.bubbleFadeInComplete(rendererAdapter);
        updateRepressionBubblePosition();
    }

    public void bubbleFadeOutComplete(BubbleRendererAdapter rendererAdapter) {
        super.bubbleFadeOutComplete(rendererAdapter);
        updateRepressionBubblePosition();
    }

    private void updateRepressionBubblePosition() {
        // Centering resets the bubble's position on the unit, and the stored offsets are added on
        // top of it.
        zooView.centerRenderer(bubble.spineRenderer, unit).translate(bubbleOffsetX, bubbleOffsetY);
    }
}
