/*
 * Draws the nursery building: it swaps the building's bottle and baby0 to baby2 placeholders for a
 * milk-bottle Spine clip and three species renderers. On bind it reaches the nursery through
 * NurseryBuilding, listens to capacity count and limit and to the cradle registry, and refreshes
 * both. The bottle is posed at the capacity completion, and the first three cradles are each shown
 * by one baby renderer. Unbind removes the listeners and the inserted renderers.
 */
package com.cm.gfarm.api.zooview.impl.building;

import com.cm.gfarm.api.species.impl.debug.placement.SpeciesType;
import com.cm.gfarm.api.zoo.model.buildings.components.NurseryBuilding;
import com.cm.gfarm.api.zoo.model.nursery.Cradle;
import com.cm.gfarm.api.zoo.model.nursery.Nursery;
import com.cm.gfarm.api.zooview.impl.species.SpeciesRendererAdapter;

import lorvario.common.api.time.impl.TimeImpl;
import lorvario.common.api.time.model.Time;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.CompositeRenderer;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipPlayer;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Bindable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.registry.RegistryListener;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.value.MInt;

public class NurseryViewAdapter extends BuildingViewAdapter {

    @Autowired
    public SpeciesRendererAdapter           baby0;

    @Autowired
    public SpeciesRendererAdapter           baby1;

    @Autowired
    public SpeciesRendererAdapter           baby2;

    @Autowired
    public SpineClipRenderer                bottleRenderer;

    /**
     * Slot i shows cradle i and replaces placeholder "baby" + i.
     */
    SpeciesRendererAdapter[]    babies;

    /**
     * A private clock, reset and advanced in updateBottle to pose the clip at one fixed time.
     */
    final Time                  time = new TimeImpl();

    SpineClipSet                clipSet;
    SpineClip                   clip;

    Nursery                     nursery;

    NurseryBuilding             nurseryBuilding;

    /**
     * Registered on both capacity count and limit, so either change re-poses the bottle.
     */
    final HolderListener<MInt>  capacityListener = new HolderListener.Adapter<MInt>() {
                                                    @Override
                                                    public void afterSet(
                                                            HolderView<MInt> holder,
                                                            MInt newValue,
                                                            MInt oldValue) {
                                                        updateBottle();
                                                    }
                                                };

    /**
     * Only adds and removes refresh the babies; a count change inside a cradle does not.
     */
    final RegistryListener<Cradle> cradlesListener = new RegistryListener.Adapter<Cradle>() {

        @Override
        public void afterAdd(RegistryView<Cradle> registry, Cradle element,
                int index) {
            updateBabies();
        }

        @Override
        public void afterRemove(RegistryView<Cradle> registry, Cradle element,
                int index) {
            updateBabies();
        }

    };

    @Override
    public void init() {
        super.init();

        clipSet = zooViewApi.getMiscSpineClipSet("misc-fillingMilk");
        // The bottle uses the first clip of the set.
        clip = clipSet.getClip(0);
        baby0.speciesType = baby1.speciesType = baby2.speciesType = SpeciesType.BABY;
        babies = new SpeciesRendererAdapter[] { baby0, baby1, baby2 };

        for(int i = 0; i < babies.length; i++) {
            babies[i].baby = true;
        }
    }

    void updateBabies() {
        for(int i = 0; i < babies.length; i++) {
            SpeciesRendererAdapter baby = babies[i];
            Cradle cradle = null;
            // Slots past the cradle count stay empty, e.g. with two cradles baby2 is unbound.
            if (nursery.cradles.size() > i) {
                cradle = nursery.cradles.get(i);
            }

            if (cradle != null) {
                // Rebinds only when the species changes, so the placeholder transform is copied
                // only then.
                if (baby.getModel() != cradle.ls.info) {
                    baby.bind(cradle.ls.info);

                    /*
                     * This piece injects pre transform from building placeholder into
                     * held pet.
                     */
                    CompositeRenderer cr = (CompositeRenderer)buildingRenderer.renderer;
                    AbstractGdxRenderer placeholder = cr.findChild("baby" + i);
                    baby.speciesRootContainer.preTransform.setTransform(placeholder.postTransform);
                }
            } else {
                baby.unbindSafe();
            }
        }
    }

    void updateBottle() {
        float completion = nursery.capacity.getCompletion();
        // t is completion times clip duration, kept 0.01 away from both ends: with duration 2,
        // completion 1 gives 1.99 and completion 0 gives 0.01.
        float t = clip.duration * completion;
        if (t == clip.duration) {
            t -= 0.01f;
        } else if (t == 0) {
            t = 0.01f;

        }
        // The clock is reset before playing and advanced by t, so the clip shows its pose at t.
        time.setTime(0);
        ((SpineClipPlayer)bottleRenderer.player).play(time, clip);
        time.update(t);
    }

    @Override
    protected void onBind(UnitView model) {
        super.onBind(model);
        nurseryBuilding = model.getUnit().get(NurseryBuilding.class);
        nursery = nurseryBuilding.nursery;

        // Listeners fire only on later changes, so the bottle and babies are refreshed once at the
        // end of bind.
        nursery.capacity.count.addListener(capacityListener);
        nursery.capacity.limit.addListener(capacityListener);

        nursery.cradles.addListener(cradlesListener);

        updateBottle();
        updateBabies();
    }

    @Override
    protected void onUnbind(UnitView model) {
        // Listeners are removed while nursery is still set; it is nulled just after.
        nursery.capacity.count.removeListener(capacityListener);
        nursery.capacity.limit.removeListener(capacityListener);

        nursery.cradles.removeListener(cradlesListener);

        nurseryBuilding = null;
        nursery = null;

        // Babies are unbound before their containers and the bottle leave the building renderer.
        Bindable.Impl.unbindAll(babies);
        // remove dynamic renderers
        bottleRenderer.remove();
        for(SpeciesRendererAdapter baby : babies) {
            baby.speciesRootContainer.remove();
        }
        super.onUnbind(model);
    }

    /**
     * Runs after the base renderer is rebuilt, then swaps each placeholder: the bottle takes its
     * transform as post-transform, babies as pre-transform.
     */
    @Override
    void updateRenderer() {
        super.updateRenderer();
        CompositeRenderer cr = (CompositeRenderer)buildingRenderer.renderer;
        replace(cr, "bottle", bottleRenderer, false);
        replace(cr, "baby0", baby0.speciesRootContainer, true);
        replace(cr, "baby1", baby1.speciesRootContainer, true);
        replace(cr, "baby2", baby2.speciesRootContainer, true);
    }

    void replace(CompositeRenderer parent, String id,
            AbstractGdxRenderer renderer, boolean usePreTransform) {
        AbstractGdxRenderer placeholder = parent.findChild(id);
        assert placeholder != null;
        // The placeholder is hidden rather than removed, and the new renderer goes in at its index
        // so draw order is kept.
        int index = parent.renderers.indexOf(placeholder, true);
        placeholder.hidden = true;
        (usePreTransform ? renderer.preTransform
                : renderer.postTransform).setTransform(placeholder.postTransform);
        parent.add(renderer, index);
    }

}
