package lorvario.common.gdx.api.graphics;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ByteArray;
import com.badlogic.gdx.utils.IntArray;
import com.badlogic.gdx.utils.IntIntMap;
import com.badlogic.gdx.utils.ShortArray;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.LangHelper;

/**
 * Parallel arrays indexed by region index. Region i has hash regionHashes[i], atlas
 * regionAtlases[i] and bounds regionBounds[4i..4i+3], so region 3 uses bounds 12 to 15.
 */
public class GeneratedAtlasInfo extends AbstractEntity {

	/**
	 * Atlas names as they were at generation time.
	 */
	public Array<String> atlasNames = LangHelper.array();

	/**
	 * Region key hash codes.
	 */
	public IntArray regionHashes = new IntArray();

	/**
	 * Bounds x, y, w, h
	 */
	public ShortArray regionBounds = new ShortArray();

	/**
	 * Region texture indices.
	 */
	public ByteArray regionAtlases = new ByteArray();

	/**
	 * Region indices that are split.
	 */
	public IntArray splitIndices = new IntArray();

	/**
	 * Region splits: left, right, top, bottom.
	 */
	public ShortArray splitValues = new ShortArray();

	/**
	 * Maps region hash code "key" to region hash code "master". Region master
	 * contains real texture bounds.
	 */
	public IntIntMap aliasToMaster = new IntIntMap();

}
