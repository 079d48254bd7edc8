/*
 * Drives the assistant chat screen from the bound Assistant model, registered for updates from its
 * state. On bind, it shows the character, plays the action clip and queues talking as the next
 * clip; an end-of-clip listener then picks each following clip. Each update sets the visibility of
 * the question bubble, wait spinner and answer bubble, showing welcome text when there is no
 * answer. It also enables input in the states where asking is allowed and lays out up to three
 * sample-question buttons under the answer. Questions come from typed input (AssistantWrite),
 * async speech input, or the sample buttons.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.visitor.VisitorApi;
import com.cm.gfarm.api.zoo.model.assistant.Assistant;
import com.cm.gfarm.api.zoo.model.assistant.AssistantState;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zooview.impl.animator.AnimatorClips;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.common.ZooControllerManager;
import com.cm.gfarm.ui.components.events.common.BubbleText;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MInt;

@Layout
public class AssistantDialog extends ClosableView<Assistant> {

	@Click
	@GdxButton
	public Button askButton;

	@Click
	@GdxButton
	public Button microphoneButton;

	@Click
	@GdxButton
	public Button button01;

	@Click
	@GdxButton
	public Button button02;

	@Click
	@GdxButton
	public Button button03;

	@Autowired
	public ObjView assistant;

	@Autowired
	public BubbleText question;

	@Autowired
	public BubbleText answer;

	public Image questionWait;

	public Group answerButtons;

	/**
	 * Capacity three; init fills it in button order, so index i matches sample question i and
	 * button0(i+1)Click.
	 */
	public final Array<Button> sampleQuestionButtons;

	/**
	 * The answer bubble's base bottom margin is captured once in init. onUpdate adds room for
	 * sample buttons on top of this base, so the margin does not grow with repeated updates.
	 */
	private float answerBgMarginBottomOriginal;

	@Autowired
	public ZooControllerManager zooControllerManager;

	@Autowired
	public VisitorApi visitorApi;

	/**
	 * Clip to play at the next end of clip; null means an idle clip is chosen at random.
	 */
	private SpineClip nextClip;

	/**
	 * Watches the player's end-of-clip counter. It is added in onBind only when animator info
	 * exists and removed in onUnbind.
	 */
	final HolderListener<MInt> eofListener = new HolderListener.Adapter<MInt>() {

		@Override
		public void afterSet(HolderView<MInt> view, MInt value, MInt prev) {
			// Guards against a callback arriving while the injected character view is not set.
			if (assistant == null) {
				return;
			}
			// Acts only when the counter rises above its previous value while the player is
			// playing. Any other change is ignored.
			if (!(value != null && prev != null && value.getValue() > prev.getValue())
					|| !assistant.spineClipRenderer.get().player.isPlaying()) {
				return;
			}

			updateAssistantIdleClip();
		}
	};

	{
		answerButtons = new Group();
		sampleQuestionButtons = new Array<Button>(3);
	}

	@Override
	public void init() {
		super.init();

		// The wait spinner turns 360 degrees every 0.7 seconds, indefinitely.
		questionWait.addAction(Actions.forever(Actions.rotateBy(360f, 0.7f)));

		sampleQuestionButtons.add(button01);
		sampleQuestionButtons.add(button02);
		sampleQuestionButtons.add(button03);

		question.initAfterLayoutCreate();
		question.align = Align.top | Align.right;

		answer.initAfterLayoutCreate();
		answer.align = Align.center | Align.left;
		// childrenOnly lets the bubble's children take touches while the group itself does not.
		answer.parentGroup.setTouchable(Touchable.childrenOnly);

		answerBgMarginBottomOriginal = answer.bgMargins.y;
	}

	@Override
	protected void onBind(Assistant assistant) {
		super.onBind(assistant);
		registerUpdate(assistant.state);

		assistant.assistantShown();

		if (GdxHelper.isIOS()) {
			// The microphone button is removed on iOS, and onUpdate skips enabling it there to
			// match.
			microphoneButton.remove();
		}

		if (assistant.animatorInfo != null) {
			this.assistant.bind(assistant.animatorInfo);

			AnimatorClips animatorClips = zooViewApi.getAnimatorClips();
			// Stopping first restarts the player on the action clip, so talking, queued next,
			// follows once it ends.
			this.assistant.spineClipRenderer.get().player.stop();
			this.assistant.spineClipRenderer.get().player.play(zooViewApi.getTime(), animatorClips.action);

			nextClip = animatorClips.talking;
			this.assistant.spineClipRenderer.get().player.eofCounter.addListener(eofListener);
		}
	}

	@Override
	protected void onUnbind(Assistant assistant) {
		// The listener was only added when the character got bound, so removal is tied to isBound.
		if (this.assistant.isBound()) {
			this.assistant.spineClipRenderer.get().player.eofCounter.removeListener(eofListener);
			this.assistant.unbindSafe();
		}
		question.unbindSafe();
		answer.unbindSafe();
		unregisterUpdate(assistant.state);

		super.onUnbind(assistant);

		// Clearing the queued clip keeps it from carrying over to the next bind.
		nextClip = null;
	}

	@Override
	protected void onUpdate(Assistant model) {
		super.onUpdate(model);
		if (model == null) {
			question.unbindSafe();
			answer.unbindSafe();
			return;
		}

		// The question stays visible while waiting for, showing or having displayed a response.
		question.setVisible(model.state.is(AssistantState.waitingResponse) || model.state.is(AssistantState.showingResponse) || model.state.is(AssistantState.displayedResponse));
		questionWait.setVisible(model.state.is(AssistantState.waitingResponse));

		// Rebinds only when the question text changed, leaving an identical binding alone.
		if (model.questionStr != null && (!question.isBound() || !question.getModel().equals(model.questionStr))) {
			question.bind(model.questionStr);
		}

		// Three cases: no answer and not waiting shows the welcome text; an answer and not waiting
		// shows the answer; waiting hides the bubble.
		if (model.answerStr == null && model.state.isNot(AssistantState.waitingResponse)) {
			answer.setVisible(true);
			answer.bind(getComponentMessage("welcomeText"));
		} else if (model.answerStr != null && model.state.isNot(AssistantState.waitingResponse)) {
			// Example: two sample questions with a button height of 40 push the bottom margin 80
			// above its original value.
			float offsetUpButtons = model.sampleQuestions.size() * button01.getHeight();
			answer.bgMargins.y = answerBgMarginBottomOriginal + offsetUpButtons;

			if (!answer.isBound() || !answer.getModel().equals(model.answerStr)) {
				answer.bind(model.answerStr);
			}
			answer.setVisible(true);
		} else {
			answer.setVisible(false);
		}

		// Asking is allowed only in welcomeDialog, showingResponse and displayedResponse; the same
		// flag gates the ask button, question tap and microphone.
		boolean authorized = model.state.is(AssistantState.welcomeDialog) || model.state.is(AssistantState.showingResponse) || model.state.is(AssistantState.displayedResponse);

		askButton.setDisabled(!authorized);

		question.setTouchable(authorized);

		if (!GdxHelper.isIOS()) {
			microphoneButton.setDisabled(!authorized);
		}

		if (model.state.is(AssistantState.showingResponse)) {
			updateAssistantResponseAnimation();
		}

		updateSampleButtons();

		// Centres the spinner vertically on the answer background: a background at y 100, height
		// 80, with a spinner of height 20 gives 100 + 30 = 130.
		questionWait.setY(answer.bg.getY() + (answer.bg.getHeight() - questionWait.getHeight()) / 2f);
	}

	/**
	 * Shows one button per sample question, up to the three buttons, and hides the rest. Each
	 * shown button gets the question text on its child named "text".
	 */
	private void updateSampleButtons() {
		boolean visible = !model.sampleQuestions.isEmpty();
		answerButtons.setVisible(visible);
		if (visible) {
			for (int i = 0; i < sampleQuestionButtons.size; i++) {
				visible = i < model.sampleQuestions.size() ? true : false;
				sampleQuestionButtons.get(i).setVisible(visible);
				if (visible) {
					Button bt = sampleQuestionButtons.get(i);
					// Buttons stack one height below the answer label, lowered by half the
					// original margin. With label y 300, height 40 and margin 20: i=0 gives 250,
					// i=1 gives 210.
					float originalYPos = answer.label.getY() - button01.getHeight() * (i + 1);
					bt.setY(originalYPos - answerBgMarginBottomOriginal / 2f);
					for (Actor actor : bt.getChildren()) {
						if ("text".equals(actor.getName())) {
							Label label = (Label) actor;
							label.setText(model.sampleQuestions.get(i).getMessage());
							break;
						}
					}
				}
			}
		}
	}

	private void updateAssistantResponseAnimation() {
		if (model.responseError) {
			assistant.spineClipRenderer.get().player
					.play(zooViewApi.getTime(), zooViewApi.getAnimatorClips().refuse);
		} else {
			assistant.spineClipRenderer.get().player
					.play(zooViewApi.getTime(), zooViewApi.getAnimatorClips().talking);
		}
	}

	/**
	 * A queued clip is used once and then cleared; without one, a random draw picks between the
	 * action and idle clips.
	 */
	private void updateAssistantIdleClip() {
		SpineClip clip = nextClip;
		nextClip = null;

		if (clip == null) {
			// The alternative action clip plays when the random value falls below
			// altIdleAnimationProbability.
			if (model.randomizer.randomFloat() < model.animatorInfo.altIdleAnimationProbability) {
				clip = zooViewApi.getAnimatorClips().action;
			} else {
				clip = zooViewApi.getAnimatorClips().idle;
			}
		}
		assistant.spineClipRenderer.get().player.play(zooViewApi.getTime(), clip);
	}

	public void questionClick() {
		askButtonClick();
	}

	public void askButtonClick() {
		// When the model refuses user input, nothing opens.
		if (!model.assistantUserInput(true)) {
			return;
		}

		zooControllerManager.dialogs.showDialog(getModel(), AssistantWrite.class);
	}

	public void microphoneButtonClick() {
		if (!model.assistantUserInput(false)) {
			return;
		}

		// Speech text is fetched through the game's async executor. Only non-empty text is asked,
		// and only then is assistantAskOrally fired.
		model.zoo.game.execAsync(new Runnable() {

			@Override
			public void run() {
				String inputText = model.platformApi.getSpeechInputText();
				if (inputText != null && !inputText.isEmpty()) {
					model.assistantAsk(inputText);
					model.fireEvent(ZooEventType.assistantAskOrally, model);
				}
			}
		});
	}

	public void button01Click() {
		model.assistantAskSample(0);
	}

	public void button02Click() {
		model.assistantAskSample(1);
	}

	public void button03Click() {
		model.assistantAskSample(2);
	}

	@Override
	public void onParentDialogStateChange(DialogView<Assistant, ?> view, DialogState state) {
		// Once the dialog is fully shown, talking is queued for the end of the current clip.
		if (state == DialogState.SHOWN) {
			nextClip = zooViewApi.getAnimatorClips().talking;
		}
	}	
}
