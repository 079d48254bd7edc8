/*
 * Base view for a social-list slot bound to a SocialArticle, holding the actions that subclasses
 * call from their buttons. Visiting a friend switches to a loading mode, hides the dialog and
 * calls visitFriend 0.9 s later. A random visit either advances an active visiting sequence or
 * plays a bus animation: a camera script runs first, then the bus starts, both scheduled on the
 * zoo's timer. Removing a friend asks for confirmation, fires an event chosen by the friendship
 * state, then breaks the friendship.
 */
package com.cm.gfarm.ui.components.social;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.ScriptParser;
import com.cm.gfarm.api.zoo.model.visits.Visits;
import com.cm.gfarm.api.zoo.model.visits.VisitsInfo;
import com.cm.gfarm.socialization.SocialArticle;
import com.cm.gfarm.socialization.Socialization;
import com.cm.gfarm.thrift.api.FriendshipState;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.lang.Callable;

public class SocialArticleAbstractView extends ModelAwareGdxView<SocialArticle>
{

	@Autowired
	public ZooControllerManager controller;

	@Autowired
	public ScriptParser scriptParser;
	@Info
	public VisitsInfo visitsInfo;

	public SocialArticleAbstractView()
	{

	}

	/**
	 * Parses the configured visitGotoSteps into a script batch and queues it. A null result skips
	 * the camera script entirely, and the queued batch denies input, skips animation and scrolls
	 * the viewport at 300.
	 */
	final Runnable zoomToAndFollowBus = new Runnable()
	{
		@Override
		public void run()
		{
			ScriptBatch scriptBatch = scriptParser
					.parseScriptBatch(visitsInfo.visitGotoSteps);
			if (scriptBatch != null)
			{
				scriptBatch.defaultInputHandling = ScriptBatch.InputHandling.DENY;
				scriptBatch.defaultSkipAnimation = true;
				scriptBatch.defaultViewportScrollVelocity = 300;

				scriptParser.appendScriptBatch(scriptBatch);
			}
		}
	};

	final Runnable startBusMoving = new Runnable()
	{
		@Override
		public void run()
		{
			// The zoo may be gone by the time this delayed task runs, so the null check protects
			// the call.
			if (controller.zoo != null)
			{
				controller.zoo.visits.busStopVisit(true);
			}
		}
	};

	protected void visitZooId(final String zooId)
	{
		// A network error stops the visit here, before any mode change or dialog change.
		if (!model.section.socialization.checkNoNetworkErrors(true))
		{
			if (model.section.socialization.isFriendCompatible(zooId))
			{
				// An incompatible zoo skips the visit and instead fires uiShowError with the
				// "zooUpdateNeeded" key.
				controller.setZooMode(ZooMode.loadingBeforeVisit);

				// The socialization is captured into a final local so the delayed task still
				// reaches it even if model is replaced or cleared during the 0.9 s wait.
				final Socialization socialization = model.section.socialization;
				game.timeTaskManager.addAfter(new Runnable()
				{
					@Override
					public void run()
					{
						socialization.visitFriend(zooId);
					}
				}, 0.9f);

				// The dialog hides right away, while visitFriend runs only after the delay.
				hideParentDialog();
			}
			else
			{
				model.section.socialization.zoo
						.fireEvent(ZooEventType.uiShowError,
								"zooUpdateNeeded");
			}
		}
	}

	protected void visitRandomZoo()
	{
		// Returns early for a null model, a visit already started, or a network error.
		// visitingInitiated is set to true below, so repeated clicks start only one visit.
		if (model == null
				|| model.section.socialization.visitingInitiated
				|| model.section.socialization.checkNoNetworkErrors(true))
		{
			return;
		}
		Zoo zoo = model.section.socialization.zoo;
		zoo.fireEvent(ZooEventType.socialVisitAddMore, zoo);
		model.section.socialization.visitingInitiated = true;

		// If a visiting sequence is already running, the next zoo is loaded after 0.9 s instead of
		// playing the bus animation.
		if (zoo.visiting)
		{
			controller.setZooMode(ZooMode.loadingBeforeVisit);

			final Visits visits = zoo.visits;

			game.timeTaskManager.addAfter(new Runnable()
			{
				@Override
				public void run()
				{
					visits.visitingModeVisitNext();
				}
			}, 0.9f);
		}
		else
		{
			// The delays add up: with a fade-out of 0.5 and a zoom of 1.0, the camera script
			// starts at 0.5 and the bus moves at 1.5.
			float delay = 0f;
			delay += visitsInfo.busStopPopUpFadeOutDuration;

			/*
			 * zoomToAndFollowBus at delay, then after cameraZoomDuration
			 * busStartMoving
			 */

			zoo.timeTaskManager.addAfter(zoomToAndFollowBus, delay);

			delay += visitsInfo.busStopPopUpCameraZoomDuration;
			zoo.timeTaskManager.addAfter(startBusMoving, delay);
			zoo.visits.delayedReward = false;

			controller.setZooMode(ZooMode.busAnimation);

		}
		// The parent dialog hides on both branches once a visit has started.
		hideParentDialog();
	}

	/**
	 * The return value is false on a network error and true once the confirmation is requested; it
	 * does not report whether the friend was actually removed.
	 */
	protected boolean removeFriend(final String zooId)
	{
		if (model.section.socialization.checkNoNetworkErrors(true))
		{
			return false;
		}
		else
		{
			this.controller.confirmBreakFriendship(model.section.socialization.zoo,
					new Callable.CP<Boolean>()
					{

						@Override
						public void call(Boolean confirmed)
						{
							if (confirmed)
							{
								// The callback runs after the player answers, so model is checked
								// again because it may be null by then.
								if (model != null)
								{
									// The event depends on the friendship state: MUTUALLY_ACCEPTED
									// fires the mutual event, PLAYER_SENT_REQUEST fires the
									// awaiting event, and any other state fires the request event.
									if (model.friendshipState == FriendshipState.MUTUALLY_ACCEPTED)
									{
										model.section.socialization.zoo
												.fireEvent(
													ZooEventType.socialDeleteFriendMutual,
													model);
									}
									else if (model.friendshipState == FriendshipState.PLAYER_SENT_REQUEST)
									{
										model.section.socialization.zoo
												.fireEvent(
													ZooEventType.socialDeleteFriendAwaiting,
													model);
									}
									else
									{
										model.section.socialization.zoo
												.fireEvent(
													ZooEventType.socialDeleteFriendRequest,
													model);
									}
									// This uses the zooId captured at click time, not the model's
									// current id.
									model.section.socialization
											.breakFriendship(zooId);
								}
							}
						}
					});
			return true;
		}
	}
}
