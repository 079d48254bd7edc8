/*
 * Reads and writes beans as JSON for the "json" format, using a fresh libGDX Json instance on each
 * call.
 */
package lorvario.common.gdx.util.io;

import com.badlogic.gdx.utils.Json;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import lorvario.common.api.io.impl.AbstractBeanIO;

public class GdxJsonBeanIO extends AbstractBeanIO
{
    public static final String FORMAT = "json";

    @Override
    public String getFormat()
    {
        return FORMAT;
    }

    @Override
    public <T> T read(Class<T> type, InputStream is) throws IOException
    {
        Json json = new Json();
        return json.fromJson(type, is);
    }

    @Override
    public <T> void write(T object, OutputStream os) throws IOException
    {
        Json json = new Json();
        // Output is encoded as UTF-8. The writer is flushed but not closed, so the caller's stream
        // stays open and has received all bytes.
        OutputStreamWriter writer = new OutputStreamWriter(os, "UTF-8");
        json.toJson(object, writer);
        writer.flush();
    }
}
