/*
 * Shows one producer reward in a spinning reel. While the model's spinning flag is set, the
 * spinner asks createActor for views of entries from the reward list; once it clears, createActor
 * builds the real result view, stops the spinner and drops the input lock. On the next frame,
 * itemBounds' act slides the reel so the result lines up with itemBounds, fades out the spine clip
 * and fades in the claim controls. For critical rewards, onSpinnerStop counts the shown value up
 * to the critical one. onBind configures the spinner, spine clip and listener from the filmmaker
 * info, and onUnbind undoes this.
 */
package com.cm.gfarm.ui.components.filmmaker;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.filmmaker.FilmmakerInfo;
import com.cm.gfarm.api.zoo.model.filmmaker.ProducerOffer;
import com.cm.gfarm.api.zoo.model.filmmaker.ProducerReward;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.BuildingView;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.input.InputApi;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.Spinner;
import lorvario.common.gdx.api.view.model.SpinnerActorFactory;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.math.RectFloat;

@Layout
public class ProducerRewardView extends ModelAwareGdxView<ProducerReward> implements SpinnerActorFactory{

	/**
	 * Number of text updates in a count animation; with ANIMATION_STEP_DELAY between them the
	 * count lasts about one second.
	 */
	static final int ANIMATION_STEPS = 10;
	
	static final float ANIMATION_STEP_DELAY = 0.1f;
	
	/**
	 * Children of rewardIcons whose names start with this prefix are per-type icons; onUpdate
	 * shows only the one whose name ends with getRewardName.
	 */
	static final String REWARD_ICON_PREFIX = "rewardIcon_";
	
	@Autowired
	public InputApi inputApi;
	
	@Autowired
	public Spinner spinner;
	
	@Autowired
	public ZooViewApi zooViewApi;
	
	@Autowired
	public SpineActor spineActor;
	
	public Group rewardIcons = new Group();
	
	/**
	 * The binding is inverted, so the button is visible only while the model's disabled property
	 * is false.
	 */
	@Click
	@Bind(bindVisible = true, inverse = true, value = { "disabled" })
	@GdxButton
	public Button claimButton;

	/**
	 * Invisible actor whose size sets every reel cell and whose position is where the result must
	 * end up; its act performs the one-time settle animation after a result exists.
	 */
	public Actor itemBounds = new Actor(){
		@Override
		public void act(float delta) {
			// resultRewardView is set by createActor when the reel stops and cleared at the end of
			// this block, so the settle runs once per result.
			if(resultRewardView != null){
				Actor view = resultRewardView.getView();
				final float y = view.getY();
				
				// Gap between itemBounds, in the result view's parent coordinates, and the result
				// view; e.g. itemBounds at y=200 and view at y=120 give dY=80, and every reel
				// actor moves up 80 so their spacing is kept.
				final float dY = ActorHelper.translate(itemBounds, view.getParent()).y - y;
				
				for(Actor actor : spinner.actors){
					actor.clearActions(); // stop running animations before moving
					actor.addAction(Actions.moveBy(0, dY, 0.5f, Interpolation.swingOut));
				}
				// After the spine clip fades and hides, ObjViews bound to anything other than the
				// won info are hidden; views of other kinds stay visible.
				spineActor.addAction(Actions.sequence(
						Actions.fadeOut(0.5f),
						Actions.hide(),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								for(Actor actor : spinner.actors){
									ModelAwareGdxView<?> av = (ModelAwareGdxView<?>) actor.getUserObject();
									boolean visible = true;
									if(av instanceof ObjView){
										ObjView objView = (ObjView)av;
										ObjInfo model = objView.getModel();
										if(ProducerRewardView.this.model.info != model){
											visible = false;
										}
									}
									av.setVisible(visible);
								}
							}
						})
						));
				// A critical decoration swaps the shown item: after the reel moves, the view fades
				// out, rebinds to the critical info and fades back in.
				if(ProducerRewardView.this.model.crit && ProducerRewardView.this.model.type == ProducerOffer.decoration){
					final ObjView objView = (ObjView) resultRewardView;
					objView.getView().addAction(Actions.sequence(
							Actions.delay(0.5f),
							Actions.fadeOut(0.5f),
							Actions.run(new Runnable() {
								@Override
									public void run() {
										objView.bind(ProducerRewardView.this.model.infoCrit);
								}
							}),
							Actions.fadeIn(0.5f)
							));
				}
				// Alpha reset to 0 so the fade-in starts from transparent even if the group was
				// shown before.
				claimGroup.getColor().a = 0;
				claimGroup.setVisible(ProducerRewardView.this.model.isClaimable());
				claimGroup.addAction(Actions.fadeIn(0.5f));
				
				resultRewardView = null;
			}
		};
	};
	
	public final Group claimGroup = new Group();
	
	@Bind(transform = ".rewardTimerValue", updateInterval = 1f)
	@GdxLabel
	public Label rewardTimer;
	
	@GdxLabel
	public Label rewardText;
	
	public Label claimText;
	
	public Label speedupText;
	
	public Image maxRewardBg;
	
	public Group maxRewardGroup = new Group();

	/**
	 * Result view built by createActor; non-null only between the reel stopping and the next act
	 * of itemBounds.
	 */
	ModelAwareGdxView<?> resultRewardView;

	@Override
	public void init() {
		super.init();
		// Makes the spinner call createActor and disposeActor on this view.
		spinner.actorFactory = this;
	}
	
	/**
	 * Only critical rewards animate here: timer offers count the speedup time, other offers count
	 * the amount from the normal value to the critical one.
	 */
	protected void onSpinnerStop(){
		if(model.crit){
			ActorHelper.fade(maxRewardBg, true, 0.5f);
			ActorHelper.fade(maxRewardGroup, true, 0.5f);
			
			ProducerReward model = this.model;
			ProducerOffer type = model.type;
			if(type.timer){
				animateTime(model.taskDecreaseTime, model.taskDecreaseTimeCrit);
			}else{
				switch (type) {
				case fragment:
					animateAmount(model.fragment.amount, model.amountCrit);
					break;
				case decoration:
					// Decorations count beauty points of the normal info up to those of the
					// critical info.
					animateAmount(this.model.info.beautyPoints, this.model.infoCrit.beautyPoints);
					break;
				case resource:
					animateAmount((int)model.resource.getAmount(), model.amountCrit);
					break;
				default:
					break;
				}
			}
		}
	}
	/**
	 * Schedules ANIMATION_STEPS updates ANIMATION_STEP_DELAY apart; step starts at 1, so the first
	 * shown value is already a tenth of the way and the last equals end. E.g. begin 60, end 120
	 * shows 66 first and 120 last; the value is negated before formatting, as in onUpdate.
	 */
	void animateTime(final float begin, final float end){
		Runnable runnable = new Runnable() {
			int step = 1;
			@Override
			public void run() {
				float alpha = step / (float) ANIMATION_STEPS;
				float value = Interpolation.linear.apply(begin, end, alpha);
				StringBuilder text = zooViewApi.getTimeMinutes(-value);
				speedupText.setText(text);
				step++;
			}
		};
		speedupText.addAction(Actions.repeat(ANIMATION_STEPS, Actions.sequence(
				Actions.delay(ANIMATION_STEP_DELAY),
				Actions.run(runnable)
				)));
	}
	/**
	 * Same schedule as animateTime for whole amounts, truncated by the cast; e.g. begin 5, end 10
	 * shows +5 first (5.5 truncated) and +10 at step 10.
	 */
	void animateAmount(final int begin, final int end){
		Runnable runnable = new Runnable() {
			int step = 1;
			@Override
			public void run() {
				float alpha = step / (float) ANIMATION_STEPS;
				int value = (int) Interpolation.linear.apply(begin, end, alpha);
				rewardText.setText("+" + value);
				step++;
			}
		};
		rewardText.addAction(Actions.repeat(ANIMATION_STEPS, Actions.sequence(
				Actions.delay(ANIMATION_STEP_DELAY),
				Actions.run(runnable)
				)));
		
	}
	/**
	 * Claims the reward in the model, then closes the dialog that holds this view.
	 */
	public void claimButtonClick(){
		model.claim();
		hideParentDialog();
	}
	/**
	 * The true branch starts the reel and locks input with this view as owner; createActor removes
	 * that lock when it builds the result. The false branch runs the critical count animation.
	 */
	final HolderListener<MBoolean> spinningListener = new HolderListener.Adapter<MBoolean>() {
		@Override
		public void afterSet(HolderView<MBoolean> holder, MBoolean before, MBoolean after) {
			MBoolean prop = before;
			if(prop.value){
				spinner.start();
				inputApi.addInputLock(ProducerRewardView.this);
			}else{
				onSpinnerStop();
			}
		};
	};

	@Override
	protected void onBind(ProducerReward model) {
		super.onBind(model);
		FilmmakerInfo info = model.filmmaker.filmmakerInfo;
		spinner.dir = info.spinnerDir;
		spinner.velocity = info.spinnerVelocity;
		model.spinning.addListener(spinningListener, true);
		SpineClipSet miscSpineClipSet = zooViewApi.getMiscSpineClipSet(info.spinnerSpineClip);
		spineActor.setClipSet(miscSpineClipSet );
		// The spine clip is made visible and opaque again because the settle step fades and hides
		// it.
		spineActor.loop(0);
		spineActor.setVisible(true);
		spineActor.getColor().a = 1f;
		// Claim controls stay hidden until the reel settles.
		claimGroup.setVisible(false);
		// Rewards with a task show the speedup text; those without show the claim text.
		claimText.setVisible(model.task == null);
		speedupText.setVisible(model.task != null);
		// Paired with unregisterUpdate in onUnbind.
		registerUpdate(model.disabled);
		maxRewardBg.setVisible(false);
		maxRewardGroup.setVisible(false);
	}
	@Override
	protected void onUnbind(ProducerReward model) {
		unregisterUpdate(model.disabled);
		model.spinning.removeListener(spinningListener);
		// Listener is removed first so no further start reaches the cleared spinner.
		spinner.clear();
		super.onUnbind(model);
	}
	
	@Override
	protected void onUpdate(ProducerReward model) {
		super.onUpdate(model);
		if(model != null){
			ProducerOffer type = model.type;
			String rewardName = getRewardName(model);
			for(Actor actor : rewardIcons.getChildren()){
				String name = actor.getName();
				if(name != null && name.startsWith(REWARD_ICON_PREFIX)){
					// Icons matching no reward name, or all icons when the name is null, are
					// hidden.
					actor.setVisible(rewardName != null && name.endsWith(rewardName));
				}
			}
			boolean timer = type.timer;
			switch (type) {
			case fragment:
				rewardText.setText("+" + model.fragment.amount);
				break;
			case decoration:
				rewardText.setText("+" + model.info.beautyPoints);
				break;
			case resource:
				rewardText.setText("+" + model.resource.getAmount());
				break;
			default:
				break;
			}
			// Timer offers show the countdown label instead of an amount.
			rewardText.setVisible(!timer);
			rewardTimer.setVisible(timer);
			claimGroup.setVisible(!model.spinning.getBoolean());
			
			float taskDecreaseTime = model.taskDecreaseTime;
			// NaN means there is no time decrease, so the speedup text is left unchanged.
			if(!Float.isNaN(taskDecreaseTime)){
				StringBuilder text = zooViewApi.getTimeMinutes(-taskDecreaseTime);
				speedupText.setText(text);
			}
		}
	}

	/**
	 * Bound to rewardTimer and refreshed each second: time left on the task as hours, minutes and
	 * seconds, all zeros without a task, null without a model.
	 */
	public CharSequence getRewardTimerValue(){
		if(model != null){
			if(this.model.task != null){
				float timeLeftSec = this.model.task.getTimeLeftSec();
				return zooViewApi.getTimeHHMMSS(timeLeftSec);
			}
			return "00:00:00";
		}
		return null;
	}
	@Override
	public Actor createActor(Spinner spinner, int actorIndex) {
		if(model == null){
			return null;
		}
		ModelAwareGdxView<?> rewardView;
		if(model.spinning.getBoolean()){
			// show general reward information
			Array<ObjInfo> rewards = model.rewards;
			int index = (model.rewardOffset+actorIndex)%rewards.size;
			ObjInfo info = rewards.get(index);
			ObjView v = viewApi.createView(ObjView.class);
			v.bind(info);
			rewardView = v;
		}else{
			// show reward result
			if(model.building != null){
				BuildingView buildingView = viewApi.createView(BuildingView.class);
				buildingView.getView().setSize(itemBounds.getWidth(), itemBounds.getHeight());
				buildingView.bind(model.building);
				rewardView = buildingView;
			}else if(model.info != null){
				BuildingInfo info;
				info = model.info;
				ObjView v = viewApi.createView(ObjView.class);
				v.bind(info);
				rewardView = v;
			}else if(model.fragment != null){
				rewardView = viewApi.createView(ProducerRewardViewAdapter.class, model);
			}else{
				rewardView = viewApi.createView(RewardIconViewAdapter.class, model.resource);
			}
			resultRewardView = rewardView;
			spinner.stop();
			inputApi.removeInputLock(this);
		}
		Actor actor = rewardView.getView();
		// Every reel actor takes the size of itemBounds so the settle offset lines up.
		actor.setSize(itemBounds.getWidth(), itemBounds.getHeight());
		return actor;
	}
	@Override
	public void disposeActor(Actor actor) {
		ModelAwareGdxView<?> av = (ModelAwareGdxView<?>) actor.getUserObject();
		av.setVisible(true);
		viewApi.disposeView(av);
	}
	
	/**
	 * Maps the reward to an icon-name suffix: fragments and known resource types get fixed names,
	 * other resource types give null, and any other offer gives its enum name.
	 */
	private String getRewardName(ProducerReward model){
		ProducerOffer type = model.type;
		if(type == ProducerOffer.fragment){
			return "fragment";
		}
		if(type == ProducerOffer.resource){
			switch (model.resource.getType()) {
			case MONEY: return "money";
			case PEARL: return "resourcePearl";
			case TOKEN: return "tokens";
			case XP: return "exp";
			case RUBIES: return "rubies";
			default:
				break;
			}
			return null;
		}
		validate(type != null);
		return type.name();
	}
	
	
	static final RectFloat _rc0 = new RectFloat();
	static final RectFloat _rc1 = new RectFloat();
	

	
}
