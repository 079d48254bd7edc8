/*
 * Shows only those children of bagGroup whose actor name appears in the subscription info's icons
 * array and hides all the others. onBind passes the bound subscription's info to setup, which can
 * also be called on its own with any SubscriptionInfo.
 */
package com.cm.gfarm.ui.components.subscriptions;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.cm.gfarm.api.zoo.model.subscriptions.Subscription;
import com.cm.gfarm.api.zoo.model.subscriptions.SubscriptionInfo;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

@Layout
public class SubscriptionHeaderIconsView extends ModelAwareGdxView<Subscription> {
	
	@Autowired
	public Group bagGroup;
	
	@Override
	protected void onBind(Subscription model) {
		super.onBind(model);
		setup(model.subscriptionInfo);
	}
	
	public void setup(SubscriptionInfo subscriptionInfo) {
		
		// Every child gets an explicit visibility, so icons left over from a previous subscription
		// are hidden.
		for (Actor actor : bagGroup.getChildren()) {
			boolean visible = false;
			String[] icons = subscriptionInfo.icons;
			// A null icons array leaves visible false, which hides every child.
			if (icons != null) {
				for (int i = 0; i < icons.length; ++i) {
					// The match is an exact, case-sensitive string comparison; an actor with a
					// null name never matches, because equals(null) returns false.
					if (icons[i].equals(actor.getName())) {
						visible = true;
						break;
					}
				}
			}
			actor.setVisible(visible);
		}
	}
}
