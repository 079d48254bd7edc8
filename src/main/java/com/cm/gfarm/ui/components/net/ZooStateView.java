/*
 * Shows a summary of one ZooState: labels bound to its device, xp, level, coins, money and beauty
 * points, plus played time and save date built by getPlayedTime and getDateText, whose names match
 * the two binding paths that start with a dot. Each bind switches between a medal with a status
 * name and a plain title, depending on whether status is positive.
 */
package com.cm.gfarm.ui.components.net;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.net.ZooState;
import com.cm.gfarm.ui.components.status.MedalView;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.local.LocalApi;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class ZooStateView extends ModelAwareGdxView<ZooState> {

	@Autowired
	public LocalApi localApi;

	@Autowired
	public ZooViewApi zooViewApi;

	@GdxLabel
	@Bind("device")
	public Label name;

	@GdxLabel
	@Bind(".playedTime")
	public Label time;

	@GdxLabel
	@Bind("xp")
	public Label exTitle;

	@Autowired
	@Bind("status")
	public MedalView medal;

	@GdxLabel
	public Label statusTitle;

	@GdxLabel
	@Bind("level")
	public Label exNumber;

	@GdxLabel
	@Bind("coins")
	public Label tokenTitle;

	@GdxLabel
	@Bind("money")
	public Label moneyTitle;

	@GdxLabel
	@Bind("beautyPoints")
	public Label beautyTitle;

	@GdxLabel
	@Bind(".dateText")
	public Label date;
	
	@GdxLabel
	public Label title;

	@Override
	protected void onBind(ZooState model) {
		super.onBind(model);

		// A status of zero or below hides the medal and its name and shows the plain title
		// instead; status 2 shows the medal with getStatusName(2).
		boolean medalVisible = model.status > 0;
		medal.setVisible(medalVisible);
		statusTitle.setVisible(medalVisible);
		if(medalVisible){
			String name  = zooViewApi.getStatusName(model.status);
			statusTitle.setText(name);
		}
		title.setVisible(!medalVisible);
	}

	public CharSequence getPlayedTime() {
		StringBuilder sb = clearSB();
		// With no model bound, nothing is appended to the builder.
		if (model != null) {
			// If playedTime is an integer type this division truncates, so 3723500 gives 3723
			// before it is passed on as a float.
			float v = (model.playedTime / 1000L);
			zooViewApi.getTimeHHMMSS(v, sb);
		}
		return sb;
	}

	public CharSequence getDateText() {
		if (model != null) {
			// Passes 3 as the format argument to LocalApi; with no model bound the method returns
			// null.
			return localApi.getDateFormatted(model.saveTime, 3);
		}
		return null;
	}
}
