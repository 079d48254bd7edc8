/*
 * Popup bound to a Player that shows the zoo name and a visitor figure. The ok button calls
 * zooEditNameHide on the player. The edit button opens the ZooNameWrite dialog on the player's
 * socialization, but only when no name is being validated and the network check reports no errors.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.visitor.VisitorApi;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.socialization.Socialization;
import com.cm.gfarm.ui.components.common.ObjView;
import com.cm.gfarm.ui.components.common.ZooControllerManager;
import com.cm.gfarm.ui.components.social.ZooNameWrite;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class ZooNamePopup extends ModelAwareGdxView<Player> {

	@Autowired
	public ZooControllerManager zooControllerManager;

	@GdxButton
	@Click
	public ButtonEx editNameButton;

	@GdxButton
	@Click
	public ButtonEx okButton;

	@GdxLabel
	@Bind("socialization.playerZooName")
	public Label editNameText;

	@Autowired
	public VisitorApi visitorApi;

	@Autowired
	public ObjView visitorView;

	// ////////////////////// Controllers /////////////////////////////////////

	public void okButtonClick() {
		model.zooEditNameHide();
	}

	public void editNameButtonClick() {
		Socialization socialization = model.socialization;
		if (socialization.validatingPlayerZooName == null) {
			// The dialog stays closed when validatingPlayerZooName is set or when
			// checkNoNetworkErrors(true) returns true.
			if (!socialization.checkNoNetworkErrors(true)) {
				zooControllerManager.dialogs.showDialog(socialization, ZooNameWrite.class);
			}
		}
	}

	/*- GdxView -----------------*/

	@Override
	protected void onBind(Player model) {
		super.onBind(model);
		// The visitor shown is looked up by the id stored in the zoo info.
		VisitorInfo visitorInfo = visitorApi.visitors.getById(model.zoo.info.zooChangeNamePopupVisitorId);
		visitorView.bind(visitorInfo);
	};

	@Override
	protected void onUnbind(Player model) {
		// The visitor view is unbound before the base class unbinds.
		visitorView.unbindSafe();
		super.onUnbind(model);
	}

}
