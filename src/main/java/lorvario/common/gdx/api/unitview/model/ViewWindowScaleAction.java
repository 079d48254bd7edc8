/*
 * Scene2d temporal action that animates the zoom of the ViewWindow owned by the GameFieldWidget it
 * is attached to. begin chooses whether to scale along height or width and reads the current scale
 * on that axis as the start. update then interpolates linearly from start to end and applies it to
 * the window on the chosen axis. It must target a GameFieldWidget, since the window is reached by
 * casting the target.
 */
package lorvario.common.gdx.api.unitview.model;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

public class ViewWindowScaleAction extends TemporalAction {
    float end;

    float start;

    /**
     * true when scaling towards the minimum scale
     */
    boolean toZero;

    Vector2 v1 = new Vector2();

    Vector2 v2 = new Vector2();

    boolean basedOnH = false;

    public static ViewWindowScaleAction action() {
        return Actions.action(ViewWindowScaleAction.class);
    }

    @Override
    protected void update(float percent) {
        // Linear interpolation: start 1, end 2 at percent 0.25 gives 1.25.
        float scale = start + (end - start) * percent;
        if (basedOnH) {
            getWindow().scaleToBasedOnH(scale);
        } else {
            getWindow().scaleToBasedOnW(scale);
        }
    }

    /**
     * True when the window is relatively wider than its maximum size. Example: 400x300 normalizes
     * to (0.8,0.6), 1000x1000 to about (0.707,0.707), so it returns true.
     */
    private boolean getBaseValue() {
        ViewWindow window = getWindow();
        v1.set(window.getW(), window.getH()).nor();
        v2.set(window.maxWindowSize.width, window.maxWindowSize.height).nor();
        return v1.x > v2.x;
    }

    private ViewWindow getWindow() {
        // Throws ClassCastException when the action is attached to any other actor.
        UnitViewManager.GameFieldWidget widget = (UnitViewManager.GameFieldWidget) getTarget();
        return widget.getWindow();
    }

    public void setEnd(float end) {
        this.end = end;
    }

    public void setToZero(boolean toZero) {
        this.toZero = toZero;
    }

    @Override
    protected void begin() {
        super.begin();
        // The branches reduce to basedOnH being true when the width test and toZero agree: a wider
        // window shrinking scales on height, a wider window growing scales on width, and the
        // reverse holds for a taller one.
        boolean baseOnW = getBaseValue();
        basedOnH = false;
        if (baseOnW) {
            if (toZero) {
                basedOnH = true;
            } else {
                basedOnH = false;
            }
        } else {
            if (toZero) {
                basedOnH = false;
            } else {
                basedOnH = true;
            }
        }
        // Start is read after the axis is chosen so the interpolation begins from the current
        // scale on that same axis.
        start = basedOnH ? getWindow().getCurrentScaleBasedOnH() : getWindow().getCurrentScaleBasedOnW();
    }

}
