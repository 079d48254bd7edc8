/*
 * A ByteArrayOutputStream subclass that declares no members of its own.
 */
package lorvario.util.io;

import java.io.ByteArrayOutputStream;

public class ByteArrayOutputStreamEx extends ByteArrayOutputStream {
}
