package com.cm.gfarm.api.zooview.impl.bubble;

public class IncubatorsBubbleViewAdapter extends HolderBubbleViewAdapter {
	@Override
	protected void onSetupHolderBubble() {
		bubbleId = zooViewInfo.officeIncubatorsReadyBubble;
		holder = zoo.getIncubators().getFinishedStatus();
	}
}
