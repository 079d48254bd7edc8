package lorvario.common.gdx.api.gdxlayout;

public class LabelMessageFactory {
}
