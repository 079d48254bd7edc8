package lorvario.common.gdx.api.unitview.model;

public class ViewWindow {}

