package lorvario.common.gdx.api.tfx;

public class TfxActor extends com.badlogic.gdx.scenes.scene2d.Actor {}

