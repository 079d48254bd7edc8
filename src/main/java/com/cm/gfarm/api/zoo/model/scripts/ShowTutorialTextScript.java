/*
 * Collects the settings of a tutorial text bubble, parameter by parameter, through applyParameter:
 * position, fixed size or autofit, offsets, text keys, tutor character, and button and flip flags.
 * Unmatched names and matched ones alike are passed on to Script.
 */
package com.cm.gfarm.api.zoo.model.scripts;

import com.cm.gfarm.api.zoo.model.common.TutorType;

import lorvario.util.math.DimensionFloat;
import lorvario.util.math.PointFloat;

public class ShowTutorialTextScript extends Script {

    protected static final String PARAM_POSITION = "pos";
    protected static final String PARAM_BUBBLE_OFFSET_X = "bubbleOffsetX";
    protected static final String PARAM_BUBBLE_OFFSET_Y = "bubbleOffsetY";
    protected static final String PARAM_BUBBLE_SIZE = "bubbleSize";
    protected static final String PARAM_BUTTON_VISIBLE = "buttonVisible";
    protected static final String PARAM_CHARACTER = "character";
    protected static final String PARAM_KEY_BIG = "key";
    protected static final String PARAM_KEY_SMALL = "keyHint";
    protected static final String PARAM_BUBBLE_AUTOFIT = "autofit";
    protected static final String PARAM_MAX_TEXT_WIDTH = "autofitMaxTextWidth";
    protected static final String PARAM_FLIPPED = "flipped";

    /**
     * Shared instance: every script without a bubbleSize parameter points at this same object, and
     * autofitTextWidth starts at its width, 360.
     */
    public static final DimensionFloat DEFAULT_BUBBLE_SIZE = new DimensionFloat(360f, 105f);

    public String pos;
    /**
     * null means autofit.
     */
    public DimensionFloat bubbleSize = DEFAULT_BUBBLE_SIZE;
    public float autofitTextWidth = DEFAULT_BUBBLE_SIZE.width;
    public String keyBig;
    public String keySmall;

    public int bubbleOffsetX = 0;
    public int bubbleOffsetY = 0;
    public boolean buttonVisible = false;

    public TutorType character;

    public boolean flipped = false;

	@Override
	public ScriptParser.ScriptType gettype() {
		return ScriptParser.ScriptType.showText;
	}

	@Override
    public boolean applyParameter(String name, String value) {
		if (PARAM_POSITION.equals(name)) {
			pos = value;
		}
		else if (PARAM_BUBBLE_SIZE.equals(name)) {
			// An unparsable value keeps the previous size. Otherwise x becomes the width and y the
			// height, so a point of (200, 80) gives a 200 by 80 bubble.
			PointFloat t = parsePointFloat(value);
			if (t != null) {
				bubbleSize = new DimensionFloat(t.x, t.y);
			}
		}
		else if (PARAM_BUBBLE_AUTOFIT.equals(name)) {
			// The value is ignored, since the name alone clears the size; a later bubbleSize sets
			// it again.
			bubbleSize = null;
		}
		else if (PARAM_MAX_TEXT_WIDTH.equalsIgnoreCase(name)) {
			// Matched ignoring case, unlike the other names; the value is parsed as an int, then
			// widened to float.
			autofitTextWidth = Integer.valueOf(value);
		}
		else if (PARAM_KEY_BIG.equals(name)) {
			keyBig = value;
		}
		else if (PARAM_KEY_SMALL.equals(name)) {
			keySmall = value;
		}
		else if (PARAM_CHARACTER.equals(name)) {
			// valueOf throws for an unknown tutor name.
			character = TutorType.valueOf(value);
		}
		else if (PARAM_BUBBLE_OFFSET_X.equals(name)) {
			bubbleOffsetX = Integer.valueOf(value);
		}
		else if (PARAM_BUBBLE_OFFSET_Y.equals(name)) {
			bubbleOffsetY = Integer.valueOf(value);
		}
		else if (PARAM_BUTTON_VISIBLE.equals(name)) {
			buttonVisible = getBooleanValue(value);
		}
		else if (PARAM_FLIPPED.equals(name)) {
			flipped = getBooleanValue(value);
		}
		return super.applyParameter(name, value);
	}

	@Override
	public String toString() {
    	return super.toString()
    			+ ", pos=" + pos;
    }
}
