/*
 * Turns zoo model events into visual effects: particle bursts, TFX effects, Spine and transform
 * clips, flying resource icons, colour fades on building parts and dashed borders around relocated
 * buildings. Events arrive at onEvent from the zoo event manager, and each case picks a helper by
 * event type. Helpers project model coordinates to view space through the inherited projector,
 * stamp effects with the inherited time field, and attach renderers to a view layer, to a unit's
 * own view, or to the scene2d resource-animation group. Pooled images and relocation effects are
 * borrowed per effect; the images are handed back when their animation ends.
 */
package com.cm.gfarm.api.zooview.impl.effects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gdx.tlfx.EffectsLibrary;
import com.cm.gdx.tlfx.template.EffectTemplate;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.resourceanimations.ResourceAnchorManager;
import com.cm.gfarm.api.zoo.model.buildingSkins.BuildingSkin;
import com.cm.gfarm.api.zoo.model.buildings.Buildings;
import com.cm.gfarm.api.zoo.model.buildings.Upgrade;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingAllocation;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingOrigin;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.composite.BuildingPartInfo;
import com.cm.gfarm.api.zoo.model.buildings.composite.CompositeBuilding;
import com.cm.gfarm.api.zoo.model.butterflies.Butterfly;
import com.cm.gfarm.api.zoo.model.common.Bubble;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ResourceAmount;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;
import com.cm.gfarm.api.zoo.model.common.flyingobjects.FlyingObject;
import com.cm.gfarm.api.zoo.model.easter.eggs.EasterEgg;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateEvent;
import com.cm.gfarm.api.zoo.model.guide.Guide;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesAdd;
import com.cm.gfarm.api.zoo.model.islands.IslandResourceType;
import com.cm.gfarm.api.zoo.model.islands.IslandsPlant;
import com.cm.gfarm.api.zoo.model.islands.buildings.IslandBuilding;
import com.cm.gfarm.api.zoo.model.islands.islandobjs.IslandObj;
import com.cm.gfarm.api.zoo.model.management.tasks.ManagementTask;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.obstacles.ObstacleSelection;
import com.cm.gfarm.api.zoo.model.sectors.Sector;
import com.cm.gfarm.api.zoo.model.tips.Tip;
import com.cm.gfarm.api.zoo.model.visitors.Visitor;
import com.cm.gfarm.api.zoo.model.xmas.wishes.XmasWish;
import com.cm.gfarm.api.zooview.impl.building.BuildingAllocateAction;
import com.cm.gfarm.api.zooview.impl.building.ColorTimeAction;
import com.cm.gfarm.api.zooview.impl.common.AppendableAnimation;
import com.cm.gfarm.api.zooview.impl.common.ZooObjLayer;
import com.cm.gfarm.api.zooview.impl.common.ZooViewAdapter;
import com.cm.gfarm.api.zooview.impl.species.SpeciesAllocateAction;
import com.cm.gfarm.api.zooview.model.ZooViewLayer;
import com.cm.gfarm.api.zooview.model.info.BubbleInfo;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;
import com.cm.gfarm.ui.components.PlayerZooView;

import lorvario.common.api.clip.model.AbstractClip;
import lorvario.common.api.clip.model.transform.TransformClip;
import lorvario.common.api.math.model.Randomizer;
import lorvario.common.api.pool.PoolApi;
import lorvario.common.api.pool.model.Pool;
import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.api.particle.ParticleApi;
import lorvario.common.gdx.api.particle.model.ParticleEffectRenderer;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.CompositeRenderer;
import lorvario.common.gdx.api.render.model.clip.AbstractClipRenderer;
import lorvario.common.gdx.api.render.model.info.TextRendererInfo;
import lorvario.common.gdx.api.spine.SpineApi;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.tfx.TfxApi;
import lorvario.common.gdx.api.tfx.TfxRenderer;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.common.gdx.api.unitview.model.UnitViewRenderer;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.LazyProxy;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.context.annotations.Info;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.math.PointFloat;
import lorvario.util.math.RectFloat;
import lorvario.util.math.RectInt;

public class ZooEffectsAdapter extends ZooViewAdapter {

	/**
	 * Atlas name passed to particleApi.playEffect for every particle effect started by playEffect.
	 */
	public static final String PARTICLES_TEXTURE_ATLAS = "ui";
	
	/**
	 * Shared animation helper used for parabolic coin flights, rising text and the bubble fade-out
	 * and tip-collect clips.
	 */
	@Autowired
	@Bind
	public AppendableAnimation appendableAnimation;
	
	/**
	 * Holds the icons for dropped resources: animateResources takes one image per resource unit
	 * and puts it back in its final run action.
	 */
	@Autowired
	public Pool<Image> imagePool;
	
	/**
	 * Source of the border effects built by playBuildingRelocationEffect; each effect taken from
	 * here is also given a reference back to this pool.
	 */
	@Autowired
	public Pool<BuildingRelocationEffect> relocationEffectsPool;

	@Autowired
	public SpineApi spineApi;
	
	@Autowired
	public PoolApi poolApi;
	
	@Autowired
	public ParticleApi particleApi;
	
	@Autowired
	public ResourceAnchorManager resourceAnchorManager;
	
	/**
	 * Loaded lazily and read only when a showText task runs, not when showText is called.
	 */
	@Info("renderers/xp-reward-text.renderer")
	public LazyProxy<TextRendererInfo> xpRewardRendererInfo;
	
	@Autowired
	public TfxApi tfxApi;
	
	/**
	 * Holds the commit-blast delays and the float arrays of transform actions that drive the
	 * allocation animations for buildings and species.
	 */
	@Info
	public ZooViewInfo zooViewInfo;
	
	/**
	 * The event type is cast to ZooEventType, and each case reads the payload as the type that
	 * event carries. Types with no case fall out of the switch with no effect.
	 */
	@BindMethodEvents(@Bind("zoo.eventManager"))
	public void onEvent(PayloadEvent payloadEvent) {
		switch ((ZooEventType) payloadEvent.getType()) {
		
			case buildingStatusChange:
			    // Effects play only when the building is ready, had an earlier state and the zoo
			    // has started. So the first status a building gets, or a change before start,
			    // stays silent.
			    final Buildings.BuildingStatusChangePayload statusPayload = payloadEvent.getPayload();
			    Upgrade upgrade = statusPayload.building.findUpgrade();
			    if (statusPayload.building.isReady()) {
                    // A building with no upgrade counts as level 1.
                    int upgradeLevel = upgrade != null ? upgrade.level.getInt() : 1;
                    // Malls get 5 effects, habitats stay at 4, and any other type gets upgrade
                    // level + 1. A level-2 shop gets 3, and a building with no upgrade gets 2.
                    int count = 4;
                    if (statusPayload.building.info.type == BuildingType.MALL) {
			            count = 5;
			        }
                    else if (statusPayload.building.info.type != BuildingType.HABITAT) {
                        count = upgradeLevel + 1;
                    }
                    if (statusPayload.oldState != null && statusPayload.building.getZoo().started.getBoolean()) {
                        playTfxEffects(statusPayload.building.getObj(), upgradeLevel, count);
                    }
			    }
			    break;
				
			case buildingUpgrade:
				// Only ship buildings of the pirate event react here; other upgrades show no
				// effect in this adapter.
				Building b = payloadEvent.<Upgrade> getPayload().getBuilding();
				if (PirateEvent.isShipBuilding(b)) {
				    RectInt boundsRectInt = b.bounds;
					playDestroyAnimation(boundsRectInt);
					ParticleEffectRenderer renderer = playEffect("upgrade", b.bounds.getCenterX(), b.bounds.getCenterY());
					// The scale grows with the square root of the footprint: a 4x4 ship gives
					// sqrt(8)/2 ≈ 1.41. setToScale replaces any earlier scale on postTransform.
					float scale = (float) Math.sqrt(boundsRectInt.w + boundsRectInt.h) / 2f;
					renderer.postTransform.setToScale(scale);
				}
				
				break;

			case buildingRemove:
				playDestroyAnimation(payloadEvent.<Building> getPayload().bounds);
				break;
				
			case buildingSkinBought:
			    BuildingSkin buildingSkinVal = payloadEvent.getPayload();
			    // Skins tied to a species play six fire effects on that species' habitat, at the
			    // habitat's current upgrade level. Skins with no species, or whose habitat is not
			    // found, play nothing.
			    if (buildingSkinVal.species != null) {
                    Habitat habitat = zoo.habitats.findHabitat(buildingSkinVal.species);
                    if (habitat != null) {
                        playTfxEffects(habitat.getObj(), habitat.get(Building.class).findUpgradeLevel(), 6);
                    }
			    }
			    break;
				
			case butterflyCollected:
				Butterfly butterfly = payloadEvent.getPayload();
				// The effect sits at the butterfly's bounds corner, not its centre. An empty
				// effectOnCollected makes playEffect return null and draw nothing.
				playEffect(butterfly.info.effectOnCollected, butterfly.getObj().bounds.x, butterfly.getObj().bounds.y);
				break;

			case islandSeedPlanted:
				Obstacle obstacle = payloadEvent.getPayload();
				playEffect("plant", obstacle.bounds.getCenterX(), obstacle.bounds.getCenterY());
				break;

			case island1NutcrackerCreated:
				Unit unit = payloadEvent.getPayload();
				Obj obj = unit.get(Obj.class);
				playEffect("plant", obj.bounds.getCenterX(), obj.bounds.getCenterY());
				break;

			case sectorBuy:
				RectInt rect = payloadEvent.<Sector> getPayload().getBounds();
				// The perimeter is traced with effects along the top and bottom rows at rect.y and
				// getMaxY(). The side loop starts one row in from rect.y and stops before
				// getMaxY().
				for (int x = rect.x; x < rect.getMaxX(); x++) {
					playEffect("sectorOpen", x, rect.y);
					playEffect("sectorOpen", x, rect.getMaxY());
				}
				// Example: with rect.x = rect.y = 0 and both getMaxX() and getMaxY() returning 3,
				// the first loop plays at x 0..2 on rows 0 and 3, and this loop plays at y 1..2 on
				// columns 0 and 3.
				for (int y = rect.y + 1; y < rect.getMaxY(); y++) {
					playEffect("sectorOpen", rect.x, y);
					playEffect("sectorOpen", rect.getMaxX(), y);
				}
				break;
				
			case islandSeedsDrop:
				dropSeedsResources((IslandsPlant) payloadEvent.getPayload());
				break;
				
			case islandObstaclePartialRemove :
				playDestroyAnimation(payloadEvent.<IslandObj> getPayload().obstacle.bounds);
				break;
				
			case obstacleRemove:
				// The local is named model, so the view model field is reached as this.model
				// below.
				final Obstacle model = payloadEvent.getPayload();
				// Island obstacles drop their resources and burst with a TFX effect on the MASKS
				// layer at the bounds corner. Other obstacles use the scaled destroy particles.
				if (model.islandObj != null) {
					dropIslandResources(model.islandObj);
					TfxRenderer renderer = context.getBean(TfxRenderer.class);
					// The burst starts with no delay.
					renderer.play(tfxApi.createEffect("islandBurst", "islandBurst"), time, null, null, 0f);
					projector.m2v(model.bounds.x, model.bounds.y, renderer.transform);
					this.model.addRenderer(ZooViewLayer.MASKS, renderer);
				} else {
					playDestroyAnimation(model.bounds);
				}
				break;

			case obstacleTest:
                // Drops the island resources as a removal would, but plays no burst and no destroy
                // effect.
                final Obstacle model1 = payloadEvent.getPayload();
                if (model1.islandObj != null) {
                    dropIslandResources(model1.islandObj);
                }
                break;

			case guide:
				Guide guide = payloadEvent.getPayload();
				// The guide's success flag chooses between the mistake and correct tap clips,
				// played on EFFECTS at the guide target.
				playClip(zooViewApi.getClip(!guide.isGuideSuccess() ? "guidance-tap-mistake" : "guidance-tap-correct"),
						ZooViewLayer.EFFECTS, guide.guideTargetX, guide.guideTargetY);
				break;

			case managementTaskFulfilled:
				Obj taskObj = payloadEvent.<ManagementTask> getPayload().getUnit().get(Obj.class);
				playClip(zooViewApi.getClip("guidance-tap-correct"), ZooViewLayer.EFFECTS, taskObj.bounds.getCenterX(), taskObj.bounds.getCenterY());
				break;
				
			case habitatUpgrade:
				// Habitat and island building upgrades always use level 1 and four effects,
				// whatever level was reached.
				playTfxEffects(payloadEvent.<Habitat> getPayload().getObj(), 1, 4);
				break;

			case islandBuildingUpgrade:
				playTfxEffects(payloadEvent.<IslandBuilding> getPayload().getObj(), 1, 4);
				break;

			case speciesAdd:
				SpeciesAdd speciesAdd = payloadEvent.getPayload();
				Species species = speciesAdd.species;
				Habitat habitat = speciesAdd.species.habitat;
				// Species with no habitat show nothing. Otherwise the habitat flares, a blast is
				// delayed by the species commit delay, and the species' OBJ layer plays its
				// allocation transform.
				if (habitat != null) {
					playTfxEffects(habitat.getObj(), 1, 4);
					playTfxEffects("animalSettle.blastU", species, zooViewInfo.speciesAllocationCommitBlastDelay);
					playAllocationEffect(species, ZooObjLayer.OBJ, zooViewInfo.speciesAllocationTransformActions);
				}
				break;

			case witchEventRopeCreated:
				// getObj() returns an Obj, so the private playEffect(String, Obj) overload is used
				// and the effect sits at the bounds corner.
				playEffect("stringSpawn", payloadEvent.<Bubble> getPayload().getObj());
				break;

			case speciesSell:
				Species soldSpecies = payloadEvent.getPayload();
				Price sellPrice = soldSpecies.librarySpecies.sellPrice;
				// Plays the profit bubble fade-out over the centre of the habitat's building.
				createEarningsFx(soldSpecies.habitat.building.bounds, sellPrice.amount.getLong());
				break;

			case visitorConsumeTip:
				Tip tip = payloadEvent.getPayload();
				createTipConsumedAnimation(tip);
				break;
				
			case xmasWishCollected:
				XmasWish xmasWish = payloadEvent.getPayload();
				// The three collect cases below play the collapse effect set in their event info
				// at the centre of the collected object.
				playEffect(xmasWish.xmasWishes.eventInfo.xmasWishCollapseEffect, xmasWish.getObj().bounds.getCenterX(), xmasWish.getObj().bounds.getCenterY());
				break;
				
			case easterEggCollected:
				EasterEgg easterEgg = payloadEvent.getPayload();
				playEffect(easterEgg.easterEggs.eventInfo.easterEggCollapseEffect, easterEgg.getObj().bounds.getCenterX(), easterEgg.getObj().bounds.getCenterY());
				break;
				
		    case festiveEventObjCollected :
		        FlyingObject flyingObject = payloadEvent.getPayload();
		        playEffect(this.model.getZoo().festiveEvent.festiveEventInfo.objCollapseEffect, flyingObject.getObj().bounds.getCenterX(), flyingObject.getObj().bounds.getCenterY());
		        break;
				
			case buildingAllocationCommit:
				// Allocations with no building are ignored.
				BuildingAllocation allocation = payloadEvent.getPayload();
				final Building b2 = allocation.building;
				if (b2 != null) {
					BuildingOrigin origin = allocation.origin.get();
					// Builds from the mall, shop or laboratory settle origins add a delayed blast
					// for attractions, malls and decorations. Other origins skip it, since there
					// is no default branch.
					switch (origin) {
						case MALL:
						case SHOP:
						case LABORATORY_BUILD_HABITAT_SETTLE:
							if (b2.isAttractionOrMall() || b2.isDecoration()) {
								playTfxEffects("upgradeBlast.blastU", b2.getObj(), zooViewApi.info.buildingAllocationCommitBlastDelay);
							}
							break;
					}
					// A new attraction, mall or decoration plays the placement transform and gets
					// its border only after the commit delay. Moving an existing building, or
					// placing any other type, uses the reallocation transform and adds the border
					// at once.
					if (origin != BuildingOrigin.BUILDING && (b2.isAttractionOrMall() || b2.isDecoration())) {
						playAllocationEffect(b2, b2.bounds, ZooObjLayer.OBJ, zooViewInfo.buildingAllocationTransformActions);
						// The task holds the unit; appendRelocateEffects returns early if by then
						// the unit is null, void or has no view.
						zoo.timeTaskManager.addAfter(new Runnable() {
							@Override
							public void run() {
								appendRelocateEffects(b2.getUnit());									
							}
						}, zooViewInfo.buildingAllocationCommitBlastDelay);
					}
					else {
						playAllocationEffect(b2, b2.bounds, ZooObjLayer.OBJ, zooViewInfo.buildingSelectionToReallocateTransformActions);
						appendRelocateEffects(b2.getUnit());
					}
				}
				break;
				
			case playFireworksEffect:
				// Fireworks run only when the player has turned on the high animation mode
				// preference.
				if(zoo.player.prefs.speciesHighAnimationMode.isTrue()){
					Actor actor = payloadEvent.getPayload();
					zooViewApi.createFireworks(actor);
				}
				break;
				
			case obstacleInteract : {
				// The spine renderer is added straight to the EFFECTS layer and removes itself
				// when finished, because disposeOnFinish is set.
				CompositeRenderer renderer = unitViewManager.getLayer(ZooViewLayer.EFFECTS);
				final Obstacle m = payloadEvent.<ObstacleSelection> getPayload().getModel();
				SpineClip clip = zooViewApi.getMiscSpineClipSet(zooViewApi.info.obstacleRemoveClipSet).getClip(zooViewApi.info.obstacleRemoveClip);
                RectInt boundsRect = m.bounds;
                SpineClipRenderer spineRenderer = spineApi.getSpineRenderer();
                projector.m2v(boundsRect.x, boundsRect.y, spineRenderer.preTransform);
                // Anchored at the obstacle's bounds corner and lifted by a third of its view
                // height.
                spineRenderer.preTransform.translate(0, m.viewBounds.h / 3f);
                float scale1 = m.viewBounds.h / projector.halfTileHeight / 2f;
                // Example: view height 120 with halfTileHeight 20 gives scale1 = 120/20/2 = 3, and
                // a 2x2 obstacle then gives (2+2+3)/3 ≈ 2.33 times obstacleRemoveAnimationScale.
                float scale2 = (boundsRect.w + boundsRect.h + scale1) / 3 * zooViewApi.info.obstacleRemoveAnimationScale;
                spineRenderer.postTransform.scale(scale2, scale2);
                spineRenderer.player.play(time, clip);
                spineRenderer.disposeOnFinish = true;
                renderer.add(spineRenderer);
				break;
			}
				
			case openZooGate :
				Array<Building> buildings = zoo.unitManager.getComponents(Building.class);
				// Each gate gets three effects, and each next gate's window moves 0.2 s later: the
				// first gate spreads over 0.3–1.1 s, the second over 0.5–1.3 s.
				if (buildings != null) {
					float delay = 0.3f;
					float delayEnd = 1.1f;
					for (Building building : buildings) {
						if (building.isGate()) {
							playTfxEffects(building.getObj(), 1, 3, delay, delayEnd);
							delay += 0.2f;
							delayEnd += 0.2f;
						}
					}
				}
				break;
				
			case showBuildingPart :
                CompositeBuilding buildingToShow = payloadEvent.getPayload();
                // A shown part fades from clear to white over 2.5 s.
                Color endColor = Color.WHITE;
                Color transparentColor = Color.CLEAR;
                float animationDuration = 2.5f;
                animateBuildingPart(buildingToShow, transparentColor, endColor, animationDuration);
			    break;
			    
			case hideBuildingPart :
                CompositeBuilding buildingToHide = payloadEvent.getPayload();
                // A hidden part goes from clear to clear over 0.1 s, so it just becomes
                // transparent.
                Color transparentColorHide = Color.CLEAR;
                Color transparentColor2 = Color.CLEAR;
                float animationDuration2 = 0.1f;
                animateBuildingPart(buildingToHide, transparentColorHide, transparentColor2, animationDuration2);
                break;
				
			case visitorActivateBuilding : {
                Visitor visitor = payloadEvent.getPayload();
                Unit target = visitor.findTargetUnit();
                // Only visitors who activate a fountain react, and only when a coin clip is set
                // up. The coin flies from the visitor to the fountain centre, and a splash clip
                // follows if a splash clip set is set up.
                if (target != null) {
                    Obj targetObj = target.get(Obj.class);
                    Obj visitorObj;

                    Building building = visitor.getBuilding(targetObj);
                    visitorObj = visitor.getUnit().get(Obj.class);
                    if (building.info.type == BuildingType.FOUNTAIN) {
                        if (zooViewApi.info.fountainFlyingCoinClip != null) {
                            RectFloat visitorRect = visitorObj.bounds;
                            RectFloat buildingBounds = building.get(Obj.class).bounds;
                            
                            final SpineClip clip = zooViewApi.getMiscSpineClipSet(zooViewApi.info.fountainFlyingCoinClipSet).getClip(zooViewApi.info.fountainFlyingCoinClip);
                            CompositeRenderer layer = unitViewManager.getLayer(ZooViewLayer.EFFECTS);
                            // The coin starts one model unit along each axis from the visitor's
                            // bounds corner.
                            float x1 = visitorRect.x + 1;
                            float y1 = visitorRect.y + 1;
                            float x2 = buildingBounds.getCenterX();
                            float y2 = buildingBounds.getCenterY();

                            // Copied into final locals so the anonymous Runnable can capture them.
                            final float endXModel = x2;
                            final float endYModel = y2;
                            final CompositeRenderer parent = layer;
                            
                            appendableAnimation.playParabolicMove(
                                    layer,
                                    
                                    x1, y1, x2, y2, 
                                    zooViewApi.info.fountainFlyingCoinScale,
                                    zooViewApi.info.fountainFlyingCoinSpeed,
                                    zooViewApi.info.fountainFlyingCoinElevation,
                                    
                                    clip, 
                                    
                                    new Runnable() {
                                        
                                        @Override
                                        public void run() {
                                            // Reads the time field when it runs, so the splash
                                            // starts at the time current then, not at the time the
                                            // coin was launched.
                                            if (zooViewApi.info.fountainSplashClipSet != null) {
                                                SpineClip clip = zooViewApi.getMiscSpineClipSet(zooViewApi.info.fountainSplashClipSet).getClip(zooViewApi.info.fountainSplashClip);
                                                
                                                SpineClipRenderer splashRenderer = spineApi.getSpineRenderer();
                                                splashRenderer.spineSkin = "BASE";
                                                projector.m2v(endXModel, endYModel, splashRenderer.preTransform);
                                                splashRenderer.preTransform.translate(zooViewApi.info.fountainSplashOffsetX, zooViewApi.info.fountainSplashOffsetY);
                                                
                                                splashRenderer.postTransform.scale(
                                                        zooViewApi.info.fountainSplashScale, 
                                                        zooViewApi.info.fountainSplashScale);
                                                
                                                // The start time is set on the renderer, and play is
                                                // called with no time argument.
                                                splashRenderer.time = time;
                                                splashRenderer.play(clip);
                                                splashRenderer.disposeOnFinish = true;
                                                
                                                parent.add(splashRenderer);
                                            }
                                        }
                                    });
                        }
                    }
                 }
				break;
			}
		}
	}
	
	/**
	 * Drops come from the centre of the seeds factory, turned into coordinates of the current
	 * PlayerZooView's resource-animation group. Each resource type of the SEEDS kind drops its
	 * dropAmount of icons.
	 */
	void dropSeedsResources(IslandsPlant model) {
		PlayerZooView view = PlayerZooView.CURRENT_INSTANCE;
		Group dropGroup = view.resourceAnimationsGroup;
		
		Obj seedsFactoryObj = zoo.islands.adapter.getSeedsFactory().getObj();
		PointFloat dropPos = view.model2Actor(seedsFactoryObj.getCenterX(), seedsFactoryObj.getCenterY(), dropGroup);
		
		for (ResourceType type : zoo.islands.getIslandResourceTypes(IslandResourceType.SEEDS)) {
			animateResources(type, model.getInfo(type).dropAmount, dropGroup, dropPos);
		}
	}

	void dropIslandResources(IslandObj model) {
		RectInt bounds = model.obstacle.bounds;
		float x = bounds.getCenterX();
		float y = bounds.getCenterY();

		PlayerZooView view = PlayerZooView.CURRENT_INSTANCE;
		Group dropGroup = view.resourceAnimationsGroup;
		PointFloat dropPos = view.model2Actor(x, y, dropGroup);
			
		// Objects with no drop list return here, after the drop position has been computed.
		if (model.drop == null) {
			return;
		}
		
		for (ResourceAmount resourceAmount : model.drop) {
			animateResources(resourceAmount.resource, resourceAmount.amount.get(), dropGroup, dropPos);
		}
	}

	/**
	 * Animates one pooled image per unit of amount, so zero or less draws nothing. Each image
	 * scatters from pos and then flies to the group origin (0, 0).
	 */
	private void animateResources(ResourceType type, int amount, final Group dropGroup, PointFloat pos) {
		Randomizer rnd = Randomizer.INSTANCE;
		Drawable resourceDrawable = zooViewApi.getResourceDrawable(type);
		
		for (int i = 0; i < amount; i++) {
		    final Image image = imagePool.get();
	        image.setDrawable(resourceDrawable);
	        // Resets the actor first, because images from the pool may still carry state from an
	        // earlier drop.
	        ActorHelper.resetActor(image);
	        image.setScaling(Scaling.fit);
	        image.setSize(60, 60);
	        image.setPosition(pos.x, pos.y);

	        // The angle is drawn from the full circle (2π radians). The scatter distance is
	        // 100–200 pixels.
	        float angle = rnd.randomFloat(6.2831855f);
	        float radius = 100 + rnd.randomFloat(100);
	        float aroundMoveX = radius * MathUtils.cos(angle);
	        float aroundMoveY = radius * MathUtils.sin(angle);

	        dropGroup.addActor(image);
	        image.setScale(0.1f);
	
			float aroundDuration = rnd.randomFloat(0.2f, 0.5f);
			
	        // In the first phase the icon grows from 0.1 to full size and moves outward. The +100
	        // circleOut and -100 circleIn vertical moves cancel out in total but bend the path
	        // into a hop. The second phase flies to (0, 0) over 0.5–0.9 s.
	        image.addAction(Actions.sequence(
	        		Actions.parallel(
	        				Actions.scaleTo(1, 1, aroundDuration), 
	        				Actions.moveBy(aroundMoveX, aroundMoveY, aroundDuration), 
	        				Actions.moveBy(0, 100, aroundDuration, Interpolation.circleOut),
	        				Actions.moveBy(0, -100, aroundDuration, Interpolation.circleIn)
	        		), 
	        		Actions.moveTo(0, 0, rnd.randomFloat(0.5f, 0.9f), Interpolation.circleIn),
	        		Actions.run(new Runnable() {
	
	        			@Override
	        			public void run() {
	        				// Removal and action clearing come before the image goes back to the
	        				// pool, so a reused image starts detached and idle.
	        				image.remove();
	        				image.clearActions();
	        				imagePool.put(image);
	        			}
	        		})
	        ));
        }
	}

    /**
     * Only the last activated part is coloured. Every renderer that eachRenderer finds for that
     * part id gets a ColorTimeAction that writes into its color from startColor to endColor,
     * starting at the current time. Nothing happens when no part has been activated or the
     * building has no view. The OBJ layer renderer is cast to CompositeRenderer.
     */
    public void animateBuildingPart(final CompositeBuilding buildingToShow, final Color startColor, final Color endColor, 
            final float animationDuration) {
        BuildingPartInfo lastActivated = buildingToShow.getLastActivated();
        if (lastActivated != null) {
            UnitView unitView = unitViewManager.findView(buildingToShow.getUnit());
            if (unitView != null) {
                CompositeRenderer renderer = (CompositeRenderer) unitView.getRender(ZooObjLayer.OBJ).renderer;
                zooViewApi.eachRenderer(renderer, lastActivated.id, new Callable.CP<AbstractGdxRenderer>() {
                	
                    @Override
                    public void call(final AbstractGdxRenderer spriteRenderer) {
                    	new ColorTimeAction().start(startColor, endColor,  spriteRenderer.color, animationDuration, time);
                    }
                });
            }
        }

    }
    
	private void playEffect(String effectId, Obj obj) {
		// Places the effect at the bounds corner; the public ZooUnitComponent overload uses the
		// centre.
		playEffect(effectId, obj.bounds.x, obj.bounds.y);
	}
    
    void playDestroyAnimation(RectInt bounds) {
	    ParticleEffectRenderer renderer = playEffect("destroy", bounds.getCenterX(), bounds.getCenterY());
	    // Example: a 1x1 footprint gives sqrt(2)/2 ≈ 0.71, and a 3x3 gives sqrt(6)/2 ≈ 1.22.
	    float scale = (float) Math.sqrt(bounds.w + bounds.h) / 2f;
	    renderer.postTransform.setToScale(scale);
    }
    
    /**
     * Queues rising text on the EFFECTS layer after lockedOfficeBuildingTextDelay. Speed, duration
     * and renderer info are read only when the task runs.
     */
    void showText (final String lockedOfficeBuildingLabel, final float x, final float y) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                CompositeRenderer effectsLayer = unitViewManager.getLayer(ZooViewLayer.EFFECTS);
                TextRendererInfo info = xpRewardRendererInfo.get();
                appendableAnimation.playRisingText(
                        effectsLayer, 
                        info,
                        lockedOfficeBuildingLabel, 
                        zooViewApi.info.zooFloatingTextSpeed, 
                        zooViewApi.info.zooFloatingTextDuration, 
                        x, 
                        y);                    
            }
        };
        timeTaskManager.addAfter(task, zooViewApi.info.lockedOfficeBuildingTextDelay);
    }
	
	/**
	 * An empty id returns null and draws nothing. The callers here that scale the result pass the
	 * fixed ids "upgrade" and "destroy".
	 */
	public ParticleEffectRenderer playEffect(String effectId, float modelX, float modelY) {
		if (StringHelper.isEmpty(effectId)) {
			return null;
		}
		
		ParticleEffectRenderer particleRenderer = particleApi.playEffect(effectId, time, PARTICLES_TEXTURE_ATLAS);
		projector.m2v(modelX, modelY, particleRenderer.transform);
		model.addRenderer(ZooViewLayer.EFFECTS, particleRenderer);
		
		return particleRenderer;
	}
    
    public ParticleEffectRenderer playEffect(String id, ZooUnitComponent zooUnitComponent) {
        Obj obj = zooUnitComponent.getObj();
        return playEffect(id, obj.bounds.getCenterX(), obj.bounds.getCenterY());
    }
    
	void createEarningsFx(RectInt bounds, long earnings) {
		CompositeRenderer layer = unitViewManager.getLayer(ZooViewLayer.EFFECTS);
		
		float modelX = bounds.getCenterX();
		float modelY = bounds.getCenterY();
		BubbleInfo info = zooViewApi.bubbleInfos.getById(zoo.info.buildingProfitBubble);
		SpineClip clip = zooViewApi.getBubbleSpineClipSet(info.spine).getClip(info.fadeOut);
		
		appendableAnimation.playClip(layer, clip, modelX, modelY).postTransform.setToScale(info.scale);
	}

	public AbstractClipRenderer<?, ?> playClip(AbstractClip clip, ZooViewLayer layer, float x, float y) {
		// Resolves the layer enum to the view model's composite renderer and hands over to the
		// CompositeRenderer overload.
		return playClip(clip, model.getLayerRenderer(layer), x, y);
	}
	
	/**
	 * Spine clips get a Spine renderer and transform clips a transform clip renderer. Any other
	 * clip type goes to LangHelper.throwNotImplemented. The renderer is moved to the projected
	 * point and handed the target layer through playAndDispose.
	 */
	public AbstractClipRenderer<?, ?> playClip(AbstractClip clip, CompositeRenderer layer, float x, float y) {
		PointFloat position = projector.m2v(x, y);
		
		AbstractClipRenderer renderer;
		if (clip instanceof SpineClip) {
			renderer = spineApi.getSpineRenderer();
		}
		else if (clip instanceof TransformClip) {
			renderer = renderApi.getTransformClipRenderer();
		}
		else {
			renderer = null;
			LangHelper.throwNotImplemented();
		}
		renderer.disposeOnFinish = true;
		renderer.transform.setToTranslation(position.x, position.y);
		renderer.playAndDispose(clip, time, null, layer);
		
		return renderer;
	}

	private void createTipConsumedAnimation(Tip tip) {
		tip.value.getAmount();
		
		// Plays the tips bubble's collect animation over the tip's centre, scaled like the bubble.
		CompositeRenderer layer = unitViewManager.getLayer(ZooViewLayer.EFFECTS);
		
		Obj obj = tip.get(Obj.class);
		RectFloat bounds = obj.bounds;
		float modelX = bounds.getCenterX();
		float modelY = bounds.getCenterY();
		
		BubbleInfo info = zooViewApi.bubbleInfos.getById(zoo.info.tipsBubbleId);
		SpineClip clip = zooViewApi.getBubbleSpineClipSet(info.spine).getClip(zooViewApi.info.tipsAnimationCollect);
		
		appendableAnimation.playClip(layer, clip, modelX, modelY).postTransform.setToScale(info.scale);
	}
	
    public void playTfxEffects(Obj obj, int upgradeLevel, int count) {
        // Uses the default window of 0.3–1.1 s for effect start delays.
        playTfxEffects(obj, upgradeLevel, count, 0.3f, 1.1f);
    }

    /**
     * Starts count random templates from the "ZFireHabit" library, each on its own renderer on the
     * EFFECTS layer. If the library is empty, nothing is drawn. Start delays step evenly through
     * the window, plus up to 0.1 s of random jitter.
     */
    public void playTfxEffects(Obj obj, int upgradeLevel, int count, float delayStart, float delayEnd) {
        RectFloat tfxBoundingBox = zooViewApi.getBoundingBox(obj.info, upgradeLevel, null, false);
        float scale = obj.info.scaleZoo;
        // A zero scaleZoo counts as 1, so the offsets are not all collapsed to the anchor.
        scale = scale == 0 ? 1 : scale;
        Randomizer random = Randomizer.INSTANCE;
        float currentDelay = delayStart;
        for (int i = 0; i < count; i++) {
            EffectsLibrary library = tfxApi.getLibrary("ZFireHabit");
            if (library.effectTemplates.size > 0) {
                TfxRenderer renderer = context.getBean(TfxRenderer.class);
                int index = random.randomInt(library.effectTemplates.size);
                EffectTemplate template = library.effectTemplates.get(index);
                renderer.play(tfxApi.createEffect(template), time, null, null, currentDelay + random.randomFloat(0.1f));
                // Example: count 4 over 0.3–1.1 s gives a 0.2 s step, so delays of 0.3, 0.5, 0.7
                // and 0.9 s before jitter.
                currentDelay += (delayEnd - delayStart) / count;
                projector.m2v(obj.bounds.x, obj.bounds.y, renderer.transform);
                float offsetX = tfxBoundingBox.x + random.randomFloat(tfxBoundingBox.w);
                // Each effect is anchored at the object's bounds corner and placed at a random
                // point across the bounding box width, and vertically from one third of the way
                // down through a further full box height.
                float offsetY = tfxBoundingBox.y + tfxBoundingBox.h / 3 + random.randomFloat(tfxBoundingBox.h);
                renderer.postTransform.translate(offsetX * scale, offsetY * scale);
                model.addRenderer(ZooViewLayer.EFFECTS, renderer);
            }
        }
    }

	/**
	 * Plays one named TFX effect on the MASKS layer and returns quietly if the name is unknown.
	 * The effect is scaled by sqrt(w + h)/2 of the model bounds.
	 */
	public void playTfxEffects(String effectName, Obj obj, float delay) {
		EffectTemplate effectTemplate = tfxApi.getEffect(effectName);
		if (effectTemplate == null) {
			return;
		}
		RectFloat tfxBoundingBox = zooViewApi.getBoundingBox(obj.info, 0, null, false);

		TfxRenderer renderer = context.getBean(TfxRenderer.class);
		renderer.play(tfxApi.createEffect(effectTemplate), time, null, null, delay);
		projector.m2v(obj.bounds.x, obj.bounds.y, renderer.transform);
		float scale = (float) Math.sqrt(obj.bounds.w + obj.bounds.h) / 2f;
        // Boxes with width/height above 0.7 lift the effect to a third of the box height, and
        // narrower, taller ones only to a tenth. A 200x100 box (ratio 2) uses the third.
        if (tfxBoundingBox.w / tfxBoundingBox.h > 0.7f) {
			renderer.postTransform.translate(tfxBoundingBox.getCenterX(), tfxBoundingBox.y + tfxBoundingBox.h / 3f);
		}
		else {
			renderer.postTransform.translate(tfxBoundingBox.getCenterX(), tfxBoundingBox.y + tfxBoundingBox.h / 10f);
		}
		renderer.postTransform.scale(scale, scale);
		model.addRenderer(ZooViewLayer.MASKS, renderer);
	}
	
	/**
	 * Attaches the effect to the species' own view on the BeforeOBJ layer, so it is drawn with the
	 * species. Unknown effects, or species with no view, show nothing.
	 */
	public void playTfxEffects(String effectId, Species species, float delay) {
		EffectTemplate effectTemplate = tfxApi.getEffect(effectId);
		if (effectTemplate == null) {
			return;
		}
		UnitView unitView = unitViewManager.findView(species.getUnit());
		if (unitView == null) {
			return;
		}
		TfxRenderer renderer = context.getBean(TfxRenderer.class);
		renderer.play(tfxApi.createEffect(effectTemplate), time, null, null, delay);
		Obj obj = species.getObj();
		projector.m2v(obj.bounds.x, obj.bounds.y, renderer.transform);
		unitView.addRenderer(renderer, ZooObjLayer.BeforeOBJ);
	}
	
	/**
	 * The float bounds are cut to ints by casting, so 1.7 becomes 1.
	 */
	private void playAllocationEffect(Species species, ZooObjLayer layer, float[] transformActions) {
	    RectFloat objbounds = species.getObj().bounds;
	    playAllocationEffect(
				species, 
				new RectInt((int) objbounds.x, (int) objbounds.y, (int) objbounds.w, (int) objbounds.h), 
				layer, 
				transformActions);
	}

	/**
	 * Species get a SpeciesAllocateAction and every other component a BuildingAllocateAction, each
	 * driven on the renderer of the given layer. Units with no view are skipped.
	 */
	private void playAllocationEffect(ZooUnitComponent building, RectInt bounds, ZooObjLayer layer, float[] transformActions) {
		UnitView unitView = unitViewManager.findView(building.getUnit());
		if (unitView == null) {
			return;
		}
		
		UnitViewRenderer render = unitView.getRender(layer);
		BuildingAllocateAction action;
		if(building instanceof Species) {
			action = new SpeciesAllocateAction();			
		} else {
			action = new BuildingAllocateAction();
		}
		action.start(projector, render.renderer, bounds, time, transformActions);
	}
	
	/**
	 * Outlines the unit with border effects every 0.4 model units: "relocationUp" along the top
	 * and, rotated by 90, down the left side; "relocationCornerBottom" along the bottom; and
	 * "relocationRight" down the right side.
	 */
	private void appendRelocateEffects(Unit unit) {
		if (unit == null || unit.isVoid()) {
			return;
		}
		UnitView unitView = unitViewManager.findView(unit);
		if (unitView == null) {
			return;
		}
		RectFloat bounds = unitView.getModel().get(Obj.class).bounds;

		for (float x = 0; x < bounds.w; x+= 0.4f) {
			playBuildingRelocationEffect("relocationUp", unitView, x, bounds.h, 0);
			playBuildingRelocationEffect("relocationCornerBottom", unitView, x, 0, 0);
		}

		for (float y = 0; y < bounds.h; y+= 0.4f) {
			playBuildingRelocationEffect("relocationUp", unitView, 0, y, 90);
			playBuildingRelocationEffect("relocationRight", unitView, bounds.w, y, 0);
		}

		// Sorts the view's renderers once after all additions, so the new border renderers are
		// ordered with the existing ones.
		unitView.renderers.sort();
	}
	
	/**
	 * The renderer handle that addRenderer returns is passed to start, so the effect knows where
	 * it sits in the view.
	 */
	private void playBuildingRelocationEffect(String particleName, UnitView view, float modX, float modY, int angle) {
		BuildingRelocationEffect eff = relocationEffectsPool.get();
		eff.pool = (Pool) cast(relocationEffectsPool);
		eff.start(particleName, modX, modY, view.addRenderer(eff, ZooObjLayer.BeforeOBJ), projector, time);
		eff.rotate(angle);
	}
}
