/*
 * Checks that WebElementLocatorFromConfig finds elements by name and reports bad names, and that
 * BaseActionLib's mouse and keyboard actions reach a page. One local Chrome is opened for the
 * whole class from environment "2" of /config/config.xml and quit at the end. Before each test,
 * events.html is loaded again, so every test starts with an empty event log. Each test performs
 * its actions, reads the page's log once through log(), and checks exact lines with count() or
 * with contains(). The locator and the action library are built from the same Properties, loaded
 * from locators/events.properties.
 */
package com.mitato;

import com.mitato.core.actionlib.BaseActionLib;
import com.mitato.core.dao.TestDataXMLDAO;
import com.mitato.core.driver.Launcher;
import com.mitato.core.locator.WebElementLocatorFromConfig;
import com.mitato.core.model.TestData;
import com.mitato.exceptions.ElementNotFound;
import com.mitato.exceptions.InvalidXpath;
import com.mitato.utils.Constants;
import com.mitato.utils.FileUtils;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Properties;

import junit.framework.AssertionFailedError;

import org.openqa.selenium.WebDriver;
import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

/**
 * Elements by name from a locator properties file, and the mouse and keyboard actions on a page
 * that logs what it receives, in the local Chrome from the Launcher.
 */
public class ActionLibTest {
	/**
	 * Shared by every test in the class: set in openBrowser and passed to quitDriver in
	 * closeBrowser.
	 */
	WebDriver driver;
	WebElementLocatorFromConfig locator;
	BaseActionLib actions;

	@BeforeClass
	public void openBrowser() {
		// The empty TestData sets no test class name; SettingsTest shows that environment "2" maps
		// to host LOCAL and browser CHROME when no -D overrides are set.
		driver = new Launcher().getDriver(new TestDataXMLDAO("/config/config.xml").getEnvHashMap("2", new TestData()));
		Properties locators = new FileUtils().getProperties("locators/events.properties");
		locator = new WebElementLocatorFromConfig(driver, locators);
		// The action library receives the same Properties object the locator was built from, plus
		// the locator itself.
		actions = new BaseActionLib(driver, locators, locator);
	}

	/**
	 * alwaysRun makes TestNG quit the browser even after earlier configuration or test methods
	 * failed or were skipped.
	 */
	@AfterClass(alwaysRun = true)
	public void closeBrowser() {
		new Launcher().quitDriver(driver);
	}

	@BeforeMethod
	public void openPage() throws Exception {
		// The path is relative to the working directory, so the tests must run from the project
		// root.
		byte[] page = Files.readAllBytes(Paths.get("src/test/resources/pages/events.html"));
		// Base64 keeps characters in the HTML such as # or % from being read as URL syntax, and
		// needs no web server.
		driver.get("data:text/html;base64," + Base64.getEncoder().encodeToString(page));
	}

	/** The page's log, one line an event, as getElementText reads it. */
	String log() throws Exception {
		// Wrapping the text in newlines puts a \n on both sides of every line, including the first
		// and last, which count() and the contains() checks rely on; for example,
		// "click:c1\nclick:c4" becomes "\nclick:c1\nclick:c4\n".
		return "\n" + actions.getElementText("log") + "\n";
	}

	/**
	 * The string is split on the whole line framed by newlines; limit -1 keeps trailing empty
	 * pieces, so the number of pieces minus one is the number of matches. For example,
	 * "\nclick:c7\nx\nclick:c7\n" splits into "", "x", "" and gives 2, where the default limit
	 * would drop the last piece and give 1. split takes a regex, and + is the only regex character
	 * in the counted lines, as in key:ctrl+a.
	 */
	static int count(String log, String line) {
		return log.split("\n" + line.replace("+", "\\+") + "\n", -1).length - 1;
	}

	@Test
	public void locatesElementsByName() throws Exception {
		// Each property value has the form type;value (c1 is id;c1, fieldCss is css;#field), so
		// these names reach the same two elements by different lookup types.
		Assert.assertEquals(locator.getWebelement("field").getAttribute("id"), "field");
		Assert.assertEquals(locator.getWebelement("fieldXpath").getAttribute("id"), "field");
		Assert.assertEquals(locator.getWebelement("fieldCss").getAttribute("id"), "field");
		Assert.assertEquals(locator.getWebelement("link").getAttribute("id"), "link");
		Assert.assertEquals(locator.getWebelement("linkPart").getAttribute("id"), "link");
		Assert.assertEquals(locator.getWebelement("c1").getAttribute("id"), "c1");
		// Returns a list, here the two direct div children of big.
		Assert.assertEquals(locator.getWebElementByXpath("//div[@id='big']/div").size(), 2);
		Assert.assertEquals(locator.getSingleWebElementByXpath("//a").getAttribute("id"), "link");
		// When nothing matches, these XPath helpers return null instead of throwing; this also
		// holds for the malformed XPath on the next line.
		Assert.assertNull(locator.getSingleWebElementByXpath("//div[@id='nothing']"));
		Assert.assertNull(locator.getWebElementByXpath("//div["));
		Assert.assertEquals(locator.getKeyValue("c1"), "id;c1");
	}

	@Test
	public void locatorErrors() {
		// The failure message names the key, the type 'tag' and the value div taken from the
		// entry.
		AssertionFailedError unknown = Assert.expectThrows(AssertionFailedError.class, () -> locator.getWebelement("unknownType"));
		Assert.assertEquals(unknown.getMessage(), "Could not locate 'unknownType' in DOM using 'tag', div");
		// Unlike the XPath helpers above, getWebelement throws a different exception type for a
		// blank entry and for a name that finds no element.
		Assert.expectThrows(InvalidXpath.class, () -> locator.getWebelement("blank"));
		Assert.expectThrows(ElementNotFound.class, () -> locator.getWebelement("absent"));
		// getKeyValue fails in the same way for an absent key and for a key with a blank value.
		Assert.expectThrows(AssertionFailedError.class, () -> locator.getKeyValue("missing"));
		Assert.expectThrows(AssertionFailedError.class, () -> locator.getKeyValue("blank"));
	}

	@Test
	public void mouseActionsReachThePage() throws Exception {
		actions.click("c1");
		actions.clickAndWait("c2");
		actions.doubleClickAndWait("c3");
		actions.clickTwice("c4");
		actions.moveToElement("c5");
		// Clicks wherever moveToElement left the pointer, so c5 is expected to log two clicks.
		actions.clickTwiceAtCurrentPos();
		actions.rightClick("c6");
		// The click count is passed as a string; zero and non-numeric counts are rejected, as
		// clickCountMustBeAPositiveNumber checks.
		actions.clickMultipleTimes("c7", "3");
		// Press on c8, move 60 px down, then release: the mouseup must land on the element
		// "under", right after the mousedown.
		actions.clickAndHold("c8");
		actions.moveByOffset(0, 60);
		actions.release();
		// Selenium's W3C actions take the offsets from the element's centre.
		actions.moveToElement("big", -95, -45);
		actions.click();
		// The offsets are given as percentages of big's size here; the click that follows must log
		// on "far".
		actions.moveToElementPercent("big", 40, 40);
		actions.click();
		// With two names, src is dragged onto dst; with offsets, src2 is dragged 80 px down onto
		// "below".
		actions.dragAndDropBy("src", "dst");
		actions.dragAndDropBy("src2", 0, 80);
		actions.scroll("bottom");
		// The log is read once, after every action, so each count covers the whole test.
		String log = log();
		Assert.assertEquals(count(log, "click:c1"), 1);
		Assert.assertEquals(count(log, "click:c2"), 1);
		Assert.assertEquals(count(log, "dblclick:c3"), 1);
		Assert.assertEquals(count(log, "click:c4"), 2);
		Assert.assertEquals(count(log, "click:c5"), 2);
		Assert.assertEquals(count(log, "contextmenu:c6"), 1);
		Assert.assertEquals(count(log, "click:c7"), 3);
		// contains() is used here because the mousedown and mouseup lines must be adjacent and in
		// that order.
		Assert.assertTrue(log.contains("\nmousedown:c8\nmouseup:under\n"), log);
		Assert.assertEquals(count(log, "click:corner"), 1);
		Assert.assertEquals(count(log, "click:far"), 1);
		Assert.assertTrue(log.contains("\nmousedown:src\nmouseup:dst\n"), log);
		Assert.assertTrue(log.contains("\nmousedown:src2\nmouseup:below\n"), log);
		Assert.assertTrue(log.contains("\nscrolled:true\n"), log);
	}

	@Test
	public void clickCountMustBeAPositiveNumber() {
		Assert.expectThrows(AssertionFailedError.class, () -> actions.clickMultipleTimes("c7", "0"));
		Assert.expectThrows(AssertionFailedError.class, () -> actions.clickMultipleTimes("c7", "many"));
	}

	@Test
	public void keyboardAndTextReachThePage() throws Exception {
		actions.enter_Text("field", "abc");
		// key:ctrl+a is expected twice and key:Delete once across selectInputText and clearText.
		actions.selectInputText("field");
		// Without an element name, enter_Text types where the focus is, here into the field with
		// its text selected; the log must then show input:x and input:xy.
		actions.enter_Text("xy");
		actions.pressKey(Constants.getKeyBoardKey("HOME"));
		// Pressing and releasing is expected to log both key:Shift and keyup:Shift.
		actions.pressNreleaseKey(Constants.KeyboardKeys.SHIFT);
		actions.pressControlEND();
		actions.pressControlHOME();
		actions.pressControlENTER();
		actions.clearText("field");
		// Measured by wall clock, waitFor(300) must block for at least 300 ms.
		long start = System.currentTimeMillis();
		actions.waitFor(300);
		Assert.assertTrue(System.currentTimeMillis() - start >= 300);
		String log = log();
		Assert.assertEquals(count(log, "input:abc"), 1);
		Assert.assertEquals(count(log, "key:ctrl+a"), 2);
		Assert.assertEquals(count(log, "input:x"), 1);
		Assert.assertEquals(count(log, "input:xy"), 1);
		Assert.assertEquals(count(log, "key:Home"), 1);
		Assert.assertEquals(count(log, "key:Shift"), 1);
		Assert.assertEquals(count(log, "keyup:Shift"), 1);
		Assert.assertEquals(count(log, "key:ctrl+End"), 1);
		Assert.assertEquals(count(log, "key:ctrl+Home"), 1);
		Assert.assertEquals(count(log, "key:ctrl+Enter"), 1);
		Assert.assertEquals(count(log, "key:Delete"), 1);
		Assert.assertEquals(locator.getWebelement("field").getAttribute("value"), "");
		// isPresent answers false for a name whose element is absent, where getWebelement throws
		// ElementNotFound.
		Assert.assertTrue(actions.isPresent("field"));
		Assert.assertFalse(actions.isPresent("absent"));
	}
}
