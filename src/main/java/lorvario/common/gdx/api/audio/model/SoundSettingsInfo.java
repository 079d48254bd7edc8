package lorvario.common.gdx.api.audio.model;

public class SoundSettingsInfo {}

