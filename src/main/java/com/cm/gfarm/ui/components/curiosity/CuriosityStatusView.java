/*
 * Shows the curiosity status strip. It binds the slot update price and the ruby balance, and
 * routes its two buttons by name to onRubies and onUpdate. The timer label is refreshed once per
 * second from getTimerText. The online and offline groups follow the platform's network flag, so
 * exactly one of them is visible.
 */
package com.cm.gfarm.ui.components.curiosity;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.curiosity.Curiosity;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.PriceAdapter;
import com.cm.gfarm.ui.components.common.ResourceAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.platform.PlatformApi;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class CuriosityStatusView extends ModelAwareGdxView<Curiosity> {

	@Autowired
	public PlatformApi platformApi;

	@Bind("updatePrice")
	@Autowired
	public PriceAdapter price;

	@Bind("rubies")
	@Autowired
	public ResourceAdapter rubies;

	@GdxButton
	@Click(method = "onRubies")
	public Button rubiesButton;

	@GdxButton
	@Click(method = "onUpdate")
	public Button updateButton;

	@GdxLabel
	@Bind(transform = ".timerText", updateInterval = 1.0f)
	public Label timer;

	/**
	 * Reads the seconds left on the model's updater and formats them through zooViewApi. It
	 * returns null while no model is bound.
	 */
	public CharSequence getTimerText() {
		if (model != null) {
			float timeLeft = model.updater.getTimeLeftSec();
			return zooViewApi.getTimeRounded(timeLeft);
		}
		return null;
	}

	@Bind(bindVisible = true, inverse = false, value = "platformApi.networkConnected")
	public final Group onlineGroup = new Group();

	/**
	 * Inverse binding on the same flag shows this group only while the network is disconnected.
	 */
	@Bind(bindVisible = true, inverse = true, value = "platformApi.networkConnected")
	public final Group offlineGroup = new Group();

	@Autowired
	public ZooViewApi zooViewApi;
}
