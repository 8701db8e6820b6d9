/*
 * Checks that Idioma.isEs reads the language from a 2r_lan file under whatever user.home names at
 * the moment of the call: the test points user.home at a temporary folder holding "es", then
 * restores it.
 */
package simulacion.interfaz;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IdiomaTest {

	@Test
	void readsTheSavedLanguageFromHome(@TempDir Path dir) throws Exception {
		assertFalse(Idioma.isEs(), "the test home holds 'en'");
		String home = System.getProperty("user.home");
		Files.writeString(dir.resolve("2r_lan"), "es\n");
		System.setProperty("user.home", dir.toString());
		try {
			assertTrue(Idioma.isEs());
		} finally {
			// Restored in finally so that a failing assertion cannot leave later tests reading the
			// temporary home.
			System.setProperty("user.home", home);
		}
		assertTrue(new File(home, "2r_lan").isFile());
	}
}
