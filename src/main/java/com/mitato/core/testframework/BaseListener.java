/*
 * Reports TestNG test events as timestamped lines in the TestNG report and on the console. On
 * failure it saves a browser screenshot and appends the screenshot path to the failure message.
 * The failure handler reaches the browser by casting the test instance to BaseTest and reading its
 * public driver field. Each event handler except onFinish stores the current method name in the
 * static strTestClassName, so it holds whichever method reported last.
 */
package com.mitato.core.testframework;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;
import java.util.TimeZone;

import junit.framework.AssertionFailedError;

import org.apache.commons.io.FileUtils;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.WebDriver;
import org.testng.ITestContext;
import org.testng.ITestResult;
import org.testng.Reporter;
import org.testng.TestListenerAdapter;

public class BaseListener extends TestListenerAdapter {
	static String strTestClassName = "";	
	
	@Override
	public void onTestStart(ITestResult tr) {
		String methodName = tr.getName();
		strTestClassName = methodName;
		log("[INFO]["+methodName + " - " + getTimeInSec()+"] Task started");
	}
	
	@Override
	public void onTestSuccess(ITestResult tr) {
		String methodName = tr.getName();
		strTestClassName = methodName;
		log("[INFO]["+methodName + " - " + getTimeInSec()+"] Task passed");
	}
	
	@Override
	public void onTestFailure(ITestResult tr) {
		String methodName = tr.getName();
		
		try{			
			String scrFileName = "";
			String currentTime = getTime();
			BaseTest currentClass = (BaseTest) tr.getInstance();
			WebDriver wd = currentClass.driver;
			// When BUILD_NUMBER is set, shots go to a per-build folder; for example, build 42 and
			// method loginTest give screenshots/jenkins/42/loginTest_<time>.png.
			String jenkinsBuildNumber = System.getenv("BUILD_NUMBER");
			
			if(jenkinsBuildNumber != null){					
				scrFileName = "screenshots/jenkins/"+jenkinsBuildNumber+"/"+tr.getName() + "_" + currentTime + ".png";
			}else{
				scrFileName = "screenshots/"+tr.getName() + "_" + currentTime + ".png";
			}
			File scrFile = ((TakesScreenshot) wd).getScreenshotAs(OutputType.FILE);
			FileUtils.copyFile(scrFile, new File(scrFileName ));

			/* Logs the screenshot path to the TestNG report and appends it
			   to the failure message of the test result. */
	        Reporter.log("[INFO]["+methodName + "]"+ ": Taking screenshot on failure: "+scrFileName, true);
			// A null original message becomes empty. The rebuilt AssertionFailedError replaces the
			// original throwable, so its exception type is lost.
			String failureMessage = Objects.toString(tr.getThrowable().getMessage(), "").concat("ScreenShot URL "+scrFileName);
			AssertionFailedError newError = new AssertionFailedError(failureMessage);
			tr.setThrowable(newError);
		}
		catch(Exception e){
			// Any failure here, such as a test instance that is not a BaseTest or a null driver,
			// is printed and passed over, and the test is still logged as failed.
			System.err.println("Error taking screenshot... Continuing");
			e.printStackTrace();
		}

		strTestClassName = methodName;
		BaseTest.logError(methodName, "Task failed");
	}
	
	@Override
	public void onTestSkipped(ITestResult tr) {
		String methodName = tr.getName();
		strTestClassName = methodName;
		log("[INFO]["+methodName + " - " + getTimeInSec()+"] Task skipped");
	}
	
	@Override
	public void onFinish(ITestContext testContext) {
		log("\nTest Report: .../test-output/sims_automation_TestSuite/sims_tasks.html\n");
	}	

	private void log(String message) {
		Reporter.log(message, true);
	}
	
	/**
	 * 24-hour clock time for log lines, fixed to the IST zone whatever the machine's zone is.
	 */
	public static final String getTimeInSec(){
	    
		SimpleDateFormat sdfDate =new SimpleDateFormat("HH:mm:ss");
	    sdfDate.setTimeZone(TimeZone.getTimeZone("IST"));
	    
	    Date now = new Date();
	    return sdfDate.format(now);

	}
	
	/**
	 * Stamp for file names, using hyphens and an underscore in place of colons and spaces, also in
	 * IST.
	 */
	private static final String getTime() {
	    DateFormat df = new SimpleDateFormat("yyyy-MM-dd_hh-mm-ss");
	    TimeZone tz = TimeZone.getTimeZone("IST"); // or PST, MID, etc ...
	    df.setTimeZone(tz);
	    return df.format(new Date());
	    }
}
