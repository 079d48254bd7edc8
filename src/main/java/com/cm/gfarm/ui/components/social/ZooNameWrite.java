/*
 * Collects a new zoo name in a dialog and passes it to Socialization.validateZooName. On iOS the
 * platform's native text-input dialog is used and the custom widgets are hidden. Elsewhere an
 * invisible TextField takes keyboard focus, and its text is split into fixed-width lines for a
 * label that adds a blinking caret. On that path the bubble group also slides in when the dialog
 * shows. Input starts when the parent dialog reaches SHOWN and stops on HIDING. Sending,
 * cancelling or deleting clears the text and hides the dialog.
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
import lorvario.common.api.view.ModelAwareView;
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
public class ZooNameWrite extends ModelAwareGdxView<Socialization> {
    
    
    public Group writeGroup = new Group();

    /**
     * The last typed text broken into lines by keyTyped; getInputText displays it.
     */
    public String userInputSplitStr = "";

    /**
     * Caret blink state: cursorOn flips once the time since lastBlink, kept in nanoseconds, passes
     * the configured blink time.
     */
    private boolean cursorOn = true;
    private long lastBlink;

    @GdxTextField(skin = "system", text = "")
    public TextField textFieldActor;

    /**
     * Both limits come from SocializationInfo in init; their product caps the text field's length.
     */
    public int maxNumTextLines;
    public int maxLineCharacters;
    public static final char CARET_ON = '|';
    public static final char CARET_OFF = ' ';
    public static final String LIMIT_ENDING = "...";

    @Info
    public SocializationInfo info;
    
    /**
     * Decided once in init; true selects the native-dialog path everywhere in this class.
     */
    private boolean useNativeInput;

    @Click
    @GdxLabel
    @Bind(value = "", transform = ".inputText", updateInterval = 0.02f)
    public Label text;
    
    @Click
    @GdxButton (dialogDefault = true)
    public Button deleteButton;

    @Click
    @GdxButton
    public Button sendButton;

    @Override
    public void init() {
        super.init();
        maxNumTextLines = info.inputNameMaxNumTextLines;
        maxLineCharacters = info.inputNameMaxLineCharacters;
        
        // The field is never shown; it only holds focus and text, which the label renders.
        textFieldActor.setVisible(false);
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
            // Returns the bubble to its start height on every bind, so the slide in startTextInput
            // plays from the same point each time.
            writeGroup.setPosition(writeGroup.getX(), info.inputBubbleInitialPoxY);
            
            textFieldActor.setOnlyFontChars(false);
            textFieldActor.setTextFieldListener(new TextField.TextFieldListener() {

                @Override
                public void keyTyped(TextField tf, char key) {

                    StringBuilder string = ModelAwareView.clearSB();

                    String text = tf.getText();
                    // Cuts the text into at most maxNumTextLines chunks of maxLineCharacters,
                    // adding a separator only when more text follows. For example, 2 lines of 5
                    // and "abcdefgh" give "abcde", a separator, then "fgh". Text beyond the line
                    // count is not shown.
                    for (int i = 0, index = 0; i < maxNumTextLines && index < text.length(); ++i) {
                        boolean appendSeparator = text.length() > index + maxLineCharacters;
                        string.append(text.substring(index, Math.min(index + maxLineCharacters, text.length())));

                        if (appendSeparator) {
                            string.append(System.lineSeparator());
                        }
                        index += maxLineCharacters;
                    }

                    userInputSplitStr = string.toString();
                    
                    // Enter or carriage return sends, the same as the send button.
                    if (key == '\n' || key == '\r') {
                        sendTextInput();
                    }
                }

            });
        }
    }

    public void sendButtonClick() {
        sendTextInput();
    }

    public void deleteButtonClick() {
        hideTextInput();
    }

    @Override
    public void onParentDialogStateChange(DialogView<Socialization, ?> source, DialogState state) {
        super.onParentDialogStateChange(source, state);
        switch (state) {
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
            Input input = Gdx.input;
            
            // Title, text and hint are empty; the result arrives through inputListener.
            input.getTextInput(inputListener, "", "", "");
            
        } else {
            
            Stage stage = getView().getStage();
            // Without a stage no focus is set, but the keyboard still shows and the animation
            // still runs.
            if (stage != null) {
                stage.setKeyboardFocus(textFieldActor);
            }
            
            textFieldActor.getOnscreenKeyboard().show(true);
            
            writeGroup.clearActions();
            SequenceAction sequence = Actions.sequence();
            writeGroup.addAction(sequence);
            // Waits inputBubbleAnimationDelay, then slides to inputBubbleFinalPoxY with a
            // swing-out overshoot.
            sequence.addAction(Actions.delay(info.inputBubbleAnimationDelay));
            sequence.addAction(Actions.moveTo(writeGroup.getX(), info.inputBubbleFinalPoxY, info.inputBubbleAnimationDuration, Interpolation.swingOut));
        }
    }
    
    private void stopTextInput() {
        // The native path shows no onscreen keyboard of its own, so there is nothing to hide or
        // restore.
        if (useNativeInput) {
            return;
        }
        
        Gdx.input.setOnscreenKeyboardVisible(false);
        model.player.platformApi.ensureFullScreenMode();
    }
    
    private void sendTextInput() {
        // Does nothing on the native path, where inputListener sends instead. A network error
        // leaves the text and the dialog as they are.
        if (!useNativeInput) {
            if (model.checkNoNetworkErrors(true)) {
                return;
            }
            
            model.validateZooName(textFieldActor.getText());
            hideTextInput();
        }
    }
    
    private void hideTextInput() {
        // Clears both the split display text and the field, so the next show starts empty.
        userInputSplitStr = "";
        textFieldActor.setText("");
        hideParentDialog();
    }
    
    private Input.TextInputListener inputListener = new Input.TextInputListener() {

        @Override
        public void input(final String text) {
            // Work is posted to the render thread with postRunnable before the model and widgets
            // are touched.
            Gdx.app.postRunnable(new Runnable() {

                @Override
                public void run() {
                    //signal the outer class instance to send on using the input name
                    if (model.checkNoNetworkErrors(true)) {
                        return;
                    }
                    
                    model.validateZooName(text);
                    hideTextInput();
                }
            });
        }

        @Override
        public void canceled() {
            // Cancelling hides the dialog without calling validateZooName.
            Gdx.app.postRunnable(new Runnable() {

                @Override
                public void run() {
                    hideTextInput();
                }
            });
        }
    };
    
    public CharSequence getInputText() {
        StringBuilder sb = ModelAwareView.clearSB();
        
        // Returns an empty builder while unbound or on the native path.
        if (model != null && !useNativeInput) {
            long time = TimeUtils.nanoTime();
            // Nanoseconds to seconds: a gap of 600,000,000 ns is 0.6 s, which flips the caret when
            // inputCursorBlinkTime is 0.5.
            float dt = (time - lastBlink) / 1000000000.f;
            if (dt > info.inputCursorBlinkTime) {
                cursorOn = !cursorOn;
                lastBlink = time;
            }

            sb.append(userInputSplitStr);
            
            // With 2 lines of 5 characters, the ellipsis appears once the field holds 10
            // characters, its maximum length.
            if (textFieldActor.getText().length() >= (maxNumTextLines * maxLineCharacters)) {
                sb.append(LIMIT_ENDING);
            }

            sb.append(cursorOn ? CARET_ON : CARET_OFF);
        }

        return sb;
    }
    
}
