/*
 * Supplies the zoo screen with view resources built from info data: renderers for buildings and
 * roads, Spine clip sets for species, visitors, nya characters, bubbles and misc effects, UI
 * drawables, bounding shapes, tint colors, localized texts and formatted times. Most lookups are
 * lazy: the first request builds the object through the info, render, Spine or graphics service
 * and stores it in a map, array, named cache or on the info object itself, so later calls get the
 * same instance back. init must run before the getters, because it creates the clip and
 * renderer-info caches and sets up the projector and the UI drawable factory. A map from each Zoo
 * to its registered ZooView is kept here as well.
 */
package com.cm.gfarm.api.zooview.impl;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.BuildingUpgrades;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.building.model.info.BuildingUpgradeInfo;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.info.GeneInfo;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.visitor.VisitorApi;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingState;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.lab.LabSpecies;
import com.cm.gfarm.api.zoo.model.library.Gene;
import com.cm.gfarm.api.zoo.model.nyacharacters.NyaCharacterInfo;
import com.cm.gfarm.api.zoo.model.persistence.ZooDebugSettings;
import com.cm.gfarm.api.zoo.model.roads.RoadJunction;
import com.cm.gfarm.api.zoo.model.roads.RoadType;
import com.cm.gfarm.api.zooview.SpeciesClipSet;
import com.cm.gfarm.api.zooview.TimeFormat;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.impl.common.CharacterFaceType;
import com.cm.gfarm.api.zooview.impl.debug.SpineHtmlAdapter;
import com.cm.gfarm.api.zooview.impl.nyacharacter.NyaCharacterClips;
import com.cm.gfarm.api.zooview.impl.visitor.VisitorClips;
import com.cm.gfarm.api.zooview.impl.visitor.VisitorStateType;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.api.zooview.model.info.BubbleInfo;
import com.cm.gfarm.api.zooview.model.info.BuildingStateViewInfo;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.attachments.BoundingBoxAttachment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import lorvario.common.api.clip.ClipApi;
import lorvario.common.api.clip.model.transform.TransformClip;
import lorvario.common.api.info.InfoApi;
import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.local.LocalApi;
import lorvario.common.api.math.model.ShapesInfo;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.AbstractGdxApi;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.render.RenderApi;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.CompositeRenderer;
import lorvario.common.gdx.api.render.model.info.AbstractRendererInfo;
import lorvario.common.gdx.api.screen.Screen;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.api.spine.SpineApi;
import lorvario.common.gdx.api.spine.model.SkeletonDataType;
import lorvario.common.gdx.api.spine.model.SpineClip;
import lorvario.common.gdx.api.spine.model.SpineClipPlayer;
import lorvario.common.gdx.api.spine.model.SpineClipRenderer;
import lorvario.common.gdx.api.spine.model.SpineClipSet;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Info;
import lorvario.context.impl.annotations.LazyProxy;
import lorvario.context.impl.annotations.Preferences;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.NamedCache;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.map.CompositeKeyCache;
import lorvario.util.math.IsometricProjector;
import lorvario.util.math.Polygon;
import lorvario.util.math.RectFloat;

public class ZooViewApiImpl extends AbstractGdxApi implements ZooViewApi {

    /**
     * Float units that getTimeRounded compares against to pick hours, minutes or seconds.
     */
    static final float     SEC_IN_MIN         = 60;
    static final float     SEC_IN_HOUR        = SEC_IN_MIN * 60;
    /**
     * Integer units for getDurationFormatted; 86400 is the number of seconds in one day.
     */
    private static final int    NUM_SECONDS_IN_DAYTIME = 86400;
    private static final int    NUM_SECONDS_IN_HOUR = 60 * 60;
    private static final int    NUM_SECONDS_IN_MINUTE = 60;
    /**
     * In getDurationFormatted, minutes and seconds are added only while fewer than this many
     * sections have been written; days and hours are written whenever they are nonzero.
     */
    private static final int    MAX_TIME_SECTIONS_TO_DISPLAY = 2;
    static final String    ATLAS_UI           = "ui";
    static final String    ATLAS_BUBBLES      = "bubbles";
    static final String    ATLAS_SPINE_MISC   = "spine-misc";
    static final String    ATLAS_BABY_SPECIES = "ui-request";
    public static final String    ATLAS_NYA_CHARACTERS = "nya-characters";
    public static final String    ATLAS_VISITORS = "visitors";

    public static final String PREFIX_NYA_CHARACTER = "nya-character-";
    public static final String PREFIX_NYA_CHARACTER_ACT = "act-";

    static final String    SPINE_PREFIX_BUBBLE = "bubble-";

    /**
     * The Spine slot and the attachment that hold an object's bounding polygon share this one
     * name.
     */
    static final String BOUNDS_SLOT_NAME = "bounds";
    static final String BOUNDS_ATTACHMENT_NAME = BOUNDS_SLOT_NAME;
    
    /**
     * Clip names looked up in both the front and back clip sets of a nya character.
     */
    static final String CLIP_WALK = "walk";
    static final String CLIP_IDLE = "idle";
    
    @Info
    ShapesInfo          shapesInfo;
    
    @Info
    ZooViewInfo         info;

    @Info("bubbles")
    InfoSet<BubbleInfo> bubbleInfos;

    @Info("buildingStateViews")
    LazyProxy<List<BuildingStateViewInfo>> buildingStateViewInfoList;

    @Preferences(create = true)
    ZooDebugSettings    debugSettings;

    @Autowired
    GdxContextGame      game;

    @Autowired
    InfoApi             infoApi;

    /**
     * Created in init with the "renderers/" prefix and ".renderer" suffix, so getRendererInfo
     * fails before init has run.
     */
    InfoApi.CachingProxy<AbstractRendererInfo> rendererInfoCache;

    @Autowired
    RenderApi           renderApi;

    @Autowired
    VisitorApi          visitorApi;

    @Autowired
    GraphicsApi         graphicsApi;

    @Autowired
    ScreenApi           screenApi;

    @Autowired
    SpeciesApi          speciesApi;

    @Autowired
    SpineApi            spineApi;

    @Autowired
    LocalApi            localApi;

    @Autowired
    CompositeKeyCache<Drawable> drawableCacheUI;

    @Autowired
    ClipApi             clipApi;

    @Autowired
    BuildingApi         buildingApi;

	static final String UNKNOWN_GENE_ID = "unknown";

	/**
	 * Converts map coordinates to view coordinates; its half tile sizes are copied from info in
	 * init, so projections are only valid after init.
	 */
	final IsometricProjector projector = new IsometricProjector();

    /**
     * Per-id caches filled by getVisitorClips and getNyaCharacterClips; entries are never removed.
     */
    final Map<String, VisitorClips> visitorClips = new HashMap<String, VisitorClips>();
    
    final Map<String, NyaCharacterClips> nyaCharacterClips = new HashMap<String, NyaCharacterClips>();

    /**
     * Holds one view per zoo, maintained by registerZooView and unregisterZooView.
     */
    final Map<Zoo, ZooView> zooViews = new HashMap<Zoo, ZooView>();

    /**
     * Shared scratch builder; getBoundingPolygon clears it before each use.
     */
    final StringBuilder SB = new StringBuilder();

    @Override
    public void registerZooView(Zoo zoo, ZooView zooView) {
        // A second registration for the same zoo trips this assertion; with assertions off, the
        // put replaces the old view.
        assert zooViews.get(zoo) == null;
        zooViews.put(zoo, zooView);
    }
    
    @Override
    public void unregisterZooView(Zoo zoo) {
        ZooView zooView = zooViews.get(zoo);
        // The assertion requires a registered view; with assertions off, removing an absent key
        // leaves the map unchanged.
        assert zooView != null;
        zooViews.remove(zoo);
    }
    
    @Override
    public ZooView getZooView(Zoo zoo) {
        return zooViews.get(zoo);
    }
    
	/**
	 * Builds, per species spine id, the weighted set of clips that a species animation chooses
	 * from; the source clip set comes from spineCache, so init must have run.
	 */
	final NamedCache<SpeciesClipSet> speciesClipCache = new NamedCache<SpeciesClipSet>(new Callable.CRP<SpeciesClipSet, String>() {
		@Override
		public SpeciesClipSet call(String id) {
			SpeciesClipSet result = new SpeciesClipSet();

			result.id = id;

			// create effective clip set from source set of clips
			SpineClipSet spine = getSpineClipSet(id);
			result.spine = spine;
			for (ObjectMap.Entry<String, SpineClip> entry : spine.clips.entries()) {
				String clipId = entry.key;
				// Only clips whose id starts with the main animation name are kept. If that name
				// were "idle", then "idle" gets the main weight and becomes mainClip, "idle2" gets
				// the secondary weight, and "walk" is dropped; weights stays parallel to clips
				// because both are appended in the same branch, and mainClip stays null when no id
				// matches exactly.
				if (clipId.startsWith(info.speciesMainAnimationName)) {
					result.clips.add(entry.value);
					boolean main = info.speciesMainAnimationName.equals(clipId);
					if (main) {
						result.mainClip = entry.value;
					}
					float f = main ? info.speciesMainAnimationWeight : info.speciesSecondaryAnimationWeight;
					result.weights.add(f);
				}
			}

			return result;
		}
	});

	/**
	 * Both arrays are indexed by RoadType ordinal and filled on first request; each junction entry
	 * is itself an array indexed by RoadJunction ordinal.
	 */
	final AbstractGdxRenderer[][] roadJunctionRenderers = new AbstractGdxRenderer[RoadType.values().length][];
	final AbstractGdxRenderer[] roadRenderers = new AbstractGdxRenderer[RoadType.values().length];
	/**
	 * The outer cache is keyed by spine atlas name ("" for none) and the inner caches by spine id;
	 * getSpineClipSet(ObjInfo) fills both levels.
	 */
	final NamedCache<NamedCache<SpineClipSet>> spineClipCache = new NamedCache<NamedCache<SpineClipSet>>();
    NamedCache<TransformClip> clipCache;
    NamedCache<SpineClipSet> spineCache;
    NamedCache<SpineClipSet> spineCacheBubble;
    NamedCache<SpineClipSet> spineCacheMisc;

	@Override
	public void init() {
		super.init();

		// The projector must be configured here before any building renderer is placed, because
		// spine buildings are offset with it.
		projector.halfTileWidth = info.halfTileWidth;
		projector.halfTileHeight = info.halfTileHeight;

		// The factory loads the UI atlas on its first call only, then wraps the region named by
		// the key in a drawable; a missing region trips the assertion with the key as its message.
		drawableCacheUI.separator = '_';
		drawableCacheUI.factory = new Callable.CRP<Drawable, String>() {
			TextureAtlas atlas;

			@Override
			public Drawable call(String key) {
				if (atlas == null) {
					atlas = graphicsApi.getTextureAtlas(ATLAS_UI);
				}
				TextureAtlas.AtlasRegion region = atlas.findRegion(key);
				assert region!=null : key;
				return new TextureRegionDrawable(region);
			}
		};

		rendererInfoCache = infoApi.createCachingProxy(AbstractRendererInfo.class, "renderers/", ".renderer");
        clipCache = clipApi.createTransformClipCache("clips/", ".clip");
        // Species clip sets use no atlas name, while the bubble and misc caches use their named
        // atlases.
        spineCache = spineApi.createClipSetCache(null, SkeletonDataType.skel);
        spineCacheBubble = spineApi.createClipSetCache(ATLAS_BUBBLES, SkeletonDataType.skel);
        spineCacheMisc = spineApi.createClipSetCache(ATLAS_SPINE_MISC, SkeletonDataType.skel);
        
        // Registers a debug HTML page for Spine clips under the "zoo-view-spine" name.
        debugApi.createHtmlAdapter(SpineHtmlAdapter.class, this, "zoo-view-spine");
    }

	@Override
	public CompositeKeyCache<Drawable> getDrawableCacheUI() {
		return drawableCacheUI;
	}

	@Override
	public <T extends AbstractRendererInfo> T getRendererInfo(String id) {
		// The cast is unchecked: the caller picks T, and a mismatch shows up as a
		// ClassCastException where the result is assigned.
		return cast(rendererInfoCache.getInfo(id));
	}

    @Override
    public TransformClip getClip(String id) {
        return clipCache.get(id);
    }
    
    @Override
    public SpineClipSet getSpineClipSet(String id) {
        return spineCache.get(id);
    }

	/**
	 * Computed once and cached on objInfo.viewBoundingPolygon; the polygon is stored before it is
	 * filled, and upgradeLevel plays no part in building it, so all levels of an object share the
	 * first shape computed.
	 */
	public Polygon getBoundingPolygon(ObjInfo objInfo, int upgradeLevel) {
		if (objInfo.viewBoundingPolygon == null) {
			Polygon p = new Polygon();
			objInfo.viewBoundingPolygon = p;
			if (objInfo.spineId != null) {
				// retrieve polygon from bounds attachment
				SpineClipSet clipSet = getSpineClipSet(objInfo);
				SkeletonData skeletonData = clipSet.skeletonData;
				Skeleton skeleton = new Skeleton(skeletonData);
				// The cast requires the bounds slot to hold a bounding-box attachment.
				BoundingBoxAttachment bbAttachment = (BoundingBoxAttachment) skeleton.getAttachment(BOUNDS_SLOT_NAME, BOUNDS_ATTACHMENT_NAME);
				float[] vertices = bbAttachment.getVertices();
				// Vertices are stored as x,y pairs, so n is the point count; each point is scaled
				// by the root bone's scale and shifted by its position, e.g. vertex (10, 4) with
				// scale 2 and root at (5, 0) becomes (25, 8).
				int n = vertices.length / 2;
				Bone rootBone = skeleton.getRootBone();
				float sx = rootBone.getScaleX();
				float sy = rootBone.getScaleY();
				float tx = rootBone.getX();
				float ty = rootBone.getY();
				p.length = n;
				p.vx = new float[n];
				p.vy = new float[n];
				for (int i = 0; i < n; i++) {
					p.vx[i] = vertices[i * 2] * sx + tx;
					p.vy[i] = vertices[i * 2 + 1] * sy + ty;
				}
			} else {
				// retrieve polygon from shared shapes, keyed by id hash
				StringHelper.clear(SB).append(objInfo.id);
				int key = SB.toString().hashCode();
				int value = shapesInfo.map.get(key, 0);
				p.length = shapesInfo.getLength(value);
				p.offset = shapesInfo.getOffset(value);
				p.vx = shapesInfo.vx;
				p.vy = shapesInfo.vy;
			}
		}
		// Upgrade levels other than one are allowed only for buildings.
		assert upgradeLevel == 1 || objInfo.getObjType() == ObjType.BUILDING;
		return objInfo.viewBoundingPolygon;
	}

	public RectFloat getBoundingBox(ObjInfo objInfo, int upgradeLevel) {
        // Also cached on objInfo; the box is the bounds of the polygon, computed at the first
        // request.
        if (objInfo.viewBoundingBox == null) {
            Polygon p = getBoundingPolygon(objInfo, upgradeLevel);
            RectFloat rc = new RectFloat();
            objInfo.viewBoundingBox = rc;
            p.getBounds(rc);
        }
        return objInfo.viewBoundingBox;
    }

	public SpineClipSet getSpineClipSet(ObjInfo objInfo) {
		String atlasName = objInfo.spineAtlas;
		// A null atlas name maps to the "" key. The inner cache is created with the spineType of
		// the first object seen for that atlas, and later objects sharing the atlas reuse that
		// cache and type.
		String innerCacheKey = LangHelper.nvl(atlasName, "");
		NamedCache<SpineClipSet> innerCache = spineClipCache.get(innerCacheKey);
		if (innerCache == null) {
			innerCache = spineApi.createClipSetCache(atlasName, objInfo.spineType);
			spineClipCache.put(innerCacheKey, innerCache);
		}
		return innerCache.get(objInfo.spineId);
	}

	@Override
	public AbstractGdxRenderer getBuildingRenderer(Building building) {
		int level = building.getUpgradeLevel();
		AbstractGdxRenderer renderer = getBuildingRenderer(building.info, level);
		// Only rotated buildings get the returned renderer flipped horizontally.
		if (building.rotated.getBoolean()) {
			renderer.flipHorizontal();
		}
		return renderer;
	}

	@Override
	public AbstractGdxRenderer getBuildingRenderer(BuildingInfo buildingInfo, int level) {
		// Picks the source by case: a level above one uses that level's upgrade info, otherwise a
		// spine building loops its first clip, otherwise the renderer info with the building's own
		// id.
		AbstractGdxRenderer result;
		if ( level > 1) {
            BuildingUpgrades upgrades = buildingApi.getUpgrades(buildingInfo);
            BuildingUpgradeInfo upgradeInfo = upgrades.find(level);
            result = getBuildingRenderer(upgradeInfo);
        } else if (buildingInfo.spineId != null) { 
			// The spine renderer comes from the Spine service, and its player starts looping clip
			// 0 from the current game time.
			SpineClipRenderer spineRenderer = spineApi.getSpineRenderer();
			SpineClip clip = getSpineClipSet(buildingInfo).getClip(0);
			((SpineClipPlayer) spineRenderer.player).loop(game.getTime(), clip);
			result = spineRenderer;
			// Moves the clip to the centre of the footprint in view space, e.g. a 2 by 4 building
			// is placed at map point (1, 2) projected through the projector; a scaleZoo of 0 means
			// no extra scale.
			float cx = buildingInfo.width / 2f;
			float cy = buildingInfo.height / 2f;
			float dx = projector.m2vx(cx, cy);
			float dy = projector.m2vy(cx, cy);
			result.postTransform.setToTranslation(dx, dy);
			if ( buildingInfo.scaleZoo != 0) {
				result.postTransform.scale(buildingInfo.scaleZoo, buildingInfo.scaleZoo);;
			}
        } else {
			AbstractRendererInfo rendererInfo = getRendererInfo(buildingInfo.id);
			result = renderApi.createRenderer(rendererInfo);
		}
        // Only the first sub-renderer with id "species" is hidden, and the method returns right
        // after hiding it.
        if ( result instanceof CompositeRenderer ) {
			// hide 'species' renderer in composite render
			CompositeRenderer cr = (CompositeRenderer) result;
			for (int index = 0; index < cr.renderers.size; index++) {
				AbstractGdxRenderer subrenderer = cr.renderers.get(index);
				if ("species".equals(subrenderer.getId())) {
					subrenderer.hidden = true;
					return result;
				}
			}
        }
		return result;
	}

	private AbstractGdxRenderer getBuildingRenderer(BuildingUpgradeInfo upgradeInfo) {
        AbstractRendererInfo rendererInfo;
        // An upgrade level may name its own renderer; otherwise the renderer info with the
        // upgrade's building id is used.
        if (upgradeInfo.rendererId != null) {
           rendererInfo = getRendererInfo(upgradeInfo.rendererId);
        } else {
            rendererInfo = getRendererInfo(upgradeInfo.buildingId);
        }
        
        return renderApi.createRenderer(rendererInfo);
    }

    @Override
	public AbstractGdxRenderer[] getRoadJunctionRenderers(RoadType roadType) {
		// Requires a road type with junctions. Renderer ids are the road type name, a dash and the
		// junction name, e.g. "A-B" for type A and junction B; the builder is cut back to the
		// prefix after each id so it can be reused.
		assert roadType.junctionEnabled;
		int index = roadType.ordinal();
		AbstractGdxRenderer[] result = roadJunctionRenderers[index];
		if (result == null) {
			RoadJunction[] values = RoadJunction.values();
			int n = values.length;
			result = roadJunctionRenderers[index] = new AbstractGdxRenderer[n];
			StringBuilder sb = new StringBuilder();
			sb.append(roadType.name());
			sb.append('-');
			int prefixLength = sb.length();
			for (int i = 0; i < n; i++) {
				RoadJunction junction = values[i];
				sb.append(junction.name());
				AbstractRendererInfo rendererInfo = getRendererInfo(sb.toString());
				result[i] = renderApi.createRenderer(rendererInfo);
				sb.delete(prefixLength, sb.length());
			}
		}
		return result;
	}

	@Override
	public AbstractGdxRenderer getRoadRenderer(RoadType roadType) {
		// Cached per road type, and the renderer info id is the road type's name.
		int index = roadType.ordinal();
		AbstractGdxRenderer result = roadRenderers[index];
		if (result == null) {
			AbstractRendererInfo rendererInfo = getRendererInfo(roadType.name());
			result = renderApi.createRenderer(rendererInfo);
			roadRenderers[index] = result;
		}
		return result;
	}

	@Override
	public Drawable getGeneDrawable(String geneId) {
		// A null gene id shows the "unknown" gene drawable; the key is built from the "gene"
		// prefix and the id by the cache, using the separator set in init.
		if (geneId == null) {
			geneId = UNKNOWN_GENE_ID;
		}
		return drawableCacheUI.getValue(GENE_TEXTURE_PREFIX, geneId);
	}

	static final CharSequence GENE_TEXTURE_PREFIX = "gene";

	@Override
	public void setDrawableForEnum(Image image, Enum<?> value) {
		// A null value clears the drawable but still sets fit scaling.
		image.setScaling(Scaling.fit);
		image.setDrawable(value == null ? null : drawableCacheUI.getValueForEnum(value));
	}

	@Override
	public void tint(Actor actor, SpeciesRarity rarity) {
		if (actor != null) {
			// Tint colors are indexed by rarity ordinal, so speciesRarityTintColors needs one
			// entry per SpeciesRarity constant; a null rarity resets the actor to white and a null
			// actor is ignored.
			actor.setColor(rarity == null ? Color.WHITE : info.speciesRarityTintColors[rarity.ordinal()]);
		}
	}

	@Override
	public void tint(Actor actor, LabSpecies species) {
		// A null species falls back to the white tint through the rarity overload.
		tint(actor, species == null ? null : species.species.info.rarity);
	}

	@Override
	public void tint(Actor actor, SpeciesInfo speciesInfo) {
		tint(actor, speciesInfo == null ? null : speciesInfo.rarity);
	}

    @Override
    public void setGeneImage(Gene gene, Image image) {
        // The image is hidden when there is no gene; an undiscovered gene passes a null id, so it
        // shows the unknown drawable instead of its own.
        image.setVisible(gene != null);
        if (gene != null) {
            boolean discovered = gene.discovered.getBoolean();
            String id = discovered ? gene.info.id : null;
            Drawable drawable = getGeneDrawable(id);
            image.setDrawable(drawable);
            image.setScaling(Scaling.fit);
        }
    }

    @Override
    public void setGeneImage(GeneInfo geneInfo, Image image) {
        // Unlike the Gene overload, this one has no discovered check and always shows the gene's
        // own drawable.
        image.setVisible(geneInfo != null);
        if (geneInfo != null) {
            Drawable drawable = getGeneDrawable(geneInfo.id);
            image.setDrawable(drawable);
            image.setScaling(Scaling.fit);
        }
    }

    @Override
    public InfoSet<BubbleInfo> getBubbleInfos() {
        return bubbleInfos;
    }

    @Override
	public StringBuilder getTimeHHMMSS(float t, StringBuilder sb) {
		// Clears sb first, then converts seconds to milliseconds, e.g. 1.5 becomes 1500.
		assert sb != null;
		StringHelper.clear(sb);
		long ms = (long) (t * 1000);
		return StringHelper.getTimeFormattedHHMMSS(sb, ms, false);
	}

	@Override
	public StringBuilder getTimeRounded(float t, StringBuilder sb) {
		// Appends to sb without clearing it. The comparisons are strict and values are truncated:
		// 59.9 gives "59s", 60 gives "60s", 90 gives "1m", 3600 gives "60m", and 7300 gives "2h".
		assert sb != null;
		String units;
		int value;
		if (t > SEC_IN_HOUR) {
			value = (int) (t / SEC_IN_HOUR);
			units = "h";
		} else if (t > SEC_IN_MIN) {
			value = (int) (t / SEC_IN_MIN);
			units = "m";
		} else {
			value = (int) t;
			units = "s";
		}
		return sb.append(value).append(units);
	}

	@Override
	public StringBuilder getTime(TimeFormat format, float time, StringBuilder sb) {
		assert sb != null;
		// A format value with no case leaves sb untouched; HHMMSS clears sb first, while ROUNDED
		// appends to it.
		switch (format) {
		case HHMMSS:
			getTimeHHMMSS(time, sb);
			break;
		case ROUNDED:
			getTimeRounded(time, sb);
			break;
		}
		return sb;
	}

    @Override
	public void initShining(Image shining, float delay) {
		// One cycle fades to half alpha over 1 s, back to full over 1 s, then waits 0.4 s, and
		// repeats forever; a positive delay postpones only the first cycle.
		float transitionDuration = 1f;
		float stayDuration = 1f;
		float endWait = 0.4f;
		Action action = Actions.forever(Actions.sequence(
				Actions.alpha(0.5f, transitionDuration, null),
				Actions.alpha(1f, stayDuration, null),
				Actions.delay(endWait)
		));
		if (delay <= 0) {
			shining.addAction(action);
		} else {
			shining.addAction(Actions.sequence(
					Actions.delay(delay),
					action
			));
		}
	}

	@Override
	public void initShiningStars(Group stars) {
		// Each star gets its own random start delay between 0 and 2 seconds so the stars pulse out
		// of step; each cycle lasts 1.2 s.
		float transitionDuration = 0.5f;
		float stayDuration = 0.5f;
		float endWait = 0.2f;
		Random random = new Random();
		for (Actor star : stars.getChildren()) {
			star.addAction(
					Actions.sequence(
							Actions.delay(random.nextFloat() * 2f),
							Actions.forever(
									Actions.sequence(
											Actions.alpha(0.5f, transitionDuration, null),
											Actions.alpha(1f, stayDuration, null),
											Actions.delay(endWait)
									)
							)
					)
			);
		}
	}

	@Override
	public ZooViewInfo getZooViewInfo() {
		return info;
	}

	@Override
    public String getCommonMessage(CharSequence key) {
	    return localApi.getMessage("common", key);
	}

	@Override
    public String getCommonMessageFormatted(CharSequence key, Object... args) {
        String message = getCommonMessage(key);
        // Returns null when the common message is missing, without calling the formatter.
        return message == null ? null : localApi.formatMessage(message, args);
    }

	@Override
	public BuildingStateViewInfo getBuildingStateViewInfo(BuildingState state) {
		// The lazy proxy loads the list on first get; the scan runs from the end, so the last
		// entry for a state wins, and null is returned when none matches.
		List<BuildingStateViewInfo> list = buildingStateViewInfoList.get();
		BuildingStateViewInfo result = null;
		for (int i = list.size() - 1; i >= 0; --i) {
			BuildingStateViewInfo item = list.get(i);
			if (item.state == state) {
				result = item;
				break;
			}
		}
		return result;
	}

	@Override
	public Stage getTutorialStage() {
		Screen screen = screenApi.getScreen();
		// Requires a current screen; the tutorial stage is that screen's own stage.
		assert screen != null;
		return screen.getStage();
	}

	@Override
	public Group getTutorialStageRoot() {
		Stage stage = getTutorialStage();
		return stage.getRoot();
	}

	@Override
	public SpeciesClipSet getSpeciesClips(SpeciesInfo info, boolean baby) {
		// Babies and adults use different spine ids, each cached separately by speciesClipCache.
		String s = baby ? info.getBabySpineId() : info.getSpineId();
		return speciesClipCache.get(s);
	}

	@Override
	public SpineClip getSpeciesRaritySpineClip(SpeciesRarity model) {
		SpineClip result = null;
		// Only MYTHIC has an effect clip; other rarities and null return null.
		if (model == SpeciesRarity.MYTHIC) {
			result = getMiscSpineClipSet("misc-SpeciesRarity_MYTHIC").getClip(0);
		}
		return result;
	}

    @Override
    public TextureRegion getSpeciesBabyTextureRegion(String id) {
        return graphicsApi.getAtlasRegion(ATLAS_BABY_SPECIES, id);
    }

    @Override
    public SpineClipSet getBubbleSpineClipSet(String id) {
        return spineCacheBubble.get(id);
    }

    @Override
    public VisitorClips getVisitorClips(String id) {
        // Cached per id. For each face type, one clip set with id "visitor-<id>-<face>" is loaded
        // from the visitors atlas, and the clip named after each VisitorStateType goes into the
        // flat clips array at the slot getIndex gives for that state and face.
        VisitorClips result = visitorClips.get(id);
        if (result == null) {
            result = new VisitorClips();
            
            // Load/create clips
            StringBuilder sb = new StringBuilder();
            for (CharacterFaceType face : CharacterFaceType.values()) {
                sb.setLength(0);
                sb.append("visitor-").append(id).append('-').append(face.name());
                String spineId = sb.toString();
                SpineClipSet clipSet = spineApi.createSpineClipSet(spineId, SkeletonDataType.skel, ATLAS_VISITORS);
                for (VisitorStateType state : VisitorStateType.values()) {
                    SpineClip clip = clipSet.getClip(state.name());
                    int index = result.getIndex(state, face);
                    result.clips[index] = clip;
                }
            }
            
            visitorClips.put(id, result);
        }
        return result;
    }

    @Override
    public SpineClipSet getMiscSpineClipSet(String id) {
        // Misc clip set ids must carry the "misc-" prefix.
        assert id.startsWith("misc-");
        return spineCacheMisc.get(id);
    }

    @Override
    public void getDurationFormatted(int durationSec, StringBuilder sb) {
        // Appends to sb without clearing it, and a duration of zero appends nothing. For example,
        // 3725 gives 1 hour and 2 minutes with the 5 seconds dropped, 86520 gives 1 day and 2
        // minutes, and 45 gives 45 seconds; unit words come from the common messages.
        int cnt = 0;
        int n = durationSec;
        
        if (n >= NUM_SECONDS_IN_DAYTIME) {
            int days = n / NUM_SECONDS_IN_DAYTIME;
            n = n % NUM_SECONDS_IN_DAYTIME;
            sb.append(days).append(' ').append(getCommonMessage("time.days"));
            cnt++;
        }
        
        if (n >= NUM_SECONDS_IN_HOUR) {
            int hours = n / NUM_SECONDS_IN_HOUR;
            n = n % NUM_SECONDS_IN_HOUR;
            if (cnt > 0) {
                sb.append(' ');
            }
            sb.append(hours).append(' ').append(getCommonMessage("time.hours"));
            cnt++;
        }

        if (cnt < MAX_TIME_SECTIONS_TO_DISPLAY) {
            if (n >= NUM_SECONDS_IN_MINUTE) {
                int minutes = n / NUM_SECONDS_IN_MINUTE;
                n = n % NUM_SECONDS_IN_MINUTE;
                if (cnt > 0) {
                    sb.append(' ');
                }
                sb.append(minutes).append(' ').append(getCommonMessage("time.minutes"));
                cnt++;
            }
        }

        if (cnt < MAX_TIME_SECTIONS_TO_DISPLAY) {
            if (n > 0) {
                if (cnt > 0) {
                    sb.append(' ');
                }
                sb.append(n).append(' ').append(getCommonMessage("time.seconds"));
            }
        }
    }
    
    @Override
    public String getSpeciesRarityName(SpeciesRarity type) {
        // The localized name is looked up by the enum value and the "name" key.
        return localApi.getMessage(type, "name");
    }

    @Override
    public AbstractGdxRenderer getNyaCharacterRenderer(NyaCharacterInfo characterInfo) {
        return getNyaCharacterRenderer(characterInfo.id);
    }

    public AbstractGdxRenderer getNyaCharacterRenderer(String id) {
        // Uses the Spine service's renderer, with its player looping the idle front clip from the
        // current game time.
        NyaCharacterClips clips = getNyaCharacterClips(id);
        SpineClipRenderer renderer = spineApi.getSpineRenderer();
        SpineClip clip = clips.idleFront;
        ((SpineClipPlayer) renderer.player).loop(game.getTime(), clip);
        return renderer;
    }

    @Override
    public NyaCharacterClips getNyaCharacterClips(String id) {
        NyaCharacterClips result = nyaCharacterClips.get(id);
        
        if (result == null) {
            result = new NyaCharacterClips();
            // The entry is stored in the map before its clips are loaded.
            nyaCharacterClips.put(id, result);

            result.info = visitorApi.nyaCharacters.getById(id);
            
            // The front and back clip sets have the ids "nya-character-<id>-front" and
            // "nya-character-<id>-back" in the nya characters atlas.
            SpineClipSet front = spineApi.createSpineClipSet(PREFIX_NYA_CHARACTER + id + '-' + CharacterFaceType.front.name(), 
                    SkeletonDataType.skel, ATLAS_NYA_CHARACTERS);
            SpineClipSet back = spineApi.createSpineClipSet(PREFIX_NYA_CHARACTER + id + '-' + CharacterFaceType.back.name(), 
                    SkeletonDataType.skel, ATLAS_NYA_CHARACTERS);
            
            result.idleFront  = front.getClip(CLIP_IDLE);
            result.walkFront = front.getClip(CLIP_WALK);
            result.idleBack = back.getClip(CLIP_IDLE);
            result.walkBack = back.getClip(CLIP_WALK);
            
            // Collect act clips.
            
            for (SpineClip clip : front.clips.values()) {
                // Act clips are those whose id starts with "act-", in the clip map's iteration
                // order; the number of front acts must equal the length of the character's action
                // durations.
                if (clip.getId().startsWith(PREFIX_NYA_CHARACTER_ACT)) {
                    result.actsFront.add(clip);
                }
            }
            assert result.actsFront.size == result.info.actionDurations.length;
            
            for (SpineClip clip : back.clips.values()) {
                // Back act clips are collected the same way, with no count check.
                if (clip.getId().startsWith(PREFIX_NYA_CHARACTER_ACT)) {
                    result.actsBack.add(clip);
                }
            }
        }
        
        return result;
    }

}
