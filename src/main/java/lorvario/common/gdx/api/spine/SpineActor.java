package lorvario.common.gdx.api.spine;

public class SpineActor extends com.badlogic.gdx.scenes.scene2d.Actor {}

