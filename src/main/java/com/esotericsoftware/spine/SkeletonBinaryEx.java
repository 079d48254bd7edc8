package com.esotericsoftware.spine;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.DataInput;
import com.badlogic.gdx.utils.SerializationException;
import com.badlogic.gdx.utils.StreamUtils;
import com.esotericsoftware.spine.attachments.AttachmentLoader;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The 3.5 SkeletonBinary with the hooks of the split skeleton reader and writer: the stream a
 * file is read from, each animation, and the end of the skeleton. readSkeletonData(file,
 * optimizeCurves) has the runtime parse the skeleton up to its animation section, then calls
 * readAnimation for each animation named there and readSkeletonEnd. A split skeleton
 * (SplitSkeletonBinaryWriter) names its animations without their bodies and ends with a table
 * (int count, then UTF name and float duration each).
 */
public class SkeletonBinaryEx extends SkeletonBinary {

	static final Method readAnimationMethod;

	static {
		try {
			readAnimationMethod = SkeletonBinary.class.getDeclaredMethod("readAnimation", String.class, DataInput.class, SkeletonData.class);
			readAnimationMethod.setAccessible(true);
		} catch (NoSuchMethodException e) {
			throw new IllegalStateException(e);
		}
	}

	public SkeletonBinaryEx(TextureAtlas atlas) {
		super(atlas);
	}

	public SkeletonBinaryEx(AttachmentLoader attachmentLoader) {
		super(attachmentLoader);
	}

	protected InputStream getStream(FileHandle file) {
		return file.read(512);
	}

	/**
	 * Spine writes strings as a varint of byte count + 1 (0 for null) and UTF-8 bytes.
	 */
	public DataInput getDataInput(InputStream input) {
		return dataInput(input);
	}

	static DataInput dataInput(InputStream input) {
		return new DataInput(input) {
			@Override
			public String readString() throws IOException {
				int byteCount = readInt(true);
				if (byteCount == 0) {
					return null;
				}
				byte[] bytes = new byte[byteCount - 1];
				readFully(bytes);
				return new String(bytes, StandardCharsets.UTF_8);
			}
		};
	}

	/**
	 * The stream is read once, in order, so a stream that copies what passes through it sees
	 * every byte.
	 */
	public SkeletonData readSkeletonData(FileHandle file, boolean optimizeCurves) {
		InputStream stream = getStream(file);
		try {
			byte[] bytes = file.readBytes();
			int animationsStart = findAnimationSection(bytes, file.path());
			SkeletonData result = readSkeletonData(bytes, animationsStart, file.path());
			DataInput input = getDataInput(stream);
			input.readFully(new byte[animationsStart]);
			for (int i = 0, n = input.readInt(true); i < n; i++) {
				readAnimation(input.readString(), input, result, optimizeCurves);
			}
			readSkeletonEnd(result, optimizeCurves);
			return result;
		} catch (IOException e) {
			throw new SerializationException("Error reading skeleton file: " + file, e);
		} finally {
			StreamUtils.closeQuietly(stream);
		}
	}

	/**
	 * Offset of the animation count: of a split skeleton, where the names of its table are
	 * listed; else where the runtime parses the same skeleton with no animations.
	 */
	int findAnimationSection(byte[] bytes, String path) throws IOException {
		for (int tableStart = bytes.length - 4; tableStart >= 0; tableStart--) {
			String[] names = readTable(bytes, tableStart);
			if (names != null) {
				int start = tableStart - varIntLength(names.length);
				for (String name : names) {
					int len = name.getBytes(StandardCharsets.UTF_8).length;
					start -= varIntLength(len + 1) + len;
				}
				if (start >= 0) {
					DataInput input = dataInput(new ByteArrayInputStream(bytes, start, tableStart - start));
					if (input.readInt(true) == names.length && Arrays.equals(names, readNames(input, names.length))) {
						return start;
					}
				}
			}
		}
		SkeletonData full = readSkeletonData(bytes, bytes.length, path);
		if (full.animations.size == 0) {
			return bytes.length - 1;
		}
		for (int start = 0; start < bytes.length; start++) {
			DataInput input = dataInput(new ByteArrayInputStream(bytes, start, bytes.length - start));
			try {
				if (input.readInt(true) == full.animations.size && full.animations.first().name.equals(input.readString())) {
					SkeletonData data = readSkeletonData(bytes, start, path);
					if (data.bones.size == full.bones.size && data.slots.size == full.slots.size && data.skins.size == full.skins.size
							&& data.events.size == full.events.size) {
						return start;
					}
				}
			} catch (RuntimeException | IOException e) {
				// not the animation section
			}
		}
		throw new SerializationException("No animation section: " + path);
	}

	/**
	 * The runtime's parse of the first length bytes followed by an animation count of 0.
	 */
	SkeletonData readSkeletonData(byte[] bytes, int length, String path) {
		final byte[] skeleton = Arrays.copyOf(bytes, length + 1);
		skeleton[length] = 0;
		return readSkeletonData(new FileHandle(path) {
			@Override
			public InputStream read() {
				return new ByteArrayInputStream(skeleton);
			}
		});
	}

	static String[] readNames(DataInput input, int n) throws IOException {
		String[] names = new String[n];
		for (int i = 0; i < n; i++) {
			names[i] = input.readString();
		}
		return names;
	}

	/**
	 * The names of a table that starts here and ends with the bytes, else null.
	 */
	static String[] readTable(byte[] bytes, int start) {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes, start, bytes.length - start));
		try {
			int n = in.readInt();
			if (n <= 0 || n > bytes.length) {
				return null;
			}
			String[] names = new String[n];
			for (int i = 0; i < n; i++) {
				names[i] = in.readUTF();
				in.readFloat();
			}
			return in.available() == 0 ? names : null;
		} catch (IOException e) {
			return null;
		}
	}

	static int varIntLength(int value) {
		int length = 1;
		while ((value >>>= 7) != 0) {
			length++;
		}
		return length;
	}

	/**
	 * Reads the body of the named animation into skeletonData.
	 */
	protected void readAnimation(String name, DataInput input, SkeletonData skeletonData, boolean optimizeCurves) {
		try {
			readAnimationMethod.invoke(this, name, input, skeletonData);
		} catch (ReflectiveOperationException e) {
			throw new SerializationException("Error reading animation: " + name, e);
		}
	}

	protected void readSkeletonEnd(SkeletonData result, boolean optimizeCurves) {
	}

	/**
	 * The animation whose body input holds, at the given scale, kept out of skeletonData.
	 */
	public Animation readSingleAnimation(String name, DataInput input, float scale, SkeletonData skeletonData, boolean optimizeCurves) {
		float savedScale = getScale();
		setScale(scale);
		try {
			readAnimation(name, input, skeletonData, optimizeCurves);
			return skeletonData.getAnimations().pop();
		} finally {
			setScale(savedScale);
		}
	}
}
