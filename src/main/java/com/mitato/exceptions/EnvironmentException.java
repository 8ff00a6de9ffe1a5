package com.mitato.exceptions;

/**
 * The Class EnvironmentException.
 */
public class EnvironmentException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Instantiates a new environment exception.
	 */
	public EnvironmentException() {
		super();
	}
	
	/**
	 * Instantiates a new environment exception.
	 *
	 * @param  message the exception message.
	 */
	public EnvironmentException(String message) {
		super(message);
	}
	
	/**
	 * Prints the stack trace.
	 *
	 * @param string for error to be displayed
	 */
	public void printStackTrace(String string){
		 // This overload prints only the given text to standard output and writes no stack trace
		 // at all.
		 System.out.println(string);
	 }

}
