package lorvario.common.gdx.util;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;

import lorvario.util.lang.IdAware;

/**
 * Atlas known by its name, with the time its load took.
 */
public class TextureAtlasEx extends TextureAtlas implements IdAware<String> {

	/**
	 * Every region the generated atlases have created.
	 */
	public static final Array<AtlasRegion> queriedRegionList = new Array<AtlasRegion>();

	public String name;

	/**
	 * Millis.
	 */
	public long loadDuration;

	public long loadTime;

	public TextureAtlasEx(TextureAtlasData data) {
		super(data);
	}

	@Override
	public String getId() {
		return name;
	}
}
