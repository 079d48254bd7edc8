/*
 * Sizes a speech-bubble background around a text label and places the pair by alignment flags.
 * After layout, initAfterLayoutCreate records the gap between label and background on each side
 * and the background's first bounds. Each bind measures the new text, clamps the label between
 * optional minimum and maximum bubble sizes, aligns it inside the recorded bounds and wraps the
 * background around it with the same gaps. With a parent group set, binding shows it and can fly
 * it in while scaling up from almost nothing, and unbinding hides it.
 */
package com.cm.gfarm.ui.components.events.common;

import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.LabelEx;
import com.cm.gfarm.ui.components.common.ParabolicMoveTo;

import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.util.math.PointFloat;
import lorvario.util.math.RectFloat;

public class BubbleText extends ModelAwareGdxView<String> {

	public static final float	DEFAULT_FADE_IN_DURATION	= 0.4f;

	/**
	 * Flags combine one horizontal and one vertical choice; left beats right, which beats origin,
	 * top beats bottom, which beats origin, and no flag centers the label.
	 */
	public static final byte	ALIGN_FLAG_LEFT	            = 0x01;
	public static final byte	ALIGN_FLAG_RIGHT	        = 0x02;
	public static final byte	ALIGN_FLAG_ORIGIN	        = 0x04;

	public static final byte	VALIGN_FLAG_TOP	            = 0x08;
	public static final byte	VALIGN_FLAG_BOTTOM	        = 0x10;
	public static final byte	VALIGN_FLAG_ORIGIN	        = 0x20;

	// DECLARE

	public Group				parentGroup;

	public Actor				bg;

	@GdxLabel
	public LabelEx				label;

	public float				fadeInDuration	            = DEFAULT_FADE_IN_DURATION;

	// background bounds as laid out, captured once at init
	private final RectFloat	bgOriginalBounds	        = new RectFloat();

	// distances between label and background edges
	public final RectFloat		bgMargins	            = new RectFloat();

	/**
	 * Set only when parentGroup exists at init, and read only under the same check.
	 */
	private PointFloat	    parentGroupOriginalPosition;

	public byte				align	                    = 0;
	/**
	 * Only the width and height of these actors are used, as outer bubble limits.
	 */
	public Actor bgMinBounds;
	public Actor bgMaxBounds;
	public PointFloat fadeInCurvature;

	public boolean animateFadeIn;

	public Actor fadeInOrigin;
	public Actor origin;


	/**
	 * Must run after layout places bg and label and before the first bind, since doPositionBubble
	 * relies on the margins and bounds captured here.
	 */
	public void initAfterLayoutCreate() {
		if (parentGroup != null) {
			// initialization
			parentGroup.setVisible(isBound());
			parentGroup.setTouchable(Touchable.disabled);
			// Transform must be on for the group's scale and origin to affect drawing, which the
			// fly-in scaling needs.
			parentGroup.setTransform(true);
			if (origin != null) {
				parentGroup.setOrigin(
					origin.getX() + origin.getWidth() / 2,
					origin.getY() + origin.getHeight() / 2
				);
			}
			parentGroupOriginalPosition = new PointFloat(parentGroup.getX(), parentGroup.getY());
		}

		calculateMargins();

		// Captured once, so later calls after bg was resized to fit text keep the laid-out bounds.
		if (bgOriginalBounds.isEmpty()) {
			bgOriginalBounds.set(bg.getX(), bg.getY(), bg.getWidth(), bg.getHeight());
		}
		
		setTouchable(false);
	}
	
	public void setTouchable(boolean value) {
	    bg.setTouchable(value ? Touchable.enabled : Touchable.disabled);
	    label.setTouchable(value ? Touchable.enabled : Touchable.disabled);
	}
	
	/**
	 * x and y are the left and bottom gaps, w and h the right and top gaps. Example: bg at (0,0)
	 * size 200x100 and label at (10,20) size 180x60 give 10, 20, 10, 20.
	 */
	private void calculateMargins() {
		bgMargins.setX(label.getX() - bg.getX());
		bgMargins.setY(label.getY() - bg.getY());
		bgMargins.setW(bg.getX() + bg.getWidth() - label.getX() - label.getWidth());
		bgMargins.setH(bg.getY() + bg.getHeight() - label.getY() - label.getHeight());
	}

	@Override
	public void onBind(String m) {
		super.onBind(m);

		doPositionBubble(m);

		if (parentGroup != null) {
			parentGroup.setVisible(true);
			// Clearing a running fly-in and restoring position and scale makes every bind start
			// from the laid-out state.
			parentGroup.clearActions();
			parentGroup.setPosition(parentGroupOriginalPosition.x, parentGroupOriginalPosition.y);
			parentGroup.setScale(1f);

			// Show animation
			if (animateFadeIn && fadeInOrigin != null && origin != null) {
				// The group starts displaced by the offset between the centers of fadeInOrigin and
				// origin, then moves back to its laid-out position while scaling from 0.01 to 1.
				float startX = origin.getX() - fadeInOrigin.getX() + (origin.getWidth() - fadeInOrigin.getWidth()) / 2;
				float startY = origin.getY() - fadeInOrigin.getY() + (origin.getHeight() - fadeInOrigin.getHeight()) / 2;
				parentGroup.setPosition(parentGroupOriginalPosition.x - startX, 
				        parentGroupOriginalPosition.y - startY);
				
				ParabolicMoveTo moveAction = Actions.action(ParabolicMoveTo.class);				
				if (fadeInCurvature != null) {
				    moveAction.setCustomCurvature(fadeInCurvature.x, fadeInCurvature.y);
				}
				moveAction.setTargetPoint(parentGroupOriginalPosition.x, parentGroupOriginalPosition.y);
				moveAction.setStartScale(0.01f, 0.01f);
				moveAction.setEndScale(1f, 1f);
				moveAction.setDuration(fadeInDuration);
				moveAction.setInterpolation(Interpolation.exp5Out);
				parentGroup.addAction(moveAction);
			}
		}
	}

	@Override
	public void onUnbind(String m) {
		super.onUnbind(m);
		if (parentGroup != null) {
			parentGroup.setScale(1f);
			parentGroup.clearActions();
			parentGroup.setVisible(false);
		}
	}

	private void doPositionBubble(String text) {
		float fx, fy;

		// The label first gets the inner area of the original background, or of bgMaxBounds when
		// set, so the text is laid out there before measuring.
		label.setSize(bgOriginalBounds.w - bgMargins.x - bgMargins.w, bgOriginalBounds.h - bgMargins.y - bgMargins.h);

		if (bgMaxBounds != null) {
			label.setSize(bgMaxBounds.getWidth() - bgMargins.x - bgMargins.w, bgMaxBounds.getHeight() - bgMargins.y - bgMargins.h);
		}

		// fit is on only when the measured text exceeds the maximum inner size; then the label is
		// laid out again at the clamped size and re-measured.
		label.fit = false;
		label.setText(text);
		label.validate();

		GlyphLayout glyphLayout = label.getGlyphLayout();
		label.setSize(glyphLayout.width, glyphLayout.height);
		if (bgMaxBounds != null) {
            if (label.getWidth() > bgMaxBounds.getWidth() - bgMargins.x - bgMargins.w) {
                label.setWidth(bgMaxBounds.getWidth() - bgMargins.x - bgMargins.w);
                label.fit = true;
            }
            if (label.getHeight() > bgMaxBounds.getHeight() - bgMargins.y - bgMargins.h) {
                label.setHeight(bgMaxBounds.getHeight() - bgMargins.y - bgMargins.h);
                label.fit = true;
            }
        }
		if (label.fit) {
			label.validate();
			glyphLayout = label.getGlyphLayout();
			label.setSize(glyphLayout.width, glyphLayout.height);
		}

		
		// fx and fy are the inner bubble size: the text size, raised below to the minimum inner
		// size when bgMinBounds is set.
		fx = glyphLayout.width;
		fy = glyphLayout.height;

		if (bgMinBounds != null) {
		    if (glyphLayout.width < bgMinBounds.getWidth() - bgMargins.x - bgMargins.w) {
		        label.setWidth(bgMinBounds.getWidth() - bgMargins.x - bgMargins.w);
		        fx = label.getWidth();
		    }
            if (label.getHeight() < bgMinBounds.getHeight() - bgMargins.y - bgMargins.h) {
                label.setHeight(bgMinBounds.getHeight() - bgMargins.y - bgMargins.h);
                fy = label.getHeight();
            }
		}

		doLabelAlign();

		// Example: margins 10, 20, 10, 20 and text 120x30 give a 140x70 background placed 10 left
		// of and 20 below the label.
		bg.setPosition(label.getX() - bgMargins.x, label.getY() - bgMargins.y);
		bg.setSize(bgMargins.x + bgMargins.w + fx, bgMargins.y + bgMargins.h + fy);
	}

	/**
	 * Aligns within bgOriginalBounds rather than the current background, so results do not drift
	 * across binds.
	 */
	private void doLabelAlign() {
		if ((align & ALIGN_FLAG_LEFT) > 0) {
			label.setX(bgOriginalBounds.x + bgMargins.x);
		} else if ((align & ALIGN_FLAG_RIGHT) > 0) {
			label.setX(bgOriginalBounds.getMaxX() - bgMargins.w - label.getWidth());
		} else if ((align & ALIGN_FLAG_ORIGIN) > 0) {
			// Keeps the origin point at the same relative spot across the label as across the
			// original bubble. Example: bubble x=0, w=200 and origin center 50 give fact 0.25; a
			// 120-wide label gets xx=50-30=20, plus left margin 10, so x=30. With no origin actor,
			// originX is 0.
			float originX, originWidth;

			if (origin == null) {
				originX = 0;
			} else {
				originX = origin.getX() + origin.getWidth() / 2;
			}

			originWidth = originX - bgOriginalBounds.x;

			float fact = originWidth / bgOriginalBounds.w;

			float xx = originX - label.getWidth() * fact;

			label.setX(xx + bgMargins.x);
		} else {
			// Centers on the original bubble; margins play no part here.
			label.setX(bgOriginalBounds.getCenterX() - label.getWidth() / 2);
		}

		if ((align & VALIGN_FLAG_TOP) > 0) {
			label.setY(bgOriginalBounds.getMaxY() - bgMargins.h - label.getHeight());
		} else if ((align & VALIGN_FLAG_BOTTOM) > 0) {
			label.setY(bgOriginalBounds.y + bgMargins.y);
		} else if ((align & VALIGN_FLAG_ORIGIN) > 0) {
			// Same proportional placement as the horizontal origin mode, using heights and the
			// bottom edge.
			float originY, originHeight;

			if (origin == null) {
				originY = 0;
			} else {
				originY = origin.getY() + origin.getHeight() / 2;
			}

			originHeight = originY - bgOriginalBounds.y;

			float fact = originHeight / bgOriginalBounds.h;

			float yy = originY - label.getHeight() * fact;

			label.setY(yy + bgMargins.y);
		} else {
			label.setY(bgOriginalBounds.getCenterY() - label.getHeight() / 2);
		}
	}

}
