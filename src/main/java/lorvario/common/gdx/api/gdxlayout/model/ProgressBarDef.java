/*
 * A group def for a progress bar: its orientation, a knob image def, and NameHash images for its
 * parts, most paired with a disabled variant.
 */
package lorvario.common.gdx.api.gdxlayout.model;

import lorvario.util.lang.NameHash;

public class ProgressBarDef extends GroupDef {
	public boolean vertical;
	public ImageDef knob;
	public NameHash disabledKnob, knobBefore, knobAfter, disabledKnobBefore, disabledKnobAfter, fill, disabledFill,
			foreground, disabledForeground, background, disabledBackground;
}
