/*
 * Stands in for a GL batch by recording state without rendering: one lazily created instance is
 * shared through getInstance, setters copy colours and matrices into objects the batch owns, and
 * getters hand those same objects back. Every draw, flush and dispose call returns at once, and
 * begin and end only flip the drawing flag, so any order of calls is accepted. Blend functions are
 * not stored; their getters report fixed standard alpha blending.
 */
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Matrix4;

/**
 * Batch that draws nothing, for running without GL (headless desktop); it keeps the colour,
 * matrices and shader set on it, so that callers read back what they set.
 */
public class MockBatch implements Batch {

	static MockBatch instance;

	/**
	 * Creates the shared batch on the first call; each later call returns that same object, so
	 * state set by one caller is seen by all.
	 */
	public static MockBatch getInstance() {
		if (instance == null) {
			instance = new MockBatch();
		}
		return instance;
	}

	/**
	 * Starts white. getColor returns this object itself, so changing the returned colour changes
	 * what getPackedColor reports.
	 */
	final Color color = new Color(Color.WHITE);
	/**
	 * Setters copy into these matrices rather than keeping the caller's, and the getters return
	 * them live.
	 */
	final Matrix4 projection = new Matrix4(), transform = new Matrix4();
	ShaderProgram shader;
	boolean drawing, blending = true;

	@Override
	public void begin() {
		// Only the flag changes; a second begin or an end without begin is not rejected.
		drawing = true;
	}

	@Override
	public void end() {
		drawing = false;
	}

	@Override
	public void setColor(Color tint) {
		color.set(tint);
	}

	@Override
	public void setColor(float r, float g, float b, float a) {
		color.set(r, g, b, a);
	}

	@Override
	public Color getColor() {
		return color;
	}

	@Override
	public void setPackedColor(float packedColor) {
		// Unpacks the ABGR float into the owned colour, which getPackedColor packs again with
		// toFloatBits.
		Color.abgr8888ToColor(color, packedColor);
	}

	@Override
	public float getPackedColor() {
		return color.toFloatBits();
	}

	/**
	 * Each draw overload ignores its arguments and records nothing.
	 */
	@Override
	public void draw(Texture texture, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY,
			float rotation, int srcX, int srcY, int srcWidth, int srcHeight, boolean flipX, boolean flipY) {
	}

	@Override
	public void draw(Texture texture, float x, float y, float width, float height, int srcX, int srcY, int srcWidth, int srcHeight, boolean flipX,
			boolean flipY) {
	}

	@Override
	public void draw(Texture texture, float x, float y, int srcX, int srcY, int srcWidth, int srcHeight) {
	}

	@Override
	public void draw(Texture texture, float x, float y, float width, float height, float u, float v, float u2, float v2) {
	}

	@Override
	public void draw(Texture texture, float x, float y) {
	}

	@Override
	public void draw(Texture texture, float x, float y, float width, float height) {
	}

	@Override
	public void draw(Texture texture, float[] spriteVertices, int offset, int count) {
	}

	@Override
	public void draw(TextureRegion region, float x, float y) {
	}

	@Override
	public void draw(TextureRegion region, float x, float y, float width, float height) {
	}

	@Override
	public void draw(TextureRegion region, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY,
			float rotation) {
	}

	@Override
	public void draw(TextureRegion region, float x, float y, float originX, float originY, float width, float height, float scaleX, float scaleY,
			float rotation, boolean clockwise) {
	}

	@Override
	public void draw(TextureRegion region, float width, float height, Affine2 transform) {
	}

	@Override
	public void flush() {
	}

	@Override
	public void disableBlending() {
		// Only read back through isBlendingEnabled; nothing is drawn either way.
		blending = false;
	}

	@Override
	public void enableBlending() {
		blending = true;
	}

	/**
	 * Blend functions passed here are dropped; the getters below keep reporting source alpha over
	 * one minus source alpha.
	 */
	@Override
	public void setBlendFunction(int srcFunc, int dstFunc) {
	}

	@Override
	public void setBlendFunctionSeparate(int srcFuncColor, int dstFuncColor, int srcFuncAlpha, int dstFuncAlpha) {
	}

	@Override
	public int getBlendSrcFunc() {
		return GL20.GL_SRC_ALPHA;
	}

	@Override
	public int getBlendDstFunc() {
		return GL20.GL_ONE_MINUS_SRC_ALPHA;
	}

	@Override
	public int getBlendSrcFuncAlpha() {
		return GL20.GL_SRC_ALPHA;
	}

	@Override
	public int getBlendDstFuncAlpha() {
		return GL20.GL_ONE_MINUS_SRC_ALPHA;
	}

	@Override
	public Matrix4 getProjectionMatrix() {
		return projection;
	}

	@Override
	public Matrix4 getTransformMatrix() {
		return transform;
	}

	@Override
	public void setProjectionMatrix(Matrix4 projection) {
		this.projection.set(projection);
	}

	@Override
	public void setTransformMatrix(Matrix4 transform) {
		this.transform.set(transform);
	}

	@Override
	public void setShader(ShaderProgram shader) {
		this.shader = shader;
	}

	@Override
	public ShaderProgram getShader() {
		return shader;
	}

	@Override
	public boolean isBlendingEnabled() {
		return blending;
	}

	@Override
	public boolean isDrawing() {
		return drawing;
	}

	@Override
	public void dispose() {
	}
}
