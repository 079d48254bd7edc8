/*
 * Wraps a scene2d Table so that drawing, hit testing, layout and changes to cells, children,
 * padding, background, clip and skin all pass a thread check first. Every override calls
 * checkThread and then delegates unchanged to Table, so results and side effects match the parent
 * whenever the check passes. The check is skipped when GdxHelper.isDesktop() returns true.
 * Elsewhere, a call from a thread that GdxHelper.isGdxThread() rejects hands a fixed message to
 * LangHelper.throwRuntime. Inherited members that are not overridden here, such as act or
 * addActor, run without the check.
 */
package lorvario.common.gdx.api.view.model;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;

import lorvario.common.gdx.util.GdxHelper;
import lorvario.util.lang.LangHelper;

/**
 * Table that fails when accessed outside the Gdx thread on non-desktop platforms.
 */

public class ThreadLockedTable extends Table {

    // ==================================================================

    private void checkThread() {
        // Both conditions must hold for the call to fail, so on desktop any thread passes. The
        // message is constant and names neither the calling thread nor the method.
        if (!GdxHelper.isDesktop() && !GdxHelper.isGdxThread()) {
            LangHelper.throwRuntime("This is an issue test for issue ZOO-6783, if you capture this state please save log into the issue.");
        }
    }

    // ==================================================================
    // Overridden.

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The check comes before super in every override, so if it throws, the parent method never
        // runs and the table is left as it was. Table.draw also calls drawBackground, which checks
        // again.
        checkThread();
        super.draw(batch, parentAlpha);
    }

    @Override
    protected void drawBackground(Batch batch, float parentAlpha, float x, float y) {
        checkThread();
        super.drawBackground(batch, parentAlpha, x, y);
    }

    @Override
    public void setBackground(String drawableName) {
        checkThread();
        super.setBackground(drawableName);
    }

    @Override
    public void setBackground(Drawable background) {
        checkThread();
        super.setBackground(background);
    }

    @Override
    public Table background(Drawable background) {
        checkThread();
        return super.background(background);
    }

    @Override
    public Table background(String drawableName) {
        checkThread();
        return super.background(drawableName);
    }

    @Override
    public Drawable getBackground() {
        checkThread();
        return super.getBackground();
    }

    /**
     * Stage calls hit while routing input, so touch handling on this table is checked as well, not
     * only drawing.
     */
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        checkThread();
        return super.hit(x, y, touchable);
    }

    @Override
    public void setClip(boolean enabled) {
        checkThread();
        super.setClip(enabled);
    }

    @Override
    public boolean getClip() {
        checkThread();
        return super.getClip();
    }

    /**
     * Invalidation is guarded along with the add, remove, clear and reset calls below, because
     * each of them changes the cell list or layout state that layout reads later.
     */
    @Override
    public void invalidate() {
        checkThread();
        super.invalidate();
    }

    @Override
    public <T extends Actor> Cell<T> add(T actor) {
        checkThread();
        return super.add(actor);
    }

    @Override
    public Table add(Actor... actors) {
        checkThread();
        return super.add(actors);
    }

    /**
     * The text overloads build a Label from the table's skin, so they are checked together with
     * setSkin and getSkin.
     */
    @Override
    public Cell<Label> add(CharSequence text) {
        checkThread();
        return super.add(text);
    }

    @Override
    public Cell<Label> add(CharSequence text, String labelStyleName) {
        checkThread();
        return super.add(text, labelStyleName);
    }

    @Override
    public Cell<Label> add(CharSequence text, String fontName, Color color) {
        checkThread();
        return super.add(text, fontName, color);
    }

    @Override
    public Cell<Label> add(CharSequence text, String fontName, String colorName) {
        checkThread();
        return super.add(text, fontName, colorName);
    }

    @Override
    public Cell add() {
        checkThread();
        return super.add();
    }

    @Override
    public Cell<Stack> stack(Actor... actors) {
        checkThread();
        return super.stack(actors);
    }

    /**
     * Both removeActor overloads are guarded, so children leave the cell list under the same
     * thread rule that applies when they are added.
     */
    @Override
    public boolean removeActor(Actor actor) {
        checkThread();
        return super.removeActor(actor);
    }

    @Override
    public boolean removeActor(Actor actor, boolean unfocus) {
        checkThread();
        return super.removeActor(actor, unfocus);
    }

    @Override
    public void clearChildren() {
        checkThread();
        super.clearChildren();
    }

    @Override
    public void reset() {
        checkThread();
        super.reset();
    }

    @Override
    public Cell row() {
        checkThread();
        return super.row();
    }

    @Override
    public Cell columnDefaults(int column) {
        checkThread();
        return super.columnDefaults(column);
    }

    @Override
    public <T extends Actor> Cell<T> getCell(T actor) {
        checkThread();
        return super.getCell(actor);
    }

    @Override
    public Array<Cell> getCells() {
        checkThread();
        return super.getCells();
    }

    /**
     * Table computes preferred sizes lazily from its cells, so even these reads can trigger size
     * computation and are checked like writes.
     */
    @Override
    public float getPrefWidth() {
        checkThread();
        return super.getPrefWidth();
    }

    @Override
    public float getPrefHeight() {
        checkThread();
        return super.getPrefHeight();
    }

    @Override
    public Cell defaults() {
        checkThread();
        return super.defaults();
    }

    /**
     * The Value and float padding overloads are each overridden separately, so every padding path
     * is checked whichever overload a caller picks.
     */
    @Override
    public Table pad(Value pad) {
        checkThread();
        return super.pad(pad);
    }

    @Override
    public Table pad(Value top, Value left, Value bottom, Value right) {
        checkThread();
        return super.pad(top, left, bottom, right);
    }

    @Override
    public Table padTop(Value padTop) {
        checkThread();
        return super.padTop(padTop);
    }

    @Override
    public Table padLeft(Value padLeft) {
        checkThread();
        return super.padLeft(padLeft);
    }

    @Override
    public Table padBottom(Value padBottom) {
        checkThread();
        return super.padBottom(padBottom);
    }

    @Override
    public Table padRight(Value padRight) {
        checkThread();
        return super.padRight(padRight);
    }

    @Override
    public Table pad(float pad) {
        checkThread();
        return super.pad(pad);
    }

    @Override
    public Table pad(float top, float left, float bottom, float right) {
        checkThread();
        return super.pad(top, left, bottom, right);
    }

    @Override
    public Table padTop(float padTop) {
        checkThread();
        return super.padTop(padTop);
    }

    @Override
    public Table padLeft(float padLeft) {
        checkThread();
        return super.padLeft(padLeft);
    }

    @Override
    public Table padBottom(float padBottom) {
        checkThread();
        return super.padBottom(padBottom);
    }

    @Override
    public Table padRight(float padRight) {
        checkThread();
        return super.padRight(padRight);
    }

    @Override
    public void setSkin(Skin skin) {
        checkThread();
        super.setSkin(skin);
    }

    /**
     * layout applies cell positions to the children. It runs during validate from draw as well as
     * when it is called directly.
     */
    @Override
    public void layout() {
        checkThread();
        super.layout();
    }

    /**
     * Even plain getters such as getSkin, getClip, getBackground and getCells are checked, so
     * reading table state from a rejected thread also fails.
     */
    @Override
    public Skin getSkin() {
        checkThread();
        return super.getSkin();
    }


    // ==================================================================
}
