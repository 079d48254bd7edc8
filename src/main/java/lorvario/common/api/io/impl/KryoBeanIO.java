/*
 * Kryo codec that stores class information with each object, so reading needs no type to select a
 * class. Because Kryo instances are not thread-safe, each thread lazily gets its own instance,
 * which it then reuses for every read and write.
 */
package lorvario.common.api.io.impl;

import com.esotericsoftware.kryo.Kryo;
import com.esotericsoftware.kryo.io.Input;
import com.esotericsoftware.kryo.io.Output;
import com.esotericsoftware.kryo.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class KryoBeanIO extends AbstractBeanIO {
	public static final String FORMAT = "kryo";

	ThreadLocal<Kryo> kryoThreadLocal = new ThreadLocal<Kryo>();

    public KryoBeanIO() {
        // Sets a static Kryo utility flag, so it affects all Kryo use in the process, not only
        // this codec.
        Util.isAndroid = true;
    }

    private Kryo getKryo() {
		Kryo kryo = kryoThreadLocal.get();
		// The first call on a thread creates and caches that thread's instance.
		if (kryo == null) {
			kryoThreadLocal.set(
					kryo = new Kryo());
		}
		return kryo;
	}
	
	@Override
	public String getFormat() {
		return FORMAT;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T> T read(Class<T> type, InputStream is) throws IOException {
		Kryo kryo = getKryo();
		Input input = new Input(is);
		// The class comes from the stream; the type argument only drives an unchecked cast, so a
		// mismatch surfaces as a ClassCastException in the caller.
		return (T) kryo.readClassAndObject(input);
	}

	@Override
	public <T> void write(T object, OutputStream os) throws IOException {
		Kryo kryo = getKryo();
		Output output = new Output(os);
		kryo.writeClassAndObject(output, object);
		// Output buffers internally, so flushing is required for the bytes to reach os; os is left
		// open.
		output.flush();
	}

}
