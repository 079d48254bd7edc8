/*
 * One answer option in a quiz, showing the species, its name and a property text. It listens to
 * the owning quiz's state. Once the quiz leaves ACTIVE, it fades in a correct or incorrect marker,
 * bounces the button (scaling it up for the selected option and down for the others) and disables
 * touch. Clicking while the quiz is active submits this option as the answer.
 */
package com.cm.gfarm.ui.components.quiz;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.quiz.QuizOption;
import com.cm.gfarm.api.zoo.model.quiz.QuizState;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class QuizOptionView extends ModelAwareGdxView<QuizOption> {

    @GdxButton
    @Click
    public ButtonEx button;

    @Autowired
    public ZooViewApi zooViewApi;

    @Autowired
    @Bind("speciesInfo")
    public ObjView obj;

    @GdxLabel
    @Bind(transform = ".propertyText")
    public Label property;

    @GdxLabel
    @Bind("speciesInfo.name")
    public Label nameTitle;

    /**
     * Outcome markers whose visibility and fade-in are set in onUpdate.
     */
    public Actor selectedIncorrect;
    public Actor selectedCorrect;
    public Actor selectedDefault;

    @Override
    protected void onBind(QuizOption model) {
        super.onBind(model);
        // Listening to the quiz state, not only to this option, lets every option react when an
        // answer ends the quiz.
        registerUpdate(model.quiz.state);
    }

    @Override
    protected void onUnbind(QuizOption model) {
        unregisterUpdate(model.quiz.state);
        super.onUnbind(model);
    }

    @Override
    protected void onUpdate(QuizOption model) {
        super.onUpdate(model);
        if (model != null) {
            QuizState state = model.quiz.state.get();
            // Any state other than ACTIVE counts as finished, including CANCEL. Because correct is
            // a nullable Boolean, a null value leaves the option neutral even after the quiz ends;
            // for example, WON with TRUE shows the correct marker, and LOST with null shows
            // neither marker.
            boolean isFinished = state != QuizState.ACTIVE;
            Boolean correct = model.correct.get();
            boolean incorrect = isFinished && Boolean.FALSE == correct;
            boolean correctAnswer = isFinished && Boolean.TRUE == correct;
            boolean neutralAnswer = !incorrect && !correctAnswer;
            boolean selected = model.selected.getBoolean();

            selectedIncorrect.setVisible(incorrect);
            selectedCorrect.setVisible(correctAnswer);

            // In the neutral case, pending animations are cancelled and both markers are reset to
            // full opacity, so a later reveal starts from a known state.
            if (neutralAnswer) {
                button.clearActions();

                selectedIncorrect.getColor().a = 1;
                selectedIncorrect.clearActions();

                selectedCorrect.getColor().a = 1;
                selectedCorrect.clearActions();
            } else {
                // appear animations
                selectedIncorrect.getColor().a = 0;
                selectedIncorrect.addAction(Actions.fadeIn(0.7f));

                selectedCorrect.getColor().a = 0;
                selectedCorrect.addAction(Actions.fadeIn(0.7f));
            }
            // Example: after the quiz finishes, the selected option grows to 1.3 in 0.2 seconds
            // and then bounces back to 1 over 0.8 seconds, while each other option shrinks to 0.8
            // and bounces back the same way.
            if (isFinished) {
                if (selected) {
                    // selected - up
                    button.addAction(Actions.sequence(Actions.scaleTo(1.3f, 1.3f, 0.2f), Actions.scaleTo(1, 1, 0.8f, Interpolation.bounceOut)));
                } else {
                    // others - shrink
                    button.addAction(Actions.sequence(Actions.scaleTo(0.8f, 0.8f, 0.2f), Actions.scaleTo(1, 1, 0.8f, Interpolation.bounceOut)));
                }
            }
            button.setTouchable(isFinished ? Touchable.disabled : Touchable.enabled);

            // The property text is visible only when the state is neither ACTIVE nor CANCEL.
            property.setVisible(!(!isFinished || state == QuizState.CANCEL));
        }
    }

    public void buttonClick() {
        // Hands this option to the owning quiz as the chosen answer.
        model.quiz.answer(model);
    }

    public CharSequence getPropertyText() {
        // Formats the species property that the quiz question asks about, as it applies to this
        // option's species.
        return zooViewApi.getSpeciesPropertyText(model.quiz.questionInfo.speciesProperty, model.speciesInfo);
    }

}
