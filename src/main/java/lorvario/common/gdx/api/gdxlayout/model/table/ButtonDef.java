/*
 * A box def for a button whose Type picks default, image or image-with-text.
 */
package lorvario.common.gdx.api.gdxlayout.model.table;

public class ButtonDef extends BoxDef {
	public enum Type {
		DEFAULT, IMAGE, IMAGE_TEXT
	}

	public Type type;
}
