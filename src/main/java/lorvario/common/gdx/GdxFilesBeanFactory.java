/*
 * Loads a bean from an internal Gdx file by adding the BeanIO format as the file extension,
 * reading the stream with beanIO into the requested type, and always closing the stream.
 */
package lorvario.common.gdx;

import java.io.InputStream;

import lorvario.common.api.io.BeanIO;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Configured;
import lorvario.util.io.IOHelper;
import lorvario.util.lang.BeanFactory;
import lorvario.util.lang.GenericBean;

public class GdxFilesBeanFactory extends GenericBean implements BeanFactory {

    @Configured
    public BeanIO beanIO;

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getBean(Class<T> type, String resource) {
        T result = null;
        InputStream stream = null;
        try {
            try {
                // The format is appended after a dot, so with format "json" the resource
                // "levels/one" is read from "levels/one.json".
                String resourceFormatted = resource + "." + beanIO.getFormat();
                stream = GdxHelper.internalFileStreamFactory.getInputStream(resourceFormatted);
                result = beanIO.read(type, stream);
            } catch (Exception ex) {
                // Any failure is passed to handle, and result keeps whatever it held, null if
                // reading did not finish.
                handle(ex, "getBean(%s, %s) failed", type.getName(), resource);
            }
        } finally {
            IOHelper.safeClose(stream);
        }
        return result;
    }
}
