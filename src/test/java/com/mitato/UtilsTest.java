/*
 * Checks name lookup in Constants.getKeyBoardKey, and the FileUtils readers on the tests' locator
 * and config files. getProperties ends the JVM when the file is absent, so that case runs main in
 * a separate java process and checks its exit status.
 */
package com.mitato;

import com.mitato.utils.Constants;
import com.mitato.utils.Constants.KeyboardKeys;
import com.mitato.utils.FileUtils;

import java.util.Arrays;

import junit.framework.AssertionFailedError;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * Key names, and the file utilities on the tests' own files.
 */
public class UtilsTest {

	@Test
	public void keyNamesInAnyCaseAndAliases() {
		// Lookup ignores case and accepts aliases such as Ctrl and esc; an unknown name gives
		// null.
		Assert.assertEquals(Constants.getKeyBoardKey("page_down"), KeyboardKeys.PAGE_DOWN);
		Assert.assertEquals(Constants.getKeyBoardKey("Ctrl"), KeyboardKeys.CONTROL);
		Assert.assertEquals(Constants.getKeyBoardKey("esc"), KeyboardKeys.ESCAPE);
		Assert.assertEquals(Constants.getKeyBoardKey("SPACEBAR"), KeyboardKeys.SPACE);
		Assert.assertNull(Constants.getKeyBoardKey("WINDOWS"));
	}

	@Test
	public void fileUtilitiesReadTheFiles() throws Exception {
		FileUtils files = new FileUtils();
		String locators = "locators/events.properties";
		Assert.assertEquals(files.getProperties(locators).getProperty("c1"), "id;c1");
		Assert.assertEquals(files.getPropertiesFromFile(locators).getProperty("field"), "name;field");
		// propertyReader splits the value at ";" into the type and the locator.
		Assert.assertEquals(Arrays.asList(files.propertyReader("fieldCss", locators)), Arrays.asList("css", "#field"));
		Assert.assertEquals(files.getKeyValue("link", locators), "linkText;Go to the end");
		Assert.expectThrows(AssertionFailedError.class, () -> files.getKeyValue("missing", locators));
		Assert.expectThrows(AssertionFailedError.class, () -> files.getKeyValue("blank", locators));

		Assert.assertTrue(files.readFileAsString("src/test/resources/config/failing.xml").contains("<task>FailingTask</task>"));
		// XMLtoDoc returns a document that can be queried by XPath, here an attribute of the tasks
		// element.
		Assert.assertEquals(files.XMLtoDoc("src/test/resources/config/failing.xml").valueOf("//tasks/@distributed"), "true");
	}

	/** Run in a JVM of its own by the test below, since getProperties ends the JVM. */
	public static void main(String[] args) {
		new FileUtils().getProperties(args[0]);
	}

	@Test
	public void missingPropertyFileEndsTheRunAsFailed() throws Exception {
		// The child process uses the same java binary and classpath; inheritIO shows its output on
		// this console.
		Process run = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), UtilsTest.class.getName(), "locators/missing.properties").inheritIO().start();
		// waitFor returns the child's exit status, which must be 1.
		Assert.assertEquals(run.waitFor(), 1);
	}
}
