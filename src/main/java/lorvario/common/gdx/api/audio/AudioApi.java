package lorvario.common.gdx.api.audio;

public interface AudioApi {}

