/*
 * Holds the per-instance browser, test data and settings source, which the factory injects before
 * TestNG runs the hooks. beforeClass needs both testData and xmldata set, since it looks up
 * environment settings by the environment id, launches a driver and opens the test URL. afterClass
 * quits that same driver. The logging helpers prefix each message with a test name and an HH:mm:ss
 * time in the JVM's default zone.
 */
package com.mitato.core.testframework;

import com.mitato.core.dao.TestDataDAO;
import com.mitato.core.driver.Launcher;
import com.mitato.core.model.TestData;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.openqa.selenium.WebDriver;
import org.testng.Reporter;
import org.testng.annotations.AfterClass;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.AfterSuite;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.BeforeSuite;

/**
 * Base for all test classes. TestNG calls the lifecycle hooks, which open the browser before the
 * class and quit it after; BaseTestFactory fills testData and xmldata before the run.
 */
public abstract class BaseTest {
		
	/**
	 * Public so BaseListener can take screenshots from it; stays null until beforeClass or a
	 * getDriver call.
	 */
	public WebDriver driver = null;
	public TestData testData = null;
	TestDataDAO xmldata = null;
		
	static Logger mainLogger = LogManager.getLogger(BaseTest.class);

	public String getStrTestName(){
		return this.getClass().getSimpleName(); //return concrete class name
	}

	@BeforeSuite
	public void beforeSuite() throws Exception{
		logInfo("Suite started");
	}

	/**
	 * Opens the environment's browser and goes to the settings file's server URL.
	 */
	@BeforeClass
	public void beforeClass() throws Exception{
		getDriver(testData).get(testData.getTestURL());
	}

	@BeforeMethod
	public void beforeMethod(Method m) throws Exception{
		logInfo("Method started: "+m.getName());
	}

	@AfterMethod
	public void AfterMethod() throws Exception{
		logInfo("Method finished");
	}

	@AfterClass
	public void afterClass() throws Exception{
		// Quits whatever driver the field last held, whether it came from getDriver or from
		// getDriverForMemoryTracking.
		new Launcher().quitDriver(driver);
	}

	@AfterSuite
	public void afterSuite() throws Exception{
		logInfo("Suite finished");
	}
	
	public void setTestData(TestData testData){
		this.testData = testData;
	}
	
	public void setTestDataXMLDAO(TestDataDAO testDataDAO){
		this.xmldata = testDataDAO;		
	}

	public void setDriver(WebDriver driver){
		this.driver = driver;
	}

	/**
	 * Stores the new driver in the field before returning it, which lets afterClass and
	 * BaseListener find it; calling this again replaces the reference.
	 */
	public WebDriver getDriver(TestData testData){
		driver = new Launcher().getDriver(xmldata.getEnvHashMap(testData.getTestEnvId(), testData)); 
	    return driver;
	}
	public WebDriver getDriverForMemoryTracking(String browserName) throws Exception {
		driver = new Launcher().getDriverForMemoryTracking(browserName);
		return driver;
	}

	public TestData getTestData() {
		return testData;
	}
	
	/**
	 * Uses the concrete subclass name, so messages from shared base methods still show which test
	 * class logged them.
	 */
	public void logInfo(String strMsg){
		SimpleDateFormat sdfDate =new SimpleDateFormat("HH:mm:ss");	     
	    Date now = new Date();
	    String strDate = sdfDate.format(now);
	    String currentClass = this.getStrTestName();	    
	    mainLogger.info("["+currentClass + " - " + strDate+"] "+ strMsg);
	}
	
	public void logError(String strMsg){
		SimpleDateFormat sdfDate =new SimpleDateFormat("HH:mm:ss");	     
	    Date now = new Date();
	    String strDate = sdfDate.format(now);
	    String currentClass = this.getStrTestName();	    
		mainLogger.error("["+currentClass + " - " + strDate+"] "+ strMsg);
	}
	/**
	 * Static form for callers without a test instance, such as BaseListener, which passes the
	 * method name.
	 */
	public static void logInfo(String testName,String strMsg){
		SimpleDateFormat sdfDate =new SimpleDateFormat("HH:mm:ss");	     
	    Date now = new Date();
	    String strDate = sdfDate.format(now);	    	   
	    mainLogger.info("["+testName + " - " + strDate+"] "+ strMsg);
		
	}
	/**
	 * Goes to the TestNG report and, through the true flag, to standard output rather than to
	 * log4j.
	 */
	public static void logInstruction(String strMsg){
		  Reporter.log(strMsg, true);
		
	}	
	public static void logError(String testName,String strMsg){
		SimpleDateFormat sdfDate =new SimpleDateFormat("HH:mm:ss");	     
	    Date now = new Date();
	    String strDate = sdfDate.format(now);
	    mainLogger.error("["+testName + " - " + strDate+"] "+ strMsg);	    
	}

}
