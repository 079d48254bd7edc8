/*
 * Fills the HUD shown while visiting another zoo from the bound Visits model: the like count and
 * liked state, friendship controls, the owner's name, status medal visibility and the avatar.
 * Binding computes the like panel and the social state once. After that, the button handlers call
 * the model and update the widgets directly from the result, without rereading the model. Deleting
 * a friend goes through several availability checks and a confirmation callback before the
 * friendship is broken.
 */
package com.cm.gfarm.ui.components.visit;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.visits.Visits;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.socialization.SocialArticle;
import com.cm.gfarm.socialization.SocialSectionType;
import com.cm.gfarm.thrift.api.AvatarId;
import com.cm.gfarm.thrift.api.FriendshipState;
import com.cm.gfarm.ui.components.common.ZooControllerManager;
import com.cm.gfarm.ui.components.status.StatusMedalView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.Callable;

@Layout
public class VisitingFriendsMode extends ModelAwareGdxView<Visits> {
		
	@Autowired
	@Bind("zoo.status")
	public StatusMedalView medal;

	@GdxButton
	@Click
	public Button deleteButton;
	
	@GdxLabel(fit = false)
	@Bind("zoo.metrics.xpLevel.level")
	public Label otherPlayerTitle;
	
	@GdxButton
	@Click
	public Button addFriendButton;

	@GdxButton
	@Click
	public Button likeButton;

	@GdxLabel(fit = false)
	public Label likedTitle;		
	
	@GdxLabel
	public Label visitingName;
	
	@Autowired
	public ZooViewApi zooViewApi;
	
	@Autowired
	public ZooControllerManager manager;
	
	public final Group likedHint = new Group();
	
	public final Group indicatorWait = new Group();

	
	public final Group indicatorFriend = new Group();
	
	public final Group visitingStatus = new Group();
	
	@Autowired
	public final Image image = new Image();
	
	@Override
	public void init() {
		super.init();
		
		// Scaling.fit keeps the avatar's aspect ratio inside the image bounds.
		image.setScaling(Scaling.fit);
	}
	
	@Override
	protected void onBind(Visits m) {
		super.onBind(m);
		
		medal.getView().setTouchable(Touchable.disabled);
		boolean liked = m.visitZooInfo.getMetaInfo().isRatedByMe();
		// The shown count is at least 1. A rating made during this visit (visitedZooRated) adds
		// one more and marks the zoo liked, e.g. rating 0 becomes 1 and then 2.
		int likes = Math.max(m.visitZooInfo.getMetaInfo().getRating(), 1);
		if (m.visitedZooRated){
			likes++;
			liked = true;
		}
		
		updateLikePanel(liked, likes);
		updateSocialState();
	}
	

	private void updateSocialState() {
		FriendshipState friendState = model.getZooFriendshipState();
		String zooName = model.getZooName();
		AvatarId zooAvatarId = model.getZooAvatar();
		if ( log.isDebugEnabled() ) {
			log.debug("updateSocialState. name: %s, friendState: %s, zooAvatarId: %s", zooName, friendState, zooAvatarId);
		}
		
		updateToFriendshipState(friendState);
		
		visitingStatus.setVisible(model.zoo.status.getStatusValue() > 0);
		visitingName.setText(zooName);
		
		if ( zooAvatarId != null ) {
			zooViewApi.updateAvatar(zooAvatarId, image);
		}
		// When the visited zoo is in the player's friends section, its Facebook avatar URL is set
		// on the same image after the avatar id lookup.
		SocialArticle zooFriend = model.zoo.player.socialization.sections.get(SocialSectionType.FRIENDS).find(model.visitZooInfo.getZooId());
		if ( zooFriend != null ) {
			String loadImageUrl = zooFriend.getFacebookAvatarUrl();
			if ( loadImageUrl != null ) {
				zooViewApi.graphicsApi.urlImageLoader.set(image, loadImageUrl);
			}
		}
	}

	private void updateToFriendshipState(FriendshipState friendState) {
		// Delete shows for every state except NONE, including REQUEST_IS_AWAITING, but never for
		// NPC zoos.
		addFriendButton.setVisible( friendState == FriendshipState.NONE || friendState == FriendshipState.REQUEST_IS_AWAITING);
		indicatorWait.setVisible( friendState == FriendshipState.PLAYER_SENT_REQUEST);
		indicatorFriend.setVisible( friendState == FriendshipState.MUTUALLY_ACCEPTED);
		deleteButton.setVisible( friendState != FriendshipState.NONE && !model.isNpcZoo() );
	}

	public void likeButtonClick() {
		if (!isBound())
			return;
		
		int likes = model.likeZoo();
		updateLikePanel(true, likes);
	}

	private void updateLikePanel(boolean liked, int likes){
		likedHint.setVisible(liked);
		likeButton.setVisible(!liked);
		// The count text is written only when liked; otherwise likedTitle keeps its previous text.
		if(liked){
			likedTitle.setText(String.valueOf(likes));	
		}
	}
	
	public void addFriendButtonClick() {
		if (!isBound())
			return;		
		boolean updateSocialState = model.makeFriendship();
		// The local state changes only when the model reports that the request went out; false
		// leaves the widgets as they are.
		if ( updateSocialState ) {
			updateToFriendshipState(FriendshipState.PLAYER_SENT_REQUEST);
		}
	}

	public void deleteButtonClick() {
		if (!isBound())
			return;
		// Each check returns early when the action is unavailable: unbound, maintenance, offline
		// or no network.
		if ( model.checkMaintenance() ) 
			return;
		if ( model.checkOfflineMode() ) {
			return;
		}
		if ( model.zoo.player.socialization.checkNoNetwork(true) ) {
			return;
		}
		
		// This event fires before the user confirms, so it is sent even if the break is cancelled.
		model.fireEvent(ZooEventType.visitZooBreakFriend, model);
		
		manager.confirmBreakFriendship(model.getZoo(), new Callable.CP<Boolean>(){ 
			@Override
			public void call(Boolean ok) {
				if (!ok)
					return;
				// The view may be unbound while the confirmation is open, so model is checked
				// again.
				if (model==null)
					return;
				
				// The state is read before breakFriendship, so the event type reflects the
				// relation being removed: mutual, sent request, or anything else.
				FriendshipState friendshipState = model.getZooFriendshipState();
				SocialArticle article = new SocialArticle();
				article.likesNumber = model.visitZooInfo.getMetaInfo().getRating();
				article.zooLevel = model.zoo.metrics.xpLevel.getLevel();
				
				ZooEventType eventType;
				if ( friendshipState == FriendshipState.MUTUALLY_ACCEPTED )
					eventType = ZooEventType.socialDeleteFriendMutual;
				else if ( friendshipState == FriendshipState.PLAYER_SENT_REQUEST )
					eventType = ZooEventType.socialDeleteFriendAwaiting;
				else
					eventType = ZooEventType.socialDeleteFriendRequest;
				model.fireEvent(eventType, article);
				
				model.breakFriendship();
				updateToFriendshipState(FriendshipState.NONE);
			}
		} );
	}

}
