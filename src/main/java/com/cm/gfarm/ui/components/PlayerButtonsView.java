/*
 * HUD button panel bound to a Player: shop, friends, settings, island and collaboration buttons,
 * an energy label, notifications and scrolling HUD buttons, plus child views for status,
 * subscriptions and an easter hint. onBind registers six zoo and socialization holders so that
 * onUpdate reruns when they change, binds the child views and attaches an energy listener;
 * onUnbind reverses each of these. onUpdate sets the visibility of individual elements from the
 * visiting state, the level lock, the social unlock and the black friday state. updateVisible
 * overrides the base hook to show or hide the whole panel together with the status and
 * subscriptions views.
 */
package com.cm.gfarm.ui.components;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.islands.energy.Energy;
import com.cm.gfarm.socialization.Socialization;
import com.cm.gfarm.ui.components.common.RandomSpineAnimation;
import com.cm.gfarm.ui.components.easter.EasterHintView;
import com.cm.gfarm.ui.components.hud.left.HudNotificationsView;
import com.cm.gfarm.ui.components.hud.right.HudButtonsScrollAdapter;
import com.cm.gfarm.ui.components.subscriptions.SubscriptionsHudButton;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindVisible;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MLong;
import lorvario.util.lang.value.MLongHolder;
import lorvario.util.math.Dir;

@Layout()
public class PlayerButtonsView extends AbstractButtonsView {

	@GdxLabel
    public Label energyLabel;

    @Autowired
    @Bind("zoo.hudNotifications")
    public HudNotificationsView hudNotifications;
    @Autowired
    @Bind("zoo.hudNotifications.buttons")
    public HudButtonsScrollAdapter hudButtons;
    
	@Autowired
	@Bind
	public PlayerStatusHudView playerStatusView;
    
    public Group fridayGroup;
    
	@Click
	@GdxButton
	@BindVisible({@Bind("zoo.festiveEvent.collaborationActive")})
	public Button catsButton;

    @Click
    @GdxButton
    public Button friendsButton;

    @Click
    @GdxButton
    public Button hudSettings;

    @Click
    @GdxButton
    public Button shopButton;

    @Click
    @GdxButton
    @BindVisible({@Bind("zoo.energy.anyIslandEnabled")})
    public Button islandButton;

    /**
     * Created in code rather than by the layout, and made untouchable and hidden in init, so they
     * never intercept touches.
     */
    public Image attentionFriends = new Image();
    public Image attentionShop = new Image();

    public Group shopGroup;

    @Autowired
    public EasterHintView easterHintView; 

    @Autowired
    public RandomSpineAnimation iconSpineEff;
    
	@Autowired
	public SubscriptionsHudButton subscriptionsButton;
    
    @Override
    public void init() {
        super.init();
        attentionFriends.setTouchable(Touchable.disabled);
        attentionFriends.setVisible(false);
        
        attentionShop.setTouchable(Touchable.disabled);
        attentionShop.setVisible(false);
        
        zooViewApi.scaleActor(this, shopButton, Dir.SE);
        zooViewApi.scaleActor(this, friendsButton, Dir.SW);
        zooViewApi.scaleActor(this, catsButton, Dir.SW);
        zooViewApi.scaleActor(this, hudNotifications.getView(), Dir.NW);
        zooViewApi.scaleActor(this, hudButtons.scroll, Dir.NE);
        zooViewApi.scaleActor(this, hudSettings, Dir.NE);
        hudSettings.setTouchable(Touchable.enabled);
        
        // With childrenOnly, touches reach the subscription button's children while its container
        // takes none itself.
        subscriptionsButton.getView().setTouchable(Touchable.childrenOnly);
    }
    
    @Override
    protected void onBind(Player model) {
        super.onBind(model);
        // Each holder registered here reruns onUpdate when it changes; onUnbind unregisters the
        // same six holders.
        registerUpdate(getZoo().status.level);
        registerUpdate(getZoo().status.levelLock.locked);
        registerUpdate(model.socialization.isSocializationUnlocked);
        registerUpdate(model.socialization.newAttentionRequired);
        registerUpdate(getZoo().shop.viewed);
        registerUpdate(getZoo().blackFriday.eventState);
        
        easterHintView.bind(getZoo().easter);

        subscriptionsButton.bind(getZoo().subscriptions2);
        
        // The energy label is driven by this listener rather than by onUpdate, so it must be
        // removed in onUnbind.
        getZoo().energy.registerEnergyListener(energyTextUpdater);
        
        // Only events flagged with showSpecialHudButton get the looping Spine icon in the event's
        // skin; onUnbind stops iconSpineEff either way.
        if(getZoo().festiveEvent.getScheduledEventInfo().showSpecialHudButton){
        	SpineClipSet spineClipSet = zooViewApi.getMiscSpineClipSet("misc-EventSpecialButtons");
        	
        	iconSpineEff.setClipSet(spineClipSet);
        	iconSpineEff.renderer.spineSkin = getZoo().festiveEvent.getScheduledEventInfo().skin;
        	iconSpineEff.loop("idle", "idle-0", 0.2f);
        }
        
    }

    @Override
    protected void onUnbind(Player data) {
        
    	easterHintView.unbindSafe();
        
    	subscriptionsButton.unbindSafe();
    	
    	// Stopped unconditionally, because onBind may or may not have started the loop.
    	iconSpineEff.stop();
    	// Guarded because getZoo() may return null at unbind time; the socialization holders come
    	// from data but are unregistered in the same block.
    	if (getZoo()!=null) {
    		unregisterUpdate(getZoo().blackFriday.eventState);
            unregisterUpdate(getZoo().status.level);
            unregisterUpdate(getZoo().status.levelLock.locked);
    		unregisterUpdate(data.socialization.isSocializationUnlocked);
            unregisterUpdate(data.socialization.newAttentionRequired);
            unregisterUpdate(getZoo().shop.viewed);
    		getZoo().energy.unregisterEnergyListener(energyTextUpdater);
    	}
    	
        super.onUnbind(data);
    }
    
    
    @Override
    public void updateVisible() {
        // Shown only in DEFAULT mode outside an island, and then only if no dialog is visible or
        // scheduled. In admin mode, for example, show is false without querying dialogs.
        boolean show = (controller.zooMode.get() == ZooMode.DEFAULT) && !model.getZoo().isIsland();
        if (show) {
       		show = !zooViewApi.isDialogVisibleOrScheduled(false);
        }
        log.debugMethod("show", show);
        // The status and subscriptions views are separate views, so they are toggled together with
        // this one.
        gdxViewApi.showView(this, show);
        gdxViewApi.showView(playerStatusView, show);
        gdxViewApi.showView(subscriptionsButton, show);
    }

	/**
	 * Rebuilds the label as current/max, for example 7/20, whenever the energy holder is set. It
	 * reads both numbers from the model rather than from newValue, so the max shown is whatever
	 * energy.max holds at that moment.
	 */
	private HolderListener<MLong> energyTextUpdater = new HolderListener.Adapter<MLong>() {
	    public void afterSet(HolderView<MLong> holderView, MLong newValue, MLong oldValue) {
	        Energy energy = model.zoo.energy;
	        MLongHolder energyHolder = energy.getHolder();
	        energyLabel.setText(clearSB().append(energyHolder.getLong()).append('/').append(energy.max.getLong()));
	    };
	};
    
    @Override
    protected void onUpdate(Player modelData) {
        super.onUpdate(modelData);
        
        // Nothing is updated when the player or its zoo is missing.
        if(modelData == null || modelData.getZoo() == null) {
            return;
        }
        
        Zoo zoo = getZoo();
		boolean isVisiting = zoo.isVisiting();
        
        // The two groups are mutually exclusive: shopGroup is shown exactly when fridayGroup is
        // hidden.
        fridayGroup.setVisible(zoo.blackFriday.isActive());
        shopGroup.setVisible(!fridayGroup.isVisible());
        
        
        // While visiting, the HUD scroll, the notifications and the shop button are hidden.
        hudButtons.scroll.setVisible(!isVisiting);
        hudNotifications.getView().setVisible(!isVisiting);
        
		shopButton.setVisible(!isVisiting);
		boolean levlocked = zoo.status.levelLock.isLocked();
		// The status button also requires the level lock to be open.
		playerStatusView.statusButton.setVisible(!isVisiting && !levlocked);

        Socialization socialization = modelData.socialization;
        // The attention markers follow the socialization flag and whether the shop has been
        // viewed.
        zooViewApi.showAttention(attentionFriends, socialization.newAttentionRequired.getBoolean());
        friendsButton.setVisible(socialization.isSocializationUnlocked.getBoolean());

        boolean showAttention = !zoo.shop.viewed.getBoolean();
        zooViewApi.showAttention(attentionShop, showAttention);
    }
    
    public void shopButtonClick() {
        controller.showShop();
    }
    
    public void islandButtonClick() {
        model.getZoo().energy.islandButtonClicked();
    }
    
    public void friendsButtonClick() {
        model.socialShow();
    }
    
    /**
     * Switching to admin mode fires onZooModeChange, and updateVisible then hides this panel
     * because it shows only in DEFAULT mode.
     */
    public void hudSettingsClick() {
        controller.setZooMode(ZooMode.admin);
    }
    
	/**
	 * Reachable only while the collaboration is active, through the catsButton BindVisible
	 * binding.
	 */
	public void catsButtonClick() {
		model.getZoo().festiveEvent.showCollaboration();
	}    
}
