package lorvario.common.gdx.api.gdxlayout.model;

import java.util.ArrayList;

public class GroupDef extends ActorDef {
	public ArrayList<ActorDef> children;
	public Integer contentAlignCenterH;
	public Boolean clip;
	/** a named effect the game adds to the group, e.g. "starShine" */
	public String effect;
}
