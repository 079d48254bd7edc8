package com.badlogic.gdx.graphics;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.DataInputStream;

/**
 * File texture data prepared on another thread by TextureAsync, scaled to the given resolution
 * when one is set (0 keeps the file's size).
 */
public class FileTextureDataAsync extends FileTextureData {

	final int width, height;

	public FileTextureDataAsync(FileHandle file, Pixmap.Format format, boolean useMipMaps, int horizontalResolution, int verticalResolution) {
		super(file, null, format, useMipMaps);
		if (horizontalResolution <= 0 || verticalResolution <= 0) {
			// an atlas made before the pixmap is read takes its regions' UVs from this size: a PNG's
			// header holds it
			DataInputStream in = null;
			try {
				in = new DataInputStream(file.read());
				in.skipBytes(12);
				if (in.readInt() == 0x49484452) { // IHDR
					horizontalResolution = in.readInt();
					verticalResolution = in.readInt();
				}
			} catch (Exception e) {
				// no PNG (or no file, which prepare() reports): the size comes with the pixmap
			} finally {
				StreamUtils.closeQuietly(in);
			}
		}
		width = horizontalResolution;
		height = verticalResolution;
	}

	@Override
	public Pixmap consumePixmap() {
		Pixmap pixmap = super.consumePixmap();
		if (width <= 0 || height <= 0 || pixmap.getWidth() == width && pixmap.getHeight() == height) {
			return pixmap;
		}
		Pixmap scaled = new Pixmap(width, height, pixmap.getFormat());
		scaled.drawPixmap(pixmap, 0, 0, pixmap.getWidth(), pixmap.getHeight(), 0, 0, width, height);
		pixmap.dispose();
		return scaled;
	}

	@Override
	public int getWidth() {
		return width > 0 && height > 0 ? width : super.getWidth();
	}

	@Override
	public int getHeight() {
		return width > 0 && height > 0 ? height : super.getHeight();
	}
}
