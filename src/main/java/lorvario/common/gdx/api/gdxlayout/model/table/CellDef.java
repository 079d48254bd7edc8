package lorvario.common.gdx.api.gdxlayout.model.table;

import lorvario.common.gdx.api.gdxlayout.model.ActorDef;

public class CellDef {
	/** "x", "y" or "xy" */
	public String fill, expand;
	/** center, top, left, bottom, right, combined */
	public String align;
	public Integer colspan;
	public Float pad, padBottom, padTop, padLeft, padRight;
	public Integer space;
	public Float spaceBottom, spaceTop, spaceLeft, spaceRight;
	public Float width, height, widthPercent, heightPercent;
	public boolean sizeToActor;
	/** name of a view field holding the actor */
	public String child;
	public ActorDef childActor;
	public ActorDef[] children;
	public String text, skin, style;
}
