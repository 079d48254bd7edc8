/*
 * A HUD shortcut button that opens the active story quest through the zoo controller manager, with
 * an attention icon and a short progress label on top of it. While bound to a zoo, it listens to
 * three sources: the quests level lock, the quests "has new" flag and the unit manager's events.
 * Lifting the lock makes the button visible. Setting the new-quests flag while unlocked shows the
 * attention icon, pops it once and then wiggles it on a loop. Each completed quest task fades and
 * slides in a localized progress message. init must run before binding, because it captures the
 * label bounds that every later animation starts from.
 */
package com.cm.gfarm.ui.components.hud;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.DelayAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.info.ZooInfo;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.unit.model.UnitManager;
import lorvario.common.api.unit.model.UnitManagerEvent;
import lorvario.common.api.unit.model.UnitManagerEventListener;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.impl.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Info;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.math.RectFloat;

@Layout
public class StoryQuestsShortcut extends ModelAwareGdxView<Zoo> implements
		UnitManagerEventListener {
	@GdxButton
	@Click
	public Button btnStoryQuests;
	public Label progressText;
	
	@Autowired
	public ZooControllerManager zooControllerManager;
	@Info
	public ZooInfo zooInfo;

	public Image attention;

	/**
	 * The label's layout bounds, captured once in init. Each animation restores them first, so the
	 * relative moveBy steps never drift from the layout position.
	 */
	final RectFloat progressTextBounds = new RectFloat();

	/**
	 * Acts only when the lock is lifted. It then shows the button and sets the attention icon from
	 * the current new-quests flag. A change to locked is ignored, so the button's visibility is
	 * left as it was.
	 */
	final HolderListener<MBoolean> lockListener = new HolderListener.Adapter<MBoolean>() {
		@Override
		public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
			if (!newValue.value) {
				btnStoryQuests.setVisible(true);
				boolean attn = model.getQuests().getHasNewQuests().getBoolean();
				attention.setVisible(attn);
			}
		}
	};
	
	/**
	 * Shows and animates the icon only when quests are unlocked and the flag turned true; any
	 * other case hides it.
	 */
	final HolderListener<MBoolean> newStoryQuestListener = new HolderListener.Adapter<MBoolean>() {
		@Override
		public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
			if (!model.getQuests().isLocked() && newValue.value) {
				// Clearing the actions and resetting the scale and rotation stops a second trigger
				// from stacking another forever loop on top of the first.
				attention.clearActions();
				attention.setScale(1F);
				attention.setRotation(0F);

				// Pop: the scale grows from 1 to 2 in 0.2s, then shrinks back to 1 in 0.3s.
				attention.addAction(sequence(
						scaleTo(2F, 2F, 0.2F),
						scaleTo(1F, 1F, 0.3F)));

				// Each loop cycle waits 4s, then runs the 0.45s wiggle, so one cycle lasts 4.45s.
				DelayAction delayAction = action(DelayAction.class);
				delayAction.setDuration(4F);

				SequenceAction rotateAction = action(SequenceAction.class);
				// The rotations of +60, -120 and +60 degrees sum to zero, so every wiggle ends at
				// the starting angle of 0.
				rotateAction.addAction(rotateBy(60F, 0.15F));
				rotateAction.addAction(rotateBy(-120F, 0.15F));
				rotateAction.addAction(rotateBy(60F, 0.15F));
				delayAction.setAction(rotateAction);
				
				// wiggle repeatedly, with a pause before each wiggle
				attention.addAction(forever(delayAction));
				
				attention.setVisible(true);
			}
			else {
				attention.setVisible(false);
			}
		}
	};

	@Override
	public void init() {
		super.init();
		// Neither overlay accepts touches, so clicks on them reach the button underneath.
		attention.setTouchable(Touchable.disabled);
		attention.setVisible(false);
		
		progressText.setTouchable(Touchable.disabled);
		progressText.setVisible(false);
		
		ActorHelper.getBounds(progressText, progressTextBounds);
		// Registers the button with the manager's zoo-mode button list.
		zooControllerManager.zooModeButtons.add(btnStoryQuests);
	}
	
	@Override
	public void onBind(Zoo model) {
		super.onBind(model);
		model.getQuests().getLevelLock().addListener(lockListener, true);
		model.getQuests().getHasNewQuests().addListener(newStoryQuestListener, true);
		model.getUnitManager().addEventListener(this);
	}
	
	@Override
	public void onUnbind(Zoo model) {
		// Removes exactly the three listeners added in onBind, before the base unbind runs.
		model.getQuests().getLevelLock().removeListener(lockListener);
		model.getQuests().getHasNewQuests().removeListener(newStoryQuestListener);
		model.getUnitManager().removeEventListener(this);
		super.onUnbind(model);
	}

	public void btnStoryQuestsClick() {
		zooControllerManager.showActiveQuest();
	}

	@Override
	public void unitManagerEvent(UnitManager manager, UnitManagerEvent event) {
		// Only quest-task completions trigger the label; every other unit manager event is
		// ignored.
		if (event.is(ZooEventType.questTaskCompleted)) {
			animateProgressText();
		}
	}
	
	void animateProgressText() {
		// The message is looked up by this component's key plus the label's name.
		CharSequence key0 = getComponentKey(this, game);
		String key1 = progressText.getName();
		
		String message = localApi.getMessage(key0, key1);
		
		progressText.setText(message);
		
		progressText.setVisible(true);
		// Starts fully transparent so the fade-in begins from nothing.
		progressText.getColor().a = 0F;
		
		// Cancels any animation still running, so a quick second completion restarts it from the
		// beginning.
		progressText.clearActions();
		
		ActorHelper.setBounds(progressText, progressTextBounds);
		
		// Fades in for 0.3s, holds for 0.7s, fades out for 0.5s and then hides: about 1.5s in all.
		progressText.addAction(sequence(
				alpha(1F, 0.3F),
				delay(0.7F),
				alpha(0F, 0.5F),
				visible(false)));

		// Jumps 100 left at once, slides 125 right in 0.2s, then settles 25 left in 0.1s. The net
		// offset is -100 + 125 - 25 = 0, so the label ends at the restored bounds.
		progressText.addAction(sequence(
				moveBy(-100, 0, 0F),
				moveBy(+125, 0, 0.2F),
				moveBy(-25, 0, 0.1F)));
	}

}
