/*
 * Pauses chosen parts of the zoo simulation while a go-to step runs and resumes them when it
 * stops. Parameters set one boolean per subsystem. onStart and onStop both go through togglePause,
 * which touches consumable animations, mini-game guidance, incubators and the circus timer, then
 * walks every unit to reach buildings, tips and pregnant species. The paused field guards
 * togglePause so that pausing or resuming twice has no effect.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.circus.Circus;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesState;
import com.cm.gfarm.api.zoo.model.incubators.Incubator;
import com.cm.gfarm.api.zoo.model.incubators.Incubators;
import com.cm.gfarm.api.zoo.model.minigames.MiniGames;
import com.cm.gfarm.api.zoo.model.minigames.guidance.MiniGameGuidance;
import com.cm.gfarm.api.zoo.model.profits.Profit;
import com.cm.gfarm.api.zoo.model.tips.Tip;

import java.util.Iterator;

import lorvario.common.api.unit.model.Unit;

/**
 * {@link GoToStep} that can pause the game "zoo" context
 */
public abstract class PausableStep extends GoToStep {

    /**
     * Parameter names read by applyParameter. Each sets the matching flag below, and pauseGame
     * sets all nine flags at once.
     */
    protected static final String PARAM_PAUSE_CONSTRUCTION = "pauseConstruction";
    protected static final String PARAM_PAUSE_PROFIT = "pauseProfit";
    protected static final String PARAM_PAUSE_TIPS = "pauseTips";
    protected static final String PARAM_PAUSE_CONSUMABLES = "pauseConsumables";
    protected static final String PARAM_PAUSE_VISITORS = "pauseVisitors";
    protected static final String PARAM_PAUSE_GUIDANCE = "pauseGuidance";
    protected static final String PARAM_PAUSE_INCUBATION = "pauseIncubation";
    protected static final String PARAM_PAUSE_PREGNANCY = "pausePregnancy";
    protected static final String PARAM_PAUSE_CIRCUS = "pauseCircus";
    protected static final String PARAM_PAUSE_ALL = "pauseGame";

    /**
     * Per-subsystem switches that togglePause reads both when pausing and when resuming, so the
     * value in force at each call decides what gets touched.
     */
    protected boolean pauseConstruction = false;
    protected boolean pauseProfit = false;
    protected boolean pauseTips = false;
    protected boolean pauseConsumables = false;
    protected boolean pauseVisitors = false;
    protected boolean pauseGuidance = false;
    protected boolean pauseIncubation = false;
    protected boolean pausePregnancy = false;
    protected boolean pauseCircus = false;
    /**
     * Whether togglePause last applied a pause. It turns repeated pause or resume calls into
     * no-ops.
     */
    private boolean paused;
    
    @Override
    public boolean applyParameter(String paramName, String paramValue, Object model) {
        
        // pauseGame copies one parsed value into every flag; for example pauseGame=true turns all
        // nine on. A specific parameter applied after it overrides just that one flag.
        if (PARAM_PAUSE_ALL.equals(paramName)) {
            pauseConstruction = getBooleanValue(paramValue);
            pauseProfit = pauseConstruction;
            pauseTips = pauseConstruction;
            pauseGuidance = pauseConstruction;
            pauseIncubation = pauseConstruction;
            pauseConsumables = pauseConstruction;
            pauseVisitors = pauseConstruction;
            pausePregnancy = pauseConstruction;
            pauseCircus = pauseConstruction;
        } else if (PARAM_PAUSE_CONSTRUCTION.equals(paramName)) {
            pauseConstruction = getBooleanValue(paramValue);
		} else if (PARAM_PAUSE_PROFIT.equals(paramName)) {
            pauseProfit = getBooleanValue(paramValue);
		} else if (PARAM_PAUSE_TIPS.equals(paramName)) {
            pauseTips = getBooleanValue(paramValue);
		} else if (PARAM_PAUSE_CONSUMABLES.equals(paramName)) {
            pauseConsumables = getBooleanValue(paramValue);
        } else if (PARAM_PAUSE_VISITORS.equals(paramName)) {
            pauseVisitors = getBooleanValue(paramValue);
        } else if (PARAM_PAUSE_GUIDANCE.equals(paramName)) {
            pauseGuidance = getBooleanValue(paramValue);
		} else if (PARAM_PAUSE_INCUBATION.equals(paramName)) {
            pauseIncubation = getBooleanValue(paramValue);
        } else if (PARAM_PAUSE_PREGNANCY.equals(paramName)) {
            pausePregnancy = getBooleanValue(paramValue);
        } else if (PARAM_PAUSE_CIRCUS.equals(paramName)) {
            pauseCircus = getBooleanValue(paramValue);
        }

        // Every name, matched or not, is still passed to the superclass, and its result is what
        // the caller gets.
        return super.applyParameter(paramName, paramValue, model);
    }

    @Override
    public boolean onStart() {

        // Applies the configured pauses and always reports success.
        togglePause(true);

        return true;
    }

    @Override
    public void onStop() {
        // Undoes the pause. If resumeGame already did so, the paused guard makes this a no-op.
        togglePause(false);
    }

    @Override
    public void onCleanUp() {
        // Clears the guard and the flags so values from a previous run do not carry into the next.
        // Nothing that is currently paused gets resumed here.
        paused = false;
        pauseConstruction = false;
        pauseProfit = false;
        pauseTips = false;
        pauseConsumables = false;
        pauseGuidance = false;
        pauseIncubation = false;
        pausePregnancy = false;
        pauseCircus = false;
    }

    private void togglePause(boolean pause) {
        // Only a real state change acts. Pausing twice pauses each subsystem once, and a single
        // resume undoes it.
        if (paused != pause) {
            paused = pause;

            if (pauseConsumables) {
                mySequence.goToUtil.getZoo().getConsumables().setConsumableAnimationPaused(pause);
            }
            if (pauseGuidance) {
                MiniGames miniGames = mySequence.goToUtil.getZoo().getMiniGames();
                // The cast expects the current game, if there is one, to be a guidance game. A
                // null result means none and is skipped.
                MiniGameGuidance guidance = (MiniGameGuidance)miniGames.getGame().get();
                if (guidance != null) {
                    if (pause) {
                        guidance.pause();
                    }
                    else {
                        guidance.resume();
                    }
                }
            }
            if (pauseIncubation) {
                Incubators incubators = mySequence.goToUtil.getZoo().getIncubators();
                for (Incubator incubator : incubators.getIncubators()) {
                    // Only incubators that are running an incubation have a task to pause or
                    // resume.
                    if (incubator.isIncubating()) {
                        if (pause) {
                            incubator.pauseTask();
                        } else {
                            incubator.resumeTask();
                        }
                    }
                }
            }
            if (pauseCircus) {
                Circus circus = mySequence.goToUtil.getZoo().getCircus();
                // The circus timer is touched only while the circus is not level-locked.
                if (!circus.levelLock.locked.getBoolean()) {
                    if (pause) {
                        circus.pauseTimer();
                    } else {
                        circus.resumeTimer();
                    }
                }
            }

            // Every unit is scanned on each toggle and dispatched by its Obj type. Types other
            // than the three handled here are ignored.
            Iterator<Unit> unitsIterator = mySequence.goToUtil.getZoo().getUnitManager().getUnits().iterator();
            while (unitsIterator.hasNext()) {
                Unit unit = unitsIterator.next();
                Obj obj = unit.get(Obj.class);

                switch (obj.type) {
                    case BUILDING: {
                        Building building = unit.get(Building.class);

                        if (pauseConstruction) {
                            // The same boolean goes to the building's state task, so one call
                            // serves both directions.
                            building.pauseStateTask(pause);
                        }

                        if (pauseProfit) {
                            Profit profit = building.findProfit();
                            // Only a building that has a profit with a live task is touched.
                            if (profit != null && profit.task != null) {
                                profit.pause(pause);
                            }
                        }

                        break;
                    }
                    case TIP: {
                        if (pauseTips) {
                            Tip tip = unit.get(Tip.class);
                            // Tip destruction is paused through the owning tips collection, which
                            // is given the tip itself.
                            tip.tips.pauseTipDestroy(tip, pause);
                        }
                        break;
                    }
                    case SPECIES: {
                        Species species = unit.get(Species.class);
                        // Only pregnant species count. Pausing needs a pending task and resuming
                        // needs a paused one, so a task that ended in the meantime is left alone.
                        if (species.state.get() == SpeciesState.PREGNANT && pausePregnancy) {
                            if (pause) {
                                if (species.pregnancyTask.isPending()) {
                                    species.pregnancyTask.pause();
                                }
                            } else {
                                if (species.pregnancyTask.isPaused()) {
                                    species.pregnancyTask.resume();
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Lets subclasses resume partway through the step; the later onStop then finds nothing to
     * undo.
     */
    protected void resumeGame() {
        togglePause(false);
    }

    @Override
    public String toString() {
        // Reports only three of the flags.
        return super.toString() + ", pauseConstruction=" + pauseConstruction + " pauseProfit=" + pauseProfit
                          + ", pauseConsumables=" + pauseConsumables;
    }
}
