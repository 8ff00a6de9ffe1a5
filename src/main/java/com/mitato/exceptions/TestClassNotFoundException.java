package com.mitato.exceptions;

/**
 * The Class TestClassNotFoundException.
 */
public class TestClassNotFoundException extends Exception{
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Instantiates a new test class not found exception.
	 */
	public TestClassNotFoundException()
	{
		super();
	}
	
	/**
	 * Instantiates a new test class not found exception.
	 *
	 * @param  message the exception message.
	 */
	public TestClassNotFoundException(String message)
	{
		super(message);
	}
	
	/**
	 * Prints the stack trace.
	 *
	 * @param string for error to be displayed
	 */
	public void printStackTrace(String string){
		 // This overload only prints the given text to standard output; unlike the inherited
		 // printStackTrace, it writes no stack trace.
		 System.out.println(string);
	 }
}
