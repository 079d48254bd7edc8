/*
 * Dialog content for a quiz: a tutor, the question icon and text, and a non-scrolling set of
 * answer options built from the quiz's option registry. The quiz state decides which group is
 * visible: ACTIVE shows the question, WON shows the answer with the money and XP reward, and LOST
 * shows the answer alone. Every button only hides the dialog. When the dialog is fully hidden, a
 * won quiz claims its reward and a still-active quiz is discarded, and quizFinished is called in
 * every case.
 */
package com.cm.gfarm.ui.components.quiz;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.zoo.model.quiz.Quiz;
import com.cm.gfarm.api.zoo.model.quiz.QuizOption;
import com.cm.gfarm.api.zoo.model.quiz.QuizState;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class QuizView extends ClosableView<Quiz> {

    @Autowired
    @Bind("options")
    public RegistryScrollAdapter<QuizOption, QuizOptionView> options;

    @Autowired
    public GraphicsApi graphicsApi;

    @Autowired
    @Bind("visitorInfo")
    public ObjView tutor;

    @GdxLabel()
    @Bind("questionInfo.question")
    public Label activeText;

    @GdxButton
    @Click
    public Button activeButton;

    @GdxLabel()
    @Bind("questionInfo.answer")
    public Label winText;

    @GdxLabel()
    @Bind("rewardMoney")
    public Label moneyText;

    @GdxLabel()
    @Bind("rewardXp")
    public Label xpText;

    @GdxButton
    @Click
    public Button winButton;

    @GdxLabel()
    @Bind("questionInfo.answer")
    public Label lostText;

    @GdxButton
    @Click
    public Button lostButton;

    public final Group rewardGroup = new Group();
    public final Group activeGroup = new Group();
    public final Group winGroup = new Group();
    public final Group lostGroup = new Group();

    public final Image icon = new Image();

    @Override
    public void init() {
        options.viewType = QuizOptionView.class;
        // With clipping off, options drawn beyond the scroll bounds are not cut; the view type and
        // clipping are set before super.init, and the column count is overridden after it.
        options.scroll.clip = false;
        super.init();
        options.columns = 0;
    }

    @Override
    protected void onBind(Quiz model) {
        super.onBind(model);
        // Registering the state makes onUpdate switch the visible group whenever the quiz state
        // changes.
        registerUpdate(model.state);

        icon.setScaling(Scaling.fit);
        // Without question info no icon can be looked up, so binding reports the bad state and
        // returns before it sets the icon or disables the options scroll.
        if (model.questionInfo == null) {
            onBadState("model.questionInfo is null");
            return;
        }
        icon.setDrawable(graphicsApi.getDrawable(model.questionInfo.icon));

        options.disableScroll();
    }

    @Override
    protected void onUnbind(Quiz model) {
        unregisterUpdate(model.state);
        super.onUnbind(model);
    }

    @Override
    protected void onUpdate(Quiz model) {
        super.onUpdate(model);
        if (model != null) {
            QuizState state = model.state.get();
            // Example: WON shows the reward, win group and win button; LOST shows only the lost
            // group and lost button; any other state, such as CANCEL, hides every group and
            // button.
            boolean active = state == QuizState.ACTIVE;
            boolean won = state == QuizState.WON;
            boolean lost = state == QuizState.LOST;

            rewardGroup.setVisible(won);
            winGroup.setVisible(won);
            winButton.setVisible(won);
            lostGroup.setVisible(lost);
            lostButton.setVisible(lost);
            activeGroup.setVisible(active);
            activeButton.setVisible(active);

        }
    }

    /**
     * All three buttons only hide the dialog; the outcome of the quiz is applied in
     * onParentDialogStateChange once hiding completes.
     */
    public void activeButtonClick() {
        hideParentDialog();
    }

    public void winButtonClick() {
        hideParentDialog();
    }

    public void lostButtonClick() {
        hideParentDialog();
    }

    @Override
    public void onParentDialogStateChange(DialogView<Quiz, ?> source, DialogState state) {
        // Acting on HIDDEN rather than HIDING applies the outcome only after the dialog has fully
        // closed.
        if (state == DialogState.HIDDEN) {
            QuizState quizState = model.state.get();
            if (quizState != null) {
                switch (quizState) {
                case WON: {
                    // A won quiz grants its reward only at this point, when the dialog closes.
                    model.claimReward();
                }
                    break;
                case ACTIVE: {
                    // Closing the dialog while the question is still open abandons the quiz.
                    model.discard();
                }
                    break;
                default:
                    break;

                }

            }

            // Runs for every state, including a null state, after any reward or discard.
            model.quizFinished();
        }
    }

}
