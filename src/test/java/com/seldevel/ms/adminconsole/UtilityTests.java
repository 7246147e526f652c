/*
 * Checks that Utility.executeCommand returns a command's whole standard output even when it is
 * larger than a pipe buffer, and returns an empty string when output goes only to standard error.
 */
package com.seldevel.ms.adminconsole;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;

import org.junit.jupiter.api.Test;

class UtilityTests {

	@Test
	void executeCommandReturnsOutputLargerThanThePipe() {
		// The preemptive timeout turns a hang while reading the command's output into a failure
		// after 10 seconds.
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> {
			String output = Utility.executeCommand("seq 1 100000");
			assertEquals(100000, output.split("\n").length);
			// The last 7 characters are 100000 and its newline, so the output keeps its final line
			// break.
			assertEquals("100000\n", output.substring(output.length() - 7));
			assertEquals("", Utility.executeCommand("dd if=/dev/zero of=/dev/stderr bs=100000 count=1"));
		});
	}
}
