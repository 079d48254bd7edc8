/*
 * Static stream and file helpers: wrapping streams in buffers, UTF-8 readers and data streams;
 * copying and reading whole streams; writing and closing files; parsing big-endian longs and file
 * extensions; loading classpath resources, properties and jar manifests. Methods that return a
 * stream leave closing it to the caller. Methods that read a stream passed in do not close it.
 * Methods that open a file or resource themselves and read it to the end close it in a finally
 * block.
 */
package lorvario.util.io;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import lorvario.util.lang.LangHelper;

public class IOHelper {

	static final int BUFFER_SIZE = 8192;

	public static BufferedInputStream buffered(InputStream is) {
		// An already buffered stream is returned as it is, so no second buffer layer is added.
		return is instanceof BufferedInputStream ? (BufferedInputStream) is : new BufferedInputStream(is, BUFFER_SIZE);
	}

	public static BufferedInputStream bufferedInput(File file) throws FileNotFoundException {
		return buffered(new FileInputStream(file));
	}

	public static BufferedReader bufferedReader(InputStream is) {
		// Decodes as UTF-8 whatever the platform default charset is.
		return new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8));
	}

	public static DataInputStream dataStream(InputStream is) {
		return new DataInputStream(is);
	}

	public static DataInputStream dataStream(byte[] bytes) {
		return dataStream(new ByteArrayInputStream(bytes));
	}

	public static DataOutputStream dataStream(OutputStream os) {
		return new DataOutputStream(os);
	}

	/**
	 * Copies until the end of the stream and returns the byte count; neither stream is closed or
	 * flushed.
	 */
	public static long copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[BUFFER_SIZE];
		long total = 0;
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
			total += n;
		}
		return total;
	}

	public static byte[] readAsBytes(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		copy(is, out);
		return out.toByteArray();
	}

	public static byte[] readAsBytes(File file) throws IOException {
		InputStream is = new FileInputStream(file);
		try {
			return readAsBytes(is);
		} finally {
			// Closes even when reading fails; a failure to close is swallowed, so the read
			// exception is the one that propagates.
			safeClose(is);
		}
	}

	public static String readAsString(Reader reader) throws IOException {
		StringBuilder sb = new StringBuilder();
		char[] buf = new char[BUFFER_SIZE];
		int n;
		while ((n = reader.read(buf)) != -1) {
			sb.append(buf, 0, n);
		}
		return sb.toString();
	}

	/**
	 * Writes the whole file, replacing what it held; a failure is rethrown unchecked.
	 */
	public static void writeToFile(File file, byte[] bytes) {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(bytes);
		} catch (IOException e) {
			LangHelper.handleRuntime(e);
		} finally {
			safeClose(out);
		}
	}

	/**
	 * Swallows the IOException from close, so a close failure on a cleanup path cannot replace the
	 * real result or exception.
	 */
	public static void safeClose(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}

	/**
	 * Big-endian, as DataOutputStream.writeLong writes it.
	 */
	public static long getLong(byte[] bytes, int offset) {
		long result = 0;
		for (int i = 0; i < 8; i++) {
			// Each byte is masked to 0..255 before it is shifted in, so a negative byte cannot
			// sign-extend over the bits already read; bytes 0,0,0,0,0,0,1,0xFF give 511. The array
			// needs eight bytes from offset on.
			result = (result << 8) | (bytes[offset + i] & 0xFF);
		}
		return result;
	}

	/**
	 * "a/b.c.txt" gives "txt"; a name with no dot gives null.
	 */
	public static String getFileExtension(String path) {
		int dot = path.lastIndexOf('.');
		int sep = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
		// The dot must come after the last separator of either kind, so "a.b/c" gives null rather
		// than "b/c", and "a." gives an empty string.
		return dot > sep ? path.substring(dot + 1) : null;
	}

	public static File getWorkingDirectory() {
		return new File(System.getProperty("user.dir"));
	}

	public static InputStream getInputStream(URL url) throws IOException {
		return url.openStream();
	}

	/**
	 * A classpath resource by that name, else the location read as a URL.
	 */
	public static InputStream getResourceStream(String location) throws IOException {
		// The classpath is tried first; only when no resource matches is the location parsed as a
		// URL, and a plain path without a protocol then throws MalformedURLException.
		InputStream is = LangHelper.classLoader.getResourceAsStream(location);
		return is != null ? is : new URL(location).openStream();
	}

	public static String getClasspathResourceString(String name) throws IOException {
		InputStream is = LangHelper.classLoader.getResourceAsStream(name);
		// A missing resource raises FileNotFoundException instead of returning null.
		if (is == null) {
			throw new FileNotFoundException("classpath resource not found: " + name);
		}
		try {
			return readAsString(new InputStreamReader(is, StandardCharsets.UTF_8));
		} finally {
			safeClose(is);
		}
	}

	public static Properties loadProperties(String text) {
		Properties p = new Properties();
		try {
			p.load(new StringReader(text));
		} catch (IOException e) {
			LangHelper.handleRuntime(e);
		}
		return p;
	}

	/**
	 * Main attributes of every META-INF/MANIFEST.MF on the classpath.
	 */
	public static List<Properties> loadManifests() {
		List<Properties> result = new ArrayList<Properties>();
		try {
			// A class loader can return several manifests, one for each jar or directory on its
			// path.
			Enumeration<URL> urls = LangHelper.classLoader.getResources("META-INF/MANIFEST.MF");
			while (urls.hasMoreElements()) {
				InputStream is = urls.nextElement().openStream();
				try {
					Properties p = new Properties();
					// Keys are Attributes.Name objects; converting them to strings lets callers
					// look up attributes by their plain name.
					for (java.util.Map.Entry<Object, Object> e : new Manifest(is).getMainAttributes().entrySet()) {
						p.put(((Attributes.Name) e.getKey()).toString(), e.getValue());
					}
					result.add(p);
				} finally {
					safeClose(is);
				}
			}
		} catch (IOException e) {
			LangHelper.handleRuntime(e);
		}
		return result;
	}
}
