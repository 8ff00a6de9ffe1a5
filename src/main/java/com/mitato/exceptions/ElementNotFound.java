package com.mitato.exceptions;

/**
 * The Class ElementNotFound.
 */
public class ElementNotFound extends Exception{
	
	private static final long serialVersionUID = 1L;

	/**
	 * Instantiates a new element not found.
	 */
	public ElementNotFound()
	{
		super();
	}
	
	/**
	 * Instantiates a new element not found.
	 *
	 * @param  message the exception message.
	 */
	public ElementNotFound(String message)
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
