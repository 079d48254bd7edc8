/*
 * Last step of the start sequence: after its dialog it shows the home button that the earlier
 * steps hid, then passivates.
 */
package com.cm.gfarm.api.zoo.model.islands.island1.tutor.start;

import com.cm.gfarm.api.zoo.model.tutorial.TutorStep;

public class Island1_start_5_finalStep extends TutorStep {

    @Override
    protected void onDialogPassivated() {

        zoo.islands.showHomeButton();
        
        passivate();
    }

}
