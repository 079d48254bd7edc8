/*
 * Debug view that stacks three buttons above a label and, on every table update, rewrites each
 * button's caption with its click listener's press state and the label with the touch state of
 * pointers 0 to 7. The readouts are written in the table's act override, so they only start once
 * init has added the widgets to the table and passed the table to setView.
 */
package lorvario.common.gdx.api.screen.impl.debug;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.GdxView;

public class ButtonsTestView extends GdxView {

    /**
     * Pointer indices 0 through 7 are polled on each update for the label's touch readout.
     */
    static final int MAX_POINTERS = 8;

    @GdxButton(skin = "system", text = "b0")
    public TextButton b0;
    @GdxButton(skin = "system", text = "b1")
    public TextButton b1;
    @GdxButton(skin = "system", text = "b1")
    public TextButton b2;
    @GdxLabel(skin = "system")
    public Label info;

    /**
     * Runs the children's own act first, then rebuilds all four readouts, so they refresh once per
     * stage update.
     */
    Table table = new Table() {
        @Override
        public void act(float delta) {
            super.act(delta);
            updateButton(b0);
            updateButton(b1);
            updateButton(b2);

            clearSB();
            Input input = Gdx.input;
            // With only pointer 0 down the label reads "0=1, 1=0, ... 7=0, " including a trailing
            // comma and space.
            for (int i = 0; i < MAX_POINTERS; i++) {
                boolean touched = input.isTouched(i);
                SB.append(i).append('=').append(touched ? 1 : 0).append(", ");
            }
            info.setText(SB);
        }
    };

    @Override
    public void init() {
        super.init();
        // Every cell fills and expands, and each row() call ends a row, so the three buttons and
        // the label stack vertically and share the space.
        table.defaults().fill().expand();
        table.add(b0).row();
        table.add(b1).row();
        table.add(b2).row();
        table.add(info);
        setView(table);
    }

    /**
     * Builds the caption from the listener: pressed, visually pressed, pressed mouse button,
     * pressed pointer, and whether that pointer is still touching.
     */
    protected void updateButton(TextButton b) {
        ClickListener cl = b.getClickListener();
        int pointer = cl.getPressedPointer();
        // getPressedPointer gives -1 when nothing is pressed; the guard keeps -1 from being passed
        // to isTouched and makes t false.
        boolean pressedTouched = pointer != -1 && Gdx.input.isTouched(pointer);
        clearSB()
                .append("p=").append(cl.isPressed())
                .append(", vp=").append(cl.isVisualPressed())
                .append(", pb=").append(cl.getPressedButton())
                .append(", pp=").append(cl.getPressedPointer())
                .append(", t=").append(pressedTouched);
        b.setText(SB.toString());
    }

}
