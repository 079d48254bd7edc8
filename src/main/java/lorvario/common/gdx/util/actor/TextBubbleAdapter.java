package lorvario.common.gdx.util.actor;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;

/**
 * Shows a TextBubble on a group that the owner's layout fills: its label named "text" takes the
 * text and the group shows while the bubble is visible. With hideOnClick, a touch anywhere but on
 * the bubble or an ignorable ancestor hides it.
 */
public class TextBubbleAdapter extends ModelAwareGdxView<TextBubble> {

	public static final String TEXT = "text";

	public boolean hideOnClick;

	/** shows (true) or hides the bubble's actor, then runs the runnable; null shows at once */
	public Callable.CP3<Actor, Boolean, Runnable> popupAnimator;

	/** touches on these and their children keep the bubble */
	public final Array<Actor> ignorableAncestors = new Array<Actor>();

	final HolderListener<String> textListener = new HolderListener.Adapter<String>() {
		@Override
		public void afterSet(HolderView<String> holder, String newValue, String oldValue) {
			Actor label = ((Group) getView()).findActor(TEXT);
			if (label instanceof Label) {
				String text = newValue != null ? localApi.getMessage(newValue) : newValue;
				((Label) label).setText(text == null ? newValue : text);
			}
		}
	};

	final HolderListener<MBoolean> visibleListener = new HolderListener.Adapter<MBoolean>() {
		@Override
		public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
			boolean show = newValue.value;
			if (popupAnimator == null) {
				getView().setVisible(show);
			} else {
				popupAnimator.call(getView(), show, null);
			}
		}
	};

	final InputListener clickOutside = new InputListener() {
		@Override
		public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			Actor target = event.getTarget();
			if (isBound() && model.visible.getBoolean() && !isIgnored(target)) {
				model.visible.setBoolean(false);
			}
			return false;
		}
	};

	boolean isIgnored(Actor target) {
		for (Actor a = target; a != null; a = a.getParent()) {
			if (a == getView() || ignorableAncestors.contains(a, true)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void init() {
		super.init();
		setView(new Group());
		getView().setVisible(false);
	}

	@Override
	protected void onBind(TextBubble model) {
		super.onBind(model);
		model.text.addListener(textListener, true);
		model.visible.addListener(visibleListener, true);
		Stage stage = getView().getStage();
		if (hideOnClick && stage != null) {
			stage.addCaptureListener(clickOutside);
		}
	}

	@Override
	protected void onUnbind(TextBubble model) {
		model.text.removeListener(textListener);
		model.visible.removeListener(visibleListener);
		Stage stage = getView().getStage();
		if (stage != null) {
			stage.removeCaptureListener(clickOutside);
		}
		super.onUnbind(model);
	}
}
