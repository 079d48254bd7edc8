/*
 * Base for bean readers and writers that adds close-after-use wrappers around the subclass's
 * stream read and write. Each convenience method funnels into read or write and closes the stream
 * in a finally block.
 */
package lorvario.common.api.io.impl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lorvario.common.api.io.BeanIO;
import lorvario.util.io.IOHelper;
import lorvario.util.lang.GenericBean;

public abstract class AbstractBeanIO extends GenericBean implements BeanIO {

    @Override
    public <T> T readAndClose(Class<T> c, InputStream input) throws IOException {
        // The finally block closes the input even when read throws, so the caller never has to
        // close it.
        try {
            return read(c, input);
        } finally {
            IOHelper.safeClose(input);
        }
    }

    public <T> T read(Class<T> c, File f) throws IOException {
        // The file stream is buffered and then handed to readAndClose, which closes it after
        // reading.
        return readAndClose(c, IOHelper.buffered(new FileInputStream(f)));
    }

    @Override
    public <T> void writeAndClose(T obj, OutputStream output) {
        // An IOException from write is rethrown unchecked, so this method and write(T) declare no
        // checked exception.
        try {
            write(obj, output);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            IOHelper.safeClose(output);
        }
    }

    @Override
    public <T> byte[] write(T obj) {
        // Closing a ByteArrayOutputStream leaves its bytes readable, so toByteArray still returns
        // everything written after writeAndClose closes it.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        writeAndClose(obj, baos);
        return baos.toByteArray();
    }

}
