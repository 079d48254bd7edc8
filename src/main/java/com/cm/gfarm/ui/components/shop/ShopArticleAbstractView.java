/*
 * Base view for one shop article card. Bound widgets show the article's info, price and level
 * lock, and updates fire whenever price availability, lock state or the viewed flag changes. Each
 * update moves the name label to make room for the new-item marker. A click first passes
 * eligibility checks; road articles then go straight to the allocation callback, while others go
 * through the price check, which runs the same callback. shadeGroup draws its children with an
 * optional shader.
 */
package com.cm.gfarm.ui.components.shop;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.shop.ShopArticle;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.LevelLockAdapter;
import com.cm.gfarm.ui.components.common.PriceAdapter;
import com.cm.gfarm.ui.components.common.ShopObjView;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

public class ShopArticleAbstractView extends ModelAwareGdxView<ShopArticle> {

	@Click
	@GdxButton
	public Button articleButton;

	@Autowired
	public ZooControllerManager controller;

	@Autowired
	@Bind("levelLock")
	public LevelLockAdapter levelLock;

	@Autowired
	@Bind("info")
	public ShopObjView objView;

	@Autowired
	@Bind("price")
	public PriceAdapter price;

	@GdxLabel
	@Bind("info.name")
	public Label name;

	@Autowired
	public ZooViewApi zooViewApi;

	/**
	 * Name label geometry recorded in init, before any shift, and restored when the marker is
	 * hidden.
	 */
	protected float nameOriginalX;

	protected float nameOriginalWidth;

	/**
	 * Sort of hack to shift article name label in case "new" icon is shown. Note the implementation is dependent on
	 * {@link #newItemAttention}, {@link #name} and layout.
	 */
	protected void showNewItemAttention() {
		if (model.viewedUI.getBoolean()) {
			zooViewApi.showAttention(newItemAttention, false);
			name.setX(nameOriginalX);
			name.setWidth(nameOriginalWidth);
		} else {
			zooViewApi.showAttention(newItemAttention, true);
			// Example: a name at x=100 with width 200 and a marker ending at x=130 moves to x=130
			// with width 170, so its right edge stays at 300.
			name.setX(newItemAttention.getX() + newItemAttention.getWidth());
			name.setWidth(nameOriginalX + nameOriginalWidth - name.getX());
		}
	}

	@Override
	public void init() {
		super.init();
		newItemAttention.setVisible(false);
		newItemAttention.setTouchable(Touchable.disabled);
		// Records the layout position that showNewItemAttention uses as its baseline.
		this.nameOriginalX = name.getX();
		this.nameOriginalWidth = name.getWidth();
	}

	@Override
	protected void onBind(ShopArticle model) {
		super.onBind(model);
		registerUpdate(model.price.available);
		registerUpdate(model.levelLock.locked);
		registerUpdate(model.viewedUI);
	}

	@Override
	protected void onUnbind(ShopArticle model) {
		// Unregisters in reverse of the order used in onBind.
		unregisterUpdate(model.viewedUI);
		unregisterUpdate(model.levelLock.locked);
		unregisterUpdate(model.price.available);
		super.onUnbind(model);
	}

	@Override
	protected void onUpdate(ShopArticle model) {
		super.onUpdate(model);
		if (model != null) {
			showNewItemAttention();
		}
	}

	public void articleButtonClick() {
		// Eligible when the model has info, species articles pass canBuySpecies, and either
		// designer mode is on or the article is neither locked nor limited; && binds tighter than
		// ||, so designer mode alone bypasses both lock and limit.
		if (model != null && model.info != null
				&& (!model.isSpecies() || model.canBuySpecies())
				&& (model.getZoo().debugSettings.designerMode || !model.isLocked() && !model.isLimited())) {

			// Road articles skip the price check; the callback still requires isAvailable unless
			// designer mode is on.
			if (model.roadTypeInfo != null) {
				articleClickCallback.run();
			} else {
				controller.checkPrice(model.price, articleClickCallback);
			}
		}
	}

	public final Group shadeGroup = new Group() {
		@Override
		public void draw(Batch batch, float parentAlpha) {
			// Swaps the shader in only while this group's children draw, then restores the batch's
			// previous shader so later actors draw normally.
			if (shader != null) {
				ShaderProgram oldShader = batch.getShader();
				batch.setShader(shader);
				super.draw(batch, parentAlpha);
				batch.setShader(oldShader);
			} else {
				super.draw(batch, parentAlpha);
			}
		}
	};

	/**
	 * When null, shadeGroup draws its children without a shader.
	 */
	ShaderProgram shader;

	public final Image newItemAttention = new Image();

	/**
	 * Shared by both click paths; allocation happens only when the article is available or
	 * designer mode is on.
	 */
	private Runnable articleClickCallback = new Runnable() {

		@Override
		public void run() {
			if (model.isAvailable() || model.getZoo().debugSettings.designerMode) {
				model.allocate();
			}
		}
	};

}
