/*
 * Builds the scrollable Easter event screen. On bind, the main table goes into the scroll pane
 * unless the event has timed out. Below it goes either the exchange view or the table-parts view,
 * depending on the model's exchange mode. A finished building first pushes the model through its
 * stages into exchange mode. On the first bind, the scroll pane is moved into a gradient-edged
 * group. On every frame, the pane's act shows or hides the scroll-down hint button by scroll
 * position, and scrollDownButtonShown keeps the fade animation from restarting on each frame.
 */
package com.cm.gfarm.ui.components.easter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPaneEx;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.composite.CompositeBuilding;
import com.cm.gfarm.api.zoo.model.easter.Easter;
import com.cm.gfarm.ui.components.PlayerZooView;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.GradientScissoredGroup;
import com.cm.gfarm.ui.components.dialogs.EasterHelpView;
import com.cm.gfarm.ui.components.dialogs.EasterLastView;
import com.cm.gfarm.ui.components.easter.exchange.EasterExchangeView;
import com.cm.gfarm.ui.components.easter.lootbox.LootboxesView;
import com.cm.gfarm.ui.components.easter.table.EasterTableMainView;
import com.cm.gfarm.ui.components.easter.table.EasterTablePartsView;

import lorvario.common.api.clip.model.AbstractClipPlayer;
import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class EasterView extends ClosableView<Easter> {

	// /////////////////////////////////////////////////////////////////////////
	// Members

	@Autowired
	@Bind
	public EasterTableMainView tableMain;

	@Autowired
	@Bind
	public EasterTablePartsView tableParts;

	@Autowired
	@Bind
	public EasterExchangeView exchange;

	@Click
	@GdxButton
	public Button helpButton;

	@Autowired
	@Bind("easterLootboxAdapter")
	public LootboxesView lootboxes;

	@Autowired
	public SpineActor mainScrollDownEffect;
	@Click
	@GdxButton
	public Button mainScrollDownButton;
	/**
	 * Tri-state: null (after construction or unbind) lets both showHintButton and hideHintButton
	 * run once, so the first frame always sets the button's state. TRUE or FALSE makes the
	 * matching call return at once.
	 */
	public Boolean scrollDownButtonShown = null;

	public final Group clouds = new Group();

	GradientScissoredGroup gradientGroup = new GradientScissoredGroup();

	public final ScrollPaneEx scroll = new ScrollPaneEx() {

		@Override
		public void act(float delta) {
			super.act(delta);

			// The hint hides once the pane is within the last 10% of its scroll range. For
			// example, with content 1000 tall and a viewport of 400, the range is 600, so any
			// scrollY of 540 or more hides it.
			if (getScrollY() >= ((getActor().getHeight() - scroll.getHeight()) * 0.9f)) {
				hideHintButton(false);
			} else {
				showHintButton();
			}
		}

	};

	// /////////////////////////////////////////////////////////////////////////
	// Lifecycle

	@Override
	public void init() {
		super.init();

		// The button starts untouchable, and only showHintButton enables it.
		mainScrollDownButton.setTouchable(Touchable.disabled);

		scroll.setScrollMode(false);
		scroll.getTable().setSize(scroll.getWidth(), scroll.getHeight());

		// Every 3 seconds, any cloud whose x has passed the group width is shifted back by one
		// width. With width 800, a cloud at x 850 moves to 50, so the endless drift below wraps
		// around.
		clouds.addAction(Actions.forever(Actions.sequence(
				Actions.delay(3), 
				Actions.run(new Runnable() {
					@Override
					public void run() {
						float width = clouds.getWidth();
						for (Actor actor : clouds.getChildren()) {
							float x = actor.getX();
							if (x > width) {
								actor.setX(x - width);
							}
						}
					}
				}))));
		for (Actor actor : clouds.getChildren()) {
			// Each cloud drifts right by a random 200 to 700 units over each 100 seconds, so
			// clouds move at different speeds.
			actor.addAction(Actions.forever(Actions.moveBy((float) (Math.random() * 500 + 200), 0f, 100f)));
		}
	}

	private boolean isShopAfterTimeout() {
		return model != null && model.isEventTimeout();
	}

	@Override
	protected void onBind(Easter model) {
		super.onBind(model);

		// After the event times out, only the parts or exchange view is shown, without the main
		// table.
		if (!isShopAfterTimeout()) {
			scroll.addToTableRow(tableMain);
		}

        Building building = model.getBuilding();
        // When all parts of the composite building are active, stages are fulfilled one by one.
        // The loop ends only once fulfillStage leaves the model in exchange mode.
        if(building != null && building.get(CompositeBuilding.class).isAllPartsActive()) {
            while (!isExchangeMode()) {
                model.fulfillStage();
            }
        }

		if (isExchangeMode()) {
			scroll.addToTable(exchange);
		} else {
			scroll.addToTable(tableParts);
		}

		// The parent check makes this run on the first bind only. The gradient group takes the
		// scroll pane's place and size in its parent, and the pane is then placed at 0,0 inside
		// the group.
		if (gradientGroup.getParent() == null) {
			gradientGroup.setPosition(scroll.getX(), scroll.getY());
			gradientGroup.setSize(scroll.getWidth(), scroll.getHeight());
			gradientGroup.setGradientWidth(20f, 30f, 20f, 30f);
			gradientGroup.setGradientOutsideWidth(0, 0, 0, 0);
			// These are the gaps between the back-buffer size and the logical size; with a back
			// buffer 2560 wide and a width of 1280, hackWidth is 1280.
			int hackWidth = Gdx.graphics.getBackBufferWidth() - Gdx.graphics.getWidth();
			int hackHeight = Gdx.graphics.getBackBufferHeight() - Gdx.graphics.getHeight();
			gradientGroup.setHackWidth(0, 0, hackWidth, hackHeight);
			scroll.getParent().addActorBefore(scroll, gradientGroup);
			scroll.setPosition(0, 0);
			gradientGroup.addActor(scroll);
		}

        PlayerZooView.CURRENT_INSTANCE.updateEasterHudButton(true);

	}

	@Override
	protected void onUnbind(Easter model) {
		// Emptying the table lets the next bind add its views afresh. Stopping the hint at once
		// and resetting the tri-state to null makes the next bind start from a known state.
		scroll.clearTableChildren();

		hideHintButton(true);
		scrollDownButtonShown = null;

		super.onUnbind(model);
	}

	////////////////////////////////////////////////////////////////////////////////
    //buttons
	////////////////////////////////////////////////////////////////////////////////

	public void helpButtonClick() {
		if (isBound()) {
			controller.dialogs.showDialog(getModel(), EasterHelpView.class);
		}
	}

	@Override
	public void closeButtonClick() {
		// After the event times out, closing opens the last-chance dialog instead of closing the
		// view.
		if (isShopAfterTimeout()) {
			controller.dialogs.showDialog(getModel(), EasterLastView.class);
		} else {
			super.closeButtonClick();
		}
	}

	public boolean isExchangeMode() {
		return model != null && model.isExchangeMode();
	}

	private void showHintButton() {
		if (scrollDownButtonShown == Boolean.TRUE) {
			return;
		}

		mainScrollDownButton.setTouchable(Touchable.enabled);

		// The speed is forced positive because a previous hide may have left it negative, which
		// would play fadeIn backwards.
		mainScrollDownEffect.setClipSet(zooViewApi.getMiscSpineClipSet("misc-easterHint"));
		mainScrollDownEffect.playAndLoop("fadeIn", "idle");
		float speed = mainScrollDownEffect.renderer.player.speed.getFloat();
		if (speed < 0) speed = -speed;
		mainScrollDownEffect.renderer.player.setSpeed(speed);

		scrollDownButtonShown = Boolean.TRUE;
	}

	private void hideHintButton(boolean immediatly) {
		if (scrollDownButtonShown == Boolean.FALSE) {
			return;
		}

		mainScrollDownButton.setTouchable(Touchable.disabled);
		if (immediatly) {
			mainScrollDownEffect.renderer.player.stop();
		} else {
			mainScrollDownEffect.setClipSet(zooViewApi.getMiscSpineClipSet("misc-easterHint"));
			// The hide plays fadeIn in reverse: it seeks to the end, makes the speed negative and
			// stops at the clip's end rather than looping.
			mainScrollDownEffect.play("fadeIn");
			mainScrollDownEffect.renderer.player.seekToEnd();
			float speed = mainScrollDownEffect.renderer.player.speed.getFloat();
			if (speed > 0) speed = -speed;
			mainScrollDownEffect.renderer.player.setSpeed(speed);
			mainScrollDownEffect.renderer.player.eofAction.set(AbstractClipPlayer.EofAction.STOP);
		}

		scrollDownButtonShown = Boolean.FALSE;
	}
	
	public void mainScrollDownButtonClick() {
		// Scrolls to the bottom: the largest scrollY is the content height minus the viewport
		// height.
		scroll.setScrollY(scroll.getActor().getHeight() - scroll.getHeight());
	}

}
