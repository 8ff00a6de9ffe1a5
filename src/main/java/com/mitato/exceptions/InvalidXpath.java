package com.mitato.exceptions;

/**
 * The Class InvalidXpath.
 */
public class InvalidXpath extends Exception{
	
	private static final long serialVersionUID = 1L;

	/**
	 * Instantiates a new invalid xpath.
	 */
	public InvalidXpath()
	{
		super();
	}
	
	/**
	 * Instantiates a new invalid xpath.
	 *
	 * @param  message the exception message.
	 */
	public InvalidXpath(String message)
	{
		super(message);
	}
	
	/**
	 * Prints the stack trace.
	 *
	 * @param string for error to be displayed
	 */
	public void printStackTrace(String string){
		 // This overload prints only the given text to standard output; it writes no stack trace.
		 System.out.println(string);
	 }
}
