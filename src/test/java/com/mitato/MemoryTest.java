/*
 * Follows one browser's memory with MemoryUsageTracker. The process list is logged before the
 * launch, so logAppPID throws until a new chrome process exists. After getDriverForMemoryTracking
 * starts one, its PID is checked and two readings are taken. Each logMemory call appends "N K," to
 * the string it receives, so chaining two calls gives two readings, which are exported to CSV and
 * read back. The finally block quits the browser even when an assertion fails.
 */
package com.mitato;

import com.mitato.core.driver.Launcher;
import com.mitato.utils.MemoryUsageTracker;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.NoSuchElementException;

import org.openqa.selenium.WebDriver;
import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * The browser's memory as a user's test class tracks it, through the cmd.exe TASKLIST and
 * browserFocus.exe stand-ins.
 */
public class MemoryTest {

	@Test
	public void tracksTheNewBrowsersMemory() throws Exception {
		MemoryUsageTracker tracker = new MemoryUsageTracker("chrome");
		tracker.logPIDlist();
		Assert.assertThrows(NoSuchElementException.class, () -> tracker.logAppPID());

		WebDriver driver = new Launcher().getDriverForMemoryTracking("chrome");
		try {
			String pid = tracker.logAppPID();
			Assert.assertEquals(new String(Files.readAllBytes(Paths.get("/proc", pid, "comm"))).trim(), "chromium");
			String readings = MemoryUsageTracker.logMemory(MemoryUsageTracker.logMemory("", pid), pid);
			Assert.assertTrue(readings.matches("[0-9]+ K,[0-9]+ K,"), readings);
			String fileName = "memoryTest_" + pid + ".csv";
			MemoryUsageTracker.exportToCsv(readings, fileName);
			Assert.assertEquals(new String(Files.readAllBytes(Paths.get("src/test/resources/memoryLogs", fileName))), readings);
		} finally {
			new Launcher().quitDriver(driver);
		}
	}
}
