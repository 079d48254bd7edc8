/*
 * Acts as the view-layer service for the zoo: it maps building types to view adapter classes,
 * builds and caches Spine clip sets and renderers for buildings, habitats, roads, species,
 * visitors and characters, and formats times, numbers and levels for the UI. Skins and animations
 * are picked by scoring their names against several patterns. init must run first, because it sets
 * up the caches, the tile projector, the number formatter and several listeners. Most lookups fill
 * a cache on first use, and clearCache drops the species and Spine caches. Scene2d action helpers
 * animate popups, shining stars, fireworks and Tfx effects, and processResponse lists cache keys
 * as an HTML debug page.
 */
package com.cm.gfarm.api.zooview;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Act;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonExRenderContext;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.HabitatType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.building.model.info.BuildingUpgradeInfo;
import com.cm.gfarm.api.player.PlayerApi;
import com.cm.gfarm.api.player.impl.PlayerPreferences;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.SpeciesProperty;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.info.GeneInfo;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.visitor.VisitorApi;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.ZooApi;
import com.cm.gfarm.api.zoo.ZooCommonKey;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildingSkins.SkinnedBuildingInfo;
import com.cm.gfarm.api.zoo.model.buildings.Upgrade;
import com.cm.gfarm.api.zoo.model.buildings.UpgradeSelection;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingState;
import com.cm.gfarm.api.zoo.model.buildings.composite.BuildingPartInfo;
import com.cm.gfarm.api.zoo.model.buildings.composite.CompositeBuilding;
import com.cm.gfarm.api.zoo.model.butterflies.ButterflyInfo;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.ZooDebugSettings;
import com.cm.gfarm.api.zoo.model.common.flyingobjects.FlyingObjectInfo;
import com.cm.gfarm.api.zoo.model.events.festive.obj.FestiveEventObjInfo;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.islands.quests.IslandQuestReward;
import com.cm.gfarm.api.zoo.model.lab.LabSpecies;
import com.cm.gfarm.api.zoo.model.library.Gene;
import com.cm.gfarm.api.zoo.model.nyacharacters.NyaCharacterInfo;
import com.cm.gfarm.api.zoo.model.quests.SystemTimeTaskWrapper;
import com.cm.gfarm.api.zoo.model.roads.RoadJunction;
import com.cm.gfarm.api.zoo.model.roads.info.RoadTypeInfo;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.status.StatusInfo;
import com.cm.gfarm.api.zooview.bounds.BoundsManager;
import com.cm.gfarm.api.zooview.impl.animator.AnimatorClips;
import com.cm.gfarm.api.zooview.impl.animator.HumptyDumptyClips;
import com.cm.gfarm.api.zooview.impl.animator.VipVisitorClips;
import com.cm.gfarm.api.zooview.impl.aquarium.AquariumViewAdapter;
import com.cm.gfarm.api.zooview.impl.building.BuildingViewAdapter;
import com.cm.gfarm.api.zooview.impl.building.CompositeBuildingViewAdapter;
import com.cm.gfarm.api.zooview.impl.building.FeuerwerkViewAdapter;
import com.cm.gfarm.api.zooview.impl.building.FountainViewAdapter;
import com.cm.gfarm.api.zooview.impl.building.GateViewAdapter;
import com.cm.gfarm.api.zooview.impl.building.HabitatViewAdapter;
import com.cm.gfarm.api.zooview.impl.building.LabViewAdapter;
import com.cm.gfarm.api.zooview.impl.building.NyaDecorationViewAdapter;
import com.cm.gfarm.api.zooview.impl.building.OfficeViewAdapter;
import com.cm.gfarm.api.zooview.impl.building.PirateShipViewAdapter;
import com.cm.gfarm.api.zooview.impl.building.ScubaPoolViewAdapter;
import com.cm.gfarm.api.zooview.impl.building.SectorIconBuildingViewAdapter;
import com.cm.gfarm.api.zooview.impl.building.ShellViewAdapter;
import com.cm.gfarm.api.zooview.impl.building.VipMonitorViewAdapter;
import com.cm.gfarm.api.zooview.impl.building.WarehouseViewAdapter;
import com.cm.gfarm.api.zooview.impl.building.XmasLetterViewAdapter;
import com.cm.gfarm.api.zooview.impl.building.XmasTreeViewAdapter;
import com.cm.gfarm.api.zooview.impl.common.CharacterFaceType;
import com.cm.gfarm.api.zooview.impl.common.MovableClips;
import com.cm.gfarm.api.zooview.impl.diver.DiverVisitorClips;
import com.cm.gfarm.api.zooview.impl.easter.EasterEggClips;
import com.cm.gfarm.api.zooview.impl.flying.FlyingObjectClips;
import com.cm.gfarm.api.zooview.impl.nyacharacter.NyaCharacterClips;
import com.cm.gfarm.api.zooview.impl.roads.RoadViewInfo;
import com.cm.gfarm.api.zooview.impl.visitor.VisitorClips;
import com.cm.gfarm.api.zooview.impl.visitor.VisitorStateType;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.api.zooview.model.info.BubbleInfo;
import com.cm.gfarm.api.zooview.model.info.TfxEffectInfo;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;
import com.cm.gfarm.socialization.AvatarInfo;
import com.cm.gfarm.thrift.api.AvatarId;
import com.cm.gfarm.ui.components.PlayerZooView;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.islands.tooltip.IslandTooltip;
import com.cm.gfarm.ui.screens.PlayerZooScreen;
import com.esotericsoftware.spine.Skin;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.SlotData;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import lorvario.common.api.clip.ClipApi;
import lorvario.common.api.clip.model.AbstractClipPlayer;
import lorvario.common.api.clip.model.transform.TransformClip;
import lorvario.common.api.info.InfoApi;
import lorvario.common.api.info.InfoCache;
import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.layout.LayoutApi;
import lorvario.common.api.local.LocalApi;
import lorvario.common.api.math.model.Randomizer;
import lorvario.common.api.platform.PlatformApi;
import lorvario.common.api.pool.PoolApi;
import lorvario.common.api.time.impl.TimeImpl;
import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.api.time.model.Time;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.AbstractGdxApi;
import lorvario.common.gdx.api.gdxlayout.GdxLayoutApi;
import lorvario.common.gdx.api.gdxlayout.GdxLayoutEvent;
import lorvario.common.gdx.api.gdxlayout.model.ActorDef;
import lorvario.common.gdx.api.gdxlayout.model.GroupDef;
import lorvario.common.gdx.api.gdxlayout.model.SpineActorDef;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.input.InputApi;
import lorvario.common.gdx.api.particle.ParticleApi;
import lorvario.common.gdx.api.render.RenderApi;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.CompositeRenderer;
import lorvario.common.gdx.api.render.model.RenderableActor;
import lorvario.common.gdx.api.render.model.info.AbstractRendererInfo;
import lorvario.common.gdx.api.screen.DialogManager;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.screen.Screen;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.api.spine.LazyLoadingAnimation;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.spine.SpineApi;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipPlayer;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.common.gdx.api.tfx.TfxActor;
import lorvario.common.gdx.api.tfx.TfxRenderer;
import lorvario.common.gdx.api.view.GdxViewApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorFilter;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.common.gdx.util.GdxAffineTransform;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.common.gdx.util.Shaders;
import lorvario.common.gdx.util.actor.TextBubble;
import lorvario.common.gdx.util.actor.TextBubbleAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.context.annotations.Preferences;
import lorvario.util.html.HtmlWriter;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Filter;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.NamedCache;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.map.CompositeKeyCache;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.math.Dir;
import lorvario.util.math.IsometricProjector;
import lorvario.util.math.Polygon;
import lorvario.util.math.RectFloat;
import lorvario.util.net.http.HttpProcessor;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

/**
 * Shared, context-wired service that view classes call for clips, renderers, drawables, text
 * formatting and actor animations. Its caches are plain maps with no locking, and several methods
 * repost themselves to the Gdx thread before touching actors.
 */
public class ZooViewApi extends AbstractGdxApi implements HttpProcessor {

	/**
	 * Clip id prefixes used across this class to sort clips into idle and walk groups; a clip
	 * matches when its id starts with the prefix.
	 */
	public static final String PREFIX_CLIP_IDLE = "idle";
	public static final String PREFIX_CLIP_WALK = "walk";

	/**
	 * Substring that hideSeaSpeciesWater looks for in slot and attachment names; any match has its
	 * attachment removed.
	 */
	static final String WATER_SUBSTR = "water";
	
    /**
     * Folder and file prefixes for Nya character skeletons; joined with an id and a face name,
     * they give paths such as the prefix followed by "<id>-front" or "<id>-back".
     */
    public static final String PREFIX_NYA_CHARACTERS = "nya-characters/";
    public static final String PREFIX_NYA_CHARACTER_PREFIX = "nya-character-";
    public static final String PREFIX_NYA_CHARACTER = PREFIX_NYA_CHARACTERS + PREFIX_NYA_CHARACTER_PREFIX;
    /**
     * Clips whose id starts with this prefix are sorted into the act lists of character and
     * movable clip sets.
     */
    public static final String PREFIX_NYA_CHARACTER_ACT = "act-";

	/**
	 * Prefix for species clip set ids ("species/species-<id>") and for rarity skins
	 * ("species-<RARITY>") in createSpeciesClips.
	 */
	public static final String CLIPSET_SPECIES_PREFIX = "species-";
	/**
	 * Renderer id that getBuildingRenderer hides inside composite renderers, so a habitat-style
	 * building is drawn without its placeholder species.
	 */
	public static final String SPECIES_PLACEHOLDER_NAME = "species";

	/**
	 * Skin names used when picking a skin: BASE and default serve only as low-ranked fallbacks,
	 * and LOCKED is the pattern used for locked buildings whose info names no locked skin.
	 */
	public static final String SKIN_BASE = "BASE";
	public static final String SKIN_DEFAULT = "default";
	public static final String SKIN_XMAS = "XMAS";
	public static final String SKIN_BLACK_FRIDAY = "BLACK_FRIDAY";
	public static final String SKIN_LOCKED = "LOCKED";

	public static final String BOUNDS_SLOT_NAME = "bounds";

	public static final String HABITAT_TYPE_PREFIX = "habitat_";
	/**
	 * Appended to the habitat renderer id of a fully upgraded habitat, giving for example
	 * "habitat_PLAIN-2".
	 */
	private static final Object HABITAT_UPGRADED_SUFFIX = "-2";

	/**
	 * Effect library and effect names; createFireworks plays a random name from this array on
	 * pooled Tfx actors.
	 */
	public static final String TFX_FIREWORKS_LIB = "ZFire";
	public static final String[] TFX_FIREWORKS_NAMES = {
		"ZooFirewerksRed",
		"ZooFirewerksBlue",
		"ZooFirewerksGreen"
	};

	/**
	 * Drawable name used for fragments that belong to no species, and as the icon for random
	 * fragment rewards.
	 */
	public static final String FRAGMENTS_DRAWABLE = "ResourceType_FRAGMENTS";

	private static final String PREFIX_VISITOR = "visitors/";
	
	/**
	 * Dialog filter used by isDialogVisibleOrScheduled: it rejects dialogs whose view type is an
	 * IslandTooltip or a subclass of it, so open island tooltips do not count as visible dialogs.
	 */
	private static final Filter<DialogView<?,?>> TOOLTIP_FILTER = new Filter<DialogView<?,?>>() {
		@Override
		public boolean accept(DialogView<?, ?> value) {
			return !IslandTooltip.class.isAssignableFrom(value.viewType);
		}
	};	

	
	public @Autowired GdxContextGame game;
	
	public @Autowired PoolApi poolApi;
	public @Autowired PlayerApi playerApi;
	public @Autowired SpineApi spineApi;
	public @Autowired LocalApi localApi;
	public @Autowired InputApi inputApi;
	public @Autowired RenderApi renderApi;
	public @Autowired ScreenApi screenApi;
	public @Autowired LayoutApi layoutApi;
	public @Autowired ZooApi zooApi;
	public @Autowired BuildingApi buildingApi;
	public @Autowired PlatformApi platformApi;
	public @Info("bubbles") InfoSet<BubbleInfo> bubbleInfos;
	public @Info("butterflies") InfoSet<ButterflyInfo> butterflyInfos;
	public @Autowired ParticleApi particleApi;
	public @Autowired GraphicsApi graphicsApi;
	public @Autowired DialogManager dialogManager;
	public @Autowired VisitorApi visitorApi;
	public @Autowired GdxLayoutApi gdxLayoutApi;
	public @Autowired ViewResolver viewResolver;
	public @Autowired BoundsManager boundsManager;
	
	public @Autowired CompositeKeyCache<Drawable> drawableCacheUI;
	public @Autowired SpeciesApi speciesApi;
	public @Info InfoSet<RoadTypeInfo> roadTypes;
	public @Info("roadViews") InfoSet<RoadViewInfo> roadViewInfoList;
	public @Autowired ClipApi clipApi;
	
	// drawables from atlas
	public @Autowired(value = "flaskHalf") TextureRegionDrawable flaskHalf;
	public @Autowired(value = "flaskFull") TextureRegionDrawable flaskFull;
	public @Autowired(value = "flaskEmpty") TextureRegionDrawable flaskEmpty;
		
	/** infos */
	public @Info ZooViewInfo info;
	public @Autowired InfoApi infoApi;
	public @Info("tfxEffects") InfoSet<TfxEffectInfo> tfxEffects;
	public @Info InfoSet<StatusInfo> statuses;

	public @Preferences PlayerPreferences playerPrefs;
	public @Preferences ZooDebugSettings debugSettings;	
	
	/**
	 * Converts map coordinates into view coordinates; init copies the half-tile sizes into it from
	 * the view info, so it may only be used after init.
	 */
	public final IsometricProjector projector = new IsometricProjector();

	/**
	 * A single Random shared by star delays, rarity clip choice and selectCellRenderer. The last
	 * of these reseeds it per cell, so draws made after it continue from that seed.
	 */
	private final Random random = new Random();

	/**
	 * Set in init to the road type flagged for sidewalks; when several types are flagged, the last
	 * one in iteration order wins, and it stays null when none is.
	 */
	public RoadTypeInfo sidewalkRoadType;

	
	/**
	 * Clip set caches, each created in init with its own folder prefix (buildings, bubbles, misc),
	 * so an id is resolved relative to that folder.
	 */
	public NamedCache<SpineClipSet> spineCacheBuildings;
	public NamedCache<SpineClipSet> spineCacheBubble;
	public NamedCache<SpineClipSet> spineCacheMisc;

	

	/**
	 * Transform clip cache reading "clips/<id>.clip", filled lazily through getClip.
	 */
	NamedCache<TransformClip> clipCache;
	
	/**
	 * Lazily taken from the PlayerZooScreen bean in getTime and then reused for all building and
	 * character renderers.
	 */
	private Time time;

	@Override
	public void init() {
		super.init();
		
		// Headless desktop runs skip the custom button drawing. Elsewhere, disabled buttons drawn
		// with the grayscale shader get the configured darkness uniform before the normal draw.
		if (!GdxHelper.isHeadlessDesktop()) {
			ButtonEx.renderer = new Callable.CP<ButtonExRenderContext>() {
				@Override
				public void call(ButtonExRenderContext ctx) {
					ButtonEx b = ctx.button;
					Batch batch = ctx.batch;
					ShaderProgram shader = ctx.shader;
					if (shader == Shaders.getGrayscaleAverage()) {
						shader.setUniformf("darknessCoeff", info.disabledButtonDarkness);
						b.drawMod(ctx.batch, ctx.parentAlpha);
					} else {
						b.drawMod(batch, ctx.parentAlpha);
					}
				}
			}; 			
		}
		
        // Scans every road type and keeps the last one marked for sidewalks.
        for (RoadTypeInfo info : roadTypes) {
            if (info.useForSidewalk) {
                sidewalkRoadType = info;
            }
        }

        projector.halfTileWidth = info.halfTileWidth;
        projector.halfTileHeight = info.halfTileHeight;

		// The factory resolves a drawable name in the generated atlas. Enum and two-part lookups
		// such as getValue("gene", id) or getValue("SpeciesRarity", name) reach it as composite
		// keys joined with '_'.
		drawableCacheUI.separator = '_';
		drawableCacheUI.factory = new Callable.CRP<Drawable, String>() {

			@Override
			public Drawable call(String drawableName) {
				TextureAtlas.AtlasRegion atlasRegion = graphicsApi.generatedAtlasManager.atlas.findRegion(drawableName);
				return new TextureRegionDrawable(atlasRegion);
			}
		};
		
        // Renderer infos are read as "renderers/<id>.renderer" through a caching proxy, which
        // getRendererInfo uses.
        rendererInfoCache = infoApi.createCachingProxy(AbstractRendererInfo.class, "renderers/", ".renderer");
        
        clipCache = clipApi.createTransformClipCache("clips/", ".clip");
        
        spineCacheBuildings = spineApi.createClipSetCache("buildings/");
        spineCacheBubble = spineApi.createClipSetCache("bubbles/");
        spineCacheMisc = spineApi.createClipSetCache("misc/");
        
		// Rebuilds numberFormatter for each new locale: no fractional digits, no grouping and
		// rounding down, so getLongIntegerFormatted shows a truncated whole number.
		localApi.localeHolder.addListener(new HolderListener.Adapter<Locale>() {
			@Override
			public void afterSet(HolderView<Locale> holder, Locale newValue, Locale oldValue) {
				numberFormatter = NumberFormat.getInstance(localApi.getLocale());
				numberFormatter.setMaximumFractionDigits(0);
				numberFormatter.setGroupingUsed(false);
				numberFormatter.setMinimumFractionDigits(0);				
				numberFormatter.setRoundingMode(RoundingMode.DOWN);
			}
		}, true);
        
		// Switching the species animation mode rebuilds the clip fields of every cached species
		// and baby clip set; destroy removes this listener.
		playerPrefs.speciesHighAnimationMode.addListener(optAnimationListener);
		
		// Hooks layout creation. Groups declared with the "starShine" effect get twinkling
		// children, and Spine actors declared with a name are made untouchable and started on
		// their clip.
		gdxLayoutApi.events.addListener(new Callable.CP<PayloadEvent>() {
			@Override
			public void call(PayloadEvent event) {
				GdxLayoutEvent type = (GdxLayoutEvent) event.getType();
				switch (type) {
				case actorLayoutCreated: {
					GdxLayoutApi payload = (GdxLayoutApi) event.getPayload();
					ActorDef eventActorDef = payload.eventActorDef;
					if (eventActorDef.getClass() == GroupDef.class) {
						GroupDef groupDef = (GroupDef) eventActorDef;
						Group actor = (Group) payload.eventActor;
						if ("starShine".equals(groupDef.effect)) {
							initShiningStars(actor);
						}
					}	

					if (eventActorDef.getClass() == SpineActorDef.class) {
						SpineActorDef spineActorDef = (SpineActorDef) eventActorDef;
						SpineActor actor = (SpineActor) payload.eventActor;
						actor.setTouchable(Touchable.disabled);
						
						if (spineActorDef.name != null) {
							// Spine actors declared without an animation start on the "idle" clip.
							String anim = spineActorDef.anim == null ? ZooViewApi.PREFIX_CLIP_IDLE : spineActorDef.anim;
							actor.renderer.spineSkin = spineActorDef.skin;
							// Names starting with "misc-" come from the misc clip set cache; other
							// names go through the keyed cache in getSpineClipSet. The once flag
							// chooses a single play over a loop.
							if (spineActorDef.name.startsWith("misc-")) {
								if (spineActorDef.once) {
									playMiscSpineClip(actor, spineActorDef.name, anim);
								} else {
									loopMiscSpineClip(actor, spineActorDef.name, anim);
								}
							} else {
								if (spineActorDef.once) {
									playSpineClip(actor, spineActorDef.name, anim);
								} else {
									loopSpineClip(actor, spineActorDef.name, anim);
								}
							}
							String spineSkin = actor.renderer.spineSkin;
							// Flip flags are copied after the clip has started, so they apply to
							// the actor whichever cache supplied the set.
							actor.flipHorz = spineActorDef.flipH;
							actor.flipVert = spineActorDef.flipV;
						}
					}					
					} break;
				default:
					break;
				}
			}
		});

	}

	@Override
	public void destroy() {
		playerPrefs.speciesHighAnimationMode.removeListenerSafe(optAnimationListener);
		super.destroy();
	}

	/**
	 * Chooses the view adapter class for a building. Attractions, decorations and malls use the
	 * plain adapter unless the id equals the configured fireworks building. A hidden sector icon
	 * returns null, meaning no adapter. Any type not listed falls through to the plain adapter.
	 */
	public Class<? extends BuildingViewAdapter> getBuildingViewAdapter(BuildingType type, String buildingId, boolean hidden) {
		switch (type) {
		case ATTRACTION:
		case DECORATION:
		case MALL:
			if (info.feuerwerkBuildingId.equals(buildingId)) {
				return FeuerwerkViewAdapter.class;
			}
			return BuildingViewAdapter.class;
		case AQUARIUM:
			return AquariumViewAdapter.class;
		case EASTER_TABLE:
			return CompositeBuildingViewAdapter.class;
		case FOUNTAIN:
			return FountainViewAdapter.class;
		case HABITAT:
			return HabitatViewAdapter.class;
		case LAB:
			return LabViewAdapter.class;
		case NYA_DECORATION:
			return NyaDecorationViewAdapter.class;
		case SCUBA_POOL:
			return ScubaPoolViewAdapter.class;
		case SECTOR_ICON:
			if (!hidden) {
				return SectorIconBuildingViewAdapter.class;
			} else {
				return null;
			}
		case SHELL:
			return ShellViewAdapter.class;
		case OFFICE:
			return OfficeViewAdapter.class;
		case WAREHOUSE:
			return WarehouseViewAdapter.class;
		case GATE:
			return GateViewAdapter.class;
		case XMAS_TREE:
			return XmasTreeViewAdapter.class;
		case PIRATE_SHIP:
			return PirateShipViewAdapter.class;
		case XMAS_LETTER:
			return XmasLetterViewAdapter.class;
		case VIP_MONITOR:
			return VipMonitorViewAdapter.class;
		default:
			break;
		}
		return BuildingViewAdapter.class;
	}
	
	/**
	 * Keeps one view per zoo; registering the same zoo again replaces the earlier view.
	 */
	public void registerZooView(Zoo zoo, ZooView zooView) {
		zooViews.put(zoo, zooView);
	}

	/**
	 * Removes the zoo's view entry; getZooView then returns null for that zoo.
	 */
	public void unregisterZooView(Zoo zoo) {
		ZooView view = zooViews.get(zoo);
		zooViews.remove(zoo);
	}

	public ZooView getZooView(Zoo zoo) {
		return zooViews.get(zoo);
	}

	
    InfoCache<AbstractRendererInfo> rendererInfoCache;
    
    /**
     * Unchecked cast of the cached renderer info to the caller's expected subtype; a wrong type
     * parameter only fails later, where the result is used as that type.
     */
    public @SuppressWarnings("unchecked") <T extends AbstractRendererInfo> T getRendererInfo(String id) {
        return (T) rendererInfoCache.getInfo(id);
    }
	
	public TransformClip getClip(String id) {
		return clipCache.get(id);
	}

	/**
	 * Clears and reuses the given builder, or takes the shared one from StringHelper when it is
	 * null. NaN means no running timer and yields an empty builder. Otherwise seconds are turned
	 * into milliseconds for the HH:MM:SS formatter, e.g. 3.5 s becomes 3500 ms.
	 */
	public StringBuilder getTimeHHMMSS(float timeLeft, StringBuilder sb) {
		sb = sb != null ? StringHelper.clear(sb) : StringHelper.clearSB();
		if (Float.isNaN(timeLeft)) {
			return sb;
		}
		
		return StringHelper.getTimeFormattedHHMMSS(sb, (long)(timeLeft * 1000f), false);
	}

	public StringBuilder getTimeHHMMSS(float timeLeft) {
		return getTimeHHMMSS(timeLeft, (StringBuilder) null);
	}
	
	/**
	 * A timer counts only while its task is pending or paused; a missing, finished or other task
	 * gives NaN and so an empty string.
	 */
	public CharSequence getTimeHHMMSS(SystemTimeTaskWrapper timer) {
		SystemTimeTask t = timer.task.get();
		float timeLeft = (t != null && (t.isPending() || t.isPaused())) 
				? t.getTimeLeftSec() 
				: Float.NaN; 
		return getTimeHHMMSS(timeLeft);
	}	
	
	/**
	 * Unlike the wrapper overload, this one returns null rather than an empty builder when the
	 * task is absent or neither pending nor paused.
	 */
	public CharSequence getTimeHHMMSS(SystemTimeTask timer) {
		if (timer != null && (timer.isPending() || timer.isPaused())) {
			return getTimeHHMMSS(timer.getTimeLeftSec());
		} else {
			return null;
		}
	}	
	
	/**
	 * Minutes are not capped at 59 and both parts are zero-padded to two digits: 125.7 s gives sec
	 * 5 and min 2, so "02:05", while 3725 s gives "62:05". The shared StringHelper builder is
	 * returned, so the caller must use it before the next clearSB.
	 */
	public StringBuilder getTimeMMSS(float seconds) {
		StringBuilder sb = StringHelper.clearSB();
		int min;
		int sec = (int) (seconds % 60);
		min = (int) (seconds / 60);
		if (min < 10) {
			sb.append('0');
		}
		sb.append(min);
		sb.append(':');
		if (sec < 10) {
			sb.append('0');
		}
		sb.append(sec);
		
		return sb;
	}	
	
	/**
	 * Formats into the shared builder and then hands that builder to the label.
	 */
	public void getTimeHHMMSS(float timeLeft, Label label) {
		StringBuilder sb = StringHelper.clearSB();
		getTimeHHMMSS(timeLeft, sb);
		label.setText(sb);
	}

	/**
	 * Walks TimeUnit from its first constant to its last and writes each unit whose count is
	 * nonzero, followed by its localized suffix. The remainder keeps the seconds below that unit,
	 * and output stops after alLimit units have been written. A limit of zero or less never
	 * reaches zero after the decrement, so every nonzero unit is written. Unlike getTimeHHMMSS, a
	 * given builder is appended to, not cleared.
	 */
	public StringBuilder getTimeRounded(float timeLeft, int alLimit, StringBuilder sb, boolean fullString) {
		sb = sb != null ? sb : StringHelper.clearSB();
		if (Float.isNaN(timeLeft)) {
			return sb;
		}

		int sec = (int) timeLeft;		
		for (TimeUnit timeUnit : TimeUnit.values()) {
			int value = sec / timeUnit.seconds;
			if (value > 0) {
				sb.append(value);
				String common = fullString ? timeUnit.messageLong: timeUnit.message;
				sb.append(getCommonMessage(common));
				// With value = sec / unit, sec is smaller than 2 × value × unit, so this modulo
				// equals sec − value × unit, i.e. the seconds left over after this unit.
				sec %= (value * timeUnit.seconds);
				alLimit--;
				if (alLimit == 0) {
					break;
				}
				sb.append(" ");
			}
		}
		
		return sb;
	}

	public StringBuilder getTimeRounded(float timeLeft, StringBuilder sb) {
		return getTimeRounded(timeLeft, 2, sb , false);
	}	

	public StringBuilder getTimeRounded(float timeLeft) {
		return getTimeRounded(timeLeft, 2, null, false);
	}
	
	/**
	 * A missing timer uses defTime; the one-argument overload passes NaN, which gives an empty
	 * builder.
	 */
	public StringBuilder getTimeRounded(SystemTimeTask timer, float defTime) {
		float timeLeft = timer != null ? timer.getTimeLeftSec() : defTime;
		return getTimeRounded(timeLeft);
	}	
	
	public StringBuilder getTimeRounded(SystemTimeTask timer) {
		return getTimeRounded(timer, Float.NaN);
	}	

	/**
	 * Rounds to the nearest minute: 89 s is 1.48 and gives 1, while 90 s is 1.5 and gives 2.
	 */
	public StringBuilder getTimeMinutes(float secondsLeft) {
		return StringHelper.clearSB().append(Math.round(((secondsLeft / 60f)))).append(getCommonMessage("time.min"));
	}

	/**
	 * Replaces any running actions with two endless ones: an alpha pulse of 0.5 → 1 over two
	 * seconds with a 0.4 s pause, and a steady rotation of 10 degrees per second. Groups need
	 * transform enabled, or scene2d does not apply the rotation to their children.
	 */
	public void initShining(final Actor actor) {
		if (actor == null) {
			return;
		}
		actor.clearActions();
		actor.addAction(Actions.forever(
			Actions.sequence( 
				Actions.alpha(0.5f, 1.0f), 
				Actions.alpha(1.0f, 1.0f), 
				Actions.delay(0.4f))));
		actor.addAction(Actions.forever(
			Actions.rotateBy(10, 1.0f)));
		if (actor instanceof Group) {
			((Group) actor).setTransform(true);
		}
	}

	/**
	 * When called off the render thread it reposts itself and returns, because scene2d actors must
	 * be changed on the Gdx thread. The stars are made untouchable so they never take input from
	 * the UI beneath them.
	 */
	public void initShiningStars(final Group stars) {
		if( !GdxHelper.isGdxThread() ) {
			GdxHelper.post(new Runnable() {
				@Override
				public void run() {
					initShiningStars(stars);
				}
			});
			return;
		}
		stars.setTouchable(Touchable.disabled);
		
		Array<Actor> children = stars.getChildren();
		for (int i = 0; i < children.size; i++) {
			addShiningActions(children.get(i));
		}
	}

	/**
	 * Each star waits a random 0–2 s before its first pulse, so the stars twinkle out of step;
	 * after that every cycle lasts 0.5 + 0.5 + 0.2 = 1.2 s.
	 */
	public void addShiningActions(Actor star) {
		star.clearActions();
		star.addAction(Actions.sequence( 
			Actions.delay(random.nextFloat() * 2.0f),
			Actions.forever( 
				Actions.sequence( 
					Actions.alpha(0.5f, 0.5f), 
					Actions.alpha(1.0f, 0.5f), 
					Actions.delay(0.2f)))));
	}
	
	/**
	 * Builds and caches visitor clips per id. The skeleton is the info's spineSkeleton, or
	 * "visitors/<id>" when that is null. A face-less visitor uses one set as front; a visitor with
	 * move-back animations feeds one set to both faces; any other visitor loads a separate
	 * "<skeleton>-<face>" set for each CharacterFaceType.
	 */
	public VisitorClips getVisitorClips(String id) {
		VisitorClips clips = visitorClips.get(id);
		if (clips == null) {
			clips = new VisitorClips();
			clips.info = visitorApi.visitors.getById(id);
			boolean haveWalkBack = clips.info.getMoveBackAnimations() != null && clips.info.getMoveBackAnimations().length > 0; 
					
			if (clips.info.noFace) {
				String spineSkeleton = LangHelper.nvl(clips.info.spineSkeleton, PREFIX_VISITOR + id);
				SpineClipSet set = spineApi.createSpineClipSet(spineSkeleton);
				clips.init(set, CharacterFaceType.front);
			} else if (haveWalkBack) {
				String spineSkeleton = LangHelper.nvl(clips.info.spineSkeleton, PREFIX_VISITOR + id);
				SpineClipSet spineSet = spineApi.createSpineClipSet(spineSkeleton);
				clips.init(spineSet, CharacterFaceType.front);
				clips.init(spineSet, CharacterFaceType.back);
				
				String[] moveBackAnim = clips.info.getMoveBackAnimations();
				SpineClip[] frontSpineClips = clips.clips[clips.getIndex(VisitorStateType.walk, CharacterFaceType.front)];
				SpineClip[] backSpineClips = clips.clips[clips.getIndex(VisitorStateType.walk, CharacterFaceType.back)];
				
				// The walk clips are split only when there is more than one front walk clip and
				// the back list has the same length. Example: walk clips walk-0, walk-1 and
				// walk-back, with move-back animations ["walk-back"], give front [walk-0, walk-1]
				// and back [walk-back].
				if (frontSpineClips.length > 1 && frontSpineClips.length == backSpineClips.length) {
					int numBackAnim = 0;
					for (int i = 0; i < frontSpineClips.length; ++i) {
						if (isWalkBackAnimation(frontSpineClips[i].id, moveBackAnim)) {
							++numBackAnim;
						}
					}
					// When no clip is listed as a move-back animation, both arrays are left
					// exactly as init built them.
					if (numBackAnim > 0) {
						SpineClip[] newFront = new SpineClip[frontSpineClips.length - numBackAnim];
						SpineClip[] newBack = new SpineClip[numBackAnim];
						int index_front = 0;
						int index_back = 0;
						for (int i = 0; i < frontSpineClips.length; ++i) {
							SpineClip clip = frontSpineClips[i];
							if (isWalkBackAnimation(clip.id, moveBackAnim)) {
								newBack[index_back] = clip;
								++index_back;
							} else {
								newFront[index_front] = clip;
								++index_front;
							}
						}
						clips.clips[clips.getIndex(VisitorStateType.walk, CharacterFaceType.front)] = newFront;
						clips.clips[clips.getIndex(VisitorStateType.walk, CharacterFaceType.back)] = newBack;
					}
				}
			} else {
				StringBuilder sb = new StringBuilder();
				for (CharacterFaceType faceType : CharacterFaceType.values()) {
					String spineSkeleton = LangHelper.nvl(clips.info.spineSkeleton, PREFIX_VISITOR + id);
					sb = StringHelper.clear(sb).append(spineSkeleton).append('-').append(faceType.name());
					SpineClipSet set = spineApi.createSpineClipSet(sb.toString());
					clips.init(set, faceType);
				}
			}
			
			clips.skin = clips.info.spineSkin;
			// The entry is stored only after it is fully built, so an exception during loading
			// leaves nothing cached and the next call tries again.
			visitorClips.put(id, clips);
		}
		return clips;
	}

	/**
	 * Exact, case-sensitive match of a clip id against the move-back list; a null list throws,
	 * which is why callers check it first.
	 */
	private boolean isWalkBackAnimation(String clipId, String[] moveBackAnim) {
		boolean boo_back = false;
		for (String m : moveBackAnim) {
			if (m.equals(clipId)) {
				boo_back = true;
				break;
			}
		}
		return boo_back;
	}

	final HashMap<String, VisitorClips> visitorClips = new HashMap<String, VisitorClips>();
	
	/**
	 * The entry is put into the cache before the clip lists are filled. The front and back sets
	 * load from "nya-characters/nya-character-<id>-front" and "-back". The prefixes are checked in
	 * the order act, idle, walk, and clips that match none of them are ignored.
	 */
	public NyaCharacterClips getNyaCharacterClips(String id) {
        NyaCharacterClips clips = nyaCharacterClips.get(id);
        if( clips == null ) {
            clips = new NyaCharacterClips();
            nyaCharacterClips.put(id, clips);
            
            clips.info = visitorApi.nyaCharacters.getById(id);

            SpineClipSet spineSetFront = spineApi.createSpineClipSet(PREFIX_NYA_CHARACTER + id + "-" + CharacterFaceType.front.name());
        	SpineClipSet spineSetBack = spineApi.createSpineClipSet(PREFIX_NYA_CHARACTER + id + "-" + CharacterFaceType.back.name());

        	for (SpineClip clip : spineSetFront.clips.values()) {
                if (clip.getId().startsWith(PREFIX_NYA_CHARACTER_ACT)) {
                    clips.actsFront.add(clip);
                } else if (clip.getId().startsWith(PREFIX_CLIP_IDLE)) {
                    clips.idlesFront.add(clip);
                } else if (clip.getId().startsWith(PREFIX_CLIP_WALK)) {
                    clips.walksFront.add(clip);
                }
            }
        	
        	for (SpineClip clip : spineSetBack.clips.values()) {
                if (clip.getId().startsWith(PREFIX_NYA_CHARACTER_ACT)) {
                    clips.actsBack.add(clip);
                } else if (clip.getId().startsWith(PREFIX_CLIP_IDLE)) {
                    clips.idlesBack.add(clip);
                } else if (clip.getId().startsWith(PREFIX_CLIP_WALK)) {
                    clips.walksBack.add(clip);
                }
            }
       }
        return clips;
	}
	
    /**
     * Caches clips per info object. With move-back animations both faces use one clip set: walk
     * clips named in the move-back list go only to walksBack and the rest go only to walksFront.
     * Without them, separate "-front" and "-back" sets are loaded and every walk clip goes to its
     * own face.
     */
    public MovableClips getMovableClips(ObjInfo objInfo) {
    	MovableClips clips = movableClips.get(objInfo);
        if (clips == null) {
            clips = new MovableClips();
            movableClips.put(objInfo, clips);
            clips.info = objInfo;
            
            // with back walk animations both faces share one clip set
            boolean haveWalkBack = objInfo.getMoveBackAnimations() != null && objInfo.getMoveBackAnimations().length > 0;
            String spineSkeleton = objInfo.spineSkeleton;
            spineSkeleton = spineSkeleton != null ? spineSkeleton : (PREFIX_VISITOR + objInfo.id);
            SpineClipSet spineSetFront = null;
            SpineClipSet spineSetBack = null;
            if (haveWalkBack) {
            	spineSetFront = spineSetBack = spineApi.createSpineClipSet(spineSkeleton);
            	clips.front = clips.back = spineSetFront;
            } else {
            	spineSetFront = spineApi.createSpineClipSet(spineSkeleton + "-" + CharacterFaceType.front.name());
            	spineSetBack = spineApi.createSpineClipSet(spineSkeleton  + "-" + CharacterFaceType.back.name());
            	
            	clips.front = spineSetFront;
            	clips.back = spineSetBack;
            }
            for (SpineClip clip : spineSetFront.clips.values()) {
                if (clip.getId().startsWith(PREFIX_CLIP_IDLE)) {
                    clips.idlesFront.add(clip);
                } else if (clip.getId().startsWith(PREFIX_CLIP_WALK)) {
                	if (!haveWalkBack || !isWalkBackAnimation(clip.getId(), objInfo.getMoveBackAnimations()))
                		clips.walksFront.add(clip);
                } else if (clip.getId().startsWith(ZooViewApi.PREFIX_NYA_CHARACTER_ACT)) {
                    clips.actsFront.add(clip);
                }
        	} 
            
        	for (SpineClip clip : spineSetBack.clips.values()) {
                if (clip.getId().startsWith(PREFIX_CLIP_IDLE)) {
                    clips.idlesBack.add(clip);
                } else if (clip.getId().startsWith(PREFIX_CLIP_WALK)) {
                	if (!haveWalkBack || isWalkBackAnimation(clip.getId(), objInfo.getMoveBackAnimations()))
        				clips.walksBack.add(clip);
                } else if (clip.getId().startsWith(ZooViewApi.PREFIX_NYA_CHARACTER_ACT)) {
                    clips.actsBack.add(clip);
                }
        	}
        	clips.skin = objInfo.spineSkin;
        }
        return clips;
    }

    /**
     * Festive objects with a decoration id borrow that building's skeleton from
     * "buildings/<decorationId>"; all others use their own spineSkeleton. The result is cached per
     * info.
     */
    public SpineClipSet getDecorationClip(FestiveEventObjInfo objInfo) {
        SpineClipSet set = decorationClips.get(objInfo);
        if (set == null) {
            if (objInfo.decorationId == null) {
                set = spineApi.createSpineClipSet(objInfo.spineSkeleton);
            } else {
                set = spineApi.createSpineClipSet("buildings/" + objInfo.decorationId);
            }
            decorationClips.put(objInfo, set);
        }
        return set;
    }

    /**
     * Looks clips up by name with fallbacks: fly falls back to idle, and collapse uses "fadeOut"
     * or else "fly-0". Each remains null when neither name exists in the set.
     */
    public FlyingObjectClips getFlyingObjectClips(FlyingObjectInfo objInfo) {
        FlyingObjectClips clips = flyingObjectClips.get(objInfo);
        if (clips == null) {
            clips = new FlyingObjectClips();
            flyingObjectClips.put(objInfo, clips);
            clips.info = objInfo;
            SpineClipSet set = spineApi.createSpineClipSet(objInfo.spineSkeleton);
            clips.clipSet = set;
            clips.idle = set.findClip("idle");
            clips.fly = set.findClip("fly");
            if (clips.fly == null) {
                clips.fly = set.findClip("idle");
            }
            clips.collapse = set.findClip("fadeOut");
            if (clips.collapse == null) {
                clips.collapse = set.findClip("fly-0");
            }
        }
        return clips;
    }

    /**
     * Loaded once from the fixed "visitors/animator" skeleton and kept for the life of the
     * service; clearCache does not reset it.
     */
    public AnimatorClips getAnimatorClips() {
        if (animatorClips == null) {
            animatorClips = new AnimatorClips();
            SpineClipSet set = spineApi.createSpineClipSet(PREFIX_VISITOR + "animator");
            animatorClips.clipSet = set;
            animatorClips.idle = set.getClip("idle");
            animatorClips.action = set.getClip("action");
            animatorClips.refuse = set.getClip("refuse");
            animatorClips.talking = set.getClip("talking");
        }
        return animatorClips;
    }

    /**
     * Single shared set from "visitors/diver"; its talking clip is the one named "talk".
     */
    public DiverVisitorClips getDiverVisitorClips() {
        if (diverVisitorClips == null) {
            diverVisitorClips = new DiverVisitorClips();
            SpineClipSet set = spineApi.createSpineClipSet(PREFIX_VISITOR + "diver");
            diverVisitorClips.clipSet = set;
            diverVisitorClips.idle = set.getClip("idle");
            diverVisitorClips.talking = set.getClip("talk");
        }
        return diverVisitorClips;
    }

    /**
     * Single shared set from "visitors/humpty-dumpty". The gate variants are the "-0" clips of
     * idle and talk.
     */
    public HumptyDumptyClips getHumptyDumptyClips() {
        if (humptyDumptyClips == null) {
            humptyDumptyClips = new HumptyDumptyClips();
            SpineClipSet set = spineApi.createSpineClipSet(PREFIX_VISITOR + "humpty-dumpty");
            humptyDumptyClips.clipSet = set;
            humptyDumptyClips.idle = set.getClip("idle");
            humptyDumptyClips.idle_attention = set.getClip("idle-attention");
            humptyDumptyClips.idle_attention_0 = set.getClip("idle-attention-0");
            humptyDumptyClips.talk = set.getClip("idle-talk");
            humptyDumptyClips.gate_idle = set.getClip("idle-0");
            humptyDumptyClips.gate_talk = set.getClip("idle-talk-0");
        }
        return humptyDumptyClips;
    }

    /**
     * Loads one "visitors/easter-egg-<face>" set per CharacterFaceType and passes each to the clip
     * holder for that face.
     */
    public EasterEggClips getEasterEggClips() {
        if (easterEggClips == null) {
            easterEggClips = new EasterEggClips();
            StringBuilder sb = new StringBuilder();
            for (CharacterFaceType faceType : CharacterFaceType.values()) {
                String id = StringHelper.clear(sb).append(PREFIX_VISITOR + "easter-egg").append('-').append(faceType.name()).toString();
                SpineClipSet set = spineApi.createSpineClipSet(id);
                easterEggClips.init(set, faceType);
            }
        }
        return easterEggClips;
    }

    /**
     * VIP clips come only from the visitor's front set, "visitors/<id>-front"; clips that are
     * absent stay null.
     */
    public VipVisitorClips getVipVisitorClips(VisitorInfo visitorInfo) {
        VipVisitorClips clips = vipVisitorClips.get(visitorInfo);
        if (clips == null) {
            clips = new VipVisitorClips();
            vipVisitorClips.put(visitorInfo, clips);
            clips.info = visitorInfo;
            SpineClipSet set = spineApi.createSpineClipSet(PREFIX_VISITOR + visitorInfo.id + "-front");
            clips.clipSet = set;
            clips.idle0 = set.findClip("idle-0");
            clips.sad = set.findClip("sad");
            clips.happy = set.findClip("happy");
        }
        return clips;
    }

    public RectFloat getBoundingBox(ObjInfo objInfo, int level, HabitatType habitatType, boolean locked) {
        return boundsManager.getBoundingBox(objInfo, level, habitatType, locked);
    }

    public Polygon getBoundingPolygon(ObjInfo objInfo, int level, HabitatType habitatType, boolean locked) {
        return boundsManager.getBoundingPolygon(objInfo, level, habitatType, locked);
    }

    /**
     * Lazy caches keyed by id or by info object. They are read and written without locking, so
     * callers stay on one thread.
     */
    final HashMap<String, NyaCharacterClips> nyaCharacterClips = new HashMap<String, NyaCharacterClips>();
    final HashMap<ObjInfo, MovableClips> movableClips = new HashMap<ObjInfo, MovableClips>();
    final Map<FlyingObjectInfo, FlyingObjectClips> flyingObjectClips = new HashMap<FlyingObjectInfo, FlyingObjectClips>();
    final Map<FlyingObjectInfo, SpineClipSet> decorationClips = new HashMap<FlyingObjectInfo, SpineClipSet>();
	final Map<VisitorInfo, VipVisitorClips> vipVisitorClips = new HashMap<VisitorInfo, VipVisitorClips>();
    final HashMap<Zoo, ZooView> zooViews = new HashMap<Zoo, ZooView>();
    /**
     * Road renderer arrays cached by road type ordinal; the junction variant holds one array per
     * RoadJunction constant, and an entry may be null when no renderer was found.
     */
    final IntMap<AbstractGdxRenderer [][]> roadJunctionRenderers = new IntMap<AbstractGdxRenderer [][]>();
    final IntMap<AbstractGdxRenderer []> roadRenderers = new IntMap<AbstractGdxRenderer []>();
    /**
     * Scratch list that findRoadRenderers fills and clears on every call.
     */
    Array<AbstractGdxRenderer> tmp = new Array<AbstractGdxRenderer>();
	/**
	 * Species and baby clip sets. They are the maps rebuilt by the animation mode listener and
	 * emptied by clearCache.
	 */
	public final Map<SpeciesInfo, SpeciesClipSet> speciesClips = LangHelper.createMap();
	public final Map<SpeciesInfo, SpeciesClipSet> babiesClips = LangHelper.createMap();
	/**
	 * Keyed by a hash of id and skin, see getSpineClipSet.
	 */
	public final IntMap<SpineClipSet> spineCache = new IntMap<SpineClipSet>();
	AnimatorClips animatorClips;
	DiverVisitorClips diverVisitorClips;
	HumptyDumptyClips humptyDumptyClips;
	EasterEggClips easterEggClips;

    @Override
    public void processResponse(HttpResponse response, HtmlWriter w) {
        renderCache(w, "spineCacheBuildings", spineCacheBuildings.cache.keys());
        renderCache(w, "spineCacheBubble", spineCacheBubble.cache.keys());
        renderCache(w, "spineCacheMisc", spineCacheMisc.cache.keys());
        renderCache(w, "babiesClips", babiesClips.keySet());
        renderCache(w, "speciesClips", speciesClips.keySet());
    }

    /**
     * Writes one heading and a two-column table, numbering rows from 1 in the order the keys are
     * iterated.
     */
    void renderCache(HtmlWriter w, String title, Iterable<?> keys) {
    	w.h3(title);
        w.tableHeader("#", "key");
        int i = 0;
        for (Object key : keys) {
        	w.tr().td(++i).td(StringHelper.toShortString(key)).endTr();
        }
        w.endTable();
    }
    
    /**
     * Reapplies the current animation mode to every cached set in place, so existing references to
     * those sets see the new clips.
     */
    private void animOptimizationPathc(Map<SpeciesInfo, SpeciesClipSet> clips) {
        for (SpeciesClipSet set : clips.values()) {
        	setupAnimationFields(set);
		}
	}

    /**
     * Drops the species and Spine caches so they reload on next use; visitor, character, road and
     * other clip maps keep their entries.
     */
    public void clearCache() {
        babiesClips.clear();
        speciesClips.clear();
        spineCache.clear();
        
        spineCacheBubble.clear();
        spineCacheBuildings.clear();
        spineCacheMisc.clear();
    }

    public void executeScript(Zoo zoo, ScriptBatch batch) {
		executeScript(zoo, false, batch);
	}

	/**
	 * Every batch gets the same defaults before it is queued: input handling stops, animations are
	 * skipped, and the viewport scroll duration and velocity come from the "go to" settings in the
	 * view info. The append flag is passed on to the zoo's script parser.
	 */
	public void executeScript(Zoo zoo, boolean append, ScriptBatch batch) {
		batch.defaultInputHandling = ScriptBatch.InputHandling.STOP;
		batch.defaultSkipAnimation = true;
		batch.defaultViewportScrollMaxDuration = info.viewportCenterMaxDurationGoTo;
		batch.defaultViewportScrollVelocity = info.viewportCenterVelocityGoTo;
		zoo.scriptParser.appendScriptBatch(batch, append);
	}
	
	public void executeScript(Zoo zoo, String s) {
		executeScript(zoo, false, s);
	}
	
	/**
	 * Parses the text with the zoo's own script parser and then runs it through the batch
	 * overload, so text scripts get the same defaults.
	 */
	public void executeScript(Zoo zoo, boolean append, String s) {
		ScriptBatch batch = zoo.scriptParser.parseScriptBatch(s);
		executeScript(zoo, append, batch);
	}
	
	@Override
	public void processRequest(HttpRequest request) {
	}

	/**
	 * Builds a building renderer. A level above 1 on a BuildingInfo looks up that level's upgrade.
	 * Spine buildings, and any call that gives an animation, get a Spine renderer whose skin and
	 * clip are chosen by name scoring. Otherwise a renderer is made from the upgrade's renderer
	 * id, or its building id, or else from the override, the locked id or the info id. The
	 * override is used only on this last path.
	 */
	public AbstractGdxRenderer getBuildingRenderer(ObjInfo objInfo, String overrideRenderId, boolean locked, 
		BuildingState state, int buildingLevel, String spineAnimation, final String spineSkinSuffix) 
	{
		BuildingUpgradeInfo upgradeInfo = null;
		if( buildingLevel > 1 ) {
			if( objInfo instanceof BuildingInfo ) {
				upgradeInfo = buildingApi.getUpgrades((BuildingInfo) objInfo).find(buildingLevel);
			}
		}

		if( objInfo.spine || spineAnimation != null ) {
			SpineClipRenderer result = getBuildingSpineRenderer(objInfo);
			if( result != null ) {
				SkinnedBuildingInfo skinnedBuildingInfo;
				String skinnedBuildingSkin;
				
				// A skinned building counts only when its skin info names a non-empty Spine skin;
				// that name then takes part in skin scoring with the highest weight.
				if( objInfo instanceof SkinnedBuildingInfo && !StringHelper.isEmpty((skinnedBuildingInfo = (SkinnedBuildingInfo) objInfo).buildingSkinInfo.spineSkin) ) {
					skinnedBuildingSkin = skinnedBuildingInfo.buildingSkinInfo.spineSkin; 
				} else {
					skinnedBuildingSkin = null;
				}
				
				String upgradedSkin = null;
				String upgradedClip = null;

				// An upgrade's rendererId means a skin name when spineUseSkin is set, and a clip
				// name otherwise.
				if (upgradeInfo != null) {
					if (upgradeInfo.spineUseSkin) {
						upgradedSkin = upgradeInfo.rendererId; 
					} else {
						upgradedClip = upgradeInfo.rendererId; 
					}
				}
				
				String animId = null;
				// The building state chooses one of three animation names from the info; any other
				// state, a null state or a non-BuildingInfo leaves animId null.
				if (objInfo instanceof BuildingInfo && state != null) {
					BuildingInfo exInfo = (BuildingInfo) objInfo; 
					switch (state) {
					case BUILDING:
						animId = exInfo.spineAnimationBuilding;	
						break;
					case COMPLETED:
						animId = exInfo.spineAnimationCompleted;	
						break;
					case READY:
						animId = exInfo.spineAnimationReady;	
						break;
					default:
						break;
					}
				}
				
				result.spineSkin = selectBuildingSpineSkin(result.clipSet, objInfo.spineSkin, objInfo, locked, skinnedBuildingSkin, upgradedSkin, spineSkinSuffix);
				selectBuildingAnimationAndPlay(result, upgradedClip, animId, spineAnimation);
				
				return result;
			}
		}

		AbstractGdxRenderer renderer;
		// On the non-Spine path an upgrade always wins: overrideRenderId and the locked id are not
		// consulted when upgradeInfo exists.
		if (upgradeInfo != null) {
			AbstractRendererInfo rendererInfo = upgradeInfo.rendererId != null ?
					getRendererInfo(upgradeInfo.rendererId) :
					getRendererInfo(upgradeInfo.buildingId);
			renderer = renderApi.createRenderer(rendererInfo);
		} else {
			String renderId = objInfo.id;
			if (locked && objInfo.lockedSpineSkinOrRendererId != null) {
				renderId = objInfo.lockedSpineSkinOrRendererId; 
			}
			renderer = getRenderer(overrideRenderId != null ? overrideRenderId : renderId);
		}
        
		// Only the first top-level child with the placeholder id is hidden; nested composites are
		// not searched.
		if (renderer instanceof CompositeRenderer) {
			CompositeRenderer compositeRenderer = (CompositeRenderer) renderer;
			for (int i = 0; i < compositeRenderer.renderers.size; ++i) {
				AbstractGdxRenderer iRenderer = compositeRenderer.renderers.get(i);
				if (SPECIES_PLACEHOLDER_NAME.equals(iRenderer.getId())) {
					iRenderer.hidden = true;
					break;
				}
			}
		}
        
		return renderer;
	}

	@Deprecated
	public String getPreferredSpineSkin(Zoo zoo) {
		if (zoo.xmas.isActive() || zoo.island1Event.isActive()) {
			return SKIN_XMAS;
		} else if (zoo.blackFriday.isActive()) {
			return SKIN_BLACK_FRIDAY;
		} else if (zoo.festiveEvent.isActive()) {
			return zoo.festiveEvent.festiveEventInfo.skin;
		}
		
		return null;
	}

	/**
	 * Scores how well s matches pattern. An exact match gets base + 100, a substring match gets
	 * base + 99 − pattern length, and a null pattern or no match gets 0. Example with base 100 and
	 * pattern "XMAS": "XMAS" scores 200 and "habitat_XMAS" scores 195. Each criterion keeps its
	 * own tier of bases: 10000, 5000, 3000, 1000, 100 and 1.
	 */
	private int calculatePatternRating(String s, String pattern, int base) {
		int res = 0;
		if (pattern != null) {
			if (s.equals(pattern)) {
				res = base + 100;
			} else if (s.indexOf(pattern) > -1) {
				res = base + 99 - pattern.length();
			}
		}
		return res;
	}
	
	/**
	 * Adds up pattern scores for each skeleton skin and returns the highest; ties go to the name
	 * that sorts first. Example: locked with override "XMAS" and skins BASE, XMAS and XMAS-LOCKED:
	 * XMAS-LOCKED scores 5093 + 195 = 5288, XMAS scores 200, and BASE falls back to 101, so
	 * XMAS-LOCKED wins. A skeleton with no skins returns null.
	 */
	public String selectBuildingSpineSkin(SpineClipSet clipSet, String override, ObjInfo objInfo, boolean locked, String buildingSkin,
		String rendererSkin, String spineSkinSufix) 
	{
		int max = 0;
		int rating;
		String choosen = null;
		Skin skin;
		for (int i = 0, n = clipSet.skeletonData.getSkins().size; i < n; ++i) {
			skin = clipSet.skeletonData.getSkins().get(i);
			String name = skin.getName();
			rating = 0;

			// building skin
			rating += calculatePatternRating(name, buildingSkin, 10000);
			
			
			// Locked buildings look for the info's locked skin name, or LOCKED when the info is
			// null or names none.
			if (locked) {
				String lockedSkin;
				if (objInfo != null) {
					lockedSkin = objInfo.lockedSpineSkinOrRendererId;
				} else {
					lockedSkin = null;
				}
				if (lockedSkin == null) {
					lockedSkin = SKIN_LOCKED;
				}
				rating += calculatePatternRating(name, lockedSkin, 5000);
			}

			// renderer skin
			rating += calculatePatternRating(name, rendererSkin, 3000);
			
			// renderer skin variation
			rating += calculatePatternRating(name, spineSkinSufix, 1000);
			
			// global override
			if (override != null) {
				rating += calculatePatternRating(name, override, 100);
			} else if (objInfo != null) {
				rating += calculatePatternRating(name, objInfo.spineSkin, 100);
			} 
			
			// it's base or default skin, low rank needed
			if (rating == 0) {
				rating += calculatePatternRating(name, SKIN_BASE, 1);
			} 
			if (rating == 0) {
				rating += calculatePatternRating(name, SKIN_DEFAULT, 1);
			} 
			
			// The first skin is always taken as the starting choice, even when it scores 0.
			if (choosen == null || rating > max) {
				max = rating;
				choosen = name;
			} else if (rating == max) {
				// if same pattern ratings, use lexicographic sequence
				if (name.compareTo(choosen) < 0) {
					choosen = name;
				}
			}
		}
		return choosen;
	}

	/**
	 * Same scoring as the skin choice, applied to clip ids: the upgrade clip outranks the state
	 * animation, which outranks the requested animation. "idle" is tried only for clips that
	 * matched nothing. The winner is looped, and nothing plays when the set has no clips.
	 */
	private void selectBuildingAnimationAndPlay(SpineClipRenderer renderer, String upgradedClip, String spineStateAnimation, String spineAnimation) {
		int max = 0;
		int rating;
		SpineClip choosen = null;
		for (SpineClip clip : renderer.clipSet.getClips()) {
			String name = clip.id;
			rating = 0;
			
			// renderer clip
			rating += calculatePatternRating(name, upgradedClip, 10000);
			
			// building spine state animation
			rating += calculatePatternRating(name, spineStateAnimation, 3000);
			
			// animation suffix
			rating += calculatePatternRating(name, spineAnimation, 1000);
			
			// it's default "idle" clip, low rank needed
			if (rating == 0) {
				rating += calculatePatternRating(name, "idle", 1);
			} 
			
			if (choosen == null || rating > max) {
				max = rating;
				choosen = clip;
			} else if (rating == max) {
				// if same pattern ratings, use lexicographic sequence
				if (name.compareTo(choosen.id) < 0) {
					choosen = clip;
				}
			}
		}
		
		if (choosen != null) {
			renderer.loop(choosen);
		}
	}

    /**
     * @return the time
     */
    public Time getTime() {
    	// Fetched on first use, not in init, and kept afterwards, so later calls do not look the
    	// screen bean up again.
    	if (time == null) {
    		PlayerZooScreen zooScreen = context.getBean(PlayerZooScreen.class);
    		time = zooScreen.time;
    	}
        return time;
    }
    
	/**
	 * Uses the species currently held by the habitat.
	 */
	public AbstractGdxRenderer getHabitatRenderer(Habitat habitat) {
		return getHabitatRenderer(habitat, habitat.getSpeciesInfo());
	}
	
	/**
	 * The species' habitat type picks the renderer id, with PLAIN when the species has none, e.g.
	 * "habitat_PLAIN" or "habitat_PLAIN-2" when fully upgraded. With no species the building's own
	 * renderer is used. Level 1 is passed, so no upgrade lookup takes place.
	 */
	public AbstractGdxRenderer getHabitatRenderer(Habitat habitat, SpeciesInfo speciesInfo) {
		String overrideRender = null;
		if (speciesInfo != null) {
			HabitatType habitatType = speciesInfo.getHabitatType(); 
			if (habitatType == null) {
				habitatType = HabitatType.PLAIN;
			}
			StringBuilder sb = StringHelper.clearSB();
			sb.append(HABITAT_TYPE_PREFIX).append(habitatType.name());
			if (habitat.isFullyUpgraded()) {
				sb.append(HABITAT_UPGRADED_SUFFIX);
			}
			overrideRender = sb.toString();
		}
		return getBuildingRenderer(habitat.building.info, overrideRender, false, null, 1, null, null);
	}
	
	/**
	 * Same id rule as the Habitat overload, but the caller states whether the habitat is upgraded.
	 */
	public AbstractGdxRenderer getHabitatRenderer(BuildingInfo objInfo, boolean upgraded, SpeciesInfo speciesInfo) {
		String overrideRender = null;
		if (speciesInfo != null) {
			HabitatType habitatType = speciesInfo.getHabitatType(); 
			if (habitatType == null) {
				habitatType = HabitatType.PLAIN;
			}
			StringBuilder sb = StringHelper.clearSB();
			sb.append(HABITAT_TYPE_PREFIX).append(habitatType.name());
			if (upgraded) {
				sb.append(HABITAT_UPGRADED_SUFFIX);
			}
			overrideRender = sb.toString();
		}
		return getBuildingRenderer(objInfo, overrideRender, false, null, 1, null, null);
	}
	
	/**
	 * Unlike getSimpleRenderer, it does not check for a missing renderer info before creating the
	 * renderer.
	 */
	public AbstractGdxRenderer getRenderer(String rendererId) {
		AbstractRendererInfo rendererInfo = getRendererInfo(rendererId);
		return renderApi.createRenderer(rendererInfo);
	}

	/**
	 * Returns null when no clip set can be found, which makes getBuildingRenderer use an ordinary
	 * renderer. The post transform moves the skeleton to the projected center of the footprint,
	 * e.g. a 2×2 info is placed at map point (1, 1). A scaleZoo of 0 means no extra scaling.
	 */
	private SpineClipRenderer getBuildingSpineRenderer(ObjInfo objInfo) {
		SpineClipSet clipSet = getClipSet(objInfo);
		if (clipSet == null) {
			return null;
		}
		SpineClipRenderer result = spineApi.getSpineRenderer();
		result.clipSet = clipSet;
		result.time = getTime();

		float x = objInfo.width / 2f;
		float y = objInfo.height / 2f;
		float vx = projector.m2vx(x , y);
		float vy = projector.m2vy(x , y);
		result.postTransform.setToTranslation(vx , vy);
		if (objInfo.scaleZoo != 0) {
			result.postTransform.scale(objInfo.scaleZoo, objInfo.scaleZoo);
		}
		return result;
	}

	/**
	 * Looks first in the building cache under the info id. When the info names a skeleton, that
	 * skeleton is loaded and cached under the info id, so several infos can share one skeleton
	 * file. Otherwise the cache's get loads by id from the buildings folder.
	 */
	public SpineClipSet getClipSet(ObjInfo objInfo) {
		SpineClipSet clipSet = spineCacheBuildings.find(objInfo.id);
		if (clipSet == null) {
			if (objInfo.spineSkeleton != null) {
				clipSet = spineApi.createSpineClipSet(objInfo.spineSkeleton);
				spineCacheBuildings.put(objInfo.id, clipSet);
			} else {
				clipSet = spineCacheBuildings.get(objInfo.id);
			}
		}
		return clipSet;
	}

	/**
	 * Builds one renderer array per RoadJunction constant on first request for a road type and
	 * caches them by the type's ordinal.
	 */
	public AbstractGdxRenderer[][] getRoadJunctionRenderers(final RoadTypeInfo roadType) {
	    AbstractGdxRenderer [][] arrays = roadJunctionRenderers.get(roadType.ordinal);
	    if (arrays == null) {
	        RoadJunction[] typeValues = RoadJunction.values();
	        arrays = new AbstractGdxRenderer[typeValues.length][];
	        roadJunctionRenderers.put(roadType.ordinal, arrays);
	        for (int i = 0; i < typeValues.length; ++i) {
	            RoadJunction junction = typeValues[i];
	            arrays[i] = findRoadRenderers(roadType.id, junction);
	        }
	    }
	    return arrays;
	}

    /**
     * Looks up "<roadType>-<JUNCTION>", or just the road type id when junction is null. A missing
     * entry falls back to NESW, a missing NESW falls back to C, and a missing C gives null. Extra
     * renderers are named "<id>-0", "<id>-1" and so on up to numAdditionalRenderers; missing ones
     * are skipped. tmp is copied to an array and cleared before returning.
     */
    private AbstractGdxRenderer [] findRoadRenderers(String roadTypeId, RoadJunction junction) {
        StringBuilder sb = StringHelper.clearSB();
        sb.append(roadTypeId);
        if (junction != null) {
            sb.append('-').append(junction.name());
        }
        RoadViewInfo info = roadViewInfoList.findById(sb.toString());
        if (info == null) {
            if (junction == RoadJunction.C) {
                return null;
            }else if( junction == RoadJunction.NESW) {
                // The fallbacks recurse before tmp is touched, so the shared scratch list is empty
                // whenever a lookup begins.
                return findRoadRenderers(roadTypeId, RoadJunction.C);
            }
            return findRoadRenderers(roadTypeId, RoadJunction.NESW);
        }
        AbstractRendererInfo renderInfo = getRendererInfo(info.id);
        tmp.add(renderApi.createRenderer(renderInfo));
        if (info.numAdditionalRenderers > 0) {
            sb.append('-');
            int off = sb.length();
            for (int i = 0; i < info.numAdditionalRenderers; ++i) {
                sb.append(Integer.toString(i));
                renderInfo = getRendererInfo(sb.toString());
                if (renderInfo != null) {
                    tmp.add(renderApi.createRenderer(renderInfo));
                }
                sb.setLength(off);
            }
        }
        AbstractGdxRenderer[] rendererArray = tmp.toArray(AbstractGdxRenderer.class);
        tmp.clear();
        return rendererArray;
    }

    /**
     * Renderers for plain road tiles, keyed by the road type alone and cached by ordinal.
     */
    public AbstractGdxRenderer[] getRoadRenderers(final RoadTypeInfo roadType) {
        AbstractGdxRenderer[] arrays = roadRenderers.get(roadType.ordinal);
        if (arrays == null) {
            arrays = findRoadRenderers(roadType.id, null);
            roadRenderers.put(roadType.ordinal, arrays);
        }
        return arrays;
    }

    /**
     * A road type with junctions is shown by its "-LARGE" renderer, and any other road type by its
     * own id.
     */
    public AbstractGdxRenderer getRoadRendererExample(final RoadTypeInfo info) {
        String id;
        if (info.junctionEnabled) {
            id = info.id + "-" + "LARGE";
            return renderApi.createRenderer(getRendererInfo(id));
        } else {
            id = info.id;
            return renderApi.createRenderer(getRendererInfo(id));
        }
    }

    /**
     * Null or empty arrays give null, and a single entry or a missing cell gives index 0.
     * Otherwise the shared Random is seeded with the cell's index, so a cell always gets the same
     * variant and the choice stays stable across redraws.
     */
    public AbstractGdxRenderer selectCellRenderer(AbstractGdxRenderer[] arrays, ZooCell iterator) {
        if (arrays == null || arrays.length == 0) {
            return null;
        }
        if (arrays.length == 1 || iterator == null) {
            return arrays[0];
        }
        random.setSeed(iterator.calcIndexOld());
        return arrays[random.nextInt(arrays.length)];
    }

    public CompositeKeyCache<Drawable> getDrawableCacheUI() {
        return drawableCacheUI;
    }
    
    /**
     * A null gene id shows the "unknown" gene drawable.
     */
    public Drawable getGeneDrawable(String geneId) {
        if (geneId == null) {
            geneId = "unknown";
        }
        return drawableCacheUI.getValue("gene", geneId);
    }

    /**
     * Clears the image when there is no cache or no value; otherwise the drawable is looked up by
     * enum and scaled to fit.
     */
    public void setDrawableForEnum(Image image, Enum<?> value) {
        if (drawableCacheUI == null) {
            image.setDrawable(null);
        } else {
        	image.setScaling(Scaling.fit);
        	Drawable drawable = value != null ? drawableCacheUI.getValueForEnum(value) : null;
            image.setDrawable(drawable);
        }
    }
    
    public void setDrawableForEnum(Image image, Enum<?> value, String baseName) {
        if (drawableCacheUI == null) {
            image.setDrawable(null);
        } else {
            image.setScaling(Scaling.fit);
            Drawable drawable = value != null ? drawableCacheUI.getValueForEnum(value, baseName) : null;
            image.setDrawable(drawable);
        }
    }

    /**
     * Sea rarities use the "SpeciesSeaRarity" key base; other values use the enum's simple class
     * name. A null value clears the image.
     */
    public void setRarityDrawable(Image image, Enum<?> value, boolean sea) {
        if (drawableCacheUI == null) {
            image.setDrawable(null);
        } else {
            image.setScaling(Scaling.fit);
            
            String enumName = sea ? "SpeciesSeaRarity" : value != null ? value.getClass().getSimpleName() : null;
            Drawable drawable = value != null ? drawableCacheUI.getValue(enumName, value.name()) : null;
            image.setDrawable(drawable);
        }
    }

    /**
     * Rarity colours are indexed by ordinal, so the tint colour array must have an entry for every
     * rarity; a null rarity resets the tint to white.
     */
    public void tint(Actor actor, SpeciesRarity rarity) {
    	if (actor != null) {
            if (rarity == null) {
                actor.setColor(Color.WHITE);
            } else {
                actor.setColor(info.speciesRarityTintColors[rarity.ordinal()]);
            }
    	}
    }

    public void tint(Actor actor, LabSpecies speciesWrapper) {
    	tint(actor, speciesWrapper == null ? null : speciesWrapper.species.info.rarity);
    }
    
    public void tint(Actor actor, SpeciesInfo speciesInfo) {
    	tint(actor, speciesInfo == null ? null : speciesInfo.rarity);
    }
    
    /**
     * Genes not yet discovered show the unknown drawable, which hides their identity; a null gene
     * hides the image.
     */
    public void setGeneImage(Gene gene, Image image) {
        image.setVisible(gene != null);
        if (gene != null) {
            String id = gene.discovered.getBoolean() ? gene.info.id : null;
            image.setDrawable(getGeneDrawable(id));
            image.setScaling(Scaling.fit);
        }
    }

    
    public void setGeneImage(GeneInfo gene, Image image) {
        image.setVisible(gene != null);
        if (gene != null) {
            image.setDrawable(getGeneDrawable(gene.id));
            image.setScaling(Scaling.fit);
        }
    }
    
    public String getCommonMessage(CharSequence key) {
        return zooApi.getCommonMessage(key);
    }

    public String getCommonMessage(ZooCommonKey key) {
        return zooApi.getCommonMessage(key);
    }
    
    public String getCommonMessageOrKey(CharSequence key) {
    	return zooApi.getCommonMessageOrKey(key);
    }
    
    public String getCommonMessageFormatted(CharSequence key, Object... args) {
        return zooApi.getCommonMessageFormatted(key, args);
    }    
    
    public String getCommonMessageFormatted(ZooCommonKey key, Object... args) {
        return zooApi.getCommonMessageFormatted(key, args);
    }    
    
    /**
     * Set only by the locale listener registered in init.
     */
    private NumberFormat numberFormatter;

    /**
     * Values under one billion are printed in full. Larger values are divided by 1000 and printed
     * with no fraction, no grouping and rounding down, followed by the localized "kilo" suffix;
     * e.g. 2,500,000,000 becomes "2500000" plus the suffix.
     */
    public String getLongIntegerFormatted(long value) {
        String message = null;
        
        if (value < 1_000_000_000L) {
            message = Long.toString(value);
            
        } else {
            message = String.format("%s%s", numberFormatter.format(value / 1000f), getCommonMessage("kilo"));
        }
        
        return message;
    }

    public Stage getTutorialStage() {
        return screenApi.getScreen().getStage();
    }

    /**
     * Assumes a PlayerZooView is open; its zoo view's overlay group is the root for tutorial
     * actors.
     */
    public Group getTutorialStageRoot() {
        PlayerZooView zooScreen = screenApi.findView(PlayerZooView.class);
        return zooScreen.zooView.overlayGroup;
    }
    
    public Group getStageRoot() {
        Stage stage = getTutorialStage();
        return stage.getRoot();
    }
    
    /**
     * Adult clips come from "species/species-<id>", and each species info gets its own cached set.
     */
    public SpeciesClipSet getSpeciesClips(SpeciesInfo speciesInfo) {
        SpeciesClipSet set = speciesClips.get(speciesInfo);
        if (set == null) {
            String id = "species/" + CLIPSET_SPECIES_PREFIX + speciesInfo.id;
            set = createSpeciesClips(speciesInfo, id);
            speciesClips.put(speciesInfo, set);
        }
        return set;
    }

    /**
     * Baby clips use the same id with "-baby" appended and are cached separately from adults.
     */
    public SpeciesClipSet getBabySpeciesClips(SpeciesInfo speciesInfo) {
        SpeciesClipSet set = babiesClips.get(speciesInfo);
        if (set == null) {
            String id = "species/" + CLIPSET_SPECIES_PREFIX + speciesInfo.id + "-baby";
            set = createSpeciesClips(speciesInfo, id);
            babiesClips.put(speciesInfo, set);
        }
        return set;
    }

    /**
     * Loads the skeleton with the rarity skin "species-<RARITY>" and then fills the clip fields
     * for the current animation mode.
     */
    SpeciesClipSet createSpeciesClips(SpeciesInfo speciesInfo, String id) {
        SpeciesClipSet set = new SpeciesClipSet();
        set.id = id;
        set.speciesInfo = speciesInfo;
        String spineSkin = CLIPSET_SPECIES_PREFIX + speciesInfo.rarity.name();
        set.spine = spineApi.createSpineClipSet(set.id, null, spineSkin);
        setupAnimationFields(set);
        return set;
    }
    
    /**
     * Rebuilds all cached species sets whenever the high-animation preference changes, in both
     * directions.
     */
    final HolderListener.Adapter<MBoolean> optAnimationListener = new HolderListener.Adapter<MBoolean>() {
    	@Override
    	public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
    		animOptimizationPathc(speciesClips);
    		animOptimizationPathc(babiesClips);
    	}	
    }; 
    
	/**
	 * Clears and refills the clip fields, so it can run again on a live set. In low mode the only
	 * weighted clip is "idle-opt", or else the first clip whose id starts with "idle", with weight
	 * 1. In high mode every clip whose name starts with the main animation name, except the shop
	 * clip, is added. The exact main name gets the main weight and the others the secondary
	 * weight.
	 */
	private void setupAnimationFields(SpeciesClipSet set) {
		boolean clipOptimization = playerPrefs.speciesHighAnimationMode.getBoolean();
		boolean clipDefOptimization = !clipOptimization;
		
		set.weights.clear();
		set.clips.clear();
		set.fadeInClip = null;
		set.shopClip = null;
		set.mainClip = null;
		set.fadeOutClip = null;
		
		// low animation mode: a single idle clip
		if (clipDefOptimization) {
			SpineClip spineClip = set.spine.findClip(PREFIX_CLIP_IDLE + "-opt");
			if (spineClip == null) {
				spineClip = findClipNameStartWith(set.spine.clips.values(), PREFIX_CLIP_IDLE);
			}
			// Low mode needs at least one idle clip; validation fails when the skeleton has none.
			LangHelper.validate(spineClip != null);
			set.clips.add(spineClip);
			set.mainClip = spineClip;
			set.weights.add(1);
		}
		
		for (Iterator<ObjectMap.Entry<String, SpineClip>> i = set.spine.clips.entries().iterator(); i.hasNext();) {
			ObjectMap.Entry<String, SpineClip> entry = i.next();
			String name = entry.key;
			SpineClip value = entry.value;
			if (name.startsWith(info.speciesMainAnimationName)) {
				if (name.endsWith(info.speciesShopAnimationName)) {
					set.shopClip = value;
				} else if (clipOptimization){
				    set.clips.add(value);
                    boolean main = info.speciesMainAnimationName.equals(name);
                    if (main) {
                        set.mainClip = value;
                    }
                    float weight = main ? info.speciesMainAnimationWeight : info.speciesSecondaryAnimationWeight;
                    set.weights.add(weight);
				} else {
					// In low mode the other idle-named main animations are unloaded from their
					// lazy loaders, so only the single idle clip stays in memory.
					if (set.mainClip != value) {
						if (name.contains(PREFIX_CLIP_IDLE)) {
							LazyLoadingAnimation lazyLoadingAnimation = value.getLazyLoadingAnimation();
							if (lazyLoadingAnimation != null) {
								lazyLoadingAnimation.unload();
							}
						}						
					}
				}
            } else if (name.startsWith(info.speciesFadeInAnimationName)) {
                set.fadeInClip = value;
            } else if (name.startsWith(info.speciesFadeOutAnimationName)) {
                set.fadeOutClip = value;
            }
        }
        // Trims the backing arrays to their final size, since a set can be rebuilt many times.
        set.clips.shrink();
        set.weights.shrink();
    }
	
	/**
	 * Returns the first match in ObjectMap iteration order, which is hash based, so "first" means
	 * an arbitrary clip with that prefix.
	 */
	private SpineClip findClipNameStartWith(ObjectMap.Values<SpineClip> values, String string) {
		for (Iterator<SpineClip> i = values.iterator(); i.hasNext();) {
			SpineClip spineClip = i.next();
			if (spineClip.getId().startsWith(string))
				return spineClip;
		}
		return null;
	}

	/**
	 * Only AMAZING and MYTHIC rarities have an effect clip; it is chosen at random from
	 * "misc-SpeciesRarity_<RARITY>" or, for sea species, "misc-SpeciesSeaRarity_<RARITY>".
	 * Random.nextInt needs the set to hold at least one clip.
	 */
	public SpineClip getSpeciesRaritySpineClip(SpeciesRarity rarity, boolean sea) {
        SpineClip result = null;
        if (rarity == SpeciesRarity.AMAZING || rarity == SpeciesRarity.MYTHIC) {
        	String clipSetCacheId = sea ? "misc-SpeciesSeaRarity_" + rarity.name() : "misc-SpeciesRarity_" + rarity.name(); 
        	SpineClipSet clipSet = getMiscSpineClipSet(clipSetCacheId);
        	if (clipSet != null) {
	        	int numClips = clipSet.getClipCount();
	        	int index = random.nextInt(numClips);
	        	result = clipSet.getClip(index);
        	}
        }
        return result;
    }

    public SpineClipSet getBubbleSpineClipSet(String id) {
		return spineCacheBubble.get(id);
	}
	
    public SpineClipSet getMiscSpineClipSet(String id) {
    	return spineCacheMisc.get(id);
    }

    /**
     * Starts the first clip of the set in a loop.
     */
    public void loopMiscSpineClip(SpineActor actor, String id) {
		SpineClipSet set = getMiscSpineClipSet(id);
		actor.setClipSet(set);
		actor.loop(0);
	}
    
    public void loopMiscSpineClip(SpineActor actor, String id, String clipId) {
		SpineClipSet set = getMiscSpineClipSet(id);
		actor.setClipSet(set);
		actor.loop(clipId);
	}

    public void playMiscSpineClip(SpineActor actor, String id, String clipId) {
		SpineClipSet set = getMiscSpineClipSet(id);
		actor.setClipSet(set);
		actor.play(clipId);
	}
    
    public void loopSpineClip(SpineActor actor, String id, String clipId) {
    	SpineClipSet set = getSpineClipSet(id);
		actor.setClipSet(set);
		actor.loop(clipId);
	}
    
    public void playSpineClip(SpineActor actor, String id, String clipId) {
    	SpineClipSet set = getSpineClipSet(id);
		actor.setClipSet(set);
		actor.play(clipId);
	}

    public void playMiscSpineClip(SpineActor actor, String id) {
		SpineClipSet set = getMiscSpineClipSet(id);
		actor.setClipSet(set);
		actor.play(0);
	}
    
    /**
     * Clip sets loaded with a specific skin are cached under a hash of id and skin, and the
     * one-argument overload uses a null skin.
     */
    public SpineClipSet getSpineClipSet(String id, String spineSkin) {
    	int key = StringHelper.hash(id, spineSkin);
    	SpineClipSet pooler = spineCache.get(key);
    	if (pooler == null) {
    		pooler = spineApi.createSpineClipSet(id, spineSkin);
    		spineCache.put(key, pooler);
    	}
		return pooler;
	}
    
    public SpineClipSet getSpineClipSet(String id) {
    	return getSpineClipSet(id, null);
    }
    
	/**
	 * Loops the first front idle clip with the shared zoo time, so the character needs at least
	 * one clip whose id starts with "idle".
	 */
	public AbstractGdxRenderer getNyaCharacterRenderer(NyaCharacterInfo nyaCharacterInfo) {
		NyaCharacterClips clips = getNyaCharacterClips(nyaCharacterInfo.id);
        SpineClipRenderer renderer = spineApi.getSpineRenderer();
        SpineClip clip = clips.idlesFront.get(0);
		renderer.loop(getTime(), clip);
        return renderer;
	}
	
	public AbstractGdxRenderer getNyaCharacterRenderer(String id) {
		NyaCharacterClips clips = getNyaCharacterClips(id);
        SpineClipRenderer renderer = spineApi.getSpineRenderer();
        SpineClip clip = clips.idlesFront.get(0);
		renderer.loop(getTime(), clip);
        return renderer;
	}

	/**
	 * Reposts itself to the Gdx thread when called elsewhere. Showing restarts the configured
	 * attention actions from the beginning; hiding just stops them.
	 */
	public void showAttention(final Actor attention, final boolean show) {
		if( !GdxHelper.isGdxThread() ) {
			GdxHelper.post(new Runnable() {
				@Override
				public void run() {
					showAttention(attention, show);
				}
			});
			return;
		}
		attention.clearActions();
		attention.setVisible(show);
		if (show)
			ActorHelper.addAction(attention, info.attentionActorActions);
	}
	
	/**
	 * One listener per attention actor is kept in its user object, so adding and removing across
	 * calls always refers to the same instance. This takes over the actor's user object slot.
	 * Adding passes true to the holder; removing detaches the listener so the actor stops
	 * following the seen flag.
	 */
	public void bindAttention(MBooleanHolder seenHolder, final Actor attention, boolean addSeen) {
		@SuppressWarnings("unchecked")
		HolderListener<MBoolean> listener = (HolderListener<MBoolean>) attention.getUserObject();
		if (listener == null) {
			listener = new HolderListener.Adapter<MBoolean>() {
				@Override
				public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
					// Attention is shown when the new seen value is false.
					showAttention(attention, !newValue.value);
				}
			};
			attention.setUserObject(listener);
		}
		if (addSeen) {
			seenHolder.addListener(listener, true);
		} else {
			seenHolder.removeListener(listener);
		}
	}

    /**
     * Returns null when no renderer info exists for the id, instead of passing null to the
     * renderer factory.
     */
    public AbstractGdxRenderer getSimpleRenderer(String id) {
        AbstractRendererInfo rendererInfo = getRendererInfo(id);
        if (rendererInfo != null) {
            return renderApi.createRenderer(rendererInfo);
        }
        return null;
    }
    
    /**
     * Chooses the "lvlMax" or the "lvl" message and formats it with the level.
     */
    public CharSequence getLevelText(int level, boolean maxed) {
        return getCommonMessageFormatted(maxed ? "lvlMax" : "lvl", level);
    }
    
    public CharSequence getLevelText(UpgradeSelection upgradeSelection) {
        int upgradeLevel = upgradeSelection.getLevel();
        boolean maxed = upgradeSelection.isMaxLevel();
        return getLevelText(upgradeLevel, maxed);
    }
	
	/**
	 * Returns an empty string at max level; otherwise the "lvl" message with the following level,
	 * e.g. level 3 gives the text for 4.
	 */
	public CharSequence getNextLevelText(UpgradeSelection upgradeSelection) {
		boolean maxed = upgradeSelection.isMaxLevel();
		if (maxed) {
			return "";
		}
		int upgradeLevel = upgradeSelection.getLevel();
		return getCommonMessageFormatted("lvl", upgradeLevel + 1);
	}
    
    public CharSequence getLevelText(Upgrade upgrade) {
        int upgradeLevel = upgrade.level.getInt();
        boolean maxed = upgrade.isMaxLevel();
        return getLevelText(upgradeLevel, maxed);
    }
    
    public String getUnlockLevelMessage(int level) {
        return getCommonMessageFormatted("unlockAtLevel", level);
    }

    /**
     * The fraction is dropped, so 4.9 shows the message for level 4.
     */
    public String getUnlockLevelMessage(float level) {
        return getUnlockLevelMessage((int)level);
    }
    
 	/**
 	 * Prints at most two decimals and omits trailing zeros, e.g. 45.6 and 2.5.
 	 */
 	final DecimalFormat df = new DecimalFormat("#.##");

 	Drawable[] resourceDrawables = new Drawable[ResourceType.values().length];
 	
 	/**
 	 * Lazily fills one slot per resource type, named "ResourceType_<NAME>", and reuses the
 	 * drawable afterwards.
 	 */
 	public Drawable getResourceDrawable(ResourceType type) {
 		int index = type.ordinal();
 		Drawable drawable = resourceDrawables[index];
 		if (drawable == null) {
 			String name = ResourceType.class.getSimpleName() + "_" + type.name();
 			drawable = graphicsApi.getDrawable(name);
 			resourceDrawables[index] = drawable;
 		}
 		return drawable;
 	}    
 	
	/**
	 * Converts the stored value to a readable unit. Lengths under 1 are shown in cm (0.456 →
	 * 45.6). Weights under 1 are shown in g (0.35 → 350), weights of 1000 or more in t (2500 →
	 * 2.5), and the rest in kg. Speeds under 1 are multiplied by 1000 and use the "mh" key. The
	 * label comes from the common messages for the property name and unit.
	 */
	public CharSequence getSpeciesPropertyText(SpeciesProperty property, SpeciesInfo speciesInfo) {
		StringBuilder sb = StringHelper.clearSB();
		
		String propName = property.name();
		float propValue = speciesInfo.getProperty(property);
		String unit = null;
		switch (property) {
		case length:
		case height :
		case wings:
			if (propValue < 1) {
				propValue *= 100;
				unit = "cm";
			} else {
				unit = "m";
			}
			break;
		case weight: 
			if (propValue < 1) {
				propValue *= 1000;
				unit = "g";
			} else if (propValue >= 1000) {
				propValue /= 1000f;
				unit = "t";
			} else {
				unit = "kg";
			}
			break;
		case speed:
			if (propValue < 1) {
				propValue *= 1000;
				unit = "mh";
			} else {
				unit = "kmh";
			}
			break;
		default:
			break;
		}
		
		String s = localApi.getMessage(ZooApi.PREFIX_COMMON, propName, unit);
		String valueText = df.format(propValue);
		sb.append(valueText).append(" ").append(s);
		
		return sb;
	}

	public void createShining(final Group group) {
		createShining(group, 0);
	}
	
	/**
	 * A helper actor advances a private clock on every act call, so both shine layers play only
	 * while the group is on stage. The two misc effects are added with the same clip index.
	 */
	public void createShining(final Group group, int index) {
		final TimeImpl time = new TimeImpl();
		group.addActor(new Actor() {
			@Override
			public void act(float d) {
				super.act(d);
				time.update(d);
			}
		});
		final String first = "misc-levelUpShineEffect0";
		final String last = "misc-levelUpShineEffect1";
		final String nullSkin = null;
		final boolean loop = true;
		addSpineEffect(group, time, first, nullSkin, loop, index);
		addSpineEffect(group, time, last, nullSkin, loop, index);
	}
	
	/**
	 * Takes the set from the misc cache when no skin is given and from the keyed cache otherwise.
	 * The clip is the named animation or the first one. The renderer's post transform halves its
	 * size, and a Container gets the effect as its single actor instead of as a child.
	 */
	public RenderableActor addSpineEffect(Group parent, Time time, String id, String animation, 
		String spineSkin, boolean loop) 
	{
    	SpineClipSet set = spineSkin == null ? getMiscSpineClipSet(id) : getSpineClipSet(id, spineSkin);
		SpineClip clip = animation == null ? set.getClip(0) : set.getClip(animation);

		RenderableActor effect = context.getBean(RenderableActor.class);
		SpineClipRenderer renderer = context.getBean(SpineClipRenderer.class);
		renderer.clipSet = clip.set;
		effect.bind(renderer);
		if( loop ) {
			renderer.player.loop(time, clip);
		} else {
			renderer.player.play(time, clip);
		}
		
		GdxAffineTransform trans = renderer.postTransform;
		trans.setToScale(0.5f);
		if(parent instanceof Container) {
			((Container<RenderableActor>) parent).setActor(effect);
		} else {
			parent.addActor(effect);
		}

		return effect;
	}
	
	/**
	 * Index-based twin of the overload above; a missing index fails in getClip, not here.
	 */
	public RenderableActor addSpineEffect(Group parent, Time time, String id, 
		String spineSkin, boolean loop, int index)
	{
    	SpineClipSet set = spineSkin == null ? getMiscSpineClipSet(id) : getSpineClipSet(id, spineSkin);
		SpineClip clip = set.getClip(index);

		RenderableActor effect = context.getBean(RenderableActor.class);
		SpineClipRenderer renderer = context.getBean(SpineClipRenderer.class);
		renderer.clipSet = clip.set;
		effect.bind(renderer);
		if( loop ) {
			renderer.player.loop(time, clip);
		} else {
			renderer.player.play(time, clip);
		}
		
		GdxAffineTransform trans = renderer.postTransform;
		trans.setToScale(0.5f);
		if(parent instanceof Container) {
			((Container<RenderableActor>) parent).setActor(effect);
		} else {
			parent.addActor(effect);
		}

		return effect;
	}
	
	public RenderableActor addSpineEffect(Group group, Time time, String id, 
		String spineSkin, boolean loop) 
	{
		return addSpineEffect(group, time, id, spineSkin, loop, 0);
	}
	
	public RenderableActor addSpineEffect(Group group, Time time, String id, boolean loop) {
		return addSpineEffect(group, time, id, null, loop);
	}
	
	public RenderableActor addSpineEffect(Group group, Time time, String id, boolean loop, int index) {
		return addSpineEffect(group, time, id, null, loop, index);
	}

	/**
	 * adds a looping spine effect to the group, optionally centered in it
	 */
	public SpineClipRenderer addSpineEffect(Group group, String id, final String animation, final String spineSkin,
		final float scale, boolean centered, Touchable touchable) 
	{
		if (touchable != null) {
			group.setTouchable(touchable);
		}
		final TimeImpl time = new TimeImpl();
		Actor updater = new Actor() {
			@Override
			public void act (float delta) {
				time.update(delta);
			}
		};		
		boolean loop = true;
		RenderableActor effect = addSpineEffect(group, time, id, animation, spineSkin, loop);
		if(group instanceof Container) {
			((Container<RenderableActor>) group).setActor(effect);
		} else {
			group.addActor(updater);
		}
		
		SpineClipRenderer renderable = (SpineClipRenderer) effect.getModel();

		GdxAffineTransform preTransform = renderable.preTransform;
		preTransform.setToScale(scale);
		if (centered) {
			float x = group.getWidth() / 2f / scale;
			float y = group.getHeight() / 2f / scale;
			effect.setPosition(x, y);
		}
		
		return renderable;
	}
	
	public SpineClipRenderer addSpineEffect(Group group, String id, String animation, String spineSkin) {
		return addSpineEffect(group, id, animation, spineSkin, 1f, false, null);
	}
	
	/**
	 * add and fit spine animation in containing group
	 */
	public SpineClipRenderer addSpineFit(Group group, String id, String animation, 
			String spineSkin, Dir horzMode, boolean flipHorz, boolean flipVert) {
    	SpineClipRenderer result = addSpineEffect(group, id, animation, spineSkin);
    	
    	GdxAffineTransform trans = result.postTransform;
		trans.setToIdentity();
    	spineFit(result, group, false, horzMode, flipHorz, flipVert);
		
		return result;
	}
	
	
	public SpineClipRenderer addSpineFit(Group group, String id, String spineSkin, Dir horzMode) {
		return addSpineFit(group, id, null, spineSkin, horzMode, false, false);
	}
	
	public SpineClipRenderer addSpineFit(Group group, String id, String animation, String spineSkin, Dir horzMode) {
		return addSpineFit(group, id, animation, spineSkin, horzMode, false, false);
	}

	/**
	 * fit spine in containing group, optionally using the group offset
	 */
	public void spineFit(SpineClipRenderer result, Group group, boolean matchGroupOffset, Dir horzMode, boolean flipHorz, boolean flipVert) {
		if (horzMode == null) {
			horzMode = Dir.C;
		}
		SpineClip clip = result.player.getModel();
    	SpineClipSet set = clip.set;
		RectFloat boundingBox = set.getBoundingBox();
		float cw = group.getWidth();
		float ch = group.getHeight();
       	float fit = Math.min(cw / boundingBox.w, ch / boundingBox.h);
    	float cx = boundingBox.getCenterX();
    	float cy = boundingBox.getCenterY();
		
		float sx = cw / 2 - cx * fit; 
		if (horzMode.vx == -1) {
			sx -= (cw - boundingBox.w * fit) / 2;
		} else if (horzMode.vx == 1) {
			sx += (cw - boundingBox.w * fit) / 2;
		}
		
		float sy = ch / 2 - cy * fit;
		if (horzMode.vy == -1) {
			sy -= (ch - boundingBox.h * fit) / 2;
		} else if (horzMode.vy == 1) {
			sy += (ch - boundingBox.h * fit) / 2;
		}
		
		// Adding the group's position places the skeleton in the parent's coordinates, for a
		// renderer drawn outside the group.
		if (matchGroupOffset) {
			sx += group.getX();
			sy += group.getY();
		}
		
		GdxAffineTransform trans = result.preTransform;
		trans.setToIdentity();
		trans.translate(sx, sy);
		// Flipping negates the scale after the translation, so the mirrored image turns about the
		// computed placement point.
		float scaleX = flipHorz ? -fit : fit;
		float scaleY = flipVert ? -fit : fit;
		trans.scale(scaleX, scaleY);
	}
	
	/**
	 * Only buildings that host a habitat with a species have a habitat type; all other objects
	 * give null.
	 */
	public HabitatType findHabitatType (Obj obj) {
		HabitatType type = null;
		if (obj.type == ObjType.BUILDING) {
			Habitat habitat = obj.find(Habitat.class);
			if (habitat != null && habitat.getSpeciesInfo() != null) {
				type = habitat.getSpeciesInfo().getHabitatType();
			}
		}
		return type;
	}

	public void updateAvatar(AvatarInfo avatarInfo, Image image) {
		image.setDrawable(graphicsApi.getDrawable(avatarInfo.id));
	}

	public void updateAvatar(AvatarId avatarId, Image image) {
		image.setDrawable(graphicsApi.getDrawable(avatarId.name()));
	}

	/**
	 * Scratch objects shared by scaleActor to avoid allocation, so that method relies on
	 * single-threaded use.
	 */
	final Vector2 _v = new Vector2();
	final RectFloat _rc = new RectFloat();	
	final ActorFilter filter = new ActorFilter();
	/**
	 * Adapts showPopup to the callback shape that TextBubbleAdapter expects, using the default
	 * smooth animation with no delay.
	 */
	public final Callable.CP3<Actor, Boolean, Runnable> popupAnimator = new Callable.CP3<Actor, Boolean, Runnable>() {
		@Override
		public void call(Actor actor, Boolean show, Runnable onFinish) {
			showPopup(actor, show, onFinish);
		}
	};
	/**
	 * Finds the "screenBounds" actor inside the view and validates that it exists, then resets the
	 * shared filter for the next search. The bounds point for dir is converted into the actor's
	 * coordinates and set as its origin, so scaling to the HUD scale keeps that point fixed.
	 */
	public void scaleActor(ModelAwareGdxView<?> containingView, Actor actor, Dir dir) {
		Actor scalableView = containingView.getView();
		filter.name = "screenBounds";
		Actor scalable = filter.findFirstInTree(scalableView);
		validate(scalable != null);
		filter.reset();
		
		if( actor instanceof Group ) {
			((Group) actor).setTransform(true);
		}
		
		ActorHelper.getBounds(scalable, _rc);
		_v.x = _rc.getX(dir);
		_v.y = _rc.getY(dir);
		ActorHelper.translate(scalable, actor, _v);
		actor.setOrigin(_v.x, _v.y);		
		float scale = calculateHudScale();
		actor.addAction(Actions.scaleTo(scale, scale));
	}

	/**
	 * Linear blend between the two HUD scales based on screen aspect ratio: 16:9 gives
	 * hudScale16x9, 4:3 gives hudScale4x3, and a ratio halfway between gives their average. Wider
	 * or narrower screens are clamped to the nearer of the two scales.
	 */
	public float calculateHudScale() {
        Graphics graphics = Gdx.graphics;
        float widthF = graphics.getWidth() / (float) graphics.getHeight();
        // 16:9 aspect ratio, and the 4:3 ratio minus it
        float widthT = 1.7777778f;
        float widthRange = -0.44444442f;
        float scaleF = info.hudScale4x3;
        float scaleT = info.hudScale16x9;        
        return MathUtils.clamp((widthF - widthT) * (scaleF - scaleT) / widthRange + scaleT, Math.min(scaleF, scaleT),
                Math.max(scaleF, scaleT));
	}

	/**
	 * For sea species, removes attachments from every skeleton slot whose slot name or default
	 * attachment name contains "water". It works on the player's current skeleton, so it has to be
	 * called again for a new skeleton.
	 */
	public void hideSeaSpeciesWater(SpeciesInfo speciesInfo, SpineClipRenderer spineRenderer) {
		if (speciesInfo.sea) {
		    SpineClipPlayer player = spineRenderer.player;
		    for (Slot slot : player.state.skeleton.getSlots()) {
		        SlotData slotData = slot.getData();
		        String slotName = slotData.getName();
		        String attName = slotData.getAttachmentName();
		        if ((slotName != null && slotName.contains(WATER_SUBSTR))
		                || (attName != null && attName.contains(WATER_SUBSTR))) {
		            slot.setAttachment(null);
		        }
		    }
		}
	}

	/**
	 * Connects the bubble's show and hide to showPopup and gives the attention actor the misc
	 * status attention clip set.
	 */
	public void initAttentionBubble(TextBubbleAdapter textBubbleAdapter, final SpineActor attentionActor) {
		textBubbleAdapter.popupAnimator = popupAnimator;
		SpineClipSet set = getMiscSpineClipSet("misc-statusAttentionBubble");
		attentionActor.setClipSet(set);
	}
	
	/**
	 * A visible text bubble fades the attention marker out and stops it; a hidden bubble fades the
	 * marker in and then loops idle.
	 */
	public void onTextBubbleVisibleChange(TextBubble textBubble, SpineActor attentionActor) {
		if (textBubble.visible.getBoolean()) {
			attentionActor.play("fadeOut", AbstractClipPlayer.EofAction.STOP);
		} else {
			attentionActor.playAndLoop("fadeIn", ZooViewApi.PREFIX_CLIP_IDLE);
		}
	}

    /**
     * Clears pending actions and replaces a null onFinish with a no-op. Groups get transform
     * enabled so that scaling reaches their children. A smooth show grows from 0 with swingOut. A
     * smooth hide disables touch, shrinks with swingIn, hides the actor and sets its scale back to
     * 1 for the next show. A non-smooth call switches visibility and runs onFinish at once.
     */
    public void showPopup(final Actor actor, final boolean show, Runnable onFinish, float delay, boolean smooth) {
    	actor.clearActions();
    	
    	if (onFinish == null) {
    		onFinish = LangHelper.VOID_RUN;
    	}
    	
    	float duration = game.info.dialogFadeTime;
    	
    	if (actor instanceof Group) {
    		Group group = (Group) actor;
			group.setTransform(true);
		}
    	
    	if (smooth) {
    		if (show) {
    			actor.setScale(0);
    			actor.setVisible(true);
    			actor.addAction(Actions.sequence(
    					Actions.delay(delay),
    					Actions.scaleTo(1, 1, duration, Interpolation.swingOut),
    					Actions.touchable(Touchable.enabled),
    					Actions.run(onFinish)));
    		} else {
    			actor.setTouchable(Touchable.disabled);
    			actor.addAction(Actions.sequence(
    					Actions.delay(delay),
    					Actions.sequence(
    							Actions.scaleTo(0, 0, duration, Interpolation.swingIn),
    							Actions.hide(),
    							Actions.scaleTo(1, 1)),
    					Actions.touchable(Touchable.enabled),
    					Actions.run(onFinish)));
    		}
    	} else {
    		actor.setVisible(show);
    		onFinish.run();
    	}
    	
		// The view API is told about the new visibility straight away, even while a smooth
		// animation is still running. An actor with no view of its own is reported as a component
		// of its parent view.
		GdxViewApi viewApi = game.gdxViewApi;
		
		ModelAwareGdxView<?> view = viewApi.findView(actor);
		if (view != null) {
			viewApi.showView(view, show);
		} else {
			viewApi.showComponent(actor, viewApi.findParentView(actor), show);
		}
    }

	public void showPopup(final Actor actor, final boolean show, Runnable onFinish) {
		showPopup(actor, show, onFinish, 0, true);
    }
    
    public void showPopup(final Actor actor, final boolean show) {
    	showPopup(actor, show, null);
    }

	/**
	 * The action is set up on the Gdx thread. The button pulses forever, every 3.9 s: a 3 s pause,
	 * growth to 1.3 in 0.4 s, and a bounce back to 1 in 0.5 s.
	 */
	public void decorateButtonAttention(final Button button) {
		if( button == null ) {
			return;
		}
		GdxHelper.postOrRun(new Runnable() {
			@Override
			public void run() {
				button.clearActions();
				button.addAction(
					Actions.forever(
						Actions.sequence(
							Actions.delay(3f),
							Actions.scaleTo(1.3f, 1.3f, 0.4f, Interpolation.exp5),
							Actions.scaleTo(1f, 1f, 0.5f, Interpolation.bounceOut))));
			}
		});
	}

	/**
	 * Pooled action that waits delay seconds of actor time, plays one effect when the actor is a
	 * TfxActor, and then completes. Without a lib, an effect name or a TfxActor, it completes
	 * without playing anything.
	 */
	public static class TfxScheduleAction extends Action {
		public String lib;
		public String effect;
		public float delay;
		private float currentTime = 0;
		
		@Override
		public void reset() {
			// libGDX's Action.reset calls restart, so pooled instances also start again with
			// currentTime at zero.
			super.reset();
			lib = null;
			effect = null;
			delay = 0;
		}
		
		@Override
		public void restart() {
			super.restart();
			currentTime = 0;
		}

		@Override
		public boolean act(float delta) {
			if (currentTime >= delay) {
				return true;
			}
			currentTime += delta;
			if (currentTime >= delay) {
				Actor actor = getActor();
				if (lib != null && effect != null && actor instanceof TfxActor) {
					((TfxActor) actor).playEffect(lib, effect);
				}
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Status properties are 1-based: property 1 maps to the first status info. Zero, negative or
	 * out-of-range values give null.
	 */
	public String getStatusName(int property) {
		List<StatusInfo> list = statuses.getList();
		int index = property - 1;
		if (index >= 0 && index < list.size()) {
			return list.get(index).getName();
		}
		return null;
	}

	/**
	 * Looks up "<tempName>.<actorName>" for a Tfx actor and schedules all of its effects in
	 * parallel, each after its own delay. Lib and delay arrays shorter than the effects array
	 * repeat their last entry: with 3 effects, libs [a] and delays [0.2, 0.5], the libs are a, a,
	 * a and the delays 0.2, 0.5, 0.5. Groups are searched recursively.
	 */
	public void initTfxEffects(String tempName, Actor actor) {
		if (actor instanceof TfxActor) {
			TfxEffectInfo tfx = tfxEffects.findById(StringHelper.clearSB().append(tempName).append('.').append(actor.getName()).toString());
			if (tfx != null) {
				actor.clearActions();
				ParallelAction parallel = Actions.parallel();
				for (int i = 0; i < tfx.effects.length; i++) {
					String lib = i >= tfx.libs.length ? tfx.libs[tfx.libs.length-1] : tfx.libs[i];
					float delay = i >= tfx.delays.length ? tfx.delays[tfx.delays.length-1] : tfx.delays[i];
					TfxScheduleAction action = Actions.action(TfxScheduleAction.class);
					action.lib = lib;
					action.delay = delay;
					action.effect = tfx.effects[i];
					parallel.addAction(action);
				}
				actor.addAction(parallel);
			}
		} else if (actor instanceof Group) {
			Group group = (Group) actor;
			for (int i = 0; i < group.getChildren().size; i++) {
				initTfxEffects(tempName, group.getChildren().get(i));
			}
		}
	}

	/**
	 * Stops scheduled effects and cleans up every Tfx actor in the tree. A Tfx actor is handled as
	 * a leaf, so its children are not visited.
	 */
	public void cleanUpTfxEffects(Actor actor) {
		if (actor instanceof TfxActor) {
			actor.clearActions();
			TfxActor tfxActor = (TfxActor) actor;
			tfxActor.cleanUp();
		} else if (actor instanceof Group) {
			Group group = (Group) actor;
			for (int i = 0; i < group.getChildren().size; i++) {
				cleanUpTfxEffects(group.getChildren().get(i));
			}
		}
	}

	/**
	 * The background starts transparent at seven times its size and, after 0.5 s, shrinks to 1
	 * while fading in over 0.8 s. The label grows from 0 during the same window. Both origins are
	 * centered first, so scaling happens around the middle.
	 */
	public void animateTextAndBackground(Group backgroundGroup, Actor textLabel) {
		ActorHelper.centerOrigin(backgroundGroup);
		backgroundGroup.setTransform(true);
		Color color = backgroundGroup.getColor();
		color.a = 0;
		backgroundGroup.setScale(7f);
		Action action = Actions.sequence(
				Actions.delay(0.5f),
				Actions.parallel(
						Actions.scaleTo(1, 1, 0.8f, Interpolation.swing),
						Actions.alpha(1, 0.8f)));
		backgroundGroup.addAction(action);
		
		ActorHelper.centerOrigin(textLabel);
		textLabel.setScale(0);
		Action scaleAction = Actions.sequence(
				Actions.delay(0.5f),
				Actions.scaleTo(1, 1, 0.8f, Interpolation.swingOut));
		textLabel.addAction(scaleAction);
	}

	public String getHabitatTypeName(SpeciesInfo speciesInfo) {
		HabitatType habitatType = speciesInfo.getHabitatType();
		return habitatType == null ? null : localApi.getMessage(habitatType);
	}

	
	/**
	 * Cutout layout applies when the platform reports a screen cutout, when the debug setting
	 * emulates it, or when the "iphoneX" system property is set.
	 */
	public boolean isIphoneXGraphics() {
		return platformApi.isScreenCutOut() || debugSettings.emulateIphoneXGraphics || System.getProperty("iphoneX") != null;
	}
	
	/**
	 * On devices without a cutout the margin actors are removed from their parents. With
	 * checkCutoutAspect, screens at an aspect of 2:1 or wider keep them anyway, e.g. 2340×1080 at
	 * about 2.17. The stage size is preferred and the raw screen size used when no screen is open.
	 */
	public void setupIphoneXElements(Actor customStageMargin, Actor releaseStageMargin, boolean checkCutoutAspect) {
		customStageMargin.setTouchable(Touchable.enabled);
		releaseStageMargin.setTouchable(Touchable.enabled);
		
		Stage stage = null;
		Screen screen = screenApi.getScreen();
		if (!isIphoneXGraphics()) {
			if (checkCutoutAspect) {
				if (screen != null) {
					stage = screen.stage;
				}
				float stageRatio = stage != null 
						? stage.getWidth() / stage.getHeight() 
						: Gdx.graphics.getWidth() / (float) Gdx.graphics.getHeight();
				if (stageRatio >= 2) {
					return;
				}
			}
			customStageMargin.remove();
			releaseStageMargin.remove();
		}
	}
	
	/**
	 * Widens the panel, its background and its label by the width the stage has left over; 1280 −
	 * 400 − 300 gives +580. Cutout layouts keep 86 units less. A negative result narrows all
	 * three.
	 */
	public void expandHintPanel(Group oldPanel, Group hintPanel, Actor hintBackground, Label hintLabel) {
		Stage stage = GdxContextGame.instance.screenApi.getStage();
		float stageWidth = stage.getWidth();
		float newWidth = stageWidth - oldPanel.getWidth() - hintPanel.getWidth();
		if (isIphoneXGraphics()) {
			newWidth -= 86;
		}
		for (Actor actor : new Actor[]{hintPanel, hintBackground, hintLabel}) {
			actor.setWidth(actor.getWidth() + newWidth);	
		}
	}
	
	/**
	 * Starts the default effects of every Tfx renderer inside nested composites, all on the shared
	 * zoo time.
	 */
	public void playTfxEffects(AbstractGdxRenderer renderer) {
		if (renderer instanceof TfxRenderer) {
			((TfxRenderer)renderer).playDefaultEffects(getTime(), null, null);
        } else if (renderer instanceof CompositeRenderer) {
            CompositeRenderer comp = (CompositeRenderer) renderer;
            for (int i = 0; i < comp.renderers.size; i++) {
                playTfxEffects(comp.renderers.get(i));
            }
		}
	}
		
	
	public void applyCompositeBuildingParts(CompositeBuilding composite, CompositeRenderer result, Color c) {
		applyCompositeBuildingParts(composite.parts, composite.active, result, c);
	}
	
	/**
	 * With no darkColor given, Color.DARK_GRAY marks parts that are missing.
	 */
	public void applyCompositeBuildingParts(InfoSet<BuildingPartInfo> parts, Array<BuildingPartInfo> active, CompositeRenderer result, Color c) {
		applyCompositeBuildingParts(parts, active, result, c, Color.DARK_GRAY);
	}
	
	/**
	 * A part counts as present only when the same instance is in active, since the contains check
	 * uses identity. A null active list marks every part as missing.
	 */
	public void applyCompositeBuildingParts(InfoSet<BuildingPartInfo> parts, Array<BuildingPartInfo> active, CompositeRenderer result, Color c, Color darkColor) {	
		for (BuildingPartInfo part : parts) {
			apply(c, darkColor, part,  active != null && active.contains(part, true), result.renderers);
		}
	}
	
	/**
	 * Renderers whose group name starts with the part id are tinted when c is given (c if present,
	 * darkColor if not), or else shown and hidden by presence. The match is a prefix, so a part id
	 * also matches longer group names that begin with it. Nested composites are always searched,
	 * whether their own name matched or not.
	 */
	public void apply(Color c, Color darkColor, BuildingPartInfo part, boolean present, Array<AbstractGdxRenderer> renderers) {
		for (int i = 0; i < renderers.size; i++) {
			AbstractGdxRenderer childR = renderers.get(i);
			String childId = childR.groupName;
			if (childId != null && childId.startsWith(part.id)) {
				if (c != null) {
					childR.color.set(present ? c : darkColor);
				} else {
					childR.hidden = !present;
				}
			}
			if (childR instanceof CompositeRenderer) {
				CompositeRenderer compositeRenderer = (CompositeRenderer) childR;
				apply(c, darkColor, part, present, compositeRenderer.renderers);
			}
		}
	}

	/**
	 * Calls cb for top-level children whose group name starts with groupId; unlike apply, it does
	 * not recurse.
	 */
	public void eachRenderer(CompositeRenderer result, String groupId, Callable.CP<AbstractGdxRenderer> cb) {	
		for (int i = 0; i < result.renderers.size; i++) {
			AbstractGdxRenderer childR = result.renderers.get(i);
			String childId = childR.groupName;
			if (childId != null && childId.startsWith(groupId)) {
				cb.call(childR);
			}
		}
	}
	
	/**
	 * Passes a null colour, so parts are shown or hidden rather than tinted. The view's actor
	 * model must be a CompositeRenderer.
	 */
	public void applyCompositeBuildingParts(BuildingInfo buildingInfo, Array<BuildingPartInfo> active, ObjView view) {
		InfoSet<BuildingPartInfo> parts = buildingApi.getBuildingParts(buildingInfo);
		CompositeRenderer result = (CompositeRenderer) view.actor.getModel();
		applyCompositeBuildingParts(parts, active, result, null);
	}
	
	/**
	 * The icon source is chosen in a fixed order: resource type, booster, random fragment,
	 * species. A reward with none of these only logs a warning and keeps the current drawable.
	 */
	public void setRewardDrawable(IslandQuestReward reward, Image icon) {
		icon.setScaling(Scaling.fit);
		if (reward.resourceType != null) {
		    icon.setDrawable(getResourceDrawable(reward.resourceType));
		} else if (reward.booster != null) {
		    icon.setDrawable(graphicsApi.getDrawable(reward.booster.id));
		} else if (reward.fragment) {
			setDrawableForRandomFragment(icon);
		} else if (reward.species != null) {
			icon.setDrawable(getSpeciesDrawable(reward.species));
		} else {
			log.warn("Unable to determine icon for %s", reward);
		}	
	}

	public Drawable getSpeciesDrawable(SpeciesInfo info) {
		return graphicsApi.getDrawable(info.id);
	}

	public Drawable getBuildingDrawable(BuildingInfo info) {
		return graphicsApi.getDrawable(info.id);
	}

	/**
	 * Drawable names for visitors are "visitor-<id>".
	 */
	public void setVisitorIcon(String visitorId, Image icon) {
		StringBuilder sb = StringHelper.clearSB();
		sb.append("visitor").append('-').append(visitorId);
		icon.setDrawable(graphicsApi.getDrawable(sb.toString()));
	}

	/**
	 * Runs the clear on the Gdx thread, undoing effects such as decorateButtonAttention.
	 */
	public void clearActions(final Button button) {
		if( button == null ) {
			return;
		}
		GdxHelper.postOrRun(new Runnable() {
			@Override
			public void run() {
				button.clearActions();
			}
		});
	}
	
	/**
	 * Looks the drawable up by the hash of the part id and "Easter", not by name. Returns false
	 * and does nothing when the info or the icon is null.
	 */
	public boolean setEasterBuildingPartDrawable (BuildingPartInfo info, Image icon) {
		if (info != null && icon != null) {
			int hash = StringHelper.hash(info.id, "Easter");
			icon.setDrawable(graphicsApi.getDrawable(hash));
			return true;
		}
		return false;
	}

	/**
	 * Counts visible and scheduled dialogs through the dialog manager, leaving island tooltips
	 * out.
	 */
	public boolean isDialogVisibleOrScheduled(boolean includeMinor) {
		return dialogManager.hasDialogs(true, true, includeMinor, TOOLTIP_FILTER);
	}

	/**
	 * Places five pooled Tfx actors at random points inside the bounds of containing, on the stage
	 * root. Start times are staggered at 0.5 + 0.1·i s, so the last one starts at 0.9 s. Each
	 * plays a random firework and, 4 s later, is disposed and returned to the pool.
	 */
	public void createFireworks(Actor containing) {
		Group group = screenApi.getScreen().stage.getRoot();
		int count = 5;
		final Randomizer rnd = Randomizer.INSTANCE;
		
		for (int i = 0; i < count; i++) {
			final TfxActor tfx = poolApi.get(TfxActor.class);
			
			group.addActor(tfx);
			ActorHelper.matchScreenPos(containing, tfx);
			tfx.moveBy(
					rnd.randomFloat(0, containing.getWidth()),
					rnd.randomFloat(0, containing.getHeight()));
			tfx.addAction(
				Actions.sequence(
					Actions.delay(0.5f + i * 0.1f),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							String fireworkName = rnd.randomElement(TFX_FIREWORKS_NAMES);
							tfx.playEffect(TFX_FIREWORKS_LIB, fireworkName);
						}
					}),
					Actions.delay(4f),
					Actions.run(new Runnable() {
						@Override
						public void run() {
							tfx.dispose();
							poolApi.put(tfx);
						}
					})
				));
		}
	}

	public Drawable getFragmentDrawable(SpeciesInfo speciesInfo) {
		String id = getFragmentImageName(speciesInfo);
		return graphicsApi.getDrawable(id);
	}

	/**
	 * A null species gives the generic fragments drawable; otherwise the name is
	 * "fragment-<speciesId>".
	 */
	public String getFragmentImageName(SpeciesInfo speciesInfo) {
		return speciesInfo == null ? FRAGMENTS_DRAWABLE : "fragment" + '-' + speciesInfo.id;
	}

	public void setDrawableForRandomFragment(Image icon) {
		icon.setDrawable(graphicsApi.getDrawable(FRAGMENTS_DRAWABLE));
	}

	public void setSpeciesFragmentImage(Image icon) {
		setSpeciesFragmentImage(icon, null);
	}
	
	public void setSpeciesFragmentImage(Image icon, SpeciesInfo speciesInfo) {
		String id = getFragmentImageName(speciesInfo); 
		Drawable drawable = graphicsApi.getDrawable(id);
		icon.setDrawable(drawable);
	}

	/**
	 * Layout runs before measuring, so the glyph count matches the new text. The typing action is
	 * given glyphLength / info.labelTypingSpeed, e.g. 40 glyphs at speed 20 gives 2, and action
	 * runs once typing ends. With null text, action runs on the label's next act.
	 */
	public void animateLabelType(Label label, String text, Runnable action) {
		label.setText(text);
		label.clearActions();
		if( text != null ) {
			label.layout();
			int glyphLength = ActorHelper.getLabelGlyphLength(label);
			label.addAction(
				Actions.sequence(
					Act.labelType(glyphLength / info.labelTypingSpeed),
					Act.run(action)
				)
			);
		} else {
			label.addAction(Act.run(action));
		}
	}
}
