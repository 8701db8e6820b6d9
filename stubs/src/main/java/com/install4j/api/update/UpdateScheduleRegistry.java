// Stand-in for the install4j runtime (an installer/updater host, not served by any registry),
// written from this project's one call. Outside an installed copy no update schedule exists.
package com.install4j.api.update;

public class UpdateScheduleRegistry {

	public static boolean checkAndReset() {
		return false;
	}
}
