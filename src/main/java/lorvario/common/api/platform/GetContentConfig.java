package lorvario.common.api.platform;

import java.io.InputStream;

import lorvario.util.lang.Callable;

/**
 * Request for a content pick of the given type; run() is called with the result fields set, or
 * left unset on failure.
 */
public abstract class GetContentConfig implements Runnable {

	public String type;

	public boolean fetchMetadata;

	public String resultPath;

	public String resultName;

	public long resultSize;

	public Callable.CR<InputStream> resultStreamProvider;
}
