/*
 * Friend search input over a Socialization model that collects a player nick and passes it to
 * search.findFriendByNick. On iOS it uses the platform text input dialog, and its callbacks are
 * posted back to the render thread. Elsewhere it uses a hidden TextField whose key listener
 * rebuilds a wrapped copy of the text, which getInputText shows with a blinking caret. Input
 * starts when the parent dialog is shown and stops when it hides. Both paths normalise the nick
 * with getModifiedPlayerName and end in hideTextInput, which clears the text and closes the
 * dialog.
 */
package com.cm.gfarm.ui.components.social;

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
import com.cm.gfarm.socialization.Socialization;
import com.cm.gfarm.socialization.SocializationInfo;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.annotations.GdxTextField;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;

@Layout
public class SearchNameWrite extends ModelAwareGdxView<Socialization> {
	/**
	 * Prefix added in front of numeric nicks and pre-typed into the field when input starts.
	 */
	private static final char PLAYER_PREFIX = 'P';
	public static final char CARET_ON = '|';
	public static final char CARET_OFF = ' ';
	public static final String LIMIT_ENDING = "...";

	@Info
	public SocializationInfo info;

	public Group writeGroup = new Group();

	@Click
	@GdxLabel
	@Bind(value = "", updateInterval = 0.02f, transform = ".inputText")
	public Label text;

	@Click
	@GdxButton(dialogDefault=true)
	public Button deleteButton;

	@Click
	@GdxButton
	public Button sendButton;

	public int maxNumTextLines;
	public int maxLineCharacters;

	public String userInputSplitStr = "";
	/**
	 * getInputText toggles this to blink the caret, and lastBlink holds the nanoTime of the last
	 * toggle.
	 */
	private boolean cursorOn = true;

	/**
	 * Set once in init, and true only on iOS.
	 */
	private boolean useNativeInput;

	@GdxTextField(skin = "system", text = "")
	public TextField textFieldActor;

	/**
	 * Splits the current text into chunks of maxLineCharacters, at most maxNumTextLines of them,
	 * with a line separator only where more text follows. With 5 characters per line, 2 lines and
	 * input P12345678, it yields P1234, a separator, then 5678.
	 */
	private TextField.TextFieldListener keyTypeListener = new TextField.TextFieldListener() {
		@Override
		public void keyTyped(TextField textField, char key) {
			StringBuilder sb = clearSB();
			String userInput = textField.getText();

			int currentLineNumb = 0;
			int index = 0;

			while (currentLineNumb < maxNumTextLines && index < userInput.length()) {
				boolean needAddNewLine = userInput.length() > index + maxLineCharacters;
				sb.append(userInput.substring(index, Math.min(index + maxLineCharacters, userInput.length())));

				index = index + maxLineCharacters;
				currentLineNumb = currentLineNumb + 1;
				if (needAddNewLine) {
					sb.append(System.lineSeparator());
				}
			}
			userInputSplitStr = sb.toString();

			// char with code=10'\n' is a "new line" and char with code=13'\r' is a "carriage return"
			if (key == '\n' || key == '\r') {
				sendTextInput();
			}
		}
	};

	private long lastBlink;

	private Input.TextInputListener inputListener = new Input.TextInputListener() {
		@Override
		public void input(final String userInput) {
			// Native callbacks are posted with postRunnable, so the model and the dialog are
			// touched on the render thread.
			Gdx.app.postRunnable(new Runnable() {

				@Override
				public void run() {
					if (model.checkNoNetworkErrors(true)) {
						return;
					}
					model.search.findFriendByNick(getModifiedPlayerName(userInput));
					hideTextInput();
				}
			});
		}

		@Override
		public void canceled() {
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					hideTextInput();
				}
			});
		}
	};

	@Override
	public void init() {
		super.init();
		maxNumTextLines = info.inputNameMaxNumTextLines;
		maxLineCharacters = info.searchNameMaxLineCharacters;
		textFieldActor.setVisible(false);
		// Caps the raw text at lines times characters, so the wrapping loop never needs more than
		// maxNumTextLines chunks.
		textFieldActor.setMaxLength(maxNumTextLines * maxLineCharacters);
		useNativeInput = GdxHelper.isIOS();
	}

	@Override
	protected void onBind(Socialization model) {
		super.onBind(model);
		if (useNativeInput) {
			textFieldActor.setVisible(false);
			writeGroup.setVisible(false);
			sendButton.setVisible(false);
			deleteButton.setVisible(false);
		} else {
			writeGroup.clearActions();
			// Puts the bubble back at its start height, so each show animation begins from the
			// same place.
			writeGroup.setPosition(writeGroup.getX(), info.inputBubbleInitialPoxY);

			// allow any characters to be inserted, not only those of the font
			textFieldActor.setOnlyFontChars(false);

			textFieldActor.setTextFieldListener(keyTypeListener);
		}
	}

	public void sendButtonClick() {
		sendTextInput();
	}

	public void deleteButtonClick() {
		hideTextInput();
	}

	@Override
	public void onParentDialogStateChange(DialogView<Socialization, ?> dialog, DialogState dialogState) {
		super.onParentDialogStateChange(dialog, dialogState);

		// Only HIDING and SHOWN are handled, and other states change nothing here.
		switch (dialogState) {
			case HIDING:
				writeGroup.clearActions();
				stopTextInput();
				break;
			case SHOWN:
				startTextInput();
				break;
		}
	}

	private void startTextInput() {
		if (useNativeInput) {
			// Title, text and hint are empty, and the result arrives through inputListener.
			Gdx.input.getTextInput(inputListener, "", "", "");
		} else {
			Stage stage = getView().getStage();
			if (stage != null) {
				stage.setKeyboardFocus(textFieldActor);
			}
			textFieldActor.getOnscreenKeyboard().show(true);
			// keyTyped is called by hand in the delayed action below, so userInputSplitStr also
			// picks up this prefix.
			textFieldActor.appendText(String.valueOf(PLAYER_PREFIX));

			writeGroup.clearActions();
			// After inputBubbleAnimationDelay, the wrapped text is refreshed and the bubble moves
			// to inputBubbleFinalPoxY with a swing-out ease over inputBubbleAnimationDuration.
			SequenceAction sequenceAction = Actions.sequence();
			writeGroup.addAction(sequenceAction);
			sequenceAction.addAction(Actions.delay(info.inputBubbleAnimationDelay));
			sequenceAction.addAction(Actions.run(new Runnable() {

				@Override
				public void run() {
					keyTypeListener.keyTyped(textFieldActor, PLAYER_PREFIX);
				}
			}));
			sequenceAction.addAction(Actions.moveTo(writeGroup.getX(), info.inputBubbleFinalPoxY, info.inputBubbleAnimationDuration, Interpolation.swingOut));
		}
	}

	private void stopTextInput() {
		if (useNativeInput) {
			return;
		}

		Gdx.input.setOnscreenKeyboardVisible(false);
		// After the keyboard is hidden, the platform is asked for full-screen mode again.
		model.player.platformApi.ensureFullScreenMode();
	}

	private void sendTextInput() {
		// The native path sends through inputListener instead, so this returns at once there. A
		// true checkNoNetworkErrors also stops the search and leaves the dialog open.
		if (useNativeInput || model.checkNoNetworkErrors(true)) {
			return;
		}

		model.search.findFriendByNick(getModifiedPlayerName(textFieldActor.getText()));
		hideTextInput();
	}

	private String getModifiedPlayerName(String playerName) {
		// For example, 123 becomes P123, p123 becomes P123 and Bob stays Bob, while null or empty
		// gives an empty string.
		if (playerName == null || playerName.isEmpty()) {
			return "";
		}
		char firstChar = playerName.charAt(0);
		if (Character.isDigit(firstChar)) {
			playerName = PLAYER_PREFIX + playerName;
		} else if (firstChar == Character.toLowerCase(PLAYER_PREFIX)) {

			playerName = playerName.substring(0, 1).toUpperCase() + playerName.substring(1);
		}
		return playerName;
	}

	private void hideTextInput() {
		// Clearing both texts means the next showing starts with only the freshly appended prefix.
		userInputSplitStr = "";
		textFieldActor.setText("");
		hideParentDialog();
	}

	public CharSequence getInputText() {
		StringBuilder sb = clearSB();
		// Returns an empty sequence when unbound or on the native path, where no caret is drawn.
		if (model != null && !useNativeInput) {
			long now = TimeUtils.nanoTime();
			// The nanosecond difference is turned into seconds. With inputCursorBlinkTime 0.5, a
			// gap of 0.6 s flips the caret and resets lastBlink.
			float timeSinceBlink = (now - lastBlink) / 1000000000.0f;
			if (timeSinceBlink > (info.inputCursorBlinkTime)) {
				cursorOn = !cursorOn;
				lastBlink = now;
			}
			sb.append(userInputSplitStr);

			// The raw text length is compared with the same cap set in init, so the ellipsis
			// appears once no more characters can be typed.
			boolean reachedMaxNumbLines = textFieldActor.getText().length() >= maxNumTextLines * maxLineCharacters;

			if (reachedMaxNumbLines) {
				sb.append(LIMIT_ENDING);
			}

			sb.append(cursorOn ? CARET_ON : CARET_OFF);
		}
		return sb;
	}

}
