/*
 * Contract for turning a logical element name into a located Selenium WebElement.
 */
package com.mitato.core.locator;

import org.openqa.selenium.WebElement;

public interface WebElementLocator {

	public WebElement getWebelement(String  elementName) throws Exception;

}
