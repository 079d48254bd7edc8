/*
 * Runs a witch event's conversion cycle, moving a state holder from ConversionNotStarted to
 * ConversionInProgress to ConversionFinished and back again. A generator supplies the ingredient
 * registry and result holder through setIngredients and setResult. startConversion consumes the
 * required counts and schedules a timed task whose runnable finishes the conversion,
 * speedUpConversion pays tokens to finish at once, and collectConversionResult resets the state.
 * The missing-resources methods price and buy whatever ingredients are short, and save and load
 * persist the state together with the pending task's time.
 */
package com.cm.gfarm.api.zoo.model.events.witch.conversionmachine;

import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.TaskSpeedup;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEventAdapter;
import com.cm.gfarm.missingresource.MissingResourceItem;
import com.cm.gfarm.missingresource.MissingResources;

import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.api.time.model.SystemTimeTaskManager;
import lorvario.common.api.time.model.Task;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Holder;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.impl.RegistryImpl;

public class ConversionMachine extends WitchEventAdapter implements MissingResources {

    public Holder<ConversionResult> result;

    public @Autowired @Bind(".zoo")
    TaskSpeedup speedup;
    public @Autowired @Bind(".zoo.unitManager.systemTimeTaskManager")
    SystemTimeTaskManager systemTimeTaskManager;

    public SystemTimeTask convertionTask = null;

    public final Holder<Registry<ConversionIngredient>> ingredients = new Holder.Impl<Registry<ConversionIngredient>>();

    public @Bind(".zoo.resources") final Price buyIngredientsPrice = new Price();

    public final Holder<ConversionState> state = Holder.Impl
            .create(ConversionState.ConversionNotStarted);

    /**
     * Runs when the timed task ends. It clears the speedup and the task reference, and marks the
     * conversion finished only while the adapter is bound and a result holder is set.
     */
    final Runnable conversionEndRunnable = new Runnable() {
        @Override
        public void run() {
            speedup.clearTask();
            convertionTask = null;
            if (isBound() && result != null) {
                conversionDone();
            }
        }
    };


    @Override
    public void save(DataIO out) {
        // Load reads in this same order, state first and then the task time.
        out.writeEnumHolder(state);
        out.writeTaskTime(convertionTask);
    }

    @Override
    public void load(DataIO in, byte art) {
        in.readEnumHolder(ConversionState.class, state);
        // Rebuilds a pending task from its saved time. If the result is not yet set, the duration
        // passed here is 0, and setResult later reapplies the real value to the task.
        convertionTask = in.readTaskTime(systemTimeTaskManager, conversionEndRunnable,
                (long)(getConversionDuration() * 1000));
        if (convertionTask != null) {
            speedup.setSpeedupableTask(convertionTask);
        }
    }

    @Override
    public void clear() {
        // Clears nothing while a conversion is running or waiting to be collected, so those keep
        // their ingredients, result and task.
        if (state.isNot(ConversionState.ConversionNotStarted))
            return;

        result = null;
        ingredients.setNull();

        speedup.clearTask();
        convertionTask = Task.cancelSafe(convertionTask);
    }


    public void setIngredients(Registry<ConversionIngredient> ingredients) {
        this.ingredients.set(ingredients);
    }

    public void setResult(Holder<ConversionResult> result) {
        this.result = result;
        // A task restored by load may have been built before the result existed, so its duration
        // is reapplied here; for example, a resourceTime of 2.5 becomes 2500.
        SystemTimeTask task = this.convertionTask;
        if(task != null) {
            task.setDuration((long)(getConversionDuration() * 1000));
        }
    }

    /**
     * Returns true only when each ingredient holds at least its required count. No registry means
     * false, and an empty registry means true.
     */
    public boolean canStartConversion() {
        if(ingredients.isNull()) return false;
        Registry<ConversionIngredient> ingredients = this.ingredients.get();
        for (int i = 0; i < ingredients.size(); i++) {
            ConversionIngredient ingredient = ingredients.get(i);
            int requiredAmount = ingredient.info.ingredientCount;
            if(ingredient.ingredientsCollected.getInt() < requiredAmount) {
                return false;
            }
        }
        return true;
    }

    public boolean startConversion() {
        if(!canStartConversion()) return false;
        // Subtracts each required count and keeps any surplus; for example, 7 collected of 5
        // required leaves 2. Each subtraction fires a collected event.
        for (ConversionIngredient ingredient : ingredients.get()) {
            ingredient.addIngredient(-ingredient.info.ingredientCount);
        }
        convertionTask = systemTimeTaskManager.addAfter(conversionEndRunnable,
                getConversionDuration());
        fireZooEvent(ZooEventType.witchConversionStarted, this);

        speedup.setSpeedupableTask(convertionTask);
        state.set(ConversionState.ConversionInProgress);
        save();
        return true;
    }

    public void speedUpConversion() {
        // Pays the current speedup price in tokens. If the subtraction fails, nothing changes and
        // the task keeps running.
        long priceValue = speedup.speedupPrice.amount.getLong();
        if (zoo.getResources().sub(ExpenseType.witchConversionMachineSpeedup, this, ResourceType.TOKEN,
                priceValue)) {
            speedup.clearTask();
            // Cancels the pending task and drops its reference, then finishes the conversion
            // directly.
            convertionTask = Task.cancelSafe(convertionTask);
            getZoo().fireEvent(ZooEventType.witchTaskSpeedUp, getZoo());
            conversionDone();
        }
    }

    private void conversionDone() {
        state.set(ConversionState.ConversionFinished);
        getZoo().fireEvent(ZooEventType.witchConversionFinished, this);
        save();
    }

    public boolean collectConversionResult() {
        // Collecting is allowed only after the conversion finishes. Resetting to NotStarted lets a
        // new conversion start.
        if (state.isNot(ConversionState.ConversionFinished)) {
            return false;
        }

        fireZooEvent(ZooEventType.witchConversionCollected, this);
        state.set(ConversionState.ConversionNotStarted);
        save();
        return true;
    }

    public String getResultIconName() {
        return result != null ? result.get().info.resourceId : null;
    }

    public float getConversionDuration() {
        return result != null ? result.get().info.resourceTime  : 0;
    }

    @Override
    public Price getMissingResourcePurchasePrice() {
        // Sums the cost of every shortfall, with a surplus counting as zero. For example, 5
        // required with 3 collected at cost 4, plus 2 required with 2 collected, gives 8. The same
        // Price object is overwritten on every call.
        int price = 0;
        for (ConversionIngredient ingredient : ingredients.get()) {
            int missing =
                    Math.max(0, ingredient.info.ingredientCount
                            - ingredient.ingredientsCollected.getInt());
            price += missing * ingredient.info.resourceCost;
        }
        buyIngredientsPrice.set(ResourceType.TOKEN, price);
        return buyIngredientsPrice;
    }

    @Override
    public void buyMissingResources() {
        // Charges whatever buyIngredientsPrice currently holds, which is the value filled in by
        // getMissingResourcePurchasePrice.
        buyIngredientsPrice.sub(ExpenseType.witchConversionMachineBuyMissingIngredients, this);
        for (ConversionIngredient ingredient : ingredients.get()) {
            int missing =
                    Math.max(0, ingredient.info.ingredientCount
                            - ingredient.ingredientsCollected.getInt());
            // Tops each ingredient up to exactly its required count. A zero shortfall still fires
            // a purchase event with an amount of 0.
            ingredient.addIngredient(missing);

            // report the purchase of this ingredient
            ConversionMachineItemPurchase purchase = new ConversionMachineItemPurchase();
            purchase.ingredient = ingredient;
            purchase.id = ingredient.getId();
            purchase.amount = missing;
            fireZooEvent(ZooEventType.witchConversionMachineItemPurchase, purchase);

        }

        // Every count is now met, so startConversion consumes the ingredients and schedules the
        // timed task.
        startConversion();
        save();
    }

    @Override
    public Registry<MissingResourceItem> getMissingResources() {
        // Returns a new registry holding only the ingredients below their required count, as the
        // ingredient objects themselves.
        Registry<MissingResourceItem> missingIngredients = RegistryImpl.create();
        for (ConversionIngredient ingredient : ingredients.get()) {
            if (ingredient.ingredientsCollected.getInt() < ingredient.info.ingredientCount) {
                missingIngredients.add(ingredient);
            }
        }

        return missingIngredients;
    }

    public Zoo getZoo() {
        return model.getModel().zoo;
    }

}
