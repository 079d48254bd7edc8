package lorvario.common.gdx.util.actor;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.MBooleanHolder;

/**
 * What a bubble says and whether it shows; a TextBubbleAdapter shows it.
 */
public class TextBubble extends AbstractEntity {

	public final Holder<String> text = LangHelper.holder();

	public final MBooleanHolder visible = LangHelper.booleanHolder();

	/** makes the text on updateText, given the bubble */
	public Callable.CRP<String, TextBubble> textFactory;

	public void updateText() {
		text.set(textFactory == null ? null : textFactory.call(this));
	}

	@Override
	public void reset() {
		super.reset();
		text.set(null);
		visible.setBoolean(false);
	}
}
