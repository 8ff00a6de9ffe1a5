/*
 * Resolves named page elements through Selenium, reading each name's locator from the Properties
 * object given at construction. A value is either a bare xpath or a locator type and value joined
 * by a semicolon. getWebElementByLocator splits the value, locatorValue turns it into a By and
 * waits for visibility, and the driver then finds the element. Failures surface in three ways:
 * printed errors with a null result, thrown exceptions, or Assert.fail.
 */
package com.mitato.core.locator;

import com.mitato.exceptions.ElementNotFound;
import com.mitato.exceptions.InvalidXpath;
import com.mitato.utils.FileUtils;

import java.io.IOException;
import java.util.List;
import java.util.Properties;

import junit.framework.Assert;

import org.openqa.selenium.By;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

public class WebElementLocatorFromConfig implements WebElementLocator{

	WebDriver driver = null;
	Properties configProperties = new Properties();
	/**
	 * Read only by the visibility warning in locatorValue and set only by getWebelement(String),
	 * so lookups through the other methods report the previous name.
	 */
	public String  currentWebelement = "";
	FileUtils fileUtils = new FileUtils();
	
	public WebElementLocatorFromConfig(WebDriver driver, Properties config_properties) {
		this.driver = driver;
		this.configProperties = config_properties;
	}
	
	@Override
	public WebElement getWebelement(String  elementName) throws Exception {

		currentWebelement = elementName;
		WebElement we = null;			
		we = getWebElementByLocator(elementName);

		return we;		
	}
	
	
	/**
	 * Returns an empty list when nothing matches; null comes back only if building the locator or
	 * the search threw, after the exception is printed.
	 */
	public List<WebElement> getWebElementByXpath(String xpath) throws Exception {

		List<WebElement> elementList=null;
		By element = null;
		try{
			element = locatorValue("xpath",xpath);
			elementList = driver.findElements(element);
		}catch(Exception e){
			// when you have to find out whether element is present or not
			// you can either catch exception or check the size of List
			// In most case, it is preferred to get the list and verify the size
			
			System.err.println(e);
		}
		
		return elementList;
	}

	/**
	 * Returns the first xpath match, or null when findElement throws, as it does with
	 * NoSuchElementException for an absent element, so callers must check for null.
	 */
	public WebElement getSingleWebElementByXpath(String xpath) throws Exception {

		WebElement we = null;
		By element = null;
		try{
			element = locatorValue("xpath",xpath);
			we = driver.findElement(element);
		}catch(Exception e){
			// when you have to find out whether element is present or not
			// you can either catch exception or check the size of List
			// In most case, it is preferred to get the list and verify the size
			
			System.err.println(e);
		}
		
		return we;
	}

	public WebElement getWebElementByLocator(String key) throws Exception {
		WebElement we = null;
		By element = null;
		String keyVal = configProperties.getProperty(key);
		String[] eleDetail = null;
		// A present but empty value is rejected as InvalidXpath before any split.
		if(keyVal.equals(""))
			throw new InvalidXpath("Xpath for element: " +key+ " is present with value: blank .");
		try{
			eleDetail = keyVal.split(";");

		}catch(Exception e){
			System.err.println("Error in reading value for element: " +key+ " Value: "+keyVal);
			System.err.println("Check if 'xpath', semi-colon and xpath value are correctly placed\n\n");
			e.printStackTrace();
			Assert.fail("Error in reading value for element: "+key+" Value: " + keyVal);
		}
		String errString = eleDetail[0];
		
		// For 'id;loginBtn' the split gives two parts and By.id("loginBtn") is used; a value with
		// no semicolon is one part and is taken as an xpath. Parts after the second are ignored.
		if(eleDetail.length == 1){  // eleDetail.length==1 means value for element key is xpath
			element = locatorValue("xpath",eleDetail[0]);								
		}else{
			element = locatorValue(eleDetail[0],eleDetail[1]);						
			errString = "'"+errString+"', "+eleDetail[1];
		}


		// Null means locatorValue did not recognise the type; Assert.fail throws, so the lookup
		// stops here.
		if (element == null){
			System.err.println("Could not locate '"+key +"' in DOM using "+errString);
			// it will stop from here
			Assert.fail("Could not locate '"+key +"' in DOM using "+errString);
		}

		// A missing element becomes ElementNotFound naming the key and locator; any other driver
		// error is rethrown as a plain Exception carrying only its message.
		try {
			we = driver.findElement(element);
		}
		catch (NoSuchElementException ex){		        	
			throw new ElementNotFound("Could not find element "+key+" with "+(eleDetail.length > 1 ? eleDetail[0]+" "+eleDetail[1] : eleDetail[0]));	
		}catch(Exception ex){
			throw new Exception(ex.getMessage());
		}

		return we;		
	}

	public WebElement getWebelement(String by, String value) throws IOException{

		By element = null;

		element = locatorValue(by,value);
		return driver.findElement(element);
	}

	public By locatorValue(String locatorType,String value){
		By by = null;

		switch(locatorType){
		case "xpath":
			by = By.xpath(value);
			break;

		case "id":
			by = By.id(value);                	
			break;

		case "name":
			by = By.name(value);            	
			break;

		case "css":
			by = By.cssSelector(value);            	
			break;

		case "linkText":
			by  = By.linkText(value);
			break;

		case "partialLinkText":
			by  = By.partialLinkText(value);
			break;

		// Unknown types return null without waiting.
		default:
			System.err.println("Found invalid locator: '"+locatorType+"' for value "+value+"\nProvide valid locator: xpath|id|name|css|linkText|partialLinkText");
			return null;
		}

		// Waits up to 10 seconds for visibility; a timeout only prints a warning and the By is
		// still returned, so each lookup through here can take that long before findElement fails.
		try{
			WebDriverWait wait = new WebDriverWait(driver, 10);
			wait.until(ExpectedConditions.visibilityOfElementLocated(by));
		}catch(Exception e){
			System.out.println("WARNING: Element '"+currentWebelement+"': not visible by "+locatorType+" at " + 
					value +"\nPlease check if xpath value is corect OR"+"\nCheck if any modifier key needs to be released or not OR"+
					"\nCheck if any action is missing\n");
		}
		return by;
	}	

	/**
	 * Splits the raw config value without resolving it, so 'css;.row' gives two strings.
	 */
	public String[] getFixedElementXpath(String etext) throws Exception{

		return getKeyValue(etext).split(";");
	}

	/**
	 * Returns only non-empty values; a missing or blank key prints to stderr and fails via
	 * Assert.fail.
	 */
	public String getKeyValue(String key){
		String ele="";

		ele = configProperties.getProperty(key);

		if(ele == null){
			System.err.println("Element "+key+" not found in config file: " );
			Assert.fail("Element "+key+" not found in config file: ");
		}else if(ele.isEmpty()){
			System.err.println("Element "+key+" is blank in config: " );
			Assert.fail("Element "+key+" is blank in config: ");
		}
		return ele;
	}

	
}
