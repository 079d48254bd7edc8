/*
 * Links rendered objects for habitats and aquariums with the species shown inside them, and
 * renders such containers in several passes. unitViewAdded moves rendered objects under their
 * container: when a habitat or aquarium appears it takes in species that have no parent yet, and
 * when a species appears it is moved under its habitat or under the first aquarium found.
 * renderParent is called once per pass; it temporarily hides sub-renderers of the composite
 * according to the pass and a "species" marker, renders, restores the hidden flags and transform,
 * and returns true while more passes remain. The scratch fields are shared between calls, so those
 * calls must not overlap.
 */
package com.cm.gfarm.api.zooview.impl.common;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.zoo.model.aquarium.AquaSpecies;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesBase;
import com.cm.gfarm.api.zooview.impl.aquarium.AquariumViewAdapter;

import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.render.model.CompositeRenderer;
import lorvario.common.gdx.api.render.model.GdxRenderContext;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.common.gdx.api.unitview.model.UnitViewRenderer;
import lorvario.common.gdx.util.GdxAffineTransform;
import lorvario.util.lang.BindableImpl;

public class ParentChildRule extends BindableImpl<ZooUnitsViewAdapter> {

    /**
     * One slot per sub-renderer of the composite; it grows through assureLength and never shrinks.
     */
    private boolean[] originalHidden = new boolean[1];

    private GdxAffineTransform originalTransform = new GdxAffineTransform();

    /**
     * True only for a composite renderer whose unit has a Building of type AQUARIUM or HABITAT.
     */
    public boolean isContainer(UnitViewRenderer r) {
        if (r.renderer instanceof CompositeRenderer) {
            Unit unit = r.unitView.getModel();
            Building building = unit.find(Building.class);
            if (building != null && (building.info.type == BuildingType.AQUARIUM || building.info.type == BuildingType.HABITAT)) {
                return true;
            }
        }
        return false;
    }

    public boolean renderParent(UnitViewRenderer r, GdxRenderContext context, int pass) {
        boolean again = false;

        CompositeRenderer parent = null;
        // max is the last pass index: plain composites use passes 0 and 1, while the aquarium
        // renderer supplies its own count, is told the current pass, and hands over its first
        // child as the composite whose sub-renderers are hidden.
        int max = 1;
        if (r.renderer instanceof CompositeRenderer) {
            parent = (CompositeRenderer) r.renderer;
            if (parent instanceof AquariumViewAdapter.AquariumScissoredRenderer) {
                AquariumViewAdapter.AquariumScissoredRenderer scissoredRenderer = (AquariumViewAdapter.AquariumScissoredRenderer) parent;
                max = scissoredRenderer.getMaxChildrenPass();
                scissoredRenderer.setChildrenPass(pass);
                AbstractGdxRenderer ar = parent.renderers.get(0);
                if (ar instanceof CompositeRenderer) {
                    parent = (CompositeRenderer) ar;
                }
            }
        }

        if (parent != null) {
            // The transform is saved here and restored after the render so each pass starts from
            // the same transform.
            originalTransform.setTransform(parent.transform);

            assureLength(parent.renderers.size);
            for (int i = 0; i < parent.renderers.size; i++) {
                originalHidden[i] = parent.renderers.get(i).hidden;
            }

            // renderers before the "species" marker are drawn in the first pass, those after it in the last pass
            boolean isSpecies = false;
            // Example: sub-renderers [a, species, b], none hidden: pass 0 shows a and hides b,
            // pass max hides a and shows b, and any middle pass hides both; the marker and
            // renderers already hidden are left alone.
            for (AbstractGdxRenderer sub : parent.renderers) {
                if ("species".equals(sub.getId())) {
                    isSpecies = true;
                } else if (!sub.hidden) {
                    if (pass == 0) {
                        sub.hidden = isSpecies;
                    } else if (pass == max) {
                        sub.hidden = !isSpecies;
                    } else {
                        sub.hidden = true;
                    }
                }
            }

            r.render(context);

            if (parent != null) {
                for (int i = 0; i < parent.renderers.size; i++) {
                    parent.renderers.get(i).hidden = originalHidden[i];
                }
                parent.transform.setTransform(originalTransform);
            }
            // The caller repeats with the next pass while this returns true; a non-composite
            // renderer is not rendered here and returns false at once.
            if (pass < max) {
                again = true;
            }
        }
        return again;
    }

    /**
     * Reallocates without copying, which is enough because every slot is rewritten before it is
     * read.
     */
    private void assureLength(int size) {
        if (originalHidden.length < size) {
            originalHidden = new boolean[size];
        }
    }

    public void unitViewAdded(UnitView unitView, RenderedObj<?> ro) {
        Unit unit = unitView.getModel();
        Obj obj = unit.get(Obj.class);

        // Only BUILDING and SPECIES objects are linked; other types are ignored.
        switch (obj.type) {
        case BUILDING:
            BuildingType building = unit.get(Building.class).info.type;
            switch (building) {
            case HABITAT:
                Habitat habitat = unit.get(Habitat.class);
                // Empty male, female or baby slots are skipped inside captureChildrenIfExist.
                captureChildrenIfExist(ro, habitat.getMale());
                captureChildrenIfExist(ro, habitat.getFemale());
                captureChildrenIfExist(ro, habitat.getBaby());
                break;
            case AQUARIUM:
                ZooUnitsViewAdapter adapter = getModel();
                // Every AquaSpecies in the unit manager is taken in, not only species tied to this
                // aquarium.
                Array<AquaSpecies> species = adapter.unitManager.getComponents(AquaSpecies.class);
                for (int i = 0; i < species.size; i++) {
                    captureChildrenIfExist(ro, species.get(i));
                }
                break;
            }
            break;
        case SPECIES:
            // Tries Species, then BabySpecies; if neither is present, an AquaSpecies is put under
            // the first aquarium instead.
            SpeciesBase species = unit.find(Species.class);
            if (species == null) {
                species = unit.find(BabySpecies.class);
            }
            if (species != null) {
                UnitView speciesView = model.unitViewManager.findView(species.habitat.getUnit());
                if (speciesView != null) {
                    RenderedObj<?> speciesRO = model.renderedObjManager.objMap.get(speciesView);
                    ro.manager.move(speciesRO, ro);
                }
            } else {
                AquaSpecies aquaSpecies = unit.find(AquaSpecies.class);
                if (aquaSpecies != null) {
                    UnitView speciesView = findAquariumView();
                    if (speciesView != null) {
                        RenderedObj<?> speciesRO = model.renderedObjManager.objMap.get(speciesView);
                        ro.manager.move(speciesRO, ro);
                    }
                }
            }
            break;
        }
    }

    /**
     * Moves only a child that has a view and a rendered object and no parent yet; a species added
     * later is linked by the SPECIES branch of unitViewAdded.
     */
    private void captureChildrenIfExist(RenderedObj<?> parent, ZooUnitComponent component) {
        if (component == null) {
            return;
        }
        UnitView childView = model.unitViewManager.findView(component.getUnit());
        if (childView != null) {
            RenderedObj<?> child = model.renderedObjManager.find(childView);
            if (child != null) {
                if (child.parent != parent && child.parent == null) {
                    parent.manager.move(parent, child);
                }
            }
        }
    }

    /**
     * Returns the view of the first AQUARIUM building in unit-manager order, or null if there is
     * none.
     */
    private UnitView findAquariumView() {
        Array<Building> aquariums = model.unitManager.getComponents(Building.class);
        for (int i = 0; i < aquariums.size; i++) {
            Building building = aquariums.get(i);
            if (building.info.type == BuildingType.AQUARIUM) {
                return model.unitViewManager.findView(building.getUnit());
            }
        }
        return null;
    }

}
