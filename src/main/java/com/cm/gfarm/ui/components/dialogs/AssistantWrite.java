/*
 * Text-entry dialog for asking the assistant a question. On iOS, it uses the platform prompt from
 * Gdx.input.getTextInput and hides its own widgets. Elsewhere, a hidden TextField takes keyboard
 * focus while the write bubble slides in. Each key rebuilds userInputSplitStr, wrapped into
 * fixed-width lines, and the bound label shows it through getTimerText with a blinking caret.
 * Sending passes the text to the model, fires assistantAskWritten and hides the dialog; reaching
 * HIDDEN tells the model input finished.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.TimeUtils;
import com.cm.gfarm.api.zoo.model.assistant.Assistant;
import com.cm.gfarm.api.zoo.model.assistant.AssistantInfo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.annotations.GdxTextField;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;

@Layout
public class AssistantWrite extends ClosableView<Assistant> {

	public static final char CARET_ON = '|';
	public static final char CARET_OFF = ' ';
	/**
	 * Appended to the display once the text reaches its maximum length.
	 */
	public static final String LIMIT_ENDING = "...";

	/**
	 * The field stays invisible and only collects keystrokes; the label below displays them.
	 */
	@GdxTextField(skin = "system", text = "")
	TextField textFieldActor;

	@Click
	@GdxButton
	public Button sendButton;

	@Click
	@GdxButton(dialogDefault = true)
	public Button deleteButton;

	@Info
	public AssistantInfo assistantInfo;

	/**
	 * The label's text comes from the timerText transform every 0.02 seconds; tapping it restarts
	 * input.
	 */
	@Click
	@GdxLabel
	@Bind(value = "", transform = ".timerText", updateInterval = 0.02f)
	public Label text;

	public Group writeGroup;

	public String userInputSplitStr;

	public int maxNumTextLines;
	public int maxLineCharacters;

	/**
	 * Nanosecond time of the last caret toggle, read by getTimerText.
	 */
	private long lastBlink;

	private boolean cursorOn = true;

	private boolean useNativeInput;

	{
		writeGroup = new Group();
		userInputSplitStr = "";
	}

	@Override
	public void init() {
		super.init();
		maxNumTextLines = assistantInfo.inputBubbleMaxNumTextLines;
		maxLineCharacters = assistantInfo.inputBubbleMaxLineCharacters;
		textFieldActor.setVisible(false);
		// The length cap is lines times characters, e.g. 3 lines of 20 gives 60 characters.
		textFieldActor.setMaxLength(maxNumTextLines * maxLineCharacters);

		useNativeInput = GdxHelper.isIOS();
	}

	@Override
	protected void onBind(Assistant model) {
		super.onBind(model);

		if (useNativeInput) {
			textFieldActor.setVisible(false);
			writeGroup.setVisible(false);
			sendButton.setVisible(false);
			deleteButton.setVisible(false);
			return;
		}

		// Clearing actions and resetting to the initial Y makes every bind slide the bubble in
		// from the same start.
		writeGroup.clearActions();
		writeGroup.setPosition(writeGroup.getX(), assistantInfo.inputBubbleInitialPoxY);
		// Allows characters the font cannot draw to be entered.
		textFieldActor.setOnlyFontChars(false);
		textFieldActor.setTextFieldListener(new TextField.TextFieldListener() {

			@Override
			public void keyTyped(TextField textField, char c) {
				StringBuilder sb = clearSB();
				String text = textField.getText();

				int lineCount = 0;
				int nextLineIndex = 0;
				// Wraps into chunks with no trailing separator. Example: 10 characters per line
				// and 25 typed gives 0-9, newline, 10-19, newline, 20-24, since 25 > 30 is false
				// for the last chunk. Lines beyond maxNumTextLines are dropped.
				while (lineCount < maxNumTextLines && nextLineIndex < text.length()) {
					boolean addNewLine = text.length() > nextLineIndex + maxLineCharacters;
					sb.append(text.substring(nextLineIndex,
							Math.min(nextLineIndex + maxLineCharacters, text.length())));

					if (addNewLine) {
						sb.append(System.lineSeparator());
					}

					nextLineIndex += maxLineCharacters;
					lineCount++;
				}

				userInputSplitStr = sb.toString();

				// Enter or return sends the text directly.
				if (c == '\n' || c == '\r') {
					sendTextInput();
				}
			}
		});
	}

	@Override
	protected void onUnbind(Assistant model) {
		super.onUnbind(model);
	}

	public void sendButtonClick() {
		sendTextInput();
	}

	public void textClick() {
		startTextInput();
	}

	public void deleteButtonClick() {
		hideTextInput();
	}

	@Override
	public void onParentDialogStateChange(DialogView<Assistant, ?> dialog, DialogState state) {
		super.onParentDialogStateChange(dialog, state);
		// SHOWN starts input; HIDING stops the slide and the keyboard; HIDDEN notifies the model.
		switch (state) {
		case SHOWN:
			startTextInput();
			break;

		case HIDING:
			writeGroup.clearActions();
			stopTextInput();
			break;
		case HIDDEN:
			model.textInputFinished();
			break;
		default:
			break;
		}
	}

	private void startTextInput() {
		if (useNativeInput) {
			// The native prompt opens with empty title, text and hint; its result arrives in
			// inputListener.
			Gdx.input.getTextInput(inputListener, "", "", "");
		} else {
			Stage stage = getView().getStage();
			// Focus is set only when the view is attached to a stage.
			if (stage != null) {
				stage.setKeyboardFocus(textFieldActor);
			}

			textFieldActor.getOnscreenKeyboard().show(true);
			writeGroup.clearActions();
			// The sequence waits the configured delay, then moves the bubble to its final Y with
			// swingOut easing.
			SequenceAction action = Actions.sequence();
			writeGroup.addAction(action);
			action.addAction(Actions.delay(assistantInfo.inputBubbleAnimationDelay));
			action.addAction(Actions.moveTo(writeGroup.getX(), assistantInfo.inputBubbleFinalPoxY,
					assistantInfo.inputBubbleAnimationDuration, Interpolation.swingOut));
		}
	}

	private void stopTextInput() {
		if (useNativeInput) {
			return;
		}
		Gdx.input.setOnscreenKeyboardVisible(false);
		// Full-screen mode is requested again after the keyboard is hidden.
		model.platformApi.ensureFullScreenMode();
	}

	private void sendTextInput() {
		// On the native path, sending is done by inputListener instead.
		if (useNativeInput) {
			return;
		}
		model.assistantAsk(textFieldActor.getText());
		model.fireEvent(ZooEventType.assistantAskWritten, model);
		hideTextInput();
	}

	private void hideTextInput() {
		// Both the wrapped display text and the field are cleared, so the next open starts empty.
		userInputSplitStr = "";
		textFieldActor.setText("");
		hideParentDialog();
	}

	public CharSequence getTimerText() {
		StringBuilder sb = clearSB();

		// Returns an empty builder when unbound or when native input is used.
		if (model == null || useNativeInput) {
			return sb;
		}

		long frameTime = TimeUtils.nanoTime();
		// Nanoseconds are divided by 1e9 to get seconds; with a blink time of 0.5, the caret flips
		// once more than half a second has passed.
		if ((frameTime - lastBlink) / 1000000000f > assistantInfo.inputCursorBlinkTime) {
			cursorOn = !cursorOn;
			lastBlink = frameTime;
		}

		sb.append(userInputSplitStr);

		if (textFieldActor.getText().length() >= maxNumTextLines * maxLineCharacters) {
			sb.append(LIMIT_ENDING);
		}
		sb.append(cursorOn ? CARET_ON : CARET_OFF);

		return sb;
	}

	private Input.TextInputListener inputListener = new Input.TextInputListener() {

		@Override
		public void input(String text) {
			// postRunnable runs the handling on the libGDX render thread, where the model and
			// dialog are updated.
			Gdx.app.postRunnable(new Runnable() {

				@Override
				public void run() {
					model.assistantAsk(text);
					model.fireEvent(ZooEventType.assistantAskWritten, model);
					hideTextInput();
				}
			});
		}

		@Override
		public void canceled() {
			// Canceling only clears and hides; nothing is asked.
			Gdx.app.postRunnable(new Runnable() {

				@Override
				public void run() {
					hideTextInput();
				}
			});
		}
	};
}
