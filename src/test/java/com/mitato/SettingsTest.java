/*
 * Reads /config/config.xml through TestDataDAO and checks the task and environment queries, the
 * TestData built for a task class, and how -D system properties override getEnvHashMap. Each check
 * builds a new DAO with settings(). clearOverrides removes every name in OVERRIDES after each
 * test, and is also called between blocks of a test so that one block's properties don't reach the
 * next. map() builds the expected maps.
 */
package com.mitato;

import com.mitato.core.dao.TestDataDAO;
import com.mitato.core.dao.TestDataXMLDAO;
import com.mitato.core.model.TestData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.testng.Assert;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.Test;

/**
 * The settings file as TestDataXMLDAO reads it, with the -D overrides.
 */
public class SettingsTest {
	/**
	 * getClassList adds this prefix to task names, and the TestData class name comes back without
	 * it.
	 */
	static final String BASE = "com.mitato.testcase.java.ppt.";
	/**
	 * Every system property these tests set; a property left out of this list would stay set for
	 * later tests.
	 */
	static final String[] OVERRIDES = { "host", "node", "brName", "brVersion", "os", "hubIp", "hubPort",
			"sauce_build", "saucelabs_session" };

	@AfterMethod
	public void clearOverrides() {
		for (String name : OVERRIDES) {
			System.clearProperty(name);
		}
	}

	static TestDataDAO settings() {
		return new TestDataXMLDAO("/config/config.xml");
	}

	/**
	 * Arguments are read as key, value pairs, so map("a", "1", "b", "2") gives {a=1, b=2}; an odd
	 * count throws at pairs[i + 1].
	 */
	static Map<String, String> map(String... pairs) {
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1]);
		}
		return map;
	}

	@Test
	public void queriesAnswerFromTheSettingsFile() {
		TestDataDAO dao = settings();
		Assert.assertEquals(dao.getTaskList(), Arrays.asList("Test_GO16_PPT_03_3A_05_A1", "Test_GO16_PPT_03_3A_05_T1"));
		Assert.assertEquals(dao.getClassList(), Arrays.asList(BASE + "Test_GO16_PPT_03_3A_05_A1", BASE + "Test_GO16_PPT_03_3A_05_T1"));
		// Test_X is not a task in the file, yet it still gets the prefix.
		Assert.assertEquals(dao.getClassList("Test_X"), Arrays.asList(BASE + "Test_X"));
		Assert.assertEquals(dao.getAvailableEnvironments(), Arrays.asList("2", "3", "4"));
		Assert.assertEquals(dao.getDistributed(), "true");
		Assert.assertEquals(dao.getTaskEnvID("Test_GO16_PPT_03_3A_05_T1"), "2");
		Assert.assertEquals(dao.getDefaultEnv(), map("host", "LOCAL", "browser", "CHROME", "browserVersion", "46", "platform", "WINDOWS"));

		// Takes the full class name, but getTestClassName answers the short name.
		TestData task = dao.getTestDataObj(BASE + "Test_GO16_PPT_03_3A_05_T1");
		Assert.assertEquals(task.getTestClassName(), "Test_GO16_PPT_03_3A_05_T1");
		Assert.assertEquals(task.getTestEnvId(), "2");
		Assert.assertEquals(task.getTestURL(), "about:blank");
		Assert.assertEquals(task.getBrowserName(), "chrome");
		Assert.assertEquals(task.getGenericFeatureMap(), map("distributed", "true"));

		TestData named = dao.getTestDataObjForTaskName(BASE + "Test_GO16_PPT_03_3A_05_A1");
		Assert.assertEquals(named.getTestClassName(), "Test_GO16_PPT_03_3A_05_A1");
		Assert.assertEquals(named.getTestEnvId(), "2");
		Assert.assertEquals(named.getDistributeEnv(), "true");

		// The default environment "3" is built with distributed false, unlike the task above,
		// whose distributed value is true.
		TestData defaultEnv = dao.getTestDataObjForDefaultEnv("3", "Test_X");
		Assert.assertEquals(defaultEnv.getTestEnvId(), "3");
		Assert.assertEquals(defaultEnv.getDistributeEnv(), "false");
		Assert.assertEquals(defaultEnv.getBrowserName(), "chrome");
	}

	@Test
	public void environmentTakesTheOverrides() {
		Assert.assertEquals(settings().getEnvHashMap("2", new TestData()),
				map("host", "LOCAL", "browser", "CHROME", "browserVersion", "46", "platform", "WINDOWS"));

		// host, browser and platform come back upper-cased (hub becomes HUB, mac becomes MAC),
		// while the version and hub address stay as given; hubIp and hubPort add the hubIPAddress
		// and hubIPPort keys.
		System.setProperty("host", "hub");
		System.setProperty("brName", "firefox");
		System.setProperty("brVersion", "70");
		System.setProperty("os", "mac");
		System.setProperty("hubIp", "localhost");
		System.setProperty("hubPort", "5555");
		Assert.assertEquals(settings().getEnvHashMap("2", new TestData()), map("host", "HUB", "browser", "FIREFOX",
				"browserVersion", "70", "platform", "MAC", "hubIPAddress", "localhost", "hubIPPort", "5555"));
		clearOverrides();

		// Only the version and platform change; host and browser keep the file's LOCAL and CHROME,
		// and WIN10 is kept as given.
		System.setProperty("brVersion", "60");
		System.setProperty("os", "WIN10");
		Assert.assertEquals(settings().getEnvHashMap("2", new TestData()),
				map("host", "LOCAL", "browser", "CHROME", "browserVersion", "60", "platform", "WIN10"));
		clearOverrides();

		// node on its own switches the host to HUB.
		System.setProperty("node", "node1");
		Assert.assertEquals(settings().getEnvHashMap("2", new TestData()).get("host"), "HUB");
		clearOverrides();

		// With host hub, the task is given environment "4" instead of its configured "2".
		System.setProperty("host", "hub");
		Assert.assertEquals(settings().getTestDataObjForTaskName(BASE + "Test_GO16_PPT_03_3A_05_A1").getTestEnvId(), "4");
	}

	@Test
	public void sauceLabsEnvironment() {
		TestData task = new TestData();
		task.setTestClassName(BASE + "Test_Login");
		// saucelabTestName is the class name with BASE removed.
		Assert.assertEquals(settings().getEnvHashMap("3", task), map("host", "SAUCELABS", "browser", "CHROME",
				"browserVersion", "60", "platform", "WIN10", "saucelabBuildName", "build", "saucelabTag", "test",
				"saucelabTestName", "Test_Login", "sauceLabsScreenResolution", "1280x800", "sauceLabsUsername",
				"sampleuser", "sauceLabsAccessKey", "YOUR_ACCESS_KEY", "sauceLabsIsAppUrlPublic", "FALSE"));

		// With host saucelabs, environment "2" also takes the build name from sauce_build and the
		// tag from saucelabs_session.
		System.setProperty("host", "saucelabs");
		System.setProperty("sauce_build", "b7");
		System.setProperty("saucelabs_session", "s1");
		HashMap<String, String> env = settings().getEnvHashMap("2", task);
		Assert.assertEquals(env.get("saucelabBuildName"), "b7");
		Assert.assertEquals(env.get("saucelabTag"), "s1");
	}
}
