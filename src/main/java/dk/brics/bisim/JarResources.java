package dk.brics.bisim;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads resources, such as pictures, out of the program's jar file.
 */
public class JarResources {

	/**
	 * Returns the bytes of one entry of a jar file. Where the jar is not in the working directory,
	 * the entry is read from the class path instead.
	 * 
	 * @param jarFile the name of the jar file
	 * @param entry the path of the entry inside the jar, for example dk/brics/bisim/view/game.gif
	 * @return the bytes of the entry, or null if it cannot be found or read
	 */
	public static byte[] getResource(String jarFile, String entry) {
		try {
			// The jar is opened only when that path names a file. Otherwise, or when the entry is
			// missing from it, the class path is tried.
			if (new File(jarFile).isFile()) {
				ZipFile zip = new ZipFile(jarFile);
				try {
					ZipEntry zipEntry = zip.getEntry(entry);
					if (zipEntry != null) {
						return readAll(zip.getInputStream(zipEntry));
					}
				} finally {
					// The finally block closes the zip even when the read fails, and also after
					// the return above.
					zip.close();
				}
			}
			InputStream in = JarResources.class.getClassLoader().getResourceAsStream(entry);
			return in == null ? null : readAll(in);
		} catch (IOException e) {
			// A read error gives null, just like a missing entry.
			System.err.println(e.toString());
			return null;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// transferTo needs Java 9 or later. The stream is closed here, so callers must not reuse
		// it.
		in.transferTo(out);
		in.close();
		return out.toByteArray();
	}
}
