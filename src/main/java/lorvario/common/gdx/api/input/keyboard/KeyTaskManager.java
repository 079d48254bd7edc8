package lorvario.common.gdx.api.input.keyboard;

public class KeyTaskManager {
}
