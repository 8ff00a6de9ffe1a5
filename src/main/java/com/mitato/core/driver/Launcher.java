/*
 * Builds Selenium WebDriver sessions for tests, picking a local browser, a grid hub or Sauce Labs
 * from the host value in an environment attribute map. getDriver dispatches on that host to one of
 * three private setup methods. The two remote ones fill the shared cap field: setBrowser runs
 * first because it may replace cap, and only then are the version and setOS applied to the result.
 * Every setup path fails the test through Assert.fail when no driver was created, and otherwise
 * maximizes the window before returning. getDriverForMemoryTracking starts Chrome or Firefox on
 * its own, and quitDriver closes a driver while logging any error.
 */
package com.mitato.core.driver;

import com.mitato.core.testframework.BaseTest;
import com.mitato.exceptions.EnvironmentException;
import com.mitato.utils.Constants;
import com.mitato.utils.Constants.ENVKeys;

import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import junit.framework.Assert;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.EnhancedPatternLayout;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.openqa.selenium.Platform;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.openqa.selenium.ie.InternetExplorerDriver;
import org.openqa.selenium.remote.CapabilityType;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.safari.SafariDriver;

public class Launcher {
	static Logger logger = LogManager.getLogger(Launcher.class);

	/**
	 * Shared between setBrowser, setOS and the remote setup methods, which rebuild it on every
	 * call, so its contents only reflect the most recent remote setup.
	 */
	DesiredCapabilities cap = null;

	/**
	 * Runtime simple class name, so a subclass reports its own name; used as the tag for
	 * BaseTest.logInfo.
	 */
	String classNameStr = this.getClass().getSimpleName();

	/**
	 * Sends this class's messages to the console formatted as level, class and time, e.g.
	 * "[ERROR][Launcher - 14:03:22] Driver not initialized for HUB".
	 */
	public Launcher() {
		ConsoleAppender ca = new ConsoleAppender();
		ca.activateOptions();
		EnhancedPatternLayout layoutHelper = new EnhancedPatternLayout();
		layoutHelper.setConversionPattern("[%p][%C{1} - %d{HH:mm:ss}] %m%n");
		ca.setLayout(layoutHelper);
		// Without this, messages would also reach the root logger's appenders. Each new Launcher
		// replaces the appender of the shared static logger.
		logger.setAdditivity(false);
		logger.removeAllAppenders();
		logger.addAppender(ca);

	}

	/**
	 * Only "chrome" and "firefox" (any case) create a driver; any other name leaves it null and
	 * fails the test below.
	 */
	public WebDriver getDriverForMemoryTracking(String browserName)
			throws Exception {
		WebDriver driver = null;

		if (browserName.equalsIgnoreCase("chrome")) {
			ChromeOptions options = new ChromeOptions();
			options.addArguments("--disable-popup-blocking");
			DesiredCapabilities cap = DesiredCapabilities.chrome();
			// Chrome picks up the popup-blocking switch through this capability key, not through a
			// direct options argument.
			cap.setCapability("chromeOptions", options);
			System.setProperty(Constants.CHROME_DRIVER_SYSTEM_VAR,
					Constants.CHROME_DRIVER_EXE_PATH);

			driver = new ChromeDriver(cap);
			driver.manage().window().maximize();

			// Starts the external executable at BROWSER_FOCUS_EXE_PATH after the window is
			// maximized; exec returns at once and does not wait for it to finish.
			Runtime.getRuntime().exec(Constants.BROWSER_FOCUS_EXE_PATH);

		}else if (browserName.equalsIgnoreCase("firefox")) {
			try {
				driver = new FirefoxDriver();
			} catch (Exception ex) {
				try {
					// The exception is caught right away and only logged; Assert.fail then throws,
					// so the maximize call below never runs on a null driver.
					throw new EnvironmentException(
							"Error while settng up firefox WebDriver");
				} catch (EnvironmentException e) {
					logger.error("Error while settng up firefox WebDriver");
					Assert.fail("Driver not initialized for " + browserName);
				}
			}

			driver.manage().window().maximize();
		}  

		// Assert.fail throws an error, so a null driver is never returned.
		if (driver == null) {
			logger.error("Driver not initialized for " + browserName);
			Assert.fail("Driver not initialized for " + browserName);
		}

		return driver;
	}

	public void quitDriver(WebDriver driver) {
		try {
			// A null driver raises NullPointerException here, which is logged rather than thrown.
			driver.quit();
		} catch (NullPointerException npe) {
			logger.error(npe.getMessage());
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
	}
	/**
	 * Host matching ignores case; a host that is none of SAUCELABS, HUB or LOCAL returns null
	 * without failing. A missing host key makes get return null, and the comparison then throws
	 * NullPointerException, which is not caught here.
	 */
	public WebDriver getDriver(HashMap<String, String> envAtts) {

		WebDriver driver = null;

		if (envAtts.get(ENVKeys.EVN_CONFIG_HOST_KEY.getKey()).equalsIgnoreCase("SAUCELABS")) {
			try {
				driver = setupDriverOnSauceLab(envAtts);
			} catch (Exception e) {
				// Only Exception subclasses are caught; the AssertionFailedError thrown by
				// Assert.fail in the setup methods is an Error, so it still ends the test.
				logger.error(e);
			}
		} else if (envAtts.get(ENVKeys.EVN_CONFIG_HOST_KEY.getKey()).equalsIgnoreCase("HUB")) {
			try {
				driver = setupDriverOnHub(envAtts);
			} catch (Exception e) {
				logger.error(e);
			}
		} else if (envAtts.get(ENVKeys.EVN_CONFIG_HOST_KEY.getKey()).equalsIgnoreCase("LOCAL")) {
			try {
				driver = setupDriverOnLocal(envAtts);
			} catch (Exception e) {
				logger.error(e);
			}
		} 

		return driver;
	}

	/**
	 * Setups the desired capabilities of the driver on SAUCELAB
	 * 
	 * @param envAtts
	 */
	private WebDriver setupDriverOnSauceLab(HashMap<String, String> envAtts)
			throws Exception {
		RemoteWebDriver driver = null;
		String os = envAtts.get(ENVKeys.EVN_CONFIG_PLATFORM_KEY.getKey());
		String br = envAtts.get(ENVKeys.EVN_CONFIG_BROWSER_KEY.getKey());
		String brVer = envAtts.get(ENVKeys.EVN_CONFIG_BROWSER_VERSION_KEY
				.getKey());
		String host = envAtts.get(ENVKeys.EVN_CONFIG_HOST_KEY.getKey());

		BaseTest.logInfo(classNameStr, "Setting up driver config as: " + host+ "|" + os + "|" + br + "|" + brVer);

		DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		Date date = new Date();

		// Repeats getDriver's check; if it somehow fails, driver stays null and the test fails
		// below.
		if (envAtts.get(ENVKeys.EVN_CONFIG_HOST_KEY.getKey()).equalsIgnoreCase("SAUCELABS")) {
			// A fresh empty object keeps cap non-null when setBrowser matches no browser name.
			cap = new DesiredCapabilities();

			setBrowser(br);
			cap.setVersion(brVer);
			setOS(os);

			String jobname = os + "_" + br + "_" + brVer + "_"
					+ dateFormat.format(date);

			cap.setCapability("name", jobname);
			// Sets "name" again, so the saucelabTestName value replaces the generated job name.
			cap.setCapability("name", envAtts.get("saucelabTestName"));
			cap.setCapability("tags", envAtts.get("saucelabTag"));
			cap.setCapability("build", envAtts.get("saucelabBuildName"));
			cap.setCapability("screenResolution", envAtts.get("sauceLabsScreenResolution"));

			String sauceUsername = envAtts.get("sauceLabsUsername");
			String sauceAccessKey = envAtts.get("sauceLabsAccessKey");
			String isUrlPublic = envAtts.get("sauceLabsIsAppUrlPublic");
			try {
				// The comparison is exact and case-sensitive: "true" takes the private branch, and
				// a missing flag throws NullPointerException, which the catch below prints,
				// leaving driver null. The username and access key travel as the URL's user-info,
				// and the private branch goes through a tunnel on this machine's port 4445.
				if (isUrlPublic.equals("TRUE")) {
					BaseTest.logInfo(classNameStr, "App URL Public");
					driver = new RemoteWebDriver(new URL("http://"
							+ sauceUsername + ":" + sauceAccessKey
							+ "@ondemand.saucelabs.com:80/wd/hub"), cap);
				} else {
					BaseTest.logInfo(classNameStr,"App URL Private, using sauce connect - make sure sauce connect is ON");
					driver = new RemoteWebDriver(new URL("http://"
							+ sauceUsername + ":" + sauceAccessKey + "@"
							+ "localhost:4445/wd/hub"), cap);
				}

			} catch (Exception ex) {
				System.err.println(ex.getMessage());
			}

		}
		if (driver == null) {
			logger.error("Driver not initialized for: " + host);
			Assert.fail("Driver not initialized for " + host);
		}
		driver.manage().window().maximize();
		return driver;
	}

	/**
	 * Generates a driver for running on grid
	 * 
	 * @param envAtts
	 * @return {@link WebDriver}
	 * @throws Exception
	 */
	private WebDriver setupDriverOnHub(HashMap<String, String> envAtts)
			throws Exception {
		RemoteWebDriver driver = null;
		String os = envAtts.get(ENVKeys.EVN_CONFIG_PLATFORM_KEY.getKey());
		String br = envAtts.get(ENVKeys.EVN_CONFIG_BROWSER_KEY.getKey());
		String brVer = envAtts.get(ENVKeys.EVN_CONFIG_BROWSER_VERSION_KEY
				.getKey());
		String host = envAtts.get(ENVKeys.EVN_CONFIG_HOST_KEY.getKey());

		BaseTest.logInfo(classNameStr, "Setting up driver config as: " + host+ "|" + os + "|" + br + "|" + brVer);

		// The Chrome options are attached after setBrowser because setBrowser may replace cap and
		// would drop them.
		if (host.equalsIgnoreCase("HUB")) {
			cap = new DesiredCapabilities();

			setBrowser(br);
			cap.setVersion(brVer);
			setOS(os);

			if (br.equalsIgnoreCase("CHROME")) {
				ChromeOptions options = new ChromeOptions();
				options.addArguments("--disable-extensions");
				cap.setCapability("chromeOptions", options);
			}
			String hubIPAdress = envAtts.get("hubIPAddress");
			String hubPort = envAtts.get("hubIPPort");

			// A grid session needs this system property non-empty; it is sent as the
			// applicationName capability, and a missing value fails the test before any connection
			// is attempted.
			String str_node = System.getProperty(Constants.STR_NODE_PARAM);
			if (str_node != null && !str_node.equalsIgnoreCase(""))
				cap.setCapability("applicationName", str_node);
			else
				Assert.fail("Node name not registered");

			try {
				// Connection errors are logged only; driver stays null, so the null check below
				// fails the test.
				driver = new RemoteWebDriver(new URL("http://" + hubIPAdress
						+ ":" + hubPort + "/wd/hub"), cap);
			} catch (Exception ex) {

				logger.error(ex.getMessage());
			}
			BaseTest.logInfo(classNameStr, "http://" + hubIPAdress + ":" + hubPort + "/wd/hub");
		}

		if (driver == null) {
			logger.error("Driver not initialized for: " + host);
			Assert.fail("Driver not initialized for " + host);
		}

		driver.manage().window().maximize();
		return driver;
	}

	/**
	 * Generates a driver for running on local machine
	 * 
	 * @param envAtts
	 * @return {@link WebDriver}
	 */
	private WebDriver setupDriverOnLocal(HashMap<String, String> envAtts) {
		WebDriver driver = null;
		String os = envAtts.get(ENVKeys.EVN_CONFIG_PLATFORM_KEY.getKey());
		String br = envAtts.get(ENVKeys.EVN_CONFIG_BROWSER_KEY.getKey());
		String brVer = envAtts.get(ENVKeys.EVN_CONFIG_BROWSER_VERSION_KEY.getKey());
		String host = envAtts.get(ENVKeys.EVN_CONFIG_HOST_KEY.getKey());

		BaseTest.logInfo(classNameStr, "Setting up driver config as: " + host+ "|" + os + "|" + br + "|" + brVer);

		if (host.equalsIgnoreCase("LOCAL")) {
			if (br.equalsIgnoreCase("CHROME")) {
				ChromeOptions options = new ChromeOptions();
				options.addArguments("--disable-extensions");
				System.setProperty(Constants.CHROME_DRIVER_SYSTEM_VAR,
						Constants.CHROME_DRIVER_EXE_PATH);
				
				driver = new ChromeDriver(options);

			} else if (br.equalsIgnoreCase("FIREFOX")) {
				// A Firefox start-up failure is logged and leaves driver null, which fails the
				// test below instead of ending the run.
				try {
					driver = new FirefoxDriver();
				} catch (Exception ex) {
					try {
						throw new EnvironmentException(
								"Error while settng up firefox WebDriver");
					} catch (EnvironmentException e) {
						logger.error("Error while settng up firefox WebDriver");
						System.err.println(e.getMessage());
					}

				}
			} else if (br.equalsIgnoreCase("IEXPLORER")) {
				System.setProperty(Constants.IE_DRIVER_SYSTEM_VAR,
						Constants.IE_DRIVER_EXE_PATH);
				driver = new InternetExplorerDriver();
			} else if (br.equalsIgnoreCase("SAFARI")) {
				driver = new SafariDriver();
			}

		} else {
			// getDriver only calls this method for LOCAL hosts, so this branch ends the whole JVM
			// with status 1 only when host holds some other value.
			try {
				throw new Exception();
			} catch (Exception e) {
				logger.error("Invalid host - Aborting test !!!");
				e.printStackTrace();
				System.exit(1);
			}

		}
		if (driver == null) {
			logger.error("Driver not initialized for: " + host);
			Assert.fail("Driver not initialized for " + host);
		}
		driver.manage().window().maximize();
		return driver;

	}

	/**
	 * Sets the desired capabilities on the basis of OS
	 * 
	 * @param os
	 */
	private void setOS(String os) {

		// Matching is case-sensitive except for WIN8_1. Some values set Platform enums and others
		// set a plain platform string, and any unmatched name, including a lowercase "win10",
		// falls back to Platform.WIN8_1. A null os throws NullPointerException.
		if (os.equals("WINDOWS")) {
			cap.setPlatform(Platform.WINDOWS);
		} else if (os.equals("WIN7")) {
			cap.setCapability(CapabilityType.PLATFORM, "Windows 7");
		} else if (os.equals("WIN8")) {
			cap.setPlatform(Platform.WINDOWS);
		} else if (os.equals("MAC")) {
			cap.setPlatform(Platform.MAC);
		} else if (os.equalsIgnoreCase("WIN8_1")) {

			cap.setCapability(CapabilityType.PLATFORM, "Windows 8.1");
		} else if (os.equals("WIN10")) {

			cap.setCapability(CapabilityType.PLATFORM, "Windows 10");
		} else
			cap.setPlatform(Platform.WIN8_1);

	}

	/**
	 * Sets the browser for the driver
	 * 
	 * @param br
	 */
	private void setBrowser(String br) {
		// Matching is exact and case-sensitive; an unmatched or lowercase name leaves cap as the
		// empty object created by the caller, with no browser name set.
		if (br.equals("CHROME")) {
			cap = DesiredCapabilities.chrome();
		} else if (br.equals("FIREFOX")) {
			cap = DesiredCapabilities.firefox();
		} else if (br.equals("IEXPLORER")) {
			cap = DesiredCapabilities.internetExplorer();
		} else if (br.equals("SAFARI")) {
			cap = DesiredCapabilities.safari();
		} else if (br.equals("EDGE")) {
			cap = DesiredCapabilities.edge();
		}

	}

}
