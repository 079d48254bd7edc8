/*
 * Holds debug and tuning preferences as public fields of an AbstractPrefs subclass, with @Range
 * annotations giving min, max and, for some, a step for numeric settings. The toggles and the
 * texture filter that are final holder objects keep the same holder, and only the value inside
 * each holder changes.
 */
package lorvario.common.gdx;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Array;

import lorvario.common.api.debug.DebugApi;
import lorvario.context.annotations.Range;
import lorvario.util.lang.AbstractPrefs;
import lorvario.util.lang.Holder;
import lorvario.util.lang.value.MBooleanHolder;

public class GdxDebugSettings extends AbstractPrefs {

	public static final String DEBUG_VIEW = "debugView";

	@Range(max = 128, min = 10)
	public float heapSize;
	public boolean startDebugServer;
	public boolean destroyHiddenScreens;
	public boolean timeLogEnabled;
	public boolean drawDebug;
	@Range(max = 500, min = 0, step = 10)
	public float sleepTime;
	public boolean skipRender;
	public boolean skipUpdateSpine;
	@Range(max = 10, min = 0.1f)
	public float timeScale = 1;

	public int debugServerPort = DebugApi.DEBUG_SERVER_PORT;

	/**
	 * Starts true, as showFps does; showMemory uses the no-argument constructor instead.
	 */
	public final MBooleanHolder showDebugButton = new MBooleanHolder(true);

	public boolean spineWorldTransform;
	public boolean skipRenderSpine;
	public boolean optSpineCurves = true;
	@Range(max = 0.5f, min = 0.01f, step = 0.01f)
	public float spineUpdateTimeBufferMax = 0.1f;
	@Range(max = 200, min = 0, step = 10)
	public int spineUpdateCallsMax = 0;

	public final MBooleanHolder showFps = new MBooleanHolder(true);
	public final MBooleanHolder showMemory = new MBooleanHolder();

	public boolean transitionScreenDisabled;
	public String excelDocumentsRoot;
	/**
	 * Marked transient, so Java serialization skips this list of raw byte arrays.
	 */
	public transient Array<byte[]> heapSizeData;

	public boolean facebookLogPurchase;

	public boolean loadFlash, loadExcel;

	public boolean reducedTextureRegions;

	/**
	 * Starts as an empty holder; no filter value is set here.
	 */
	public final Holder<Texture.TextureFilter> textureFilter = Holder.Impl.create();

}
