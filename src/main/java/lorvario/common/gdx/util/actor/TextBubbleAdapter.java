package lorvario.common.gdx.util.actor;

public class TextBubbleAdapter {
}
