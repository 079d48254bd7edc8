/*
 * Base tab for one social section. It refreshes when socialization.currentLeafSection changes or
 * when a socialInfoUpdated event arrives, and it selects its own section when its collapsed tab
 * button is clicked.
 */
package com.cm.gfarm.ui.components.social;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.socialization.SocialSection;
import com.cm.gfarm.ui.components.common.ResizableTabView;

import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Configured;
import lorvario.util.lang.event.PayloadEvent;

public abstract class SocialSectionView extends ResizableTabView<SocialSection>
{

	/**
	 * SocialTabsScrollAdapter.createView sets this to the section the view was created for;
	 * collapsedTabButtonClick passes it to selectSection.
	 */
	@Configured
	public SocialSection mySection;

	@Override
	public void onBind(SocialSection model)
	{
		super.onBind(model);
		registerUpdate(model.socialization.currentLeafSection);

	}

	@Override
	public void onUnbind(SocialSection model)
	{
		unregisterUpdate(model.socialization.currentLeafSection);
		super.onUnbind(model);
	}

	@Bind("eventManager")
	public void onEvent(PayloadEvent e)
	{
		// The cast requires every event arriving from eventManager to have a ZooEventType type.
		ZooEventType type = (ZooEventType) e.getType();
		switch (type)
		{
			case socialInfoUpdated:
				update();
				break;
			default:
				break;
		}
	}

	@Override
	public void collapsedTabButtonClick()
	{
		// Selection is deferred by zooViewInfo.tabSwitchDelay.
		model.socialization.selectSection(mySection, zooViewInfo.tabSwitchDelay);
	}
}
