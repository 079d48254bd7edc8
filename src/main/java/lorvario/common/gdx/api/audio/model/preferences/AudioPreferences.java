package lorvario.common.gdx.api.audio.model.preferences;

public class AudioPreferences {}

