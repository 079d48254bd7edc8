package lorvario.common.gdx.api.screen;

import com.badlogic.gdx.scenes.scene2d.ui.Dialog;

public class DialogEx extends Dialog {
}
