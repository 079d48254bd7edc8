/*
 * A label style known by its id: font face by name and hash, size and line spacing, plus optional
 * rgba8888 colors with border and shadow values.
 */
package lorvario.common.gdx.api.gdxlayout.model;

import lorvario.util.lang.AbstractIdEntity;

public class LabelStyleDef extends AbstractIdEntity {
	public String fontFace;
	public int fontFaceHash;
	public int fontSize;
	/** rgba8888 */
	public Long fontColor, borderColor, shadowColor;
	public Float border, shadowX, shadowY;
	public int lineSpacing;
}
