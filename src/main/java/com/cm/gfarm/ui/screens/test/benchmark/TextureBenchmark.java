package com.cm.gfarm.ui.screens.test.benchmark;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

/**
 * Draws a 64x64 texture once per run, each run at another place on the stage.
 */
public class TextureBenchmark extends Benchmark {

	Texture texture;

	int n;

	public Runnable drawTexture = new Runnable() {

		@Override
		public void run() {
			if (texture == null) {
				Pixmap pixmap = new Pixmap(64, 64, Pixmap.Format.RGBA8888);
				pixmap.setColor(Color.WHITE);
				pixmap.fill();
				texture = new Texture(pixmap);
				pixmap.dispose();
			}
			n++;
			batch.draw(texture, n * 7 % stage.getWidth(), n * 3 % stage.getHeight());
		}
	};
}
