package com.cm.gfarm.ui.components.tutorial;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.cm.gfarm.api.zoo.model.common.TutorType;
import com.cm.gfarm.api.zooview.impl.gotoutil.scriptexecutor.ShowTutorialTextScriptExecutor;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.util.lang.Callable;

/**
 * A bubble for tutorial screen.
 */
@Layout
public class TutorialView extends ModelAwareGdxView<ShowTutorialTextScriptExecutor> {
	
	/**
	 * Lowest y the bubble table is placed at, after centering and offsets.
	 */
	public static final int BUBBLE_MIN_ELEVATION = -280;

	public Image tutorAssistant;

	@Click
	@GdxButton
	public Button closeTutorButton;

	public Image tutorBubble;

	public Image tutorScientist;

	public Image tutorSteward;

	public Image animationGlow;

	public Label textBig;

	public Label textSmall;

	public Cell<Button> buttonCell;

	public Cell<Label> textBigCell;

	public Cell<Label> textSmallCell;

	public float closeButtonCellOriginalSize;

	public final Table table;

	/**
	 * Duration of the close tutor button glow.
	 */
	public static final float CLOSE_TUTOR_BUTTON_GLOW_DURATION = 2.0f;

	public float originalWidth;
	
	public TutorialView() {
		table = new Table();
	}
	
	public int bubbleAnchorOffsetX = 0;
	public int bubbleAnchorOffsetY = 0;	

	// called when the close button is clicked
	public Callable.CP<ShowTutorialTextScriptExecutor> closeButtonListener;

	@Override
	public void init() {
		getView().setName("tutorialView");
		
		// ensure that tutor character and images are
		// set to be untouchable
		tutorAssistant.setTouchable(Touchable.disabled);
		tutorScientist.setTouchable(Touchable.disabled);
		tutorSteward.setTouchable(Touchable.disabled);
		
		// remember bubble X/Y position relative to content
		bubbleAnchorX = tutorBubble.getX();
		// The anchor is the bubble's vertical middle, so positionText centers the table on it.
		bubbleAnchorY = tutorBubble.getY() + tutorBubble.getHeight() / 2;
		
		// remember original width for flipping
		Rectangle tmp = ActorHelper.calculateBounds(getView(), true); 
		// Scaling by -1 mirrors the view around its origin, so setPosition shifts by this width:
		// with width 400 and x 100, the view sits at 500 and its content covers 100..500.
		originalWidth = tmp.width;
		
		// enable transformations
		((Group)getView()).setTransform(true);
		
		// buttonCell exists only after the rebuild, so its height is read afterwards.
		rebuildLayoutToTableLayout();
		
		closeButtonCellOriginalSize = buttonCell.getMinHeight();
	}

	public float bubbleAnchorX;
	public float bubbleAnchorY;

	public void addBlinkingGlow() {
		animationGlow.addAction(Actions.forever(Actions.sequence(Actions.alpha(1.0f, 1.0f), Actions.alpha(0.0f, 1.0f))));
	}


	public void rebuildLayoutToTableLayout() {

		// normalize the button children layout first
		transformButtonPrimitiveLayoutToNormal();

		// detach elements, they are re-added into the table below
		tutorBubble.remove();
		textBig.remove();
		textSmall.remove();
		closeTutorButton.remove();

		// Get a drawable from the tutorBubble so we can use it as a table
		// background
		final Drawable drawable = tutorBubble.getDrawable();

		// Set the table and image position where the original image was
		table.setPosition(tutorBubble.getX(), tutorBubble.getY());
		table.setBackground(drawable);
		table.setTransform(true);

		// Create a sub-table for the two labels on top
		Table textsTable = new Table();

		// Create cell for that table inside root one..
		final Cell<Table> textsCell = table.add(textsTable);

		// Make it expand and center alignment vertically and horizontally
		textsCell.expand(true, true);
		@SuppressWarnings("static-access")
		int center = Align.center;
		textsCell.align(center);

		// Row to put button
		table.row();

		// Create button inside root table
		this.buttonCell = table.add(closeTutorButton);

		// ..so it is in the second row
		buttonCell.expand(true, false);
		buttonCell.align(Align.bottom | Align.right);

		// Gaps are measured from the positions the layout gave each actor: e.g. textSmall at y 120
		// and the button at y 40 with height 50 give a top padding of 30.
		final float paddingTextToButton = textSmall.getY() - closeTutorButton.getY() - closeTutorButton.getHeight();
		final float paddingRightButton = tutorBubble.getX() + tutorBubble.getWidth() - closeTutorButton.getX() - closeTutorButton.getWidth();
		final float paddingBottomButton = closeTutorButton.getY() - tutorBubble.getY();

		buttonCell.pad(paddingTextToButton, // top
				0f, // left
				paddingBottomButton - drawable.getBottomHeight(), // bottom
				paddingRightButton - drawable.getRightWidth()); // right

		buttonCell.minWidth(closeTutorButton.getWidth());
		buttonCell.minHeight(closeTutorButton.getHeight());

		// Add the big text cell into sub-table
		this.textBigCell = textsTable.add(textBig);

		textBigCell.padLeft(textBig.getX() - tutorBubble.getX() - drawable.getLeftWidth());
		textBigCell.align(Align.bottom | Align.left);

		// Expand in both directions
		textBigCell.expand(true, true);

		// Row to keep the text on top
		textsTable.row();

		// Add the small text cell into sub-table
		this.textSmallCell = textsTable.add(textSmall);

		textSmallCell.padLeft(textSmall.getX() - tutorBubble.getX() - drawable.getLeftWidth());

		// Expand in both directions
		textSmallCell.expand(true, true);

		// Vertical gap between the two texts
		final float paddingTextToText = textBig.getY() - textSmall.getY() - textSmall.getHeight();

		// Align the small text to the top left and keep the gap to the big text
		textSmallCell.align(Align.top | Align.left);
		textSmallCell.padTop(paddingTextToText);

		// Finally add the whole group with the image table to this tutorial view
		((Group) getView()).addActorAt(0, table);
	}

	/**
	 * Moves the close button to its children's lowest x,y, shifts the children to start at 0,0
	 * and sizes the button to fit them.
	 */
	public void transformButtonPrimitiveLayoutToNormal() {
		
		// Starts at Integer.MAX_VALUE so the first child sets the minimum; with no children the
		// button keeps that position and size 0.
		float closeTutorButtonX = Integer.MAX_VALUE;
		float closeTutorButtonY = Integer.MAX_VALUE;
		
		// get the lowest x and y among the children
		for(Actor closeTutorButtonChild : closeTutorButton.getChildren()) {
			if (closeTutorButtonChild.getX() < closeTutorButtonX) 
				closeTutorButtonX = closeTutorButtonChild.getX();
			if (closeTutorButtonChild.getY() < closeTutorButtonY) 
				closeTutorButtonY = closeTutorButtonChild.getY();
		}
		
		float closeTutorButtonWidth = 0;
		float closeTutorButtonHeight = 0;
		
		// align children to start from 0 and 0 coordinates
		for(Actor closeTutorButtonChild : closeTutorButton.getChildren()) {
			// Example: children at (10,5) and (30,20), each 20x20, move to (0,0) and (20,15); the
			// button goes to (10,5) with size 40x35.
			closeTutorButtonChild.setPosition(closeTutorButtonChild.getX() - closeTutorButtonX, closeTutorButtonChild.getY() - closeTutorButtonY);
			
			float maxWidth = closeTutorButtonChild.getX() + closeTutorButtonChild.getWidth();
			float maxHeight = closeTutorButtonChild.getY() + closeTutorButtonChild.getHeight();
			
			if (maxWidth > closeTutorButtonWidth)
				closeTutorButtonWidth = maxWidth;
			if (maxHeight > closeTutorButtonHeight)
				closeTutorButtonHeight = maxHeight;
		}
		
		// set the correct position and size
		closeTutorButton.setPosition(closeTutorButtonX, closeTutorButtonY);
		closeTutorButton.setSize(closeTutorButtonWidth, closeTutorButtonHeight);
	}
	

	@Override
	public void onBind(ShowTutorialTextScriptExecutor model) {
		super.onBind(model);

		bubbleAnchorOffsetX = model.getModel().bubbleOffsetX;
		bubbleAnchorOffsetY = model.getModel().bubbleOffsetY;
		
		closeTutorButton.setVisible(model.getModel().buttonVisible);
		
		// The button stays disabled until registerCloseButtonListener enables it.
		closeTutorButton.setDisabled(true);
		
		// Must follow setVisible, since positionText reserves button space only when the button is
		// visible.
		positionText(model.myBatch.getLocalizedMessage(model.getModel().keyBig), model.myBatch.getLocalizedMessage(model.getModel().keySmall));
		
		animationGlow.getColor().a = 0;

		switchCharacter(model.getModel().character);
	}

	public void setPosition(float x, float y) {
		// Flip the entire contents of the tutorial bubble (text, button and bubble), if set to flipped
		if(getModel().getModel().flipped) {
			getView().setScale(-1, 1);
			table.setScale(-1, 1);
			getView().setPosition(originalWidth + x, y);
		} else {
			getView().setScale(1, 1);
			table.setScale(1, 1);
			getView().setPosition(x, y);
		}
	}
	
	@Override
	public void onUnbind(ShowTutorialTextScriptExecutor model) {
		closeTutorButton.setVisible(false);
		closeButtonListener = null;
		bubbleAnchorOffsetX = bubbleAnchorOffsetY = 0;
		animationGlow.clearActions();
		
		super.onUnbind(model);
	}

	protected void registerCloseButtonListener(Callable.CP<ShowTutorialTextScriptExecutor> callback) {
		// store the listener for later removal (and calling)
		closeButtonListener = callback;
		
		closeTutorButton.setVisible(true);
		
		addBlinkingGlow();

		closeTutorButton.setDisabled(false);
		
		// Laid out again because the button is now visible and its cell needs its height back.
		positionText(model.myBatch.getLocalizedMessage(model.getModel().keyBig), model.myBatch.getLocalizedMessage(model.getModel().keySmall));
	}

	public void switchCharacter(TutorType character) {
		// make all characters invisible
		tutorAssistant.setVisible(false);
		tutorScientist.setVisible(false);
		tutorSteward.setVisible(false);

		// the scientist should be set as default
		// when no character is given..
		if (character == null) {
			tutorScientist.setVisible(true);
		} else {
			// set the correct character to visible
			switch (character) {
			case assistant:
				tutorAssistant.setVisible(true);
				break;
			case scientist:
				tutorScientist.setVisible(true);
				break;
			case steward:
				tutorSteward.setVisible(true);
				break;
			}
		}
	}

	public void positionText(String header, String note) {
		// reserve space for the button only when it is visible
		if(closeTutorButton.isVisible()) 
			buttonCell.minHeight(closeButtonCellOriginalSize);
		else
			buttonCell.minHeight(0);
		
		
		// fit the text into predefined width (either with auto-wrapping or manually)
		if(model.getModel().bubbleSize == null) {
			// Without bubbleSize the text wraps at autofitTextWidth and the table shrinks to fit;
			// otherwise the size is fixed.
			fixTextCellsSize(header, note, model.getModel().autofitTextWidth);
			table.pack();
		} else {
			fixTextCellsSize(header, note, model.getModel().bubbleSize.width);
			table.setSize(model.getModel().bubbleSize.width, model.getModel().bubbleSize.height);
		}
		
		// center the bubble vertically on the anchor, not lower than the minimum elevation
		float x = bubbleAnchorX + bubbleAnchorOffsetX;
		float y = bubbleAnchorY - table.getHeight() / 2 + bubbleAnchorOffsetY;
		
		if(y < BUBBLE_MIN_ELEVATION)
			y = BUBBLE_MIN_ELEVATION;
		
		// Flip the entire contents of the tutorial bubble (text, button and bubble), if set to flipped
		if(getModel().getModel().flipped) {
			// The table is mirrored by its own -1 scale, so shifting it by its width keeps it over
			// the same area.
			table.setPosition(table.getWidth() + x, y);
		} else {
			table.setPosition(x, y);
		}
	}
	
	public void fixTextCellsSize(String header, String note, float textWordWrapWidth) {
		
		// Wrap width minus the cell paddings, e.g. 300 with left pad 20 gives 280.
		textBig.setWidth(textWordWrapWidth - textBigCell.getPadLeft() - textBigCell.getPadRight());
		textSmall.setWidth(textWordWrapWidth - textSmallCell.getPadLeft() - textSmallCell.getPadRight());
		
		textBig.setText(header);
		textSmall.setText(note);

		// fit text
		textBig.validate();
		textSmall.validate();

		textBigCell.minWidth(textBig.getGlyphLayout().width);
		// An empty or null text gets height 0 so its row collapses.
		textBigCell.minHeight(header == null || header.length() == 0 ? 0 : textBig.getGlyphLayout().height);
		// Preferred height equals the minimum, so the expanding cell keeps the label no taller
		// than its text.
		textBigCell.prefHeight(textBigCell.getMinHeight());

		textSmallCell.minWidth(textSmall.getGlyphLayout().width);
		textSmallCell.minHeight(note == null || note.length() == 0 ? 0 : textSmall.getGlyphLayout().height);
		textSmallCell.prefHeight(textSmallCell.getMinHeight());
		
		table.invalidate();
	}
	

	public void closeTutorButtonClick() {
		// do nothing if, close button listener was already called.
		if (closeButtonListener != null) {
			closeButtonListener.call(getModel());
			// Cleared after the call, so the listener runs once per registration even on repeated
			// clicks.
			closeButtonListener = null;
		}
	}
}
