/*
 * Draws lightweight buildings from a registry through the rendered-object manager, registering
 * only those whose view bounds meet the viewport. Registry add and remove events and viewport
 * changes keep each building's shown flag in step with its rendered object, and removeAllROs
 * undoes everything on unbind. The adapter is itself the draw callback: call looks up or creates a
 * renderer per info id, places it at the building's cell, flips it for rotated buildings, and
 * applies sway and tint. Zoo mode changes set the tint, and zoo events drop cached renderers.
 * Subclasses supply the registry and the rendered object type.
 */
package com.cm.gfarm.api.zooview.impl.common;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.buildingSkins.SkinnedBuildingInfo;
import com.cm.gfarm.api.zoo.model.buildings.LightweightBuilding;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingAllocation;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;

import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.info.AbstractRendererInfo;
import lorvario.context.annotations.Info;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Filter;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.math.AffineTransform;
import lorvario.util.math.RectFloat;
import lorvario.util.math.RectInt;

public abstract class LightweightViewAdapter<T extends LightweightBuilding> extends ZooViewAdapter implements Callable.CP2<RenderedObj<T>, RenderedObjContext>, HolderListener<ZooMode> {

    private static final Color TRANSPARENT_FENCE_COLOR = new Color(0xFFFFFF68);

    /**
     * Replaced by afterSet on every zoo mode change; it is used for every building outside the
     * tinted outer area.
     */
    protected Color tintColor = Color.WHITE;
    protected final Color tmpColor = new Color();

    @Info
    public ZooViewInfo zooViewInfo;

    BuildingAllocation buildingAllocation;

    /**
     * Renderers are keyed by the hashCode of the info id, so buildings sharing an info share one
     * renderer, whose colour and transform are restored after each draw.
     */
    final IntMap<AbstractGdxRenderer> rendererMap = new IntMap<AbstractGdxRenderer>();

    /**
     * Scratch copy of a renderer's postTransform, saved before a rotated building is flipped.
     */
    final AffineTransform Tx = AffineTransform.newInstance();

    final Filter<T> visibleFilter = new Filter<T>() {
        @Override
        public boolean accept(T it) {
            // View bounds are computed once, while still empty: the info's bounding box is moved
            // to the building's projected cell and widened by 20 on each side, so x 100, w 60
            // becomes x 80, w 100.
            if (it.viewBounds.isEmpty()) {
                RectFloat bbox = zooViewApi.getBoundingBox(it.info, 1, null, false);
                it.viewBounds.set(bbox);
                it.viewBounds.x += projector.m2vx(it.bounds.x, it.bounds.y);
                it.viewBounds.y += projector.m2vy(it.bounds.x, it.bounds.y);
                it.viewBounds.x -= 20;
                it.viewBounds.w += 40;
            }
            return it.viewBounds.intersects(window.viewport);
        }
    };

    final RegistryListener<T> modelObjectsListener = new RegistryListener.Adapter<T>() {
        @Override
        public void afterAdd(RegistryView<T> registry, T it, int index) {
            // A new building is registered only if it is visible; invisible ones wait for
            // onViewportChange.
            if (visibleFilter.accept(it)) {
                renderedObjManager.add(null, getRenderedObjType(), it, it.bounds, LightweightViewAdapter.this);
                it.shown = true;
            }
        }

        @Override
        public void beforeRemove(RegistryView<T> registry, T it, int index) {
            // Removal uses find, since a building that is off screen has no rendered object.
            RenderedObj<T> ro = renderedObjManager.find(it);
            if (ro != null) {
                ro.remove();
                it.shown = false;
            }
        }
    };

    @Override
    protected void onBind(ZooView model) {
        super.onBind(model);
        buildingAllocation = zoo.buildings.buildingAllocation;

        getModel().zooControllerManager.zooMode.addListener(this);
        getModelObjects().addListener(modelObjectsListener, true);
        zoo.getEventManager().addListener(zooEventListener);
    }

    @Override
    protected void onUnbind(ZooView model) {
        // Rendered objects are removed while the registry is still reachable, so every building's
        // shown flag is reset before the listeners are dropped.
        removeAllROs();

        zoo.getEventManager().removeListener(zooEventListener);
        getModelObjects().removeListener(modelObjectsListener);
        getModel().zooControllerManager.zooMode.removeListener(this);
        buildingAllocation = null;

        // Cached renderers are dropped so that a later bind creates them anew.
        rendererMap.clear();
        super.onUnbind(model);
    }

    protected void applySway(T it, AbstractGdxRenderer r) {
        if (it.info.sway) {
            float time = GdxContextGame.instance.time.getTime();
            int hash = it.hashCode();
            // The angle is sin(time * speed + phase) * 0.015, where hash parity picks speed 1 or 2
            // and hash % 100 sets the phase, so objects with different hashes sway out of step.
            r.transform.rotate(MathUtils.sin(time * (1 + hash % 2) + hash % 100) * 0.015f);

        }
    }

    @Override
    public void afterSet(HolderView<ZooMode> holder, ZooMode value, ZooMode previousValue) {
        // Resets to white, and building, species and road allocation modes switch to
        // TRANSPARENT_FENCE_COLOR.
        tintColor = Color.WHITE;
        if (value == ZooMode.buildingAllocation || value == ZooMode.speciesAllocation || value == ZooMode.roads
                ) {
            tintColor = TRANSPARENT_FENCE_COLOR;
		}
    }

    @Override
    public void beforeSet(HolderView<ZooMode> holder, ZooMode value, ZooMode previousValue) {

    }

	public void renderLightweightBuilding(T building, AbstractGdxRenderer r, RenderedObjContext roctx) {
		applySway(building, r);
		// The renderer is shared per info id, so its colour is saved here and restored after
		// drawing.
		tmpColor.set(r.color);
		RectInt rect = building.bounds;
		// The outer-area tint applies only outside island zoos, to non-fence buildings whose
		// origin cell is an outer tinted cell.
		boolean useDefaultTint = zoo.isIsland()
				|| !zoo.cells.isOuterTintedCell(rect.x, rect.y)
                || building.info.fence;
        if (!useDefaultTint) {
            r.setColor(zooViewInfo.zooOuterAreaObjTintColor);
		} else {
			r.setColor(tintColor);
		}
		r.render(roctx.context);
		r.setColor(tmpColor);
    }

    @Override
    protected void onViewportChange() {
        super.onViewportChange();
        // Reconciles shown with visibility: visible but hidden buildings are registered, and shown
        // buildings that are no longer visible lose their rendered object.
        for (T it : getModelObjects()) {
            boolean shouldBeShown = visibleFilter.accept(it);
            if (it.shown) {
                if (!shouldBeShown) {
                    // get is used here because a shown building was registered by this adapter.
                    renderedObjManager.get(it).remove();
                    it.shown = false;
                }
            } else {
                if (shouldBeShown) {
                    renderedObjManager.add(null, getRenderedObjType(), it, it.bounds, this);
                    it.shown = true;
                }
            }
        }

    }

    protected abstract RegistryView<T> getModelObjects();

    protected abstract RenderedObjType getRenderedObjType();

    private void removeAllROs() {
        // Lets unbinding proceed when no rendered object manager is set.
        if (renderedObjManager == null) {
            return;
        }
        Array objs = renderedObjManager.rootObjs;
        // Walks backwards so removals don't shift entries still to be checked; only objects of
        // this adapter's type are removed.
        for (int i = objs.size - 1; i >= 0; i--) {
            RenderedObj<T> o = (RenderedObj<T>) objs.get(i);
            if (o.type == getRenderedObjType()) {
                renderedObjManager.remove(o);
			}
        }
        for (T it : getModelObjects()) {
            it.shown = false;
        }
    }

    final Callable.CP<PayloadEvent> zooEventListener = new Callable.CP<PayloadEvent>() {
        @Override
        public void call(PayloadEvent pe) {
            ZooEventType et = (ZooEventType) pe.getType();
            // A skin update drops only the renderer of its source object. Event activation,
            // passivation and end clear all renderers, so each is created again on its next draw.
            switch (et) {
                case buildingSkinUpdated:
                    SkinnedBuildingInfo building = (SkinnedBuildingInfo) pe.getPayload();
                    rendererMap.remove(building.sourceObjId.hashCode());
                    break;
                case xmasFinished:
                case scheduledEventActivated:
                case scheduledEventPassivated:
                    rendererMap.clear();
                    break;
            }
        }
    };

    @Override
    public void call(RenderedObj<T> ro, RenderedObjContext roctx) {
        LightweightBuilding it = ro.payload;
        String id = it.info.id;
        // The renderer is fetched or created before the allocation check, so it is cached even for
        // buildings skipped below.
        AbstractGdxRenderer r = rendererMap.get(id.hashCode());
        if (r == null) {
            r = createRenderer(it.info);
            rendererMap.put(id.hashCode(), r);
        }
        // buildings held by the allocation are not drawn here
        if (buildingAllocation.statik == it) {
            return;
        }
		if (buildingAllocation.obstacle == it) {
			return;
		}
        RectInt rect = it.bounds;
        // Places the renderer at the building's origin cell in view space.
        projector.m2v(rect.x, rect.y, r.transform);
        if (it.rotated) {
            // Rotated buildings are flipped on the shared postTransform, which is saved in Tx and
            // restored after drawing.
            Tx.setTransform(r.postTransform);
            r.postTransform.flipHorizontal();
        }
        renderLightweightBuilding((T) it, r, roctx);
        if (it.rotated) {
            r.postTransform.setTransform(Tx);
        }
    }

    protected AbstractGdxRenderer createRenderer(BuildingInfo building) {
        AbstractGdxRenderer r = null;
        // Spine buildings use the idle animation. Other buildings use the renderer info of the
        // skin found for that id, or of the building itself when there is no skin.
        if (building.spine) {
            r = zooViewApi.getBuildingRenderer(building, null, false, null, 0, "idle", null);
        } else {
            SkinnedBuildingInfo skinnedBuildingInfo = zoo.buildingSkins.findSkinBuildingInfo(building.id);
            AbstractRendererInfo rendererInfo = zooViewApi.getRendererInfo(skinnedBuildingInfo == null ? building.id : skinnedBuildingInfo.id);
            r = renderApi.createRenderer(rendererInfo);
        }
        return r;
    }
}
