package lorvario.common.gdx.api.screen.impl;

import com.badlogic.gdx.scenes.scene2d.Group;

import lorvario.common.api.time.model.Command;
import lorvario.common.api.time.model.Time;
import lorvario.common.gdx.api.screen.DialogManager;
import lorvario.common.gdx.api.screen.DialogView;

/**
 * Command to show dialog.
 * 
 */
public class DialogShowCommand extends Command.Default {

    public DialogManager dialogManager;

    /**
     * Dialog to show.
     */
    public DialogView dialogView;

    /**
     * Optional: group to show the dialog in; the stage is used when null.
     */
    public Group group;

    /**
     * The model to use with dialog view.
     */
    public Object model;

    /** name of the dialog's WindowStyle; the default one when null */
    public String style;

    @Override
    public void update(Time time) {
        // Until the dialog view exists and every dialog filter accepts it, the command stays
        // unfinished and retries on the next update.
        boolean ready = dialogView.view != null && dialogManager.acceptDialogFilters(this);
        finished = ready;
        if (ready) {
            dialogManager.showDialogView(this);
        }
    }

    @Override
    public void reset() {
        // Clears references so a reused command holds no stale dialog or model.
        super.reset();
        dialogView = null;
        model = null;
        group = null;
        style = null;
    }
}
