/*
 * Runs the testng.xml suite in this JVM and checks the results collected by a TestListenerAdapter
 * and the console text captured by console(). The configFilePath property points the run at
 * another settings file and testName at a single task; both are cleared after each test. The other
 * tests call BaseTestFactory.factoryMethod directly, and BaseTest's log methods inside console().
 */
package com.mitato;

import com.mitato.core.testframework.BaseTest;
import com.mitato.core.testframework.BaseTestFactory;
import com.mitato.exceptions.TestClassNotFoundException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;

import org.testng.Assert;
import org.testng.ITestResult;
import org.testng.TestListenerAdapter;
import org.testng.TestNG;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.Test;

/**
 * The suite as TestNG runs it from testng.xml, with BaseTestFactory and BaseListener.
 */
public class SuiteTest {
	/**
	 * Replaced by each runSuite call, so it holds only the latest run's results.
	 */
	TestListenerAdapter results;

	@AfterMethod
	public void clearSettings() {
		System.clearProperty("configFilePath");
		System.clearProperty("testName");
	}

	/** Runs the code and answers what reached the console meanwhile, which it also prints. */
	static String console(Runnable code) {
		// System.out is swapped for an auto-flushing buffer and restored in finally, even when the
		// code throws; the captured text is then also printed to the real console.
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			code.run();
		} finally {
			System.setOut(console);
		}
		console.print(out);
		return out.toString();
	}

	/** Runs testng.xml and answers what reached the console meanwhile. */
	String runSuite() {
		results = new TestListenerAdapter();
		return console(() -> {
			TestNG testng = new TestNG();
			testng.setTestSuites(Arrays.asList("testng.xml"));
			// The cast selects the addListener(Object) overload.
			testng.addListener((Object) results);
			testng.run();
		});
	}

	@Test
	public void runsEachConfiguredClassInItsBrowser() {
		String console = runSuite();
		Assert.assertEquals(results.getPassedTests().size(), 2);
		for (String method : new String[] { "GO16_PPT_03_3A_05_A1_M1", "GO16_PPT_03_3A_05_T1_M1" }) {
			// Each task is expected to log start and pass lines in the form [INFO][method - time].
			Assert.assertTrue(console.matches("(?s).*\\[INFO\\]\\[" + method + " - [0-9:]+\\] Task started.*"));
			Assert.assertTrue(console.matches("(?s).*\\[INFO\\]\\[" + method + " - [0-9:]+\\] Task passed.*"));
		}
		Assert.assertTrue(console.contains("Setting up driver config as: LOCAL|WINDOWS|CHROME|46"));
		Assert.assertTrue(console.contains("Test Report: .../test-output/sims_automation_TestSuite/sims_tasks.html"));
	}

	@Test
	public void testNameRunsThatTaskAlone() {
		// With testName set, only that task runs and passes.
		System.setProperty("testName", "Test_GO16_PPT_03_3A_05_T1");
		runSuite();
		Assert.assertEquals(results.getPassedTests().size(), 1);
		Assert.assertEquals(results.getPassedTests().get(0).getName(), "GO16_PPT_03_3A_05_T1_M1");
	}

	@Test
	public void failureLeavesScreenshot() {
		System.setProperty("configFilePath", "/config/failing.xml");
		String console = runSuite();
		ITestResult failed = results.getFailedTests().get(0);
		String message = failed.getThrowable().getMessage();
		// The failure message gets the screenshot path appended, and that path must name a
		// non-empty file relative to the working directory.
		Assert.assertTrue(message.matches("Failed on purpose\\. ScreenShot URL screenshots/failingTask_[0-9_-]+\\.png"), message);
		Assert.assertTrue(new File(message.substring(message.indexOf("screenshots/"))).length() > 0);
		Assert.assertTrue(console.contains("Task failed"));
	}

	@Test
	public void notDistributedGivesOneInstancePerEnvironment() throws Exception {
		// This file yields one BaseTest for each environment, "2" and then "5", in that order.
		System.setProperty("configFilePath", "/config/distributed.xml");
		Object[] tests = new BaseTestFactory().factoryMethod();
		Assert.assertEquals(tests.length, 2);
		Assert.assertEquals(((BaseTest) tests[0]).getTestData().getTestEnvId(), "2");
		Assert.assertEquals(((BaseTest) tests[1]).getTestData().getTestEnvId(), "5");
	}

	@Test(expectedExceptions = TestClassNotFoundException.class)
	public void taskNamingNoClassEndsTheFactory() throws Exception {
		System.setProperty("configFilePath", "/config/failing.xml");
		// A task name with no matching class makes the factory throw TestClassNotFoundException.
		System.setProperty("testName", "NoSuchTask");
		new BaseTestFactory().factoryMethod();
	}

	@Test
	public void logsReachTheConsole() {
		String lines = console(() -> {
			BaseTest test = new BaseTest(){};
			test.logInfo("info line");
			test.logError("error line");
			BaseTest.logInfo("Named", "static info line");
			BaseTest.logError("Named", "static error line");
			BaseTest.logInstruction("instruction line");
		});
		// An instance logs with an empty name before the dash; the time is eight digit-or-colon
		// characters.
		Assert.assertTrue(lines.matches("(?s).*\\[INFO\\] \\[ - [0-9:]{8}\\] info line.*"), lines);
		Assert.assertTrue(lines.matches("(?s).*\\[ERROR\\] \\[ - [0-9:]{8}\\] error line.*"), lines);
		Assert.assertTrue(lines.matches("(?s).*\\[INFO\\] \\[Named - [0-9:]{8}\\] static info line.*"), lines);
		Assert.assertTrue(lines.matches("(?s).*\\[ERROR\\] \\[Named - [0-9:]{8}\\] static error line.*"), lines);
		Assert.assertTrue(lines.contains("instruction line"));
	}
}
