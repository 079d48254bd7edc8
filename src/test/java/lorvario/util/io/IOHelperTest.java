package lorvario.util.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.zip.DeflaterOutputStream;

import org.junit.Test;

public class IOHelperTest {

	@Test
	public void compressedDataAndTrailingLongReadBack() throws IOException {
		byte[] data = "zoo zoo zoo zoo".getBytes("UTF-8");
		assertArrayEquals(data, IOHelper.decompress(IOHelper.compress(data)));

		// what the serializers write: a deflated stream, then a checksum long
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		DeflaterOutputStream zip = new DeflaterOutputStream(buf);
		zip.write(data);
		zip.finish();
		new DataOutputStream(buf).writeLong(0x0123456789ABCDEFL);
		byte[] bytes = buf.toByteArray();
		assertEquals(0x0123456789ABCDEFL, IOHelper.getLong(bytes, bytes.length - 8));
		assertEquals(-2L, IOHelper.getLong(new byte[] { -1, -1, -1, -1, -1, -1, -1, -2 }, 0));
	}

	@Test
	public void fileExtensionIsTakenFromTheNameOnly() {
		assertEquals("png", IOHelper.getFileExtension("atlas/x.y/img.png"));
		assertNull(IOHelper.getFileExtension("atlas/x.y/img"));
	}
}
