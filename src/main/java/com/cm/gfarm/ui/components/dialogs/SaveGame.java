/*
 * Row view for one saved-game option, binding its labels to the option's level, experience, coins,
 * money, beauty points, device name, date and played time. The status medal and status title show
 * only when the zoo status has a positive level; otherwise the plain title shows in their place.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.google.savedgames.GoogleSavedGamesData;
import com.cm.gfarm.ui.components.status.StatusMedalView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class SaveGame extends ModelAwareGdxView<GoogleSavedGamesData> {
	@GdxLabel
	public Label  title;
	@GdxLabel
	@Bind("lastModifiedDate")
	public Label  date;
	@GdxLabel
	@Bind("snapshot.deviceName")
	public Label  name;
	
	@GdxLabel
	@Bind("zooLevel")
	public Label exNumber;
	@GdxLabel
	@Bind("experienceLevel")
	public Label exTitle;
	@GdxLabel
	@Bind("zooCoins")
	public Label tokenTitle;
	@GdxLabel
	@Bind("zooMoney")
	public Label moneyTitle;
	@GdxLabel
	@Bind("zooBeautyPoints")
	public Label beautyTitle;

	@Bind(transform = "zooStatus.current.name", value = "zooStatus.level")
	@GdxLabel
	public Label  statusTitle;
	
	@GdxLabel
	@Bind(".playedTime")
	public Label time;

	@Autowired
	@Bind("zooStatus")
	public StatusMedalView medal;
	
	@Autowired
	public ZooViewApi zooViewApi;
	
	/**
	 * Reached through the time label's binding; with no model bound it returns the cleared builder
	 * empty.
	 */
	public CharSequence getPlayedTime() {
		StringBuilder sb = clearSB();
		if (model != null) {
			// played time is kept in milliseconds
			float value = model.snapshot.playedTime / 1000L;
			zooViewApi.getTimeHHMMSS(value, sb);
		}
		return sb;
	}
	
	@Override
	protected void onBind(GoogleSavedGamesData obj) {
		super.onBind(obj);
		// A missing level counts as no status, same as level zero.
		boolean visible = model.zooStatus.level != null &&
												model.zooStatus.level.getInt() > 0;
		medal.setVisible(visible);
		statusTitle.setVisible(visible);
		title.setVisible(!visible);
	}	
}
