package lorvario.common.gdx.api.spine;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData.Page;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.FloatArray;
import com.cm.spine.SplitSkeletonBinaryReader;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonBounds;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import lorvario.common.api.pool.PoolApi;
import lorvario.common.api.pool.model.Pool;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.NamedCache;
import lorvario.util.math.Polygon;

/**
 * Loads skeletons from spine/id.type into clip sets (one clip per animation) and hands out pooled
 * clip renderers. A skeleton uses the named shared atlas, or else its own spine/id.atlas.
 */
public class SpineApi extends GenericBean {

	public static final String SPINE_DIR = "spine/";

	public static final String ATLAS_SUFFIX = ".atlas";

	/**
	 * Skeletons drawn in the current frame; the game resets it every frame.
	 */
	public static int numDraws;

	static final SkeletonBounds skeletonBounds = new SkeletonBounds();

	static final Vector2 boundsOffset = new Vector2(), boundsSize = new Vector2();

	@Autowired
	public PoolApi poolApi;

	@Autowired
	public GraphicsApi graphicsApi;

	@Autowired
	public GdxContextGame game;

	public SkeletonDataType defaultType = SkeletonDataType.skel;

	/**
	 * Every set made, by id; the sets themselves are held by their users.
	 */
	public final Map<String, WeakReference<SpineClipSet>> clipSets = new HashMap<String, WeakReference<SpineClipSet>>();

	Pool<SpineClipRenderer> rendererPool;

	@Override
	public void init() {
		super.init();
		rendererPool = poolApi.getPool(SpineClipRenderer.class, new Callable.CR<SpineClipRenderer>() {
			@Override
			public SpineClipRenderer call() {
				SpineClipRenderer renderer = context.getBean(SpineClipRenderer.class);
				renderer.pool = cast(rendererPool);
				return renderer;
			}
		});
	}

	public SpineClipRenderer getSpineRenderer() {
		return rendererPool.get();
	}

	/**
	 * Sets by id, made on first request from spine/prefix + id; null for an id without a skeleton there, which its
	 * callers draw otherwise.
	 */
	public NamedCache<SpineClipSet> createClipSetCache(final String prefix) {
		return new NamedCache<SpineClipSet>(new Callable.CRP<SpineClipSet, String>() {
			@Override
			public SpineClipSet call(String id) {
				return GdxHelper.internalFile(SPINE_DIR + prefix + id + ATLAS_SUFFIX).exists() ? createSpineClipSet(prefix + id) : null;
			}
		});
	}

	public SpineClipSet createSpineClipSet(String id) {
		return createSpineClipSet(id, null, null);
	}

	public SpineClipSet createSpineClipSet(String id, String atlasName) {
		return createSpineClipSet(id, null, atlasName);
	}

	/**
	 * @param type
	 *            null for defaultType
	 * @param atlasName
	 *            shared atlas of the regions; null for the skeleton's own atlas
	 */
	public SpineClipSet createSpineClipSet(String id, SkeletonDataType type, String atlasName) {
		if (type == null) {
			type = defaultType;
		}
		final SpineClipSet set = new SpineClipSet();
		set.id = id;
		TextureAtlas atlas;
		if (atlasName == null) {
			atlas = set.atlas = loadAtlas(GdxHelper.internalFile(SPINE_DIR + id + ATLAS_SUFFIX));
		} else {
			atlas = graphicsApi.getTextureAtlas(atlasName);
		}
		FileHandle file = GdxHelper.internalFile(SPINE_DIR + id + "." + type.name());
		SkeletonData data;
		switch (type) {
		case json:
			data = new SkeletonJson(atlas).readSkeletonData(file);
			break;
		case skelSplit:
			data = new SplitSkeletonBinaryReader(atlas).readSkeletonData(file, game.getDebugSettings().optSpineCurves);
			break;
		default:
			data = new SkeletonBinary(atlas).readSkeletonData(file);
			break;
		}
		initClipSet(set, data);
		clipSets.put(id, new WeakReference<SpineClipSet>(set));
		return set;
	}

	/**
	 * One clip per animation, named after it; the skeleton and animation state pairs are pooled.
	 */
	public void initClipSet(final SpineClipSet set, final SkeletonData data) {
		set.skeletonData = data;
		set.animationStateData = new AnimationStateData(data);
		set.statePool = poolApi.createPool(SpineClipState.class, new Callable.CR<SpineClipState>() {
			@Override
			public SpineClipState call() {
				return new SpineClipState(new Skeleton(data), new AnimationState(set.animationStateData));
			}
		}, set.id);
		for (Animation animation : data.getAnimations()) {
			SpineClip clip = new SpineClip();
			clip.id = animation.getName();
			clip.animation = animation;
			clip.duration = animation.getDuration();
			clip.set = set;
			set.clips.put(clip.id, clip);
		}
	}

	TextureAtlas loadAtlas(FileHandle atlasFile) {
		TextureAtlasData data = new TextureAtlasData(atlasFile, atlasFile.parent(), false);
		for (Page page : data.getPages()) {
			page.texture = GdxHelper.loadTexture(page.textureFile);
		}
		return new TextureAtlas(data);
	}

	/**
	 * Outline of the skeleton's first bounding box attachment in its current pose, else its
	 * bounding rectangle. The polygon's arrays are reused when large enough.
	 */
	public static Polygon buildBoundingPolygon(Skeleton skeleton, Polygon result) {
		skeletonBounds.update(skeleton, true);
		if (skeletonBounds.getPolygons().size > 0) {
			FloatArray vertices = skeletonBounds.getPolygons().first();
			int n = vertices.size / 2;
			ensureLength(result, n);
			for (int i = 0; i < n; i++) {
				result.vx[i] = vertices.get(i * 2);
				result.vy[i] = vertices.get(i * 2 + 1);
			}
		} else {
			skeleton.getBounds(boundsOffset, boundsSize);
			ensureLength(result, 4);
			float x0 = boundsOffset.x, y0 = boundsOffset.y, x1 = x0 + boundsSize.x, y1 = y0 + boundsSize.y;
			result.vx[0] = result.vx[3] = x0;
			result.vx[1] = result.vx[2] = x1;
			result.vy[0] = result.vy[1] = y0;
			result.vy[2] = result.vy[3] = y1;
		}
		return result;
	}

	static void ensureLength(Polygon p, int n) {
		if (p.vx == null || p.vx.length < n) {
			p.vx = new float[n];
			p.vy = new float[n];
		}
		p.offset = 0;
		p.length = n;
	}
}
