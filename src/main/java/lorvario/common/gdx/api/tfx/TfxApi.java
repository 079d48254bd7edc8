package lorvario.common.gdx.api.tfx;

public class TfxApi {}

