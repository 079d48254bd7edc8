package lorvario.common.gdx.api.gdxlayout.model;

import lorvario.util.lang.NameHash;

public class LabelDef extends ActorDef {
	public String text;
	/** message key; the def's id when null */
	public String textId;
	/** names a {@link LabelStyleDef} */
	public NameHash style;
	public int lineAlign, labelAlign;
	public Boolean fitText, wrap;
}
