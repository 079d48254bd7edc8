/*
 * Builds a script batch for one island tutorial step. Every helper adds scripts through
 * obtainScript, which takes them from the script parser of the step's zoo and keeps them in this
 * batch in call order. Helpers that call the step wrap the call in a Runnable handed to run, so
 * step is read when that Runnable executes, not while the batch is being built. focus and
 * focusLabSpecies combine the bit flags below to choose which of lighten, pointer, input blocking
 * and tooltip get added. append hands the finished batch to the parser and expects step to be set
 * and activated.
 */
package com.cm.gfarm.api.zoo.model.islands.tutor;

import com.cm.gfarm.api.zoo.model.islands.tutor.step.IslandTutorStep;
import com.cm.gfarm.api.zoo.model.lab.LabSpecies;
import com.cm.gfarm.api.zoo.model.pointers.ViewComponentRef;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.scripts.Script;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.ScriptParser;
import com.cm.gfarm.api.zoo.model.scripts.ShowPointerScript;
import com.cm.gfarm.api.zoo.model.scripts.UnblockInputScript;
import com.cm.gfarm.api.zoo.model.shop.ShopArticle;
import com.cm.gfarm.api.zoo.model.shop.ShopSection;
import com.cm.gfarm.api.zoo.model.shop.ShopSectionType;

import lorvario.util.lang.Flags;
import lorvario.util.lang.registry.RegistryMap;

public class TutorScriptBatch extends ScriptBatch {

    /**
     * Bit flags, each a distinct power of two, so they combine with OR; for example NO_TOOLTIP |
     * NO_BLOCK is 10 and skips both the tooltip and input blocking.
     */
    public static final int NO_FOCUS = 1;

    public static final int NO_TOOLTIP = 2;

    public static final int NO_POINTER = 4;

    public static final int NO_BLOCK = 8;

    /**
     * Pointer direction flags are checked in the order bottom, left, right, so when several are
     * set the first one wins; bottom gives angle 90, left 0 and right 180.
     */
    public static final int POINTER_BOTTOM = 16;

    public static final int POINTER_LEFT = 32;

    public static final int POINTER_RIGHT = 64;

    /**
     * Must be set before any script is obtained or appended, since obtainScript and append
     * dereference it; reset clears it before the base reset runs.
     */
    public transient IslandTutorStep step;

    @Override
    public void reset() {
        step = null;
        super.reset();
    }

    //-----------------------------------------------------------------------------------

    // scripts

    @Override
    public <T extends Script> T obtainScript(ScriptParser.ScriptType scriptType) {
        T script = step.zoo.scriptParser.obtainScript(scriptType);
        scripts.add(script);
        return script;
    }

    //-----------------------------------------------------------------------------------

    public void append() {
        // Asserts that the step's tutorial type is activated before the parser receives the batch.
        assert step.zoo.islandTutor.isStepActivated(step.info.getType());
        step.zoo.scriptParser.appendScriptBatch(this, false);
    }

    // pointer

    public ShowPointerScript pointerShow() {
        // Uses lastFoundActor rather than a component ref; focus switches it off again after
        // assigning its own ref.
        ShowPointerScript s = obtainScript(ScriptParser.ScriptType.showPointer);
        s.lastFoundActor = true;
        s.persistent = true;

        return s;
    }

    @Deprecated
    public void pointerShow(String componentName) {
        ShowPointerScript s = obtainScript(ScriptParser.ScriptType.showPointer);
        s.setComponentName(componentName);
        s.persistent = true;
    }

    public ShowPointerScript pointerShow(ZooViewComponent component, Object model) {
        ShowPointerScript s = obtainScript(ScriptParser.ScriptType.showPointer);

        ViewComponentRef vcRef = new ViewComponentRef();
        s.viewComponentRef = vcRef;
        vcRef.viewComponent = component;
        vcRef.model = model;
        s.persistent = true;

        return s;
    }

    public ShowPointerScript pointerShow(ZooViewComponent component) {
        return pointerShow(component, null);
    }

    /**
     * Wraps the popup type in a fresh ref and delegates to the ref overload; the created script is
     * not returned.
     */
    public void pointerShow(PopupType popupType) {
        ViewComponentRef vcRef = new ViewComponentRef();
        vcRef.popupType = popupType;

        pointerShow(vcRef);
    }

    @Deprecated
    public ShowPointerScript pointerShow(ViewComponentRef vcRef) {
        ShowPointerScript s = obtainScript(ScriptParser.ScriptType.showPointer);
        s.persistent = true;
        s.viewComponentRef = vcRef;

        return s;
    }

    public void pointerClearAll() {
        run(new Runnable() {
            @Override
            public void run() {
                step.zoo.pointers.clearPointers(true);
            }
        });
    }

    //-----------------------------------------------------------------------------------

    public void stepPassivate() {
        run(new Runnable() {
            @Override
            public void run() {
                step.passivate();
            }
        });
    }

    // tooltip

    public void tooltipShow(final Object tooltipSuffix) {
        run(new Runnable() {
            @Override
            public void run() {
                step.showTooltip(tooltipSuffix);
            }
        });
    }

    public void tooltipHide() {
        run(new Runnable() {
            @Override
            public void run() {
                step.hideTooltip(null);
            }
        });
    }

    //-----------------------------------------------------------------------------------

    // dialog

    public void dialogActivate() {
        run(new Runnable() {
            @Override
            public void run() {
                step.activateDialog();
            }
        });
    }

    // input

    public void inputUnlock() {
        inputLock(false);
    }

    public void inputLock() {
        inputLock(true);
    }

    /**
     * Lock and unlock share this one queued Runnable; the captured flag chooses between
     * step.inputLock and step.inputUnlock.
     */
    public void inputLock(final boolean lock) {
        run(new Runnable() {
            @Override
            public void run() {
                if (lock) {
                    step.inputLock();
                } else {
                    step.inputUnlock();
                }
            }
        });
    }

    //-----------------------------------------------------------------------------------

    // focus
    public ViewComponentRef focus(ZooViewComponent comp, float focusScale, int flags, Object model) {
        // Adds up to four effects in a fixed order: lighten, pointer, input block except for the
        // last actor, then tooltip, each skipped by its own flag. Example: POINTER_LEFT |
        // NO_TOOLTIP lightens comp, points at ref with angle 0 and blocks input, with no tooltip.
        // The returned ref is the same object the pointer uses.
        ViewComponentRef ref = new ViewComponentRef();
        ref.viewComponent = comp;
        ref.model = model;

        if (!Flags.isSet(flags, NO_FOCUS)) {
            lighten(comp, focusScale);
        }

        if (!Flags.isSet(flags, NO_POINTER)) {
            ShowPointerScript pointer = pointerShow();
            // The pointer now targets ref, so the lastFoundActor set by pointerShow is turned off.
            pointer.viewComponentRef = ref;
            pointer.lastFoundActor = false;

            if (Flags.isSet(flags, POINTER_BOTTOM)) {
                pointer.angle = 90;
            } else if (Flags.isSet(flags, POINTER_LEFT)) {
                pointer.angle = 0;
            } else if (Flags.isSet(flags, POINTER_RIGHT)) {
                pointer.angle = 180;
            }
        }

        if (!Flags.isSet(flags, NO_BLOCK)) {
            inputBlockButLastActor();
        }

        if (!Flags.isSet(flags, NO_TOOLTIP)) {
            tooltipShow(comp);
        }

        return ref;
    }

    public ViewComponentRef focus(ZooViewComponent comp, float focusScale, int flags) {
        return focus(comp, focusScale, flags, null);
    }

    // complex

    public void focusShopSpecies() {
        // The block and the scroll-list unblock come first, so the articles list stays usable
        // while everything else is blocked. The species section is selected immediately, while the
        // batch is built.
        blockInputScript(true, false);
        UnblockInputScript uis = inputUnblock();
        uis.componentName = "articles.scroll";
        uis.blockViewportPan = false;
        uis.includeActorChildren = false;

        // index counts only articles whose species can be bought, so index 1 is the second buyable
        // article; it gets lighten with 5 and 1.5f whether or not its species is settled.
        int index = 0;
        ShopSection section = step.zoo.shop.selectSection(ShopSectionType.SPECIES);
        for (ShopArticle e : section.articles) {
            if (e.canBuySpecies()) {
                ViewComponentRef vcRef = new ViewComponentRef();
                vcRef.model = e;
                vcRef.viewName = "ShopArticleView";

                // Only species that are not yet settled get their own unblock area and a pointer.
                if (!e.speciesStats.isSettled()) {
                    uis = inputUnblock();
                    uis.viewComponentRef = vcRef;
                    uis.blockViewportPan = false;
                    pointerShow(vcRef);
                }
                if (index == 1) {
                    lighten(vcRef, 5, 1.5f);
                }

                ++index;
            }
        }
    }

    public void focusLabSpecies(int flags) {
        // block, focus and pointer are read once from flags; NO_TOOLTIP and the pointer direction
        // flags have no effect here.
        boolean block = !Flags.isSet(flags, NO_BLOCK);
        if (block) {
            inputBlockButLastActor();
        }

        boolean focus = !Flags.isSet(flags, NO_FOCUS);
        boolean pointer = !Flags.isSet(flags, NO_POINTER);

        RegistryMap<LabSpecies, String> list = step.zoo.lab.speciesList;

        boolean lightenAdded = false;

        // Every known, unselected species gets an unblock area when blocking and a pointer at
        // angle 180; only the first such species is lightened, tracked by lightenAdded.
        for (LabSpecies e : list) {
            if (e.known && !e.selected) {
                ViewComponentRef vcRef = new ViewComponentRef();
                vcRef.model = e;
                vcRef.viewName = "LabSpeciesView";

                if (block) {
                    UnblockInputScript unblock = inputUnblock();
                    unblock.viewComponentRef = vcRef;
                }

                if (pointer) {
                    pointerShow(vcRef).angle = 180;
                }

                if (focus) {
                    if (!lightenAdded) {
                        lighten(vcRef, 2, 3);
                        lightenAdded = true;
                    }
                }
            }
        }
    }

    /**
     * index is captured and passed to step.stepCompleted when the Runnable executes.
     */
    public void stepCompleted(final int index) {
        run(new Runnable() {
            @Override
            public void run() {
                step.stepCompleted(index);
            }
        });
    }

}
