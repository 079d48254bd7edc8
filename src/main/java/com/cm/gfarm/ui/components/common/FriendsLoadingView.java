/*
 * Waiting screen bound to the player. On init it loops a dots spine clip and sets up the iPhone X
 * side elements. On bind it scales the background to fill wide screens and stops the script
 * executor. Its parent dialog is made impossible to dismiss by the back key or an outside tap on
 * every state change. The hint label is visible only while the Facebook adapter is not signed in.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.impl.gotoutil.ScriptsExecutor;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindVisible;

@Layout
public class FriendsLoadingView extends ModelAwareGdxView<Player> {

	@Autowired
	public SpineActor spineEffectActor;

	@Autowired
	public ZooViewApi zooViewApi;

	public Actor iphone10Left;
	public Actor iphone10Right;

	public Image bg = new Image();

	@Autowired
	public ScriptsExecutor scriptExecutor;

	@GdxLabel
	@BindVisible(@Bind(value = "facebookAdapter.SignedIn", inverse = true))
	public Label hintText;

	// 
	// Methods
	//

	@Override
	protected void onBind(Player model) {
		super.onBind(model);

		// On wide screens the background stretches. A 2340x1080 display has a ratio of about 2.17,
		// so bg scales by 2.17/1.99, about 1.09; ratios up to 2 keep scale 1.
		if (zooViewApi.isIphoneXGraphics()) {
			bg.setScale(1.11F);
		} else {
			float ratio = (float) Gdx.graphics.getWidth() / Gdx.graphics.getHeight();
			if (ratio > 2) {
				bg.setScale(ratio / 1.99f);
			} else {
				bg.setScale(1);
			}
		}

		// Any script that is running is halted as soon as this view binds.
		scriptExecutor.stop(true);
	}

	@Override
	public void init() {
		super.init();
		zooViewApi.loopMiscSpineClip(spineEffectActor, "misc-friendsDots");
		zooViewApi.setupIphoneXElements(iphone10Left, iphone10Right, true);
	}

	@Override
	public void onParentDialogStateChange(DialogView<Player, ?> dialogView, DialogState state) {
		super.onParentDialogStateChange(dialogView, state);

		// Set again on each state change so that neither back nor an outside click closes the
		// dialog while this view is shown.
		dialogView.hideOnBack = false;
		dialogView.hideOnClickOutside = false;
	}
}
