/*
 * Builds script batches for a tutorial step: scripts come from the step's zoo script parser, are
 * kept in this batch and appended back to the parser. Helpers queue run scripts that call back
 * into the step (passivate, tooltip, dialog, input lock, sub-step completion) when the batch
 * executes, not when the helper is called. The focus helpers combine lighten, pointer, input-block
 * and tooltip scripts, controlled by the bit flags below. step must be set before any helper is
 * used, and reset clears it.
 */
package com.cm.gfarm.api.zoo.model.tutorial;

import com.cm.gfarm.api.zoo.model.lab.LabSpecies;
import com.cm.gfarm.api.zoo.model.pointers.ViewComponentRef;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.scripts.Script;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.ScriptType;
import com.cm.gfarm.api.zoo.model.scripts.ShowPointerScript;
import com.cm.gfarm.api.zoo.model.scripts.UnblockInputScript;
import com.cm.gfarm.api.zoo.model.shop.ShopArticle;
import com.cm.gfarm.api.zoo.model.shop.ShopSectionType;

import lorvario.util.lang.Flags;

public class TutorScriptBatch extends ScriptBatch {

    /**
     * Bit flags combined with |; for example, NO_TOOLTIP | NO_BLOCK = 10 skips the tooltip and the
     * input block in focus.
     */
    public static final int NO_FOCUS = 1;

    public static final int NO_TOOLTIP = 2;

    public static final int NO_POINTER = 4;

    public static final int NO_BLOCK = 8;

    /**
     * The pointer direction flags are checked in the order bottom, left, right and the first one
     * set wins; with none set, the pointer script keeps its default angle.
     */
    public static final int POINTER_BOTTOM = 16;

    public static final int POINTER_LEFT = 32;

    public static final int POINTER_RIGHT = 64;

    /**
     * Every helper and obtainScript dereference this, so it must be non-null while the batch is
     * built.
     */
    public transient TutorStep step;

    @Override
    public void reset() {
        step = null;
        super.reset();
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Script> T obtainScript(ScriptType type) {
        // Each script is also added to this batch's list so that it is part of the batch.
        Script script = step.zoo.scriptParser.obtainScript(type);
        scripts.add(script);
        return (T) script;
    }

    @Override
    public void append() {
        step.zoo.scriptParser.appendScriptBatch(this, false);
    }

    // ///////////////////////////////////////////////////////////////
    // tutor steps
    // ///////////////////////////////////////////////////////////////

    public void pointerClearAll() {
        // The action runs when the batch executes, so the step state is read at that time.
        run(new Runnable() {

            @Override
            public void run() {
                step.zoo.pointers.clearPointers(true);
            }

        });
    }

    public void stepPassivate() {
        run(new Runnable() {

            @Override
            public void run() {
                step.passivate();
            }

        });
    }

    public void tooltipShow() {
        tooltipShow(null);
    }

    public void tooltipShow(Object id) {
        run(new Runnable() {

            @Override
            public void run() {
                step.showTooltip(id);
            }

        });
    }

    public void tooltipHide() {
        run(new Runnable() {

            @Override
            public void run() {
                // The cast pins the null argument to the TooltipInfo parameter type.
                step.hideTooltip((TooltipInfo) null);
            }

        });
    }

    public void dialogActivate() {
        run(new Runnable() {

            @Override
            public void run() {
                step.activateDialog();
            }
        }).blockAnyPopupsExcept = PopupType.GenericDialogView;
    }

    public void inputUnlock() {
        inputLock(false);
    }

    public void inputLock() {
        inputLock(true);
    }

    /**
     * The lock value is fixed when the script is built and decides at run time whether to lock or
     * unlock.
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

    /**
     * Each flag disables one part: lightening, pointer, input blocking or tooltip. For example,
     * flags 6 (NO_POINTER | NO_TOOLTIP) only lightens the widget at alpha and blocks input except
     * the last actor. The pointer angle is 90 for bottom, 0 for left and 180 for right.
     */
    public ViewComponentRef focus(ZooViewComponent widget, float alpha, int flags, Object userObject) {
        ViewComponentRef ref = new ViewComponentRef();
        ref.viewComponent = widget;
        ref.model = userObject;

        if (false == Flags.isSet(flags, NO_FOCUS)) {
            lighten(widget, alpha);
        }

        if (false == Flags.isSet(flags, NO_POINTER)) {
            ShowPointerScript pointerScript = pointerShow();
            pointerScript.viewComponentRef = ref;
            pointerScript.lastFoundActor = false;
            if (Flags.isSet(flags, POINTER_BOTTOM)) {
                pointerScript.angle = 90;
            } else if (Flags.isSet(flags, POINTER_LEFT)) {
                pointerScript.angle = 0;
            } else if (Flags.isSet(flags, POINTER_RIGHT)) {
                pointerScript.angle = 180;
            }
        }

        if (false == Flags.isSet(flags, NO_BLOCK)) {
            inputBlockButLastActor();
        }

        if (false == Flags.isSet(flags, NO_TOOLTIP)) {
            // The widget is passed as the tooltip id argument to the step.
            tooltipShow(widget);
        }

        return ref;
    }

    public ViewComponentRef focus(ZooViewComponent widget, float alpha, int flags) {
        return focus(widget, alpha, flags, null);
    }

    public void focusShopSpecies() {
        // Blocks input, then reopens only the articles scroll without its children, so the list
        // can be scrolled.
        blockInputScript(true, false);
        UnblockInputScript unblockScript = inputUnblock();
        unblockScript.componentName = "articles.scroll";
        unblockScript.blockViewportPan = false;
        unblockScript.includeActorChildren = false;

        int i = 0;

        for (ShopArticle article : step.zoo.shop.selectSection(ShopSectionType.SPECIES).articles) {
            // Only buyable articles count toward i; for example, with articles A (not buyable), B
            // and C, C is the one lightened as index 1.
            if (!article.canBuySpecies()) {
                continue;
            }
            ViewComponentRef ref = new ViewComponentRef();
            ref.model = article;
            ref.viewName = "ShopArticleView";

            // Unsettled species get an input hole and a pointer over their article view.
            if (!article.speciesStats.isSettled()) {
                UnblockInputScript b2 = inputUnblock();
                b2.viewComponentRef = ref;
                b2.blockViewportPan = false;
                pointerShow(ref);
            }

            // lighten the second buyable item
            if (i == 1) {
                lighten(ref, 5.0f, 1.5f);
            }
            i++;
        }
    }

    public void focusLabSpecies(int flags) {

        // NO_BLOCK skips both the block and the per-item unblock scripts.
        boolean unblock = !Flags.isSet(flags, NO_BLOCK);

        if (unblock) {
            blockInputScript(false, false);
            UnblockInputScript unblockScript = inputUnblock();
            unblockScript.componentName = "list.scroll";
            unblockScript.includeActorChildren = false;
            unblockScript.blockViewportPan = false;
        }

        boolean adjustFirstPet = !Flags.isSet(flags, NO_FOCUS);
        boolean showPointer = !Flags.isSet(flags, NO_POINTER);
        boolean showPointerOnce = false;

        for (LabSpecies article : step.zoo.lab.speciesList) {
            // Unknown or already selected species are skipped.
            if (!article.known || article.selected) {
                continue;
            }

            ViewComponentRef ref = new ViewComponentRef();
            ref.model = article;
            ref.viewName = "LabSpeciesView";

            if (unblock) {
                UnblockInputScript unblockScript = inputUnblock();
                unblockScript.viewComponentRef = ref;
                unblockScript.blockViewportPan = false;
            }

            if (showPointer) {
                ShowPointerScript pointerScript = pointerShow(ref);
                pointerScript.angle = 180;
            }

            // Lightening goes only to the first species that passes the filter, unless NO_FOCUS is
            // set.
            if (adjustFirstPet && !showPointerOnce) {
                showPointerOnce = true;
                lighten(ref, 2.0f, 3.0f);
            }
        }

    }

    public void stepCompleted(final int id) {
        run(new Runnable() {

            @Override
            public void run() {
                // The captured id is handed to the step when the script runs.
                step.stepCompleted(id);
            }
        });
    }

}
