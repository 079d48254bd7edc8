/*
 * Animated dialog that shows the energy maximum rising by a habitat upgrade bonus. On bind the
 * counter shows max minus the bonus, and the fill bars reset to the widths saved in init. When the
 * parent dialog reaches SHOWING, input is locked and the bar bounces. Half a second after SHOWN,
 * the counter steps up by one each 0.2 seconds, bonus times, while both fills widen by 20. After
 * that the bar bounces, and one second later the input lock is released and the dialog hides.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Digits;
import com.badlogic.gdx.scenes.scene2d.ui.GroupLabel;
import com.badlogic.gdx.scenes.scene2d.ui.GroupLabelAnimator;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.islands.energy.Energy;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.input.InputApi;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;

@Layout
public class EnergyIncreaseView extends ModelAwareGdxView<Energy> {
    public final Group content = new Group();
    public final Group increaseGroup = new Group();
    public final Group energyBarGroup = new Group();

    public Label currentEnergyAmount;
    public Actor bg;
    public Actor bgFill;
    public Actor icon;
    public Actor increaseFill;

    /**
     * Widths saved at init so each bind can undo the 20-unit growth added by the previous
     * startAnimations.
     */
    float increaseFillWidth;
    float bgFillWidth;
    Digits increase = new Digits();

    @Autowired
    public InputApi inputApi;

    @Override
    public void init() {
        super.init();
        content.setTransform(true);

        // setup number animation
        increase.init(increaseGroup, "groupNumber");
        // animate icon
        icon.addAction(Actions.forever(Actions.sequence(
            Actions.moveBy(0, 5f, 1f, Interpolation.sine),
            Actions.moveBy(0, -5f, 1f, Interpolation.sine))));

        // pulsating energy bar
        bg.addAction(Actions.forever(Actions.sequence(
            Actions.scaleBy(0, 0.05f, 2f, Interpolation.sine),
            Actions.scaleBy(0, -0.05f, 2f, Interpolation.sine))));

        // Two forever actions run on bg at once: height on a 4-second cycle and width on a
        // 6-second cycle, so the combined pulse repeats every 12 seconds.
        bg.addAction(Actions.forever(Actions.sequence(
            Actions.scaleBy(0.05f, 0, 3f, Interpolation.sine),
            Actions.scaleBy(-0.05f, 0, 3f, Interpolation.sine))));


        increaseFillWidth = increaseFill.getWidth();
        bgFillWidth = bgFill.getWidth();
    }

    @Override
    protected void onBind(Energy model) {
        super.onBind(model);
        // For example, max 25 with bonus 5 shows 20, which then counts up to 25.
        long amount = model.max.getLong() - model.energyInfo.habitatUpgradeBonus;
        currentEnergyAmount.setText("" + amount);
        increase.setValue((int) amount);
        // Reset fill values
        increaseFill.setWidth(increaseFillWidth);
        bgFill.setWidth(bgFillWidth);
    }

    @Override
    public void onParentDialogStateChange(DialogView<Energy, ?> dialog, DialogState state) {
        switch (state) {
        case SHOWING:
            // The lock is keyed by this view and is released only at the end of the
            // startAnimations sequence.
            inputApi.addInputLock(this);

            // bounce
            energyBarGroup.addAction(Actions.sequence(
                Actions.moveBy(0, 10f, .3f, Interpolation.swingIn),
                Actions.moveBy(0, -10f, .3f, Interpolation.bounceOut)));
            break;
        case SHOWN:
            energyBarGroup.addAction(Actions.sequence(Actions.delay(.5f), Actions.run(new Runnable() {
				
				@Override
				public void run() {
					startAnimations();
				}
			})));

            break;

        default:
            break;
        }
    }

    void startAnimations() {


        // setup re-animator
        increase.setAnimator(new GroupLabelAnimator() {

            @Override
            public Action call(GroupLabel label) {
                return Actions.sequence(
                    Actions.scaleTo(0.1f, 0.01f, 0.1f, Interpolation.exp5In),
                    Actions.run(label),
                    Actions.scaleTo(1f, 1f, 0.1f, Interpolation.exp5Out));
            }

        });

        // increase numbers
        SequenceAction sequenceAction = Actions.sequence(
            Actions.repeat(model.energyInfo.habitatUpgradeBonus, Actions.sequence(
                Actions.delay(.2f), Actions.run(new Runnable() {

                    @Override
                    public void run() {
                        increase.setValue(increase.value + 1);
                    }

                }))),
            Actions.run(new Runnable() {

                @Override
                public void run() {
                    bounceBar();
                }

            }),
            Actions.delay(1f),
            Actions.run(new Runnable() {
				
				@Override
				public void run() {
					inputApi.removeInputLock(EnergyIncreaseView.this);
					hideParentDialog();					
				}
			}));

        increaseGroup.addAction(sequenceAction);
        // The fills grow by a fixed 20 over 1.5 seconds, running alongside the count and
        // independent of the bonus.
        increaseFill.addAction(Actions.sizeBy(20, 0, 1.5f, Interpolation.exp5));
        bgFill.addAction(Actions.sizeBy(20, 0, 1.5f, Interpolation.exp5));
    }

    void bounceBar() {
        // Centering the origin makes the scale grow from the middle of the bar.
        ActorHelper.centerOrigin(energyBarGroup);
        energyBarGroup.addAction(Actions.sequence(
            Actions.scaleTo(1.5f, 1.5f, .3f, Interpolation.swingIn),
            Actions.scaleTo(1f, 1f, .3f, Interpolation.bounceOut)));
    }
}
