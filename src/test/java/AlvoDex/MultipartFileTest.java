/* Form-data file parts from a path, a stream or bytes. */
package AlvoDex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MultipartFileTest {

	static String read(InputStream in) throws Exception {
		try (in) {
			return new String(in.readAllBytes());
		}
	}

	@Test
	void exposesPartFromPathStreamAndBytes(@TempDir Path dir) throws Exception {
		Path file = Files.writeString(dir.resolve("a.txt"), "hello");
		// Built from a path, the part opens the file only when its stream is asked for, as the
		// missing-file case below shows.
		MultipartFile up = new MultipartFile("up", file.toString());
		assertEquals("up", up.getName());
		// getFilename keeps the path as given, while getFileName gives only its last element.
		assertEquals(file.toString(), up.getFilename());
		assertEquals("a.txt", up.getFileName());
		assertEquals("form-data", up.getDispositionType());
		assertEquals("hello", read(up.getStream()));

		assertEquals("xy", read(new MultipartFile("s", new ByteArrayInputStream("xy".getBytes())).getStream()));

		MultipartFile b = new MultipartFile("b", "0123456789".getBytes());
		// A part built from bytes has no stream; its content is read through getInputStream.
		assertNull(b.getStream());
		assertEquals("0123456789", read(b.getInputStream()));
		// Offset 2 and length 5 select 23456 from the ten digits.
		b.setContent("0123456789".getBytes(), 2, 5);
		assertEquals("23456", read(b.getInputStream()));
		Object copy = b.clone();
		assertNotSame(b, copy);
		assertEquals("b", ((MultipartFile) copy).getName());
	}

	@Test
	void contentRulesAndErrors(@TempDir Path dir) {
		InputStream stream = new ByteArrayInputStream("s".getBytes());
		// Given both, the stream is kept only when the byte array is empty; a single byte makes
		// getStream return null.
		assertSame(stream, new MultipartFile("n", "", stream, new byte[0]).getStream());
		assertNull(new MultipartFile("n", "", stream, new byte[] { 1 }).getStream());
		// A null name is refused at construction.
		assertThrows(NullPointerException.class, () -> new MultipartFile(null, "x"));
		MultipartFile missing = new MultipartFile("m", dir.resolve("none").toString());
		assertThrows(UncheckedIOException.class, missing::getStream);
	}
}
