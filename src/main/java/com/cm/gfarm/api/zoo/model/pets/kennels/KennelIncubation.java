/*
 * Runs a kennel's incubation through ordered stages. Each stage lists gene types and amounts,
 * which become GeneCapacity slots the player fills from the gene farm or through friend help
 * requests. startIncubation schedules this object on the kennel's time manager for the stage's
 * time. When it runs, incubationCompleted moves to the next stage of the same kennel or, after the
 * last stage, creates the pet. The bound Kennel's setUp must have run, and save and load share one
 * binary layout.
 */
package com.cm.gfarm.api.zoo.model.pets.kennels;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.pets.PetGeneInfo;
import com.cm.gfarm.api.zoo.model.pets.farm.GeneFarm;
import com.cm.gfarm.api.zoo.model.pets.farm.GeneFarmStore;
import com.cm.gfarm.api.zoo.model.pets.kennels.info.IncubationStageInfo;
import com.cm.gfarm.api.zoo.model.pets.pets.Pet;

import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.api.time.model.SystemTimeTaskManager;
import lorvario.common.api.time.model.Task;
import lorvario.common.gdx.util.AsyncSync;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Holder;

public class KennelIncubation extends BindableImpl<Kennel> implements Runnable
{
    /**
     * Null after the last stage completes and after unbind.
     */
    public final Holder<IncubationStageInfo> currentStage = new Holder.Impl<IncubationStageInfo>();
    /**
     * Holds one slot per stage gene with a positive amount, in stage order.
     */
    public final Array<GeneCapacity> requiredGenes = new Array<GeneCapacity>();
    /**
     * Holds the pending completion task, or null when incubation is not running.
     */
    public final Holder<SystemTimeTask> task = new Holder.Impl<SystemTimeTask>();

    /**
     * The slot's limit is the stage amount and its count is the number of genes already placed.
     */
    private void addGeneRequirement(PetGeneInfo petGeneInfo, int petCount, int geneCount, boolean geneRequest, String geneRequestId) {
        GeneCapacity capacity = new GeneCapacity();
        capacity.bind(petGeneInfo);
        capacity.limit.setInt(petCount);
        capacity.count.setInt(geneCount);
        capacity.geneRequestId = geneRequestId;
        capacity.awaitingHelpTicketResponse.setBoolean(geneRequest);
        requiredGenes.add(capacity);
    }

    /**
     * Walks incubationInfos in order and returns the first stage after the given one that belongs
     * to this kennel's pet, skipping other kennels' stages. Returns null when unbound, when given
     * null, or when no such stage follows.
     */
    private IncubationStageInfo findNextStage(IncubationStageInfo stage) {
        if (!isBound() || stage == null) {
            return null;
        }
        boolean foundCurrent = false;
        for (int i = 0; i < model.kennels.incubationInfos.size(); i++) {
            IncubationStageInfo currentStageInfo = model.kennels.incubationInfos.getByIndex(i);
            if (foundCurrent && model.isKennelStage(currentStageInfo)) return currentStageInfo;
            if (currentStageInfo.equals(stage)) foundCurrent = true;
        }
        return null;
    }

    /**
     * Matches by reference, so the caller must pass the same gene info instance the slot was bound
     * to.
     */
    private GeneCapacity findSlot(PetGeneInfo petGeneInfo) {
        for (int i = 0; i < requiredGenes.size; i++) {
            GeneCapacity slot = requiredGenes.get(i);
            if (slot.getModel() == petGeneInfo) {
                return slot;
            }
        }
        return null;
    }

    private void setUpIncubationStage(IncubationStageInfo stage) {
        // Drops the previous stage's slots together with any genes placed in them.
        requiredGenes.clear();

        for (int i = 0; i < stage.geneSlotType.length; i++) {
            int geneAmount = stage.geneSlotAmount[i];
            // A zero amount gets no slot.
            if (geneAmount > 0) {
                String geneInfoId = stage.geneSlotType[i];
                PetGeneInfo petGeneInfo = model.getZoo().geneFarm.petGenes.findById(geneInfoId);
                addGeneRequirement(petGeneInfo, geneAmount, 0, false, null);
            }
        }
        currentStage.set(stage);
    }

    /**
     * Adds directly to the slot without drawing from any farm store, then saves.
     */
    public void addGene(GeneCapacity slot, int value) {
        slot.add(value);
        model.kennels.save();
    }

    /**
     * Moves exactly one gene from the farm store to the matching slot when the slot exists, is not
     * full and the store is not empty, then saves the farm and the kennels. Otherwise it returns
     * false and changes nothing.
     */
    public boolean addIncubationGene(PetGeneInfo petGeneInfo) {
        if (!isBound() || petGeneInfo == null) return false;

        GeneFarm geneFarm = model.getZoo().geneFarm;
        GeneFarmStore store = geneFarm.stores.getByKey(petGeneInfo.id);
        GeneCapacity slot = findSlot(petGeneInfo);

        if (slot != null && !slot.isFull() && !store.capacity.isEmpty()) {
            store.capacity.decrease();
            slot.increase();
            geneFarm.save();
            model.kennels.save();
            return true;
        }

        return false;
    }

    public Pet incubatePet() {
        return model.createPet(true);
    }

    /**
     * Clears the task first, so the stage change and the save both see incubation as idle. With no
     * later stage, it creates the pet pre-evolved; otherwise it sets up the next stage's empty
     * slots.
     */
    public void incubationCompleted() {
        task.setNull();

        IncubationStageInfo stage = currentStage.get();
        IncubationStageInfo nextStage = findNextStage(stage);
        if (nextStage == null) {
            currentStage.setNull();
            incubatePet();
        } else {
            setUpIncubationStage(nextStage);
        }

        model.kennels.save();
    }

    /**
     * Returns true only when a stage is set and every slot is full; a stage whose amounts are all
     * zero has no slots and therefore counts as fulfillable.
     */
    public boolean isFulfillable() {
        if (!isBound() || currentStage.isNull()) return false;
        for (int i = 0; i < requiredGenes.size; i++) {
            if (!requiredGenes.get(i).isFull()) return false;
        }

        return true;
    }

    /**
     * With no saved stage, nothing was in progress, so this kennel's first stage is set up fresh.
     * Otherwise each saved slot is matched to the stage's gene types, and the stage's amount
     * becomes its limit. Saved genes the stage no longer lists are skipped. The pending flag is
     * restored as false and only the request id is kept.
     */
    public void load(DataIO input) {
        IncubationStageInfo currentStage = input.readIdHashSafe(model.kennels.incubationInfos);
        if (currentStage == null) {
            setUpFirstStage();
            return;
        }

        int requiredGeneCount = input.readByte();
        for (int i = 0; i < requiredGeneCount; i++) {
            PetGeneInfo geneInfo = input.readIdHash(model.getZoo().geneFarm.petGenes);
            int count = input.readInt();
            boolean geneRequest = input.readBoolean();
            // The id string is present only when its flag was written as true.
            final String geneRequestId = geneRequest ? input.readString() : null;

            for (int s = 0; s < currentStage.geneSlotType.length; s++) {
                String geneId = currentStage.geneSlotType[s];
                if (geneId.equals(geneInfo.id)) {
                    int limit = currentStage.geneSlotAmount[s];
                    if (limit > 0) addGeneRequirement(geneInfo, limit, count, false, geneRequestId);
                    break;
                }
            }
        }
        this.currentStage.set(currentStage);

        // Rebuilds the task from the saved time with this object as its runnable, using the time
        // manager cached by Kennel.setUp.
        task.set(input.readTaskTime(model.systemTimeTaskManager, this));
    }

    @Override
    public void onBind(Kennel kennel) {
        super.onBind(kennel);
    }

    /**
     * Cancels any pending task so it cannot complete after unbind, then clears the stage and the
     * slots.
     */
    @Override
    public void onUnbind(Kennel kennel) {
        if (task.isNotNull()) {
            Task.cancelSafe(task.get());
            task.setNull();
        }

        currentStage.setNull();
        requiredGenes.clear();

        super.onUnbind(kennel);
    }

    /**
     * Without a network connection, it fires networkDisconnected. Otherwise it acts only when the
     * slot has no request id and no pending request. It marks the slot pending, fires the asked
     * event, saves, and then requests an id through the zoo network adapter. Both sync and
     * syncError clear the pending flag only if it is still set; sync saves only when an id came
     * back, while syncError always saves.
     */
    public void requestHelp(final GeneCapacity geneCapacity) {
        final Kennel model = getModel();
        Kennels kennels = model.kennels;
        if (!kennels.platformApi.isNetworkConnected()) {
            kennels.fireErrorEvent("networkDisconnected");
        } else if (geneCapacity.geneRequestId == null && !geneCapacity.awaitingHelpTicketResponse.getBoolean()) {
            geneCapacity.awaitingHelpTicketResponse.setTrue();
            kennels.fireEvent(ZooEventType.kennelObtainGeneHelpAsked, model);
            kennels.save();
            model.getZoo().game.exec(new AsyncSync() {

                @Override
                public void async() {
                    // The id is assigned to the slot here, and sync then checks it.
                    geneCapacity.geneRequestId = KennelIncubation.this.getModel().kennels.player.get().zooNetAdapter.kennelRequestGeneHelp(geneCapacity.getModel().id);
                }

                @Override
                public void sync() {
                    if (geneCapacity.awaitingHelpTicketResponse.getBoolean()) {
                        geneCapacity.awaitingHelpTicketResponse.setFalse();
                        if (geneCapacity.geneRequestId != null) {
                            KennelIncubation.this.getModel().kennels.save();
                        }
                    }
                }

                @Override
                public void syncError(Throwable e) {
                    if (geneCapacity.awaitingHelpTicketResponse.getBoolean()) {
                        geneCapacity.awaitingHelpTicketResponse.setFalse();
                        KennelIncubation.this.getModel().kennels.save();
                    }
                }
            });
        }
    }

    /**
     * Called by the time manager when the stage task fires.
     */
    @Override
    public void run() {
        incubationCompleted();
    }

    /**
     * Format: stage id; if a stage is set, then the slot count, each slot's gene id, count and
     * request id flag (plus request id when set), then the task time.
     */
    public void save(DataIO output) {
        // A null stage ends the record, and load reads that as no incubation.
        output.writeIdHash(this.currentStage.get());
        if (currentStage.isNotNull()) {
            // Written as a byte, so load reads it back with readByte.
            output.writeByte(requiredGenes.size);

            for (int i = 0; i < requiredGenes.size; i++) {
                GeneCapacity geneCapacity = requiredGenes.get(i);
                output.writeIdHash(geneCapacity.getModel());
                output.writeInt(geneCapacity.count.getInt());

                final boolean geneRequest = geneCapacity.geneRequestId != null;

                output.writeBoolean(geneRequest);
                if (geneRequest) {
                    output.writeString(geneCapacity.geneRequestId);
                }
            }

            output.writeTaskTime(task.get());
        }
    }

    /**
     * Sets up the first stage in incubationInfos that belongs to this kennel's pet; if there is
     * none, the state is left as it was.
     */
    public void setUpFirstStage() {
        for (int i = 0; i < model.kennels.incubationInfos.size(); i++) {
            IncubationStageInfo incubationStageInfo = model.kennels.incubationInfos.getByIndex(i);
            if (model.isKennelStage(incubationStageInfo)) {

                setUpIncubationStage(incubationStageInfo);
                break;
            }
        }
    }

    /**
     * Requires a bound kennel and a current stage, and a second call while a task is pending trips
     * the assertion. Schedules this runnable after the stage time and saves.
     */
    public void startIncubation() {
        if (!isBound() || currentStage.isNull()) return;

        assert task.get() == null;

        IncubationStageInfo stage = currentStage.get();
        SystemTimeTaskManager systemTimeTaskManager = model.systemTimeTaskManager;
        SystemTimeTask task = systemTimeTaskManager.addAfter(this, stage.time);
        this.task.set(task);

        model.kennels.save();
    }

}
