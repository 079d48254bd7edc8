/*
 * Shows the update dialog with this step as its model, carrying a tutor character and a localized
 * text taken from the parameters. WaitForPopupStep then waits until the UpdateDialog popup is
 * open, and onCleanUp clears the text and character.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.cm.gfarm.api.zoo.model.quest.info.TutorType;
import com.cm.gfarm.api.zoo.model.tutorial.TutorialStepInfo;
import com.cm.gfarm.ui.components.dialogs.UpdateDialog;

public class OpenUpdatePopupStep extends WaitForPopupStep {
    protected static final String PARAM_CHARACTER = "character";

    protected static final String PARAM_KEY = "key";

    public TutorType character;

    public String text;

    public OpenUpdatePopupStep() {
    }

    @Override
    protected GoToStepParser.GoToStepType gettype() {
        return GoToStepParser.GoToStepType.openUpdatePopup;
    }

    @Override
    public boolean applyParameter(String paramName, String paramValue, Object model) {
        if (PARAM_KEY.equals(paramName)) {
            // The model must be a TutorialStepInfo, or the cast throws ClassCastException. The
            // text is looked up in the "tutorial" messages using the step info's id and the given
            // key.
            TutorialStepInfo tutorialStepInfo = (TutorialStepInfo) model;
            text = mySequence.goToUtil.localApi.getMessage("tutorial", tutorialStepInfo.id, paramValue);
        } else if (PARAM_CHARACTER.equals(paramName)) {
            character = TutorType.valueOf(paramValue);
        }
        return super.applyParameter(paramName, paramValue, model);
    }

    @Override
    public boolean onStart() {
        if (!mySequence.goToUtil.screenApi.dialogs().isDialogVisible(UpdateDialog.class)) {
            // The step itself is passed as the dialog's model, so its public character and text
            // fields carry the parsed values to the dialog.
            mySequence.goToUtil.zooControllerManager.dialogs.showDialog(this, UpdateDialog.class);
        }
        waitForAnyOpened = false;
        waitForAllClosed = false;
        waitForAnyClosed = false;
        popupToClose = null;
        popupToOpen = Popups.UpdateDialog.name();
        return super.onStart();
    }

    @Override
    public void onCleanUp() {
        text = null;
        character = null;
    }
}
