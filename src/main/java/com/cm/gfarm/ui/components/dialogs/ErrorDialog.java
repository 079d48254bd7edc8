/*
 * Shows a Throwable's stack trace in a scroll pane and reports the user's choice. Continue stores
 * true and Destroy stores false. Either way, notify then wakes a thread waiting on the model's
 * monitor, and the dialog hides.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.util.lang.StringHelper;

@Layout
public class ErrorDialog extends ModelAwareGdxView<ErrorModel> {

    @GdxLabel
    public Label text;
    public ScrollPane textScroll;

    @GdxButton
    @Click
    public Button continueButton;

    @GdxButton
    @Click
    public Button destroyButton;

    @Override
    public void init() {
        super.init();
        textScroll.setWidget(text);
        // With wrapping off, long trace lines scroll sideways instead of breaking.
        text.setWrap(false);
    }

    @Override
    protected void onBind(ErrorModel model) {
        super.onBind(model);
        String st = StringHelper.getStackTrace(model.error);
        text.setText(st);
    }

    private void setResult(boolean result) {
        // The result is stored before notify, so a woken thread can read the answer.
        model.result.set(result);
        // notify requires holding the model's monitor; without this block it throws
        // IllegalMonitorStateException.
        synchronized (model) {
            model.notify();
        }
        hideParentDialog();
    }

    public void continueButtonClick() {
        setResult(true);
    }

    public void destroyButtonClick() {
        setResult(false);
    }
}
