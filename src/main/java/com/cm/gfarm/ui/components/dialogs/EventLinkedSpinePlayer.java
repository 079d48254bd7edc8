/*
 * Plays Spine clips on a bound ObjView's renderer in response to zoo events, using a configurable
 * mapping of event types and action tags to clips. setZoo subscribes zooEventListener to the zoo's
 * event manager, and each event passes through onZooEvent to play(EventLinkedSpineClipMapping) for
 * every matching entry. A mapping can chain a follow-up clip, which playNext arms as a one-shot
 * listener on the player's eofCounter. At most one follow-up is pending at a time. setMapping must
 * be called before binding, since onBind iterates the mapping directly.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.gdx.api.spine.SpineApi;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipPlayer;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.GenericPayloadEventManager;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.MInt;

public class EventLinkedSpinePlayer extends BindableImpl<ObjView> {
	
	private transient Zoo zoo;	
	private GenericPayloadEventManager<ZooEventType> eventManager;
	private InfoSet<EventLinkedSpineClipMapping> mapping;
	@SuppressWarnings("rawtypes")
	private transient SpineClipPlayer nextClipPlayer;
	private transient HolderListener.Adapter<MInt> nextClipListener;

	@Autowired
	public SpineApi spineApi;

	@Autowired
	public ZooViewApi zooViewApi;

	/**
	 * Starts the first clip at once, then arms clipNext to start when that clip ends.
	 */
	public void play(final String clip, final String clipNext){
		play(clip);
		playNext(clipNext);
	}
	
	/**
	 * Resolves the name against the clip set of the bound view's current renderer, then delegates
	 * to play(SpineClip).
	 */
	public void play(String clip){
		play(model.spineClipRenderer.get().getClipSet().getClip(clip));
	}
	
	/**
	 * Builds the named clip set through spineApi on every call and plays one clip from it on this
	 * view's player.
	 */
	public void playFromSet(String setName, String clip){
		play(spineApi.createSpineClipSet(setName).getClip(clip));
	}
	
	@SuppressWarnings("rawtypes")
	public void playNext(final String clip){
		SpineClipPlayer player = getPlayer();
		if(player!=null){
			clearNext();
			nextClipPlayer = player;
			nextClipListener = new HolderListener.Adapter<MInt>(){

				@Override
				public void afterSet(HolderView<MInt> view, MInt newValue, MInt oldValue) {
					// The follow-up clip starts when the eof counter rises above its previous
					// value; a null new value never triggers it.
					if(newValue!=null && newValue.getValue() > oldValue.getValue()){
						clearNext();
						play(clip);
					}
				}
				
			};
			player.eofCounter.addListener(nextClipListener);
		}
	}
	
	/**
	 * Both fields are set and cleared together, so nextClipPlayer is non-null whenever
	 * nextClipListener is.
	 */
	private void clearNext(){
		if(nextClipListener!=null){
			nextClipPlayer.eofCounter.removeListenerSafe(nextClipListener);
			nextClipListener = null;
			nextClipPlayer = null;
		}
	}
	
	/**
	 * Playback uses the zoo view clock. It does nothing when no renderer or player is available.
	 */
	public void play(SpineClip clip){
		SpineClipPlayer player = getPlayer();
		if(player!=null){
			player.play(zooViewApi.getTime(), clip);
		}
	}
	
	/**
	 * Held in a final field so that the exact instance passed to addListener can be removed in
	 * unsubscribe.
	 */
	final Callable.CP<PayloadEvent> zooEventListener = new Callable.CP<PayloadEvent>() {			

		@SuppressWarnings("unchecked")
		@Override
		public void call(PayloadEvent event) {			
			ZooEventType type = (ZooEventType) event.getType();
			onZooEvent(type, event);
		}
	};

	private void onZooEvent(ZooEventType type, PayloadEvent event){
		// Reading the field into a local keeps the loop on one set even if setMapping runs
		// meanwhile. Every entry whose event equals the type is played, in set order.
		InfoSet<EventLinkedSpineClipMapping> mapping = this.mapping;
		if(mapping!=null){
			for(EventLinkedSpineClipMapping m : mapping){
				if(m.event==type){
					play(m);
				}
			}
		}
	}
	
	private void play(EventLinkedSpineClipMapping mapping){
		SpineClipPlayer player = getPlayer();
		// The mapping is skipped when its clip is already playing, so repeated events don't
		// restart it. For example, if mapping.clip is "x" and the player is playing "x", nothing
		// happens; if the player is stopped, "x" starts. An empty clipNext plays the single clip;
		// otherwise the two are chained.
		if(!(player != null && player.isPlaying() && player.getModel().getId().equals(mapping.clip))){
			if(StringHelper.isEmpty(mapping.clipNext)){
				play(mapping.clip);
			}
			else{
				play(mapping.clip, mapping.clipNext);
			}
		}
	}

	@SuppressWarnings("rawtypes")
	private SpineClipPlayer getPlayer(){
		SpineClipRenderer spineClipRenderer = model.spineClipRenderer.get();
		return spineClipRenderer == null ? null : spineClipRenderer.player;
	}

	@Override
	protected void onBind(ObjView model) {
		super.onBind(model);
		// Plays every mapping whose actionTag is "onBind", compared case-insensitively.
		for(EventLinkedSpineClipMapping m : mapping){
			if("onBind".equalsIgnoreCase(m.actionTag)){
				play(m);
			}
		}
	}

	@Override
	protected void onUnbind(ObjView model) {
		super.onUnbind(model);
		// Only the event subscription is dropped; the zoo field is kept.
		unsubscribe();
	}

	public void setZoo(Zoo zoo) {
		this.zoo = zoo;
		// The previous manager is unsubscribed first, so the listener is never registered twice. A
		// null zoo leaves this unsubscribed.
		unsubscribe();
		if(zoo!=null){
			eventManager = zoo.getEventManager();
			eventManager.addListener(zooEventListener);
		}
	}
	
	/**
	 * Safe to call repeatedly; the null check makes later calls no-ops.
	 */
	public void unsubscribe() {
		if (eventManager != null) {
			eventManager.removeListener(zooEventListener);
			eventManager = null;
		}
	}
	
	public void setMapping(InfoSet<EventLinkedSpineClipMapping> mapping){
		this.mapping = mapping;
	}	
	
}
