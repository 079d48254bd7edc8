/*
 * Dialog bound to a Player that offers bonus coins. On bind it shows either the reward group or
 * the thank-you group, depending on whether the coins were already claimed. The claim button
 * claims the coins and closes the dialog.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;

@Layout
public class BonusCoinsDialog extends ClosableView<Player> {
	
	public Group rewardGroup;
	public Group thankYouGroup;
	
	@Click
	@GdxButton
	public Button claimRewardButton;

	public void claimRewardButtonClick() {
		model.claimBonusCoins();
		hideParentDialog();
	}
	
	@Override
	public void onBind(Player player) {
		super.onBind(player);
		
		boolean didClaim = player.didClaimBonusCoins();
		// The two groups are always set to opposite visibility, so exactly one of them shows.
		thankYouGroup.setVisible(didClaim);
		rewardGroup.setVisible(!didClaim);
	}
	
}
