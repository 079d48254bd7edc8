/*
 * Lists the kinds of analytics event stored in each record's type field. Gson writes the constant
 * name, so renaming or removing one changes stored data, and decoding a line whose name has no
 * matching constant yields a null type.
 */
package com.cm.gfarm.analytics.v2;

public enum ZooAnalyticsEventType {
	
	beautyPointsChange,
	
	buttonClick,
	
	decorationCompleted,
	
	error,
	
	eventStageCompleted,
	
	expense,

	facebookFriendsReceived,
	
	filmmakerRewardClaim,
	
	fragmentsUpdate,
	
	income,
	
	insufficientResources,
	
	interstitialShown,
	
	interstitialClose,
	
	interstitialClick,
	
	islandLeave,
	
	islandVisit,
	
	labExperimentSpeedupMovie,
	
	levelChange,
	
	notificationSend,
	
	notificationTap,
	
	offerAvailable,
	
	offerShown,
	
	offerwallStarted,
	
	questFinished,
	
	questStarted,
	
	rewardedVideoAvaliable,
	
	rewardedVideoClick,
	
	rewardedVideoViewAborted,
	
	rewardedVideoViewFinished,
	
	rewardedVideoViewStarted,

	screenViewOpened,
	
	sessionBegin,
	
	sessionEnd,
	
	skuPurchase,
	
	socialLogin,
	
	socialLogout,
	
	statusChange,
	
	subscriptionsDailyBonusClaimed,
	
	tutorialStepCompleted,
	
	/**
	 * situations about possibly broken zoo state
	 */
	zooStateRecovery;
	

}
