/*
 * Dialog is a pooled component holding one side of a conversation between its unit and
 * anotherUnit. activate records the start time, stops a walking unit and turns it toward the
 * partner or flips a species sprite, draws an emotion if this side speaks, then fires START.
 * setSpeaker swaps roles and draws a new emotion, and force-finishes through dialogs when none is
 * available. stopInternal cancels both timed tasks, releases the postponed flip and fires END.
 * Each drawn emotion is also removed from the partner's pool.
 */
package com.cm.gfarm.api.zoo.model.dialogs;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.ZooUnitComponent;
import com.cm.gfarm.api.zoo.model.dialogs.info.EmotionInfo;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesBase;
import com.cm.gfarm.api.zoo.model.movable.Movable;

import lorvario.common.api.pool.model.Poolable;
import lorvario.common.api.unit.Unit;
import lorvario.common.api.unit.UnitTimeTaskWrapper;
import lorvario.util.math.Dir;
import lorvario.util.math.RectFloat;

public class Dialog extends ZooUnitComponent implements Poolable{
    public boolean active;

    public Unit anotherUnit;
    /**
     * Drawn without replacement by getNextEmotion on this side and on the partner's side.
     */
    protected final Array<EmotionInfo> possibleEmotions = new Array<EmotionInfo>();

    /**
     * Remaining draws; this side's and the partner's draws both decrement it, and at zero or below
     * no emotion is drawn.
     */
    public int numIcons;

    public float startTime;

    public final UnitTimeTaskWrapper changeSpeakerTask = new UnitTimeTaskWrapper(this);

    public final UnitTimeTaskWrapper finishDialogTask = new UnitTimeTaskWrapper(this);

    public Dialogs dialogs;

    public boolean speaker = false;
    public boolean allowVisit;

    public EmotionInfo lastUsedEmotion;

    //Dialog affects behavior of Movable - regular units
    protected void activate() {
        startTime = getUnit().getTime();
        Movable movable = getUnit().find(Movable.class);
        if (movable != null) {
            // Only a walking unit that is not teleporting is stopped.
            if(!movable.isTeleporting() && movable.moving.getBoolean()){
                movable.stop();
            }
            // Rechecked after stop so a just-stopped unit also turns to its partner, while a
            // teleporting walker keeps its direction.
            if(!movable.moving.getBoolean()){
                Dir otherDir = getAnotherUnitDir();
                if(otherDir != null){
                    movable.dir.set(otherDir);
                }
            }
        } else {

            SpeciesBase species = getUnit().find(Species.class);
            if (species == null) {
                species = getUnit().find(BabySpecies.class);
            }

            if (species != null) {
                Dir otherDir = getAnotherUnitDir();
                if (otherDir != null) {
                    // The sprite should end up flipped exactly when the partner lies N or W; the
                    // XOR flips only on mismatch, e.g. partner W and not flipped gives true, so it
                    // flips.
                    boolean twoLooksToEachOther = (otherDir == Dir.N || otherDir == Dir.W);
                    if (twoLooksToEachOther ^ species.flipped.getBoolean()) {
                        species.flip();
                        //postpone the next flip while the dialog lasts, restored in stopInternal
                        species.flipTime = dialogs.getTimeValue() + 9999;
                    }
                }
            }
        }

        active = true;
        if(speaker){
            // Only the speaker draws at start; a listener keeps lastUsedEmotion null.
            lastUsedEmotion = getNextEmotion();
        }

        DialogEvent event = getUnit().createEvent(DialogEvent.class);
        event.eventType = DialogEventType.START;
        getUnit().fireEvent(event);
        dialogs.fireEvent(ZooEventType.dialogStart, this);
    }

    /**
     * Compares bounds centers, and the axis with the larger offset wins, ties going vertical.
     * Example: own center (5,1), partner (2,0) gives dx=3, dy=1, so W; dx=dy=2 gives S.
     */
    public Dir getAnotherUnitDir(){
        if(anotherUnit == null){
            return null;
        }
        RectFloat bounds1 = getUnitBounds(getUnit());
        RectFloat bounds2 = getUnitBounds(anotherUnit);

        float dx = (bounds1.getCenterX() - bounds2.getCenterX());
        float dy = (bounds1.getCenterY() - bounds2.getCenterY());

        if(dx > 0){
            if(dy > 0){
                return dx > dy ? Dir.W : Dir.S;
            }else{
                return dx > -dy ? Dir.W : Dir.N;
            }
        }else{
            if(dy > 0){
                return -dx > dy ? Dir.E : Dir.S;
            }else{
                return -dx > -dy ? Dir.E : Dir.N;
            }
        }
    }

    public void forceFinish(){
        dialogs.forceFinish(this);
    }

    /**
     * Losing the speaker role keeps the previous emotion, so null here means no draw has succeeded
     * yet. SPEAKER_CHANGE still fires after forceFinish.
     */
    protected void setSpeaker(boolean val) {
        if (speaker != val) {
            speaker = val;

            if(speaker) {
                lastUsedEmotion = getNextEmotion();
            }
            if(lastUsedEmotion == null){
                //possibleEmotions are empty or num icons is 0
                forceFinish();
            }

            DialogEvent event = getUnit().createEvent(DialogEvent.class);
            event.eventType = DialogEventType.SPEAKER_CHANGE;
            getUnit().fireEvent(event);
        }
    }

    private RectFloat getUnitBounds(Unit unit) {
        RectFloat bounds;
        // A Species unit is placed by its habitat's Obj bounds, not its own; BabySpecies units use
        // their own Obj.
        if (unit.containsComponent(Species.class)) {
            Species species = unit.get(Species.class);
            bounds = species.habitat.getUnit().get(Obj.class).bounds;
        }else{
            bounds = unit.get(Obj.class).bounds;
        }
        return bounds;
    }

    protected void stopInternal() {
        // A removed component does nothing, so no END events fire twice for it.
        if (!isRemoved()) {

            changeSpeakerTask.cancelTask();
            finishDialogTask.cancelTask();

            SpeciesBase species = find(Species.class);
            if (species == null) {
                species = find(BabySpecies.class);
            }
            if (species != null) {
                // Lowers only a flip time still in the future, like the one activate set, so the
                // species can flip again right away.
                if(species.flipTime > dialogs.getTimeValue()) {
                    species.flipTime = dialogs.getTimeValue();
                }
            }

            DialogEvent event = getUnit().createEvent(DialogEvent.class);
            event.eventType = DialogEventType.END;
            getUnit().fireEvent(event);
            dialogs.fireEvent(ZooEventType.dialogEnd, this);
        }
    }

    public EmotionInfo getDialogEmotion() {
        return lastUsedEmotion;
    }

    /**
     * Returns null when no draws remain or the pool is empty; otherwise removes a random entry
     * from both pools.
     */
    private EmotionInfo getNextEmotion() {
        if(numIcons <= 0){
            return null;
        }
        if(possibleEmotions.size == 0){
            return null;
        }
        Dialog anotherUnitDialog = anotherUnit == null ? null : anotherUnit.get(Dialog.class);
        int index = dialogs.randomizer.randomInt(possibleEmotions.size);
        EmotionInfo removed = possibleEmotions.removeIndex(index);
        if (anotherUnitDialog != null) {
            // Removal is by identity, and the partner's numIcons drops even if the emotion was not
            // in its pool.
            anotherUnitDialog.possibleEmotions.removeValue(removed, true);
            --anotherUnitDialog.numIcons;
        }
        --numIcons;
        return removed;
    }

    @Override
    public void reset() {
        anotherUnit = null;
        speaker = false;
        lastUsedEmotion = null;
        changeSpeakerTask.reset();
        finishDialogTask.reset();
        active = false;
        allowVisit = false;
        numIcons = 0;
        possibleEmotions.clear();
        startTime = 0;
        // Own fields are cleared first, so the component goes back to the pool with no partner,
        // tasks or emotions.
        super.reset();
    }
}
