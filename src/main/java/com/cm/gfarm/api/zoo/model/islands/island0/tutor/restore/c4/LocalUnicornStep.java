/*
 * Dialog-only tutorial step that ends as soon as its dialog closes.
 */
package com.cm.gfarm.api.zoo.model.islands.island0.tutor.restore.c4;

import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;

public class LocalUnicornStep extends TutorStep {
    
    @Override
    protected void onDialogPassivated() {
        passivate();
    }
    
}
