/*
 * Prints the sequence and step transitions of a bound GoToUtil to standard output. The sequence
 * listener moves the step listener from the old sequence to the new one, so only the current
 * sequence's step holder is observed. Step lines are indented under their sequence line. Unbinding
 * removes both listeners.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil.automation;

import com.cm.gfarm.api.zooview.impl.gotoutil.GoToSequence;
import com.cm.gfarm.api.zooview.impl.gotoutil.GoToStep;
import com.cm.gfarm.api.zooview.impl.gotoutil.GoToUtil;

import lorvario.util.lang.Bindable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

public class GoToUtilLogger extends Bindable.Impl<GoToUtil> {

    @Override
    public void onBind(GoToUtil model) {
        super.onBind(model);

        model.currentSequence.addListener(sequenceListener, true);
    }

    @Override
    public void onUnbind(GoToUtil model) {
        
        model.currentSequence.removeListener(sequenceListener);
        // onBind attached the step listener only indirectly, through the sequence listener, so it
        // is removed from the current sequence here.
        if (model.currentSequence.get() != null) {
            model.currentSequence.get().currentStep.removeListener(stepListener);
        }

        super.onUnbind(model);
    }

    public HolderListener<GoToSequence> sequenceListener = new HolderListener.Adapter<GoToSequence>() {

        @Override
        public void afterSet(HolderView<GoToSequence> holder, GoToSequence newValue, GoToSequence oldValue) {
            // Detaching from the old sequence first keeps the step listener attached to at most
            // one sequence.
            if (oldValue != null) {
                oldValue.currentStep.removeListener(stepListener);
                System.out.println("stopped sequence: " + oldValue.logicalBlock);
            }
            if (newValue != null) {
                newValue.currentStep.addListener(stepListener, true);
                System.out.println("started sequence: " + newValue.logicalBlock);
            }
        }
    };

    public HolderListener<GoToStep> stepListener = new HolderListener.Adapter<GoToStep>() {

        @Override
        public void afterSet(HolderView<GoToStep> holder, GoToStep newValue, GoToStep oldValue) {
            if (oldValue != null) {
                System.out.println("    stopped step: " + oldValue);
            }
            if (newValue != null) {
                System.out.println("    started step: " + newValue);
            }
        }
    };
}
