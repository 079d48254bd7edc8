/*
 * Draws a zoo building on the OBJ layer and keeps that drawing in step with the building model.
 * onBind finds the Building component and hooks listeners onto its rotation, its state, its
 * sector's bought flag, both zoo levels and any upgrade level. Each listener adjusts tint colors
 * or the flip, then calls updateRenderer, which drops the current buildingRenderer and asks
 * zooViewApi for a new one. onUnbind removes the same listeners before clearing building and
 * buildingRenderer. Subclasses hook in through getSpineAnimationId, getPreferredSpineSkinName,
 * isLocked and the updateRenderer overloads.
 */
package com.cm.gfarm.api.zooview.impl.building;

import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.building.model.info.BuildingStateViewInfo;
import com.cm.gfarm.api.zoo.model.buildings.OfficeBuildingLockEvent;
import com.cm.gfarm.api.zoo.model.buildings.Upgrade;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingState;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.sectors.Sector;
import com.cm.gfarm.api.zooview.impl.bubble.BubbleUnitEvent;
import com.cm.gfarm.api.zooview.impl.common.BubbleViewAdapter;
import com.cm.gfarm.api.zooview.impl.common.PermanentBubbleViewAdapter;
import com.cm.gfarm.api.zooview.impl.common.RepressionBubbleViewAdapter;
import com.cm.gfarm.api.zooview.impl.common.ZooObjLayer;
import com.cm.gfarm.api.zooview.impl.common.ZooUnitViewAdapter;

import lorvario.common.api.unit.AbstractUnitEvent;
import lorvario.common.api.unit.Unit;
import lorvario.common.api.unit.UnitEventListener;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.CompositeRenderer;
import lorvario.common.gdx.api.render.model.GdxRenderContext;
import lorvario.common.gdx.api.spine.SpineClipPlayer;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.common.gdx.api.unitview.model.UnitViewRenderer;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MInt;
import lorvario.util.math.PointFloat;

public class BuildingViewAdapter extends ZooUnitViewAdapter implements UnitEventListener {

	// params
	
	Building building;
	/**
	 * The building's current renderer on the OBJ layer. Each updateRenderer call replaces it, and
	 * it is null before the first build and after unbind.
	 */
	UnitViewRenderer buildingRenderer;
	
	final HolderListener<MBoolean> rotatedListener = new HolderListener.Adapter<MBoolean>() {

		@Override
		public void afterSet(HolderView<MBoolean> view, MBoolean value, MBoolean old) {
			// With no previous value, a false setting is ignored, so a new unrotated building is
			// not flipped. Any later change toggles the flip.
			if (value.value || old != null) {
				flipHorizontal();
			}
		};

	};
	
	final HolderListener<BuildingState> buildingStateListener = new HolderListener.Adapter<BuildingState>() {

		@Override
		public void afterSet(HolderView<BuildingState> view, BuildingState value, BuildingState old) {
			// The previous state's tint comes off before the new state's tint goes on, so tints
			// from successive states do not pile up. A state with no view info or no color adds
			// nothing.
			if (old != null) {
				BuildingStateViewInfo stateViewInfo = zoo.buildingApi.findBuildingStateViewInfo(old);
				if (stateViewInfo != null&&stateViewInfo.color!=null) {
					removeColor(stateViewInfo.color);
				}
			}
			
			BuildingStateViewInfo stateViewInfo = zoo.buildingApi.findBuildingStateViewInfo(value);
			if(stateViewInfo!=null&&stateViewInfo.color!=null)
				addColor(stateViewInfo.color);
			
			updateRenderer();
			
		};
	};
	
	final HolderListener<MInt> buildingUpgradeListener = new HolderListener.Adapter<MInt>() {
		@Override
		public void afterSet(HolderView<MInt> view, MInt value, MInt old) {
			// Every level or upgrade change rebuilds the renderer, but only islands cross-fade
			// from the previous upgrade's look.
			boolean island = building.info.type == BuildingType.ISLAND;
			updateRenderer(island);
		}
	};
	
	HolderListener.Adapter<MBoolean> outsideObjectColor = new HolderListener.Adapter<MBoolean>() {
		@Override
		public void afterSet(HolderView<MBoolean> view, MBoolean newValue, MBoolean oldValue) {
			boolean outsideObjColor = newValue.value;

			// True removes the outer-area tint and false adds it. The renderer is then rebuilt to
			// show the change.
			if (outsideObjColor)
				removeColor(zooViewInfo.zooOuterAreaObjTintColor);
			else
				addColor(zooViewInfo.zooOuterAreaObjTintColor);

			updateRenderer();
		}
	};
	
	@Override
	protected void onBind(UnitView unitView) {
		super.onBind(unitView);
		
		building = unit.get(Building.class);
		
		building.rotated.addListener(rotatedListener);
		building.state.addListener(buildingStateListener, true);
		// The sector's bought listener is added only for objects on unbought cells that are not
		// sector icons.
		if (!building.getCell().isBought()) {
			if (building.info.type != BuildingType.SECTOR_ICON) {
				Sector sector = building.getCell().getSector();
				if (sector != null) {
					sector.bought.addListener(outsideObjectColor, true);
				}
			}
		}
		
		Upgrade u = building.findUpgrade();
		// The zoo status level, the zoo level and, when there is one, the upgrade level all share
		// buildingUpgradeListener.
		building.getZoo().status.level.addListener(buildingUpgradeListener);
		building.getZoo().getLevel().addListener(buildingUpgradeListener);
		if(u != null){
			u.level.addListener(buildingUpgradeListener);
		}
		
		// After this call, unitEvent receives this view's events, such as bubble and office-lock
		// events.
		unitView.getModel().addEventListener(this);
		
		// Each bubble adapter on the same view is asked to resend its events now that this adapter
		// listens and can center the bubbles.
		BubbleViewAdapter bubble = unitView.findAdapter(BubbleViewAdapter.class);
		if (bubble != null) {
			bubble.resendEvents();
		}

		RepressionBubbleViewAdapter bubbleRepression = unitView.findAdapter(RepressionBubbleViewAdapter.class);
		if (bubbleRepression != null) {
			bubbleRepression.resendEvents();
		}

		PermanentBubbleViewAdapter bubblePermanent = unitView.findAdapter(PermanentBubbleViewAdapter.class);
		if (bubblePermanent != null) {
			bubblePermanent.resendEvents();
		}
		
		// randomize Spine starting phase   
		UnitViewRenderer r = buildingRenderer;
		// buildingRenderer is non-null here only if one of the listeners above has already built
		// it.
		if (r != null&&r.renderer instanceof SpineClipRenderer) {
			SpineClipRenderer spineRenderer = (SpineClipRenderer) r.renderer;
			SpineClipPlayer player = spineRenderer.player;
			
			// For a clip of duration 2.0, the bound passed to randomFloat is 1.8, and the player
			// seeks to the result. Identical buildings then start at different points of their
			// animation.
			if (player.getClip() != null && player.getClip().duration > 0) {
				float t = player.getClip().duration;
				t *= 0.9f;
				t = randomizer.randomFloat(t);
				player.seek(t);
			}
		}
		
	}

	protected void flipHorizontal() {
		// Needs buildingRenderer to be set.
		buildingRenderer.flipHorizontal();
	}

	@Override
	protected void onUnbind(UnitView unitView) {
		// Listeners are removed before building is cleared, because their bodies reach through
		// building and the renderer.
		unitView.getModel().removeEventListener(this);
		Upgrade u = building.findUpgrade();
		
		building.getZoo().status.level.removeListener(buildingUpgradeListener);
		building.getZoo().getLevel().removeListener(buildingUpgradeListener);
		
		// outsideObjectColor was added only for unbought cells that are not sector icons, so at
		// this point it may not be registered.
		Sector s = building.getCell().getSector();
		if (s != null)
			s.bought.removeListenerSafe(outsideObjectColor);
		
		if(u != null){
			u.level.removeListener(buildingUpgradeListener);
		}

		building.rotated.removeListener(rotatedListener);
		building.state.removeListener(buildingStateListener);
		building = null;
		buildingRenderer = null;
		super.onUnbind(unitView);
	}

	void updateRenderer() {
		updateRenderer(false);
	}

	void updateRenderer(boolean switchFromOld) {
		// The old renderer is removed before the new one is built, so the building keeps just one
		// OBJ renderer.
		if (buildingRenderer != null)
			buildingRenderer.remove(true);
		final AbstractGdxRenderer newRenderer = getBuildingRenderer();
		AbstractGdxRenderer renderer = newRenderer;
		// For the cross-fade, a composite holds the new renderer and one built for the previous
		// upgrade level. Their alphas swap over 4 units of game time: at 2 units, both are at 0.5;
		// at 3 units, the previous one is at 0.25 and the new one at 0.75.
		if (switchFromOld) {
			final AbstractGdxRenderer currentRenderer = newRenderer;
			final AbstractGdxRenderer prevRenderer = getPrevBuildingRenderer();
			final float startTime = GdxContextGame.instance.time.getTime();

			// cross-fade from the previous renderer to the new one
			CompositeRenderer comp = new CompositeRenderer() {

				@Override
				public void _render(GdxRenderContext context) {
					float percent = (GdxContextGame.instance.time.getTime() - startTime) / 4.0f;
					// Once the fade is complete, this frame draws both children, then
					// updateRenderer() replaces the composite with a plain renderer for the
					// current state.
					if (percent >= 1f) {
						super._render(context);
						updateRenderer();
					} else {
						prevRenderer.color.a = 1f - percent;
						currentRenderer.color.a = percent;
						super._render(context);
					}
				}
			};

			comp.add(newRenderer);
			comp.add(prevRenderer);
			renderer = comp;
		}

		buildingRenderer = addRenderer(renderer, ZooObjLayer.OBJ);
		// A freshly built renderer is unflipped, so a rotated building is flipped again here.
		if (building.rotated.getBoolean())
			flipHorizontal();
	}

	/**
	 * Takes the same inputs as getBuildingRenderer, but with the upgrade level one lower. This
	 * gives the look shown before the upgrade, used as the fade-out side of the cross-fade.
	 */
	protected AbstractGdxRenderer getPrevBuildingRenderer() {
		String spineAnimationId = getSpineAnimationId();
		String spineSkinName = getPreferredSpineSkinName();
		BuildingInfo infoSkin = zoo.buildingSkins.findSkinBuildingInfo(building);
		BuildingState state = building.state.get();
		int upgradeLevel = building.getUpgradeLevel() - 1;

		BuildingInfo info = infoSkin != null ? infoSkin : building.info;
		return zooViewApi.getBuildingRenderer(info, null, building.info.isLocked(zoo), state, upgradeLevel, spineAnimationId,
				spineSkinName);
	}
	
	protected AbstractGdxRenderer getBuildingRenderer() {
		String spineAnimationId = getSpineAnimationId();
		building.getObj();
		String spineSkinName = getPreferredSpineSkinName();

		BuildingInfo infoSkin = zoo.buildingSkins.findSkinBuildingInfo(building);
		BuildingState state = building.state.get();
		int upgradeLevel = building.getUpgradeLevel();

		// A skin's BuildingInfo, when the building has one, is used in place of the building's own
		// info.
		BuildingInfo info = infoSkin != null ? infoSkin : building.info;
		return zooViewApi.getBuildingRenderer(info, null, this.isLocked(), state, upgradeLevel, spineAnimationId,
				spineSkinName);
	}

	protected boolean isLocked() {
		return this.building.info.isLocked(zoo);
	}

	protected String getPreferredSpineSkinName() {
		return zooViewApi.getPreferredSpineSkin(zoo);
	}

	@Override
	public boolean hitTest(PointFloat point, PointFloat wp1, PointFloat wp2) {
		// Hit testing uses the unit's Obj and the two world points; point itself is not used.
		return zooView.hitTestObj(wp1, wp2, unit.get(Obj.class));
	}

	@Override
	public void unitEvent(Unit unit, AbstractUnitEvent event) {
		// A bubble event centers the bubble's Spine renderer on this view, but only if the event's
		// unit has a Building component.
		if (event instanceof BubbleUnitEvent) {
			BubbleUnitEvent bubbleUnitEvent = (BubbleUnitEvent) event;
			Building building = unit.find(Building.class);
			if (building != null) {
				zooView.centerRenderer(bubbleUnitEvent.bubble.spineRenderer, unitView.getModel());
			}
			return;
		}

		// A lock change of the office building can change the locked look, so the renderer is
		// rebuilt.
		if (event instanceof OfficeBuildingLockEvent) {
			updateRenderer();
			return;
		}
	}
	
	/**
	 * Returns null by default. Subclasses return an animation id, which is then passed to
	 * zooViewApi.getBuildingRenderer.
	 */
	protected String getSpineAnimationId() {
		return null;
	}
}
