// Stand-in for the install4j runtime (an installer/updater host, not served by any registry),
// written from this project's one call. There is no installed updater to launch, so it launches nothing.
package com.install4j.api.launcher;

import java.io.IOException;

public class ApplicationLauncher {

	public interface Callback {
		void exited(int exitValue);

		void prepareShutdown();
	}

	public static void launchApplication(String applicationId, String[] arguments, boolean blocking,
			Callback callback) throws IOException {
	}
}
