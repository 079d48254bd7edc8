/*
 * Renders one status monitor. Labels and images take their content from the model's mood, locked,
 * quest and selected holders, through bindings and the transform getters here. onUpdate restyles
 * the mood text, picks the matching backgrounds and sets the person portrait by hand. onBind
 * registers the visitor, quest and mood holders for updates, and onUnbind unregisters the same
 * three before calling super.
 */
package com.cm.gfarm.ui.components.status;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.LabelEx;
import com.badlogic.gdx.scenes.scene2d.ui.LabelExStyle;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.status.monitor.MonitorMoodInfo;
import com.cm.gfarm.api.zoo.model.status.monitor.StatusMonitor;

import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

public class StatusMonitorAdapter extends ModelAwareGdxView<StatusMonitor> {

	@Autowired
	public GraphicsApi graphicsApi;

	@GdxLabel
	public LabelEx fulfilledText;

	@GdxLabel
	@Bind(value = "mood", transform = ".typeMessage")
	public LabelEx monitorType;

	@GdxLabel
	@Bind(value = "mood", transform = ".moodMessage")
	public LabelEx moodText;

	@Bind(value = "locked", bindVisible = true)
	public final Group lockedGroup = new Group();

	@Bind(value = "locked", inverse = true, bindVisible = true)
	public final Group unlockedGroup = new Group();

	@Bind(value = "mood", transform = ".personRegion")
	public final Image person = new Image();

	/**
	 * One style object is kept for the view and refilled from the label's current style on every
	 * update before the mood colours are written into it.
	 */
	LabelExStyle moodTextStyle = new LabelExStyle();
	
	@Bind(value = "quest", bindVisible = true)
	public final Group questGroup = new Group();

	@Bind(value = "selected", bindVisible = true)
	public final Image selected = new Image();

	/**
	 * The children are matched by name suffix against the mood id in onUpdate, so an unnamed child
	 * is hidden whenever a mood is present.
	 */
	public final Group backgrounds = new Group();

	@Override
	protected void onBind(StatusMonitor model) {
		super.onBind(model);
		registerUpdate(model.visitor);
		registerUpdate(model.quest);
		registerUpdate(model.mood);
	}

	@Override
	protected void onUnbind(StatusMonitor model) {
		unregisterUpdate(model.visitor);
		unregisterUpdate(model.quest);
		unregisterUpdate(model.mood);
		super.onUnbind(model);
	}

	/**
	 * Returns null when the monitor is locked or has no visitor, and onUpdate turns that into an
	 * empty drawable. Otherwise the region name is built from the visitor id, so id 7 gives
	 * "visitor-7". Unlike the message getters, it does not check model for null.
	 */
	public String getPersonRegion() {
		if (model.locked.getBoolean()) {
			return null;
		}
		VisitorInfo visitorInfo = model.visitor.get();
		if (visitorInfo == null) {
			return null;
		}
		return "visitor-" + visitorInfo.id;
	}

	public String getMoodMessage() {
		if (model == null) {
			return null;
		}
		MonitorMoodInfo moodInfo = model.mood.get();
		if (moodInfo == null) {
			return null;
		}
		// The message key is "MonitorMood." plus the mood id, and a missing mood yields null
		// instead of a key lookup.
		return getMessage(clearSB().append("MonitorMood.").append(moodInfo.id));
	}

	public String getTypeMessage() {
		if (model == null) {
			return null;
		}
		String type = model.type.name();
		// The key uses the enum constant name of the monitor type, so a type named X gives
		// "MonitorType.X.title".
		return getMessage(clearSB().append("MonitorType.").append(type).append(".title"));
	}

	@Override
	protected void onUpdate(StatusMonitor model) {
		super.onUpdate(model);
		if (model != null) {
			MonitorMoodInfo moodInfo = model.mood.get();
			if (moodInfo != null) {
				Label.LabelStyle style = moodText.getStyle();
				moodTextStyle.applyFrom(style);
				// The mood label takes the mood's tint as its font colour and the mood's outline
				// colour, and is then given the style again.
				moodTextStyle.fontColor = moodInfo.tint;
				moodTextStyle.outlineColor = moodInfo.outline;
				moodText.setStyle(moodTextStyle);
				
				// Shows each background whose name ends with the current mood id and hides every
				// other one; this runs only when a mood is set.
				for (Actor actor : backgrounds.getChildren()) {
					String name = actor.getName();
					actor.setVisible(name != null && name.endsWith(moodInfo.id));
				}
			}
			// The portrait is refreshed on every update whether or not a mood is set, so a monitor
			// that becomes locked gets NULL_DRAWABLE.
			String personRegion = getPersonRegion();
			Drawable personDrawable = personRegion == null ? //
					GdxHelper.NULL_DRAWABLE : graphicsApi.getDrawable(personRegion);
			person.setDrawable(personDrawable);
			// fulfilledText is hidden on every update and is never shown in this class.
			fulfilledText.setVisible(false);
		}
	}

}
