/*
 * Drives a browser through Selenium for test steps: clicking, typing, key presses, mouse moves,
 * drag-and-drop and scrolling, with elements addressed by logical names. Named elements are
 * resolved to WebElements through the shared locator object, while isPresent reads the raw locator
 * string from the config properties itself. Most actions first pause by waiting on the driver's
 * monitor, then build a new Actions chain on the shared driver and perform it. Modifier keys
 * pressed by pressKey stay down until releaseKey is called for the same key, which
 * pressNreleaseKey does in one call.
 */
package com.mitato.core.actionlib;

import com.mitato.core.locator.WebElementLocatorFromConfig;
import com.mitato.utils.Constants;
import com.mitato.utils.FileUtils;

import java.io.IOException;
import java.util.Properties;

import junit.framework.Assert;

import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.Keys;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;

public class BaseActionLib {
	/**
	 * Shared by every action in this class and also used as the lock object for the pauses in
	 * waitForOneSec and waitFor.
	 */
	public WebDriver driver=null;
	WebElementLocatorFromConfig webLocator=null;
	FileUtils fileUtils=new FileUtils();
	Properties configProperties=null;
	public 	BaseActionLib(WebDriver d,Properties configProperties,WebElementLocatorFromConfig webLocator){
		this.driver=d;
		this.configProperties=configProperties;
		this.webLocator=webLocator;
	
	}
	
	public void waitForOneSec(){
		try {
			// Object.wait may only be called while holding the driver's monitor, or it throws
			// IllegalMonitorStateException. The pause lasts Constants.DRIVER_WAIT_FOR_ONE_SEC
			// milliseconds unless the thread is notified or interrupted. A null driver ends in the
			// NullPointerException branch with no pause at all.
			synchronized (driver)
			{
				driver.wait(Constants.DRIVER_WAIT_FOR_ONE_SEC);
			}
		} catch (NullPointerException npe) {
			npe.printStackTrace();
		} catch (InterruptedException ie) {
			ie.printStackTrace();
		}
	}
	/**
	 * The time is in milliseconds, so 2000 waits two seconds. By Object.wait rules, 0 waits until
	 * notified with no timeout, and a negative value throws IllegalArgumentException, which is not
	 * caught here.
	 */
	public void waitFor(int time){
		try {
			synchronized (driver)
			{
				driver.wait(time);
			}
		} catch (NullPointerException npe) {
			npe.printStackTrace();
		} catch (InterruptedException ie) {
			ie.printStackTrace();
		}
	}
	
	/**
	 * Types into whichever element currently has focus, since no target element is given, then
	 * pauses two seconds.
	 */
	public void enter_Text(String text) throws Exception  {
		
		waitForOneSec();
		new Actions(driver).sendKeys(text).build().perform();;
		waitFor(2000);
	}
	public Actions setkeybaordAction(){
		return new Actions(driver);
	}
	
	public boolean isPresent(String elementName) throws IOException {
	By element=null;
	String[] eleDetail = configProperties.getProperty(elementName).split(";");
	if (eleDetail.length == 1) {
		element = webLocator.locatorValue("xpath", eleDetail[0]);
	} else {
		element = webLocator.locatorValue(eleDetail[0], eleDetail[1]);
	} 
		
	 // findElements returns an empty list rather than throwing when nothing matches, so an absent
	 // element gives false.
	 if(driver.findElements(element).size()>0){
		 
		 return true;
	 }else{
		 return false;
	 }
	}
	public void clickAndWait(String elementName) throws Exception {
		waitForOneSec();
		WebElement element = webLocator.getWebelement(elementName);
		
			element.click();
		

	}
	/**
	 * Waits six seconds, clicks once, then double-clicks the same element, so the element receives
	 * three clicks in all.
	 */
	public void doubleClickAndWait(String elementName) throws Exception {
		waitFor(6000);
		WebElement element = webLocator.getWebelement(elementName);
		element.click();
		Actions a=setkeybaordAction();
		a.doubleClick(element).perform();
		
		

	}
	public void clickTwice(String elementName) throws Exception {
		waitForOneSec();
		WebElement element = webLocator.getWebelement(elementName);
		// Moves to the element and sends two separate clicks rather than a doubleClick action.
		setkeybaordAction().moveToElement(element).click().click().build().perform();
		

	}	
	
	public void clickTwiceAtCurrentPos() throws Exception {
		waitForOneSec();
		
		setkeybaordAction().click().click().build().perform();
		

	}	
	
	/**
	 * Double-clicks wherever the mouse currently is, with no element lookup.
	 */
	public void doubleClickAndWait() throws Exception {
		waitForOneSec();
		setkeybaordAction().doubleClick().build().perform();
		

	}	
	public void enter_Text(String elementName,String text) throws Exception {
		waitForOneSec();
		WebElement element = webLocator.getWebelement(elementName);
		
			// The click gives the field focus; sendKeys then adds to any text already there rather
			// than replacing it.
			element.click();
			element.sendKeys(text);
			
			waitFor(2000);

	}	
	public void clearText(String elementName) throws Exception {
		waitForOneSec();
		WebElement element = webLocator.getWebelement(elementName);

		// After clear(), Ctrl+A and Delete remove any content clear() left behind. pressControlA
		// and pressKey each add their own one-second pause.
		element.clear();
		element.click();
		pressControlA();
		pressKey(Constants.KeyboardKeys.DELETE);

	}	
	public void selectInputText(String elementName) throws Exception {
		waitForOneSec();
		WebElement element = webLocator.getWebelement(elementName);

		// Leaves the field's whole content selected, so text typed next replaces it.
		element.click();
		pressControlA();

	}	
	public void rightClick(String elementName) throws Exception {
		waitForOneSec();
		WebElement element = webLocator.getWebelement(elementName);
			
		setkeybaordAction().contextClick(element).build().perform();;

		

	
	}	
	public void rightClick() throws Exception {
		waitForOneSec();
		
		setkeybaordAction().contextClick().build().perform();;

		

	
	}
	public void pressControlEND() throws InterruptedException, IOException {

		waitForOneSec();
		Actions action1 = setkeybaordAction();
		// Ctrl is pressed and released inside the same chain, so no modifier stays held
		// afterwards.
		action1.keyDown(Keys.CONTROL).sendKeys(Keys.END).keyUp(Keys.CONTROL).build().perform();
	}	
	public void pressControlHOME() throws InterruptedException, IOException {
		waitForOneSec();
		Actions action1 = setkeybaordAction();
		action1.keyDown(Keys.CONTROL).sendKeys(Keys.HOME).keyUp(Keys.CONTROL).build().perform();
		
	}
	public void pressControlENTER() throws InterruptedException, IOException {
		waitForOneSec();
		Actions action1 = setkeybaordAction();
		action1.keyDown(Keys.CONTROL).sendKeys(Keys.ENTER).keyUp(Keys.CONTROL).build().perform();
		
	}
	public void pressControlA() throws InterruptedException, IOException {
		waitForOneSec();
		Actions action1 = setkeybaordAction();
		// Ctrl is released in a second perform after "a" is sent.
		action1.keyDown(Keys.CONTROL).sendKeys("a").build().perform();
	
		action1.keyUp(Keys.CONTROL).build().perform();
		
	}
	public String getElementText(String elementName) throws Exception {
		waitForOneSec();	
		WebElement element = webLocator.getWebelement(elementName);
		String eleText = element.getText();
		return eleText;
	}
	
	public void click() throws Exception {
		waitForOneSec();
		setkeybaordAction().click().build().perform();;
		
		
	}

	public void clickAndHold() throws Exception {

		waitForOneSec();
		setkeybaordAction().clickAndHold().build().perform();;
		
	}
	public void clickAndHold(String elementName) throws Exception {
		waitForOneSec();
		WebElement element = webLocator.getWebelement(elementName);
		setkeybaordAction().clickAndHold(element).build().perform();;
		
	}
	
	/**
	 * The offsets are relative to the current mouse position, not to any element.
	 */
	public void moveByOffset(int xOffset, int yOffset) throws Exception {

		waitForOneSec();
	
		setkeybaordAction().moveByOffset(xOffset, yOffset).build().perform();
		
	}
	public void moveToElement(String elementName) throws Exception {
		waitForOneSec();
		WebElement element = webLocator.getWebelement(elementName);
		setkeybaordAction().moveToElement(element).build().perform();
		
	}
	/**
	 * It moves the mouse to an element with offsets against the top-left corner of the element
	 * @param elementName
	 * @param xOffset
	 * @param yOffset
	 * @throws Exception
	 */
	public void moveToElement(String elementName, int xOffset, int yOffset) throws Exception {
		waitForOneSec();
		WebElement element = webLocator.getWebelement(elementName);
		setkeybaordAction().moveToElement(element,xOffset,yOffset).build().perform();
		
	}
	
	/**
	 * It moves the mouse to an element with offsets in percentages against the top-left corner of the element
	 * @param elementName
	 * @param xOffsetPercent
	 * @param yOffsetPercent
	 * @throws Exception
	 */
	public void moveToElementPercent(String elementName, double xOffsetPercent, double yOffsetPercent) throws Exception {
		waitForOneSec();
		WebElement element = webLocator.getWebelement(elementName);
		// The percentage is scaled by the element size and truncated by the int cast. For a 200 by
		// 50 element with 25 and 50 percent, the offsets are 50 and 25; 33.3 percent of 100 gives
		// 33. moveToElement looks the element up again and adds its own pause.
		int xOffset = (int) (element.getSize().getWidth() * (xOffsetPercent/100));
		int yOffset = (int) (element.getSize().getHeight() * (yOffsetPercent/100));
		moveToElement(elementName, xOffset, yOffset);
		waitForOneSec();
	}
	
	
	
	



	// releases the left mouse button at the current mouse location.
	public void release() throws Exception {

		waitForOneSec();
		setkeybaordAction().release().build().perform();;
		
	}	
	public void release(String elementName) throws Exception {

		waitForOneSec();
		// Releases the mouse button over the named element, ending a drag begun with clickAndHold.
		setkeybaordAction().release(webLocator.getWebelement(elementName)).build().perform();
		
	}	
	public void click(String elementName) throws Exception {
		waitForOneSec();
		WebElement we = webLocator.getWebelement(elementName);
		setkeybaordAction().click(we).build().perform();

	}
	
	public void clickMultipleTimes(String elementName, String numOfTimes) throws Exception {
		waitForOneSec();
		
		// numOfTimes arrives as text. "3" clicks three times, looking the element up again before
		// each click. "0" or "-5" reach Assert.fail, and "abc" reaches the NumberFormatException
		// branch with count still 0 in the message.
		int count = 0;
		try {
			count = Integer.parseInt(numOfTimes);
			if(count>0){
				for (int i = 0; i < count; i++) {
					WebElement we = webLocator.getWebelement(elementName);
					setkeybaordAction().click(we).build().perform();
				}
				
			}else{
				System.err.println("Invalid noOfTimes "+count+" for click at  "+elementName);				

				// Assert.fail throws AssertionFailedError, which the NumberFormatException catch
				// below does not intercept. The trailing pause is therefore skipped on this path.
				Assert.fail("Invalid noOfTimes "+count+"  for click at  "+elementName);
			}
						
		}catch (NumberFormatException exception) {
			System.err.println("Invalid format for noOfTimes "+count+" for click at "+elementName);
			Assert.fail("Invalid format for noOfTimes "+count+" for click at "+elementName);

		}
		

		waitForOneSec();
	}
	

	
	
	
	/**
	 * To drag and drop the source by offset.
	 * @param draggable
	 * @param xOffset
	 * @param yOffset
	 * @throws Exception 
	 */
	public void dragAndDropBy(String draggable, int xOffset, int yOffset) throws Exception {
		
		waitForOneSec();
			WebElement dragElement = webLocator.getWebelement(draggable);
			// perform() builds the chain itself, so no build() call is needed here.
			new Actions(driver).dragAndDropBy(dragElement, xOffset, yOffset).perform();
	}
	
	/**
	 * To drag the source and drop it onto the target.
	 * @param source
	 * @param target
	 * @throws Exception 
	 */
	public void dragAndDropBy(String source, String target) throws Exception {
		
		waitForOneSec();
			WebElement dragElement = webLocator.getWebelement(source);
			WebElement dropElement = webLocator.getWebelement(target);
			new Actions(driver).dragAndDrop(dragElement, dropElement).perform();
	}
	
	
	
	/*
	 *to release key for a control key 
	 */
	
	
	public void releaseKey(Constants.KeyboardKeys MyKeys){
		waitForOneSec();
		Actions action1=setkeybaordAction();
	    // Only ALT, CONTROL and SHIFT are released. Any other key falls to default and does
	    // nothing beyond the pause above.
	    switch (MyKeys) {
		case ALT:action1.keyUp(Keys.ALT).build().perform();
			break;
		case CONTROL:action1.keyUp(Keys.CONTROL).build().perform();
			break;
		case SHIFT:action1.keyUp(Keys.SHIFT).build().perform();
			break;
		default:
			break;
		}
	
			
	}
	
	/**This method scrolls to element into the view
	 */
	
	public void scroll(String element) throws Exception {
		// The element is looked up before the pause, unlike the other actions.
		// scrollIntoView(true) aligns the element's top with the top of its scrollable area.
		WebElement Element = webLocator.getWebelement(element);
		waitForOneSec();
		((JavascriptExecutor)driver).executeScript("arguments[0].scrollIntoView(true);", Element);
		
	}

	public enum Method{
		Keyboard,Mouse, Robot
	}
	
	public void pressKey(Constants.KeyboardKeys MyKeys){
		
		Actions action1=setkeybaordAction();
	    // Most keys are pressed and released at once by sendKeys. ALT, CONTROL and SHIFT use
	    // keyDown only, so they stay held for later actions until releaseKey is called. Keys with
	    // no case here send nothing.
	    switch (MyKeys) {
		case F1:action1.sendKeys(Keys.F1).build().perform();
			break;
			
		case F2:action1.sendKeys(Keys.F2).build().perform();
		break;
		
		case F3:action1.sendKeys(Keys.F3).build().perform();
		break;
		
		case F4:action1.sendKeys(Keys.F4).build().perform();
		break;

		case F5:action1.sendKeys(Keys.F5).build().perform();
		break;

		case F6:action1.sendKeys(Keys.F6).build().perform();
		break;

		case F7:action1.sendKeys(Keys.F7).build().perform();
		break;

		case F8:action1.sendKeys(Keys.F8).build().perform();
		break;

		case F9:action1.sendKeys(Keys.F9).build().perform();
		break;

		case F10:action1.sendKeys(Keys.F10).build().perform();
		break;

		case F11:action1.sendKeys(Keys.F11).build().perform();
		break;

		case F12:action1.sendKeys(Keys.F12).build().perform();
		break;

		
		case ALT:action1.keyDown(Keys.ALT).build().perform();
		break;
		case ARROW_DOWN:action1.sendKeys(Keys.ARROW_DOWN).build().perform();
		break;
		case PAGE_DOWN:action1.sendKeys(Keys.PAGE_DOWN).build().perform();
		break;
		case PAGE_UP:action1.sendKeys(Keys.PAGE_UP).build().perform();
		break;
		case ARROW_LEFT:action1.sendKeys(Keys.ARROW_LEFT).build().perform();
		break;
		case ARROW_RIGHT:action1.sendKeys(Keys.ARROW_RIGHT).build().perform();
		break;
		case ARROW_UP:action1.sendKeys(Keys.ARROW_UP).build().perform();
		break;
		case BACK_SPACE:action1.sendKeys(Keys.BACK_SPACE).build().perform();
		break;
		case CONTROL:action1.keyDown(Keys.CONTROL).build().perform();
		break;
		case DELETE:action1.sendKeys(Keys.DELETE).build().perform();
		break;
		case END:action1.sendKeys(Keys.END).build().perform();
		break;
		case ENTER:action1.sendKeys(Keys.ENTER).build().perform();
		break;
		case ESCAPE:action1.sendKeys(Keys.ESCAPE).build().perform();
		break;
		case SPACE:action1.sendKeys(Keys.SPACE).build().perform();
		break;
		case SHIFT:action1.keyDown(Keys.SHIFT).build().perform();;
		break;
		case TAB:action1.sendKeys(Keys.TAB).build().perform();
		break;
		case HOME:action1.sendKeys(Keys.HOME).build().perform();
		break;
		case DECIMAL:action1.sendKeys(Keys.DECIMAL).build().perform();
		break;
		
		 
		default:
			break;
		}
	    

        // Unlike most methods here, this one pauses after the key action instead of before it.
        waitForOneSec();
	    	}


	

    
/**
 * For ALT, CONTROL or SHIFT, the key is held for about three seconds plus the pauses, then
 * released. For any other key, pressKey already releases it, and releaseKey only adds a pause.
 */
public void pressNreleaseKey(Constants.KeyboardKeys myKeys) {
		
		pressKey(myKeys);
		waitFor(3000);
		releaseKey(myKeys);
		
	}

}
