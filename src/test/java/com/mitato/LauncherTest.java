/*
 * Starts browsers through Launcher.getDriver for environments "2", "3" and "4" of
 * /config/config.xml. Each browser must load a page, answer its title, and be gone after
 * quitDriver. environment() sets a test class name on the TestData, since some entries, such as
 * the Sauce Labs test name, come from it. The node system property selects a hub node and is
 * cleared after each test, so it cannot switch a later test's host to HUB.
 */
package com.mitato;

import com.mitato.core.dao.TestDataXMLDAO;
import com.mitato.core.driver.Launcher;
import com.mitato.core.model.TestData;

import java.util.HashMap;

import junit.framework.AssertionFailedError;

import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.testng.Assert;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.Test;

/**
 * Browsers from Launcher for the settings file's environments; the hub and the Sauce Connect end
 * are the stand-in that stubs/hosts starts.
 */
public class LauncherTest {

	@AfterMethod
	public void clearNode() {
		// SettingsTest shows that node alone turns any environment's host into HUB.
		System.clearProperty("node");
	}

	static HashMap<String, String> environment(String envId) {
		TestData task = new TestData();
		task.setTestClassName("com.mitato.Test_Launcher");
		return new TestDataXMLDAO("/config/config.xml").getEnvHashMap(envId, task);
	}

	/** Opens the page, checks that the browser answers, quits it and checks that it is gone. */
	static void useAndQuit(WebDriver driver) {
		driver.get("data:text/html,<title>Launched</title>");
		Assert.assertEquals(driver.getTitle(), "Launched");
		new Launcher().quitDriver(driver);
		// After quitDriver, any command on the driver must throw WebDriverException.
		Assert.assertThrows(WebDriverException.class, () -> driver.getTitle());
	}

	@Test
	public void localChromeOpensMaximized() {
		WebDriver driver = new Launcher().getDriver(environment("2"));
		Assert.assertTrue(driver instanceof ChromeDriver);
		// The window counts as maximized when its outer width equals the screen's available width.
		Object widths = ((JavascriptExecutor) driver).executeScript("return [window.outerWidth, screen.availWidth]");
		Assert.assertEquals(((java.util.List<?>) widths).get(0), ((java.util.List<?>) widths).get(1));
		useAndQuit(driver);
		// Quitting a null driver must not throw.
		new Launcher().quitDriver(null);
	}

	@Test
	public void localFirefoxIsNotInitialized() {
		HashMap<String, String> env = environment("2");
		env.put("browser", "FIREFOX");
		AssertionFailedError error = Assert.expectThrows(AssertionFailedError.class, () -> new Launcher().getDriver(env));
		// For the LOCAL host, only Chrome gets a driver.
		Assert.assertEquals(error.getMessage(), "Driver not initialized for LOCAL");
	}

	@Test
	public void hubSessionForNode() {
		// Environment "4" needs the node property; without it, getDriver fails with "Node name not
		// registered".
		System.setProperty("node", "node1");
		WebDriver driver = new Launcher().getDriver(environment("4"));
		Assert.assertTrue(driver instanceof RemoteWebDriver);
		useAndQuit(driver);
	}

	@Test
	public void hubWithoutNodeFails() {
		AssertionFailedError error = Assert.expectThrows(AssertionFailedError.class,
				() -> new Launcher().getDriver(environment("4")));
		Assert.assertEquals(error.getMessage(), "Node name not registered");
	}

	@Test
	public void sauceLabsThroughSauceConnect() {
		WebDriver driver = new Launcher().getDriver(environment("3"));
		Assert.assertTrue(driver instanceof RemoteWebDriver);
		useAndQuit(driver);
	}
}
