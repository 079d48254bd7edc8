package lorvario.common.gdx.api.graphics.atlas;

import com.badlogic.gdx.utils.IntIntMap;

import lorvario.util.lang.AbstractIdEntity;

/**
 * Atlas pages of one profile; regions and aliases are keyed by name hash.
 */
public class AtlasProfileInfo extends AbstractIdEntity {

	public float scale;

	public String[] pages;

	public IntIntMap regionToPage;

	public IntIntMap aliasToMaster;
}
