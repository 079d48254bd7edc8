/*
 * Builds a witch event's conversion recipe when bound. It finds the task info whose type matches
 * the subclass's conversion task type and wraps it as the result, then wraps each task listed in
 * that info's requiredTasks as an ingredient keyed by id. setConversionItems hands both
 * collections to the event's conversion machine, and ingredientCollected counts pickups. save and
 * load write each ingredient's collected count in registry order, so the ingredients must already
 * exist, in the same order, when load runs.
 */
package com.cm.gfarm.api.zoo.model.events.witch.conversionmachine;

import com.cm.gfarm.api.zoo.model.events.common.EventTaskInfo;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEvent;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEventAdapter;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEventInfo;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEventTaskInfo;
import com.cm.gfarm.api.zoo.model.events.witch.WitchTaskType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import lorvario.context.annotations.Info;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Holder;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.registry.impl.RegistryMapImpl;

public abstract class ConversionGenerator extends WitchEventAdapter {

    public final RegistryMap<ConversionIngredient, String> ingredients = new RegistryMapImpl<ConversionIngredient, String>();
    public final Holder<ConversionResult> result = Holder.Impl.create();

    @Info
    public WitchEventInfo eventInfo;

    @Override
    protected void onBind(WitchEvent model) {
        super.onBind(model);
        WitchTaskType conversionTaskType = getConversionTaskType();

        WitchEventTaskInfo taskInfo = null;
        // If several task infos share the type, the last one wins. If none matches, taskInfo stays
        // null and the requiredTasks access below throws.
        for(WitchEventTaskInfo currentInfo : model.getTaskInfoSet()) {
            if(currentInfo.type == conversionTaskType) {
                taskInfo = currentInfo;
            }
        }

        List<WitchEventTaskInfo> requiredTasks = getConversionIngredientsTaskInfo(Arrays.asList(taskInfo.requiredTasks));
        ConversionResult conversionResult = new ConversionResult();
        conversionResult.info = taskInfo;
        this.result.set(conversionResult);

        for(WitchEventTaskInfo requiredTaskInfo : requiredTasks) {
            ConversionIngredient conversionIngredient = new ConversionIngredient();
            conversionIngredient.generator = this;
            conversionIngredient.info = requiredTaskInfo;
            this.ingredients.add(conversionIngredient);
        }
    }

    /**
     * Follows the order of the event's task info set, not the order of requiredTasks. Ids that
     * match no task are ignored, and an id listed twice still yields one entry per matching task.
     */
    private List<WitchEventTaskInfo> getConversionIngredientsTaskInfo(List<String> requiredTasks) {
        List<WitchEventTaskInfo> result = new ArrayList<WitchEventTaskInfo>();
        for(EventTaskInfo eventTaskInfo : model.getTaskInfoSet()) {
            if(requiredTasks.contains(eventTaskInfo.id)) {
                result.add((WitchEventTaskInfo)eventTaskInfo);
            }
        }
        return result;
    }

    @Override
    protected void onUnbind(WitchEvent model) {
        // Empties the result and every ingredient so that a later onBind starts from empty
        // collections.
        this.result.reset();
        this.ingredients.removeAll();
        super.onUnbind(model);
    }

    /**
     * The machine receives this generator's own registry and holder rather than copies, so
     * collection counts updated here are visible to it.
     */
    public void setConversionItems() {
        model.conversionMachine.setIngredients(ingredients);
        model.conversionMachine.setResult(result);
    }

    public void ingredientCollected(String ingredientId) {
        // Adds one to the count, which also fires the collected event through the ingredient, then
        // saves the whole model straight away.
        ingredients.getByKey(ingredientId).addIngredient(1);

        //save whenever ingredient is collected.
        model.getModel().save();
    }

    protected abstract WitchTaskType getConversionTaskType();

    @Override
    public void save(DataIO out) {
        // Writes one holder per ingredient with no leading count, so the stored layout only reads
        // back correctly if the ingredients are the same in number and order at load.
        for (ConversionIngredient ingredient : ingredients) {
            out.writeHolder(ingredient.ingredientsCollected);
        }
    }

    @Override
    public void load(DataIO in, byte version) {
        for (ConversionIngredient ingredient : ingredients) {
            in.readHolder(ingredient.ingredientsCollected);
        }
    }
}
