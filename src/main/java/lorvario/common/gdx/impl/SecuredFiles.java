/*
 * Wraps another Files implementation so that internal paths map to hashed stored names and their
 * contents are XOR-decoded while being read. onBind must run first, because it reads the "index"
 * file into a FileIndex that holds a cipher flag and an expected CRC for each entry. internal()
 * hashes the plain path with the secret to get the stored name, and finds the index slot from the
 * path's hashCode. SecuredFileHandle uses that slot to decide on decoding and existence, and
 * SecuredInputStream decodes the bytes and checks the CRC at end of stream. The other file types
 * pass straight to the wrapped Files.
 */
package lorvario.common.gdx.impl;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.DataInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import lorvario.util.io.IOHelper;
import lorvario.util.lang.Bindable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;

/**
 * {@link Files} implementation to load encoded resources.
 */
public class SecuredFiles extends Bindable.Impl<Files> implements Files {

	static final String SEPARATOR = "/";

	/**
	 * Audio files should be processed in own way so shall be left in original
	 * format
	 */
	public static final String[] AUDIO_FORMATS = new String[] { "ogg", "wav", "mp3" };

	/**
	 * One scratch buffer, shared by every stream's skip. skip only reads into it to move forward,
	 * so its contents are never used.
	 */
	static final byte[] buf = new byte[512];

	/**
	 * Handle for a plain internal path whose reads go to the hashed file. parent, child and
	 * nameWithoutExtension work on the plain path elements, while path, name and extension come
	 * from the hashed handle.
	 */
	class SecuredFileHandle extends FileHandle {

		/**
		 * index in {@link FileIndex} or -1
		 */
		int idx;

		final String[] pathElements;

		final FileHandle handle;

		public SecuredFileHandle(FileHandle wrapped, String path) {
			// The path "ui/skin.json" gives {"ui", "skin.json"}.
			pathElements = path.split(Pattern.quote(SEPARATOR));
			handle = wrapped;
			type = wrapped.type();
			file = wrapped.file();
		}

		@Override
		public InputStream read() {
			InputStream is = handle.read();
			is = IOHelper.buffered(is);
			// files missing from the index are always deciphered
			if (idx == -1 ? true : index.ciphereds.get(idx)) {
				is = new SecuredInputStream(SecuredFileHandle.this, is);
			}
			return is;
		}

		@Override
		public FileHandle parent() {
			FileHandle result;
			// A one-element path gets the root handle as its parent. For "ui/skin.json" the loop
			// rebuilds "ui" and returns internal("ui").
			if (pathElements.length == 1) {
				result = rootFileHandle;
			} else {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < pathElements.length - 1; i++) {
					if (i > 0) {
						sb.append(SEPARATOR);
					}
					sb.append(pathElements[i]);
				}
				result = internal(sb.toString());
			}
			return result;
		}

		@Override
		public FileHandle child(String name) {
			// Every element gets a trailing separator, so child("b") of "ui/a" becomes
			// internal("ui/a/b").
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < pathElements.length; i++) {
				sb.append(pathElements[i]);
				sb.append(SEPARATOR);
			}
			sb.append(name);
			FileHandle result = internal(sb.toString());
			return result;
		}

		@Override
		public String path() {
			return handle.path();
		}

		@Override
		public String name() {
			return handle.name();
		}

		@Override
		public String extension() {
			return handle.extension();
		}

		@Override
		public FileType type() {
			return handle.type();
		}

		@Override
		public File file() {
			return handle.file();
		}

		@Override
		public boolean isDirectory() {
			return handle.isDirectory();
		}

		@Override
		public FileHandle sibling(String name) {
			return handle.sibling(name);
		}

		@Override
		public long length() {
			return handle.length();
		}

		@Override
		public long lastModified() {
			return handle.lastModified();
		}

		@Override
		public boolean exists() {
			// exists only if listed in the index
			return idx != -1;
		}

		@Override
		public String nameWithoutExtension() {
			// Taken from the plain path rather than the hashed handle, whose name has no extension
			// unless it is audio. "ui/skin.json" gives "skin".
			String name = LangHelper.getLastElement(pathElements);
			int dotIndex = name.lastIndexOf('.');
			if (dotIndex != -1) {
				name = name.substring(0, dotIndex);
			}
			return name;
		}
	}

	class SecuredInputStream extends FilterInputStream {

		/**
		 * Key position. It advances by one for each byte read, so it follows the stream offset,
		 * and it starts at the outer error value, which a CRC mismatch shifts for every later
		 * stream.
		 */
		int pos = error;

		final CRC32 cksum = new CRC32();

		final SecuredFileHandle file;

		SecuredInputStream(SecuredFileHandle file, InputStream in) {
			super(in);
			this.file = file;
		}

		/**
		 * Runs when the underlying stream returns -1. It compares the CRC of the raw bytes read
		 * since opening, including those read through skip, with the index entry and adds the
		 * difference to error, which adds 0 when they match.
		 */
		void onEof() {
			assert file.idx != -1;
			long crc = cksum.getValue();
			long crcExpected = index.crcs.get(file.idx);
			assert crc == crcExpected;
			error += crc - crcExpected;
		}

		@Override
		public int read() throws IOException {
			// The checksum covers the stored byte before the XOR. The key byte is chosen by pos
			// modulo the key length, so with a 6-byte key the byte at offset 7 uses key byte 1.
			int b = in.read();
			if (b != -1) {
				cksum.update(b);
				b ^= secretBytes[pos++ % secretBytes.length];
			} else {
				onEof();
			}
			return b;
		}

		@Override
		public int read(byte[] buf, int off, int len) throws IOException {
			// Only the filled range off to off + read is checksummed and decoded, keeping pos
			// equal to the count of bytes consumed.
			int read = in.read(buf, off, len);
			if (read != -1) {
				cksum.update(buf, off, read);
				int n = off + read;
				// decrypt
				for (int i = off; i < n; i++) {
					buf[i] ^= secretBytes[pos++ % secretBytes.length];
				}
			} else {
				onEof();
			}
			return read;
		}

		@Override
		public long skip(long n) throws IOException {
			// Skipping reads through the decoding path in chunks of at most 512 bytes so that pos
			// and the checksum stay in step. skip(1300) reads 512, 512, then 276, and stops early
			// at end of stream.
			long total = 0;
			while (total < n) {
				long len = n - total;
				int l = (int) (len < buf.length ? len : buf.length);
				len = read(buf, 0, l);
				if (len == -1) {
					break;
				}
				total += len;
			}
			return total;
		}
	};

	final String secret;

	final byte[] secretBytes;

	/**
	 * Filled by onBind from the "index" file.
	 */
	final FileIndex index = new FileIndex();

	/**
	 * Running sum of CRC differences from finished streams. It also sets the starting key position
	 * of each new stream.
	 */
	int error;

	/**
	 * Parent of top-level handles. Only child is overridden, and it maps a name back through
	 * internal.
	 */
	final FileHandle rootFileHandle = new FileHandle() {
		@Override
		public FileHandle child(String name) {
			return internal(name);
		};
	};

	public SecuredFiles(String secret) {
		error = 0;
		this.secret = secret;
		// The key is the UTF-8 bytes of the secret, cycled over each stream.
		secretBytes = StringHelper.getBytesUtf8(secret);
	}

	@Override
	protected void onBind(Files model) {
		super.onBind(model);
		DataInputStream stream = null;
		try {
			// Opened through internal, so the index file is itself found by its hashed name and
			// read through SecuredFileHandle.read before the index has been filled.
			FileHandle fileHandle = internal("index");
			stream = IOHelper.dataStream(fileHandle.read());
			index.read(stream);
		} catch (Exception ex) {
			handle(ex);
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException ex) {
					handle(ex);
				}
			}
		}
	}

	@Override
	public FileHandle getFileHandle(String path, FileType type) {
		// Only Internal paths are hashed and decoded.
		return type == FileType.Internal ? internal(path) : model.getFileHandle(path, type);
	}

	@Override
	public FileHandle classpath(String path) {
		return model.classpath(path);
	}

	@Override
	public FileHandle internal(String path) {
		// index lookup uses the hash of the plain path
		int hash = path.hashCode();
		// secure path
		String hashedName = hashName(path);
		assert model != this;
		// The wrapped Files opens the hashed name. The plain path is kept in the handle for
		// navigation.
		FileHandle handle = model.internal(hashedName);
		SecuredFileHandle secured = new SecuredFileHandle(handle, path);
		// A slot of -1 makes exists() false.
		secured.idx = index.findIndex(hash);
		return secured;
	}

	@Override
	public FileHandle external(String path) {
		return model.external(path);
	}

	@Override
	public FileHandle absolute(String path) {
		return model.absolute(path);
	}

	@Override
	public FileHandle local(String path) {
		return model.local(path);
	}

	@Override
	public String getExternalStoragePath() {
		return model.getExternalStoragePath();
	}

	@Override
	public boolean isExternalStorageAvailable() {
		return model.isExternalStorageAvailable();
	}

	@Override
	public String getLocalStoragePath() {
		return model.getLocalStoragePath();
	}

	@Override
	public boolean isLocalStorageAvailable() {
		return model.isLocalStorageAvailable();
	}

	/**
	 * On Android this returns the wrapped handle of the hashed file, which keeps its audio
	 * extension and original bytes. Other platforms, and handles that are not SecuredFileHandle,
	 * get the handle unchanged.
	 */
	public static FileHandle unwrapAudio(FileHandle fileHandle) {
		Application.ApplicationType appType = Gdx.app.getType();
		// unwrap on Android
		if (appType == Application.ApplicationType.Android && fileHandle instanceof SecuredFileHandle) {
			SecuredFileHandle secured = (SecuredFileHandle) fileHandle;
			fileHandle = secured.handle;
		}
		return fileHandle;
	}

	public String hashName(String name) {
		// The hash mixes the secret with the name, so stored names change whenever the secret
		// changes. A hash of 0x1a2b becomes "00001a2b", and for "music/theme.ogg" ".ogg" is
		// appended.
		int hash = StringHelper.hash('.', secret, name);
		String result = Integer.toHexString(hash);
		// always 8 chars
		result = StringHelper.padLeft(result, 8, '0');
		String ext = IOHelper.getFileExtension(name);
		// audio files keep their extension
		if (ext != null && LangHelper.indexOf(AUDIO_FORMATS, ext) != -1) {
			result += "." + ext;
		}
		return result;
	}

}
