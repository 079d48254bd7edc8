package com.badlogic.gdx.scenes.scene2d.ui;

/**
 * Table that a view fills with actors it already holds, in the order they are to be laid out.
 */
public class LayoutTable extends Table {
}
