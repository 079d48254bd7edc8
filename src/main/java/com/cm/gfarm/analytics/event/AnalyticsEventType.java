/*
 * Maps each analytics event kind to its event class. find scans the constants in declaration order
 * and compares classes by identity, so it returns the constant whose class is exactly the object's
 * runtime class. For example, a ResourceIncomeEvent instance yields income. Abstract bases such as
 * ResourceUpdateEvent have no constant, and a subclass of a listed class gets no match.
 */
package com.cm.gfarm.analytics.event;

public enum AnalyticsEventType {

	beautyChange(BeautyChangeEvent.class),
	expense(ResourceExpenseEvent.class),
	facebookFriendsReceived(FacebookFriendsReceivedEvent.class),
	filmmakerRewardClaim(FilmmakerRewardClaimEvent.class),
	fpsMeasure(FpsMeasureEvent.class),
	fragmentsUpdate(FragmentsUpdateEvent.class),
	google(GoogleEvent.class),
	halloweenMonsterDemonSpawned(HalloweenMonsterDemonSpawnedEvent.class),
	income(ResourceIncomeEvent.class),
	insufficientResources(InsufficientResourcesEvent.class),
	labExperimentSpeedupMovie(LabExperimentSpeedupMovieEvent.class),
	levelChange(LevelChangeEvent.class),
	managedObjectRemove(ManagedObjectRemoveEvent.class),
	sessionBegin(SessionBeginEvent.class),
	sessionEnd(SessionEndEvent.class),
	skuPurchase(SkuPurchaseEvent.class),
	socialLogin(SocialLoginEvent.class),
	socialLogout(SocialLogoutEvent.class),
	statusChange(StatusChangeEvent.class),
	viewOpen(ViewOpenEvent.class),
	eventStageCompleted(EventStageCompleted.class),
	offerShown(OfferShownEvent.class),
	subscriptionDailyRewardClaimed(SubscriptionDailyBonusEvent.class);
	
	public final Class<? extends AbstractAnalyticsEvent> type;
	
	public static AnalyticsEventType find(Object o) {
		Class<?> clazz = o.getClass();
		for (AnalyticsEventType type : values()) {
			if (type.type == clazz) {
				return type;
			}
		}
		// With no match, find returns null rather than throwing.
		return null;
	}

	private AnalyticsEventType(Class<? extends AbstractAnalyticsEvent> type) {
		this.type = type;
	}
	
}
