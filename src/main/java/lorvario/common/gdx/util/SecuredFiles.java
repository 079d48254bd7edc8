/*
 * Wraps a libGDX Files implementation so that internal assets are stored under hashed names and,
 * when flagged, read through an XOR-decoding, checksumming stream. onBind loads an index of path
 * hashes, cipher flags and CRCs from the "index" resource. internal maps each logical path to a
 * hashed physical name, gets that name from the wrapped model, and wraps the result in a
 * SecuredFileHandle that carries its index position. Reads through that handle decode with the
 * secret's UTF-8 bytes and compare a running CRC32 at end of stream. Every other file type and
 * storage query passes straight to the wrapped model.
 */
package lorvario.common.gdx.util;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.io.DataInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import lorvario.common.gdx.impl.FileIndex;
import lorvario.util.io.IOHelper;
import lorvario.util.io.StreamFactory;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;

public class SecuredFiles extends BindableImpl<Files> implements Files, StreamFactory {

	/**
	 * Keeps the logical path split on "/" so that parent and child build logical paths and go back
	 * through internal, while data and metadata come from the hashed physical handle.
	 */
	class SecuredFileHandle extends FileHandle {
		final FileHandle handle;
		/**
		 * Position in the index found from the path hash; -1 means not indexed.
		 */
		int idx;
		final String[] pathElements;
		public SecuredFileHandle(FileHandle handle, String path) {
			super(handle.file(), handle.type());
			this.pathElements = path.split(Pattern.quote(SEPARATOR));
			this.handle = handle;
		}
		@Override
		public InputStream read() {
			try {
				InputStream is = handle.read();
				is = IOHelper.buffered(is);
				// An unindexed file is always decoded, and an indexed one only when its cipher
				// flag is set; the -1 check runs first, so the flag lookup never sees -1.
				if(idx == -1 || index.ciphereds.get(idx)) {
					is = new SecuredInputStream(this, is);
				}
				return is;
			} catch(Exception e){
				throw new RuntimeException("failed to read resource: " + handle.path(), e);
			}
		}
		@Override
		public FileHandle parent() {
			// A single-element path has the root handle as parent, and the root's child resolves
			// back through internal.
			if(pathElements.length == 1){
				return SecuredFiles.this.rootFileHandle;
			}
			StringBuilder sb = new StringBuilder();
			// Joins all but the last element, so "a/b/c.png" gives "a/b".
			for (int i = 0; i < pathElements.length - 1; i++) {
				if(i > 0){
					sb.append(SEPARATOR);
				}
				sb.append(pathElements[i]);
				
			}
			return internal(sb.toString());
		}
		@Override
		public FileHandle child(String name) {
			StringBuilder sb = new StringBuilder();
			// Appends name to the full logical path, so "a/b" with "x" becomes "a/b/x".
			for (int i = 0; i < pathElements.length; i++) {
				sb.append(pathElements[i]);
				sb.append(SEPARATOR);
			}
			sb.append(name);
			name = sb.toString();
			return internal(name);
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
		public boolean isDirectory() {
			return handle.isDirectory();
		}
		@Override
		public FileHandle sibling(String name) {
			// Resolved against the hashed physical handle, not through internal.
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
			// Existence comes from the index lookup, not the file system.
			return idx != -1;
		}
		@Override
		public String nameWithoutExtension() {
			// Uses the logical last element rather than the hashed physical name.
			String name = LangHelper.getLastElement(pathElements);
			int i = name.lastIndexOf('.');
			if (i == -1) return name;
			return name.substring(0, i);
		}
	}
	static final String SEPARATOR = "/";
	public static final String[] AUDIO_FORMATS = {"ogg", "wav", "mp3"};
	public static final String[] IMAGE_FORMATS = {"png", "jpg", "anim", "skelSplit"};
	
	class SecuredInputStream extends FilterInputStream {
		final SecuredFileHandle file;
		/**
		 * The key offset starts at the shared error value, which stays 0 until a checksum mismatch
		 * has been added to it.
		 */
		int pos = error;
		final CRC32 cksum = new CRC32();
		
		SecuredInputStream(SecuredFileHandle file, InputStream in){
			super(in);
			this.file = file;
		}
		/**
		 * The CRC covers the raw, still-encoded bytes. Any difference from the indexed CRC is
		 * added to error, so streams opened later start at a shifted key offset.
		 */
		void onEof() {
			long crc = cksum.getValue();
			long crc2 = crc - index.crcs.get(file.idx);
			error += crc2;
		}
		public int read() throws IOException {
			int b = in.read();

			if (b != -1) {
				cksum.update(b);
				// The key repeats: with a 4-byte key and pos starting at 0, the fifth byte uses
				// key[0] again.
				int i = pos++ % secretBytes.length;
				b ^= (int)secretBytes[i];
			} else {
				onEof();
			}
			return b;
		}
		public int read(byte b[], int off, int len) throws IOException {
			int len2 = in.read(b, off, len);
			if (len2 != -1) {
				// The checksum is taken before the XOR, matching the single-byte read.
				cksum.update(b, off, len2);
				int len3 = off + len2;
				for (int i = off; i < len3; i++) {
					int len4 = pos++ % secretBytes.length;
					b[i] ^= (int)secretBytes[len4];
				}
			} else {
				onEof();
			}
			return len2;
		}
		@Override
		public long skip(long s) throws IOException {
			long count = 0;
			while(count < s){
				long left = s - count;
				// Skipping reads data through the buffer instead of delegating, so pos and the CRC
				// stay aligned with the stream. It reads at most buf.length per pass and stops
				// early at end of stream.
				long len = buf.length < left ? buf.length : left;  
				len = read(buf, 0, (int) len);
				if(len == -1){
					break;
				}
				count += len;
				
			}
			return count;
		}
	}
	static final byte[] buf = new byte[512];
	
	/**
	 * The secret feeds both name hashing and the XOR key.
	 */
	final String secret;
	final byte[] secretBytes;
	final FileIndex index = new FileIndex();
	int error = 0;
	
	/**
	 * Root handle whose children resolve through internal, so top-level names are hashed too.
	 */
	final FileHandle rootFileHandle = new FileHandle(){
		@Override
		public FileHandle child(String name) {
			return internal(name);
		}
	};
	
	public SecuredFiles(String secret){
		this.secret = secret;
		secretBytes = StringHelper.getBytesUtf8(secret);
	}
	/**
	 * Load failures go to handle instead of being thrown, and the stream is closed either way.
	 */
	protected void onBind(Files model) {
		super.onBind(model);
		DataInputStream is = null;
		try {
			is = IOHelper.dataStream(internal("index").read());
			index.read(is);
		} catch(Exception e){
			handle(e);
		} finally {
			IOHelper.safeClose(is);
		}
	}
	
	@Override
	public FileHandle getFileHandle(String path, FileType type) {
		if(type == FileType.Internal){
			return internal(path);
		}
		return model.getFileHandle(path, type);
	}

	@Override
	public FileHandle classpath(String path) {
		return model.classpath(path);
	}
	@Override
	public FileHandle internal(String path) {
		int hash = path.hashCode();
		String newName = hashName(path);
		FileHandle wrapped;
		// Gdx.files is pointed at the model only while its internal runs, then restored to this
		// wrapper. The lock keeps concurrent callers from interleaving that swap.
		synchronized (this) {
			Gdx.files = model;
			wrapped = model.internal(newName);
			Gdx.files = SecuredFiles.this;
		}
		SecuredFileHandle file = new SecuredFileHandle(wrapped, path);
		// The index is searched by String.hashCode of the logical path, not by the hashed name.
		file.idx = index.findIndex(hash);

		return file;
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
	public static FileHandle unwrapAudio(FileHandle fh) {
		// On Android, audio handles are replaced by the physical handle, so those reads skip
		// decoding.
		if(Gdx.app.getType() == Application.ApplicationType.Android){
			if(fh instanceof SecuredFileHandle){
				fh = ((SecuredFileHandle)fh).handle;
			}
		}
		return fh;
	}
	public String hashName(String path) {
		// Hex of a hash over secret and path, left-padded to 8 digits, so a hash of 0x1a2b becomes
		// "00001a2b".
		String newName = Integer.toHexString(StringHelper.hash('.', secret, path));
		newName = StringHelper.padLeft(newName, 8, '0');
		String ext = IOHelper.getFileExtension(path);
		if(ext != null){
			// Audio keeps its extension, while images that pass isObbResource get ".bbo" appended.
			if(LangHelper.indexOf(AUDIO_FORMATS, ext) != -1){
				newName += "." + ext;
			}
			if(LangHelper.indexOf(IMAGE_FORMATS, ext) != -1 && isObbResource(path, ext)){
				newName += ".bbo";
			}
		}
		return newName;
	}
	private static final String[] FILE_PREFIXES_WHICH_MUST_NOT_BE_OBB = {
			"logomsy", "logocn", "reviewCnSplash", "splash", "loadUi", "system", "gfarm",
			 "fonts", "loading", "islandLoadingXmas", "ui-0", "ui-islandHud", "FestiveLoading"
	};

	private static final String[] FILE_PREFIXES_WHICH_GO_TO_OBB = {
			"buildings", "decorations", "habitats", "halloween", "halloween-spine", "ui-christmas", "nya",
			"roads", "sectors", "ui-admin", "species-amazing", "species-basic", "species-common",
			"spine-bubbles", "spine-misc", "obstacles", "butterflies",
			"species-legendary", "species-mythic", "species-rare",
			"species-sea", "species-uncommon", "spine-misc",
			"ui-achievs", "ui-aquarium", "ui-beauty", "ui-buildings", "ui-diver",
			"ui-filmmaker", "ui-halloween", "ui-lab", "ui-pirates", "pirates",
			"ui-events", "ui-quiz", "ui-warehouse", "visitors", "witch", "witch-intro",
			"friendsLoadingSplash", "xmas", "logocn", "logomsy", "ui-shop", "assistantBg",
			"ui-curiosity", "witch-outro", "boxOffice", "default-", "jqx/", "easyui/",
			"christmasAssets", "easterAssets", "easterBg", "introComixAssets", "island0",
		    "island1", "islandBuildings", "islandObstracles", "labBg", "peruvianAssets",
			"pirateAssets", "ui-easter", "ui-intro", "ui-islandQuests", "ui-library", "ui-levelUp",
			"ui-offers", "ui-pirates", "ui-purchase", "ui-quest", "ui-status", "ui-subscriptions",
			"ui-valentines", "warehouseBg",
			"ui-social"

	};
	private boolean isObbResource(String path, String extension) {
		// The checks run in order. anim and skelSplit are never included. A case-insensitive match
		// on the first list excludes a path, even though names such as "logocn" sit on both lists.
		// A case-sensitive match on the second list includes it. Otherwise png and jpg default to
		// true, so "misc/a.jpg" counts and "splash/a.png" does not.
		if(extension.equals("anim") || extension.equals("skelSplit")) {
			return false;
		}
		for(String prefix : FILE_PREFIXES_WHICH_MUST_NOT_BE_OBB) {
			if(path.toLowerCase().contains(prefix.toLowerCase())) {
				return false;
			}
		}
		for(String prefix : FILE_PREFIXES_WHICH_GO_TO_OBB) {
			if(path.contains(prefix)) {
				return true;
			}
		}
		return extension.equals("png") || extension.equals("jpg");
	}
	public static boolean isAudio(String path) {
		String ext = IOHelper.getFileExtension(path);
		if(ext == null){
			return false;
		}
		// The extension is lowercased, so "A.OGG" counts as audio.
		return LangHelper.contains(AUDIO_FORMATS, ext.toLowerCase());
	}
	@Override
	public InputStream getInputStream(String resourcePath) throws IOException {
		// StreamFactory access goes through the same hashing and decoding path as internal.
		return internal(resourcePath).read();
	}

}
