/*
 * Displays one reward as an icon and an amount, with an optional leading plus sign. init records
 * the layout's initial content x and view width, and every bind restores them before the plus sign
 * is applied. A reward with an energy booster uses a fixed energy icon and shows the amount
 * multiplied by the booster amount. A reward with a resource type uses the standard resource
 * drawable, unless SubscriptionUpdRewardView.OVERRIDE_ICONS maps that type to another drawable
 * name.
 */
package com.cm.gfarm.ui.components.subscriptions;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.common.AbstractReward;
import com.cm.gfarm.api.zoo.model.subscriptions.SubscriptionReward;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

@Layout
public class SubscriptionResourceView extends ModelAwareGdxView<AbstractReward> {

	public final Image img = new Image();
	public final Group content = new Group();
	public float boundsWidth;
	public float contentX;

	@GdxLabel
	public Label amount;

	@Autowired
	public ZooViewApi zooViewApi;
	
	public Actor plus;
	
	@Autowired
	GraphicsApi graphicsApi;

	@Override
	public void init() {
		super.init();
		
		// These are captured once from the layout so each bind can reset them; without the reset,
		// the plus-sign offset would add up over repeated binds.
		this.contentX = content.getX();
		this.boundsWidth = getView().getWidth();
	}

	@Override
	public void onBind(AbstractReward model) {
		super.onBind(model);
		Drawable drawable = null;
		// The booster is checked first, so a reward that has both a booster and a resource type
		// takes the energy path.
		if (model.energyBooster != null) {
			drawable = this.graphicsApi.getDrawable("subscriptionEnergyIcon");
			img.setScaling(Scaling.fit);
			img.setDrawable(drawable);
			img.setVisible(true);
			// For example, amount 3 with a booster amount of 50 shows 150.
			amount.setText(clearSB().append(model.amount * model.energyBooster.amount));
		} else if (model.resourceType != null) {
			final ResourceType type = model.resourceType;
			final Drawable standardDrawable = zooViewApi.getResourceDrawable(type);
			final String overrideDrawable = SubscriptionUpdRewardView.OVERRIDE_ICONS.get(type);
			// An override name takes priority over the standard drawable for that resource type.
			drawable = overrideDrawable != null ? zooViewApi.graphicsApi.getDrawable(overrideDrawable) : standardDrawable;
			img.setScaling(Scaling.fit);
			img.setDrawable(drawable);
			img.setVisible(true);
			amount.setText(clearSB().append(model.amount));
		}

		// If the reward has neither a booster nor a resource type, the image and amount keep
		// whatever the previous binding set; only the plus-sign layout is reset here.
		plus.setVisible(false);
		content.setX(contentX);
		getView().setWidth(boundsWidth);
		// For example, a base width of 100 and a plus width of 20 give a view width of 120, with
		// content shifted 20 to the right.
		if (model instanceof SubscriptionReward && ((SubscriptionReward)model).plus) {
			plus.setVisible(true);
			content.setX(contentX + plus.getWidth());
			getView().setWidth(boundsWidth + plus.getWidth());
		}
	}
}
