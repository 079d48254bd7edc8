package lorvario.common.gdx.util.actor;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.MBooleanHolder;

/**
 * What a bubble says and whether it shows; a TextBubbleAdapter shows it.
 */
public class TextBubble extends AbstractEntity {

	public final Holder<String> text = LangHelper.holder();

	public final MBooleanHolder visible = LangHelper.booleanHolder();

	@Override
	public void reset() {
		super.reset();
		text.set(null);
		visible.setBoolean(false);
	}
}
