package lorvario.common.gdx.api.view.model;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class MoveEllipse extends TemporalAction {
}
