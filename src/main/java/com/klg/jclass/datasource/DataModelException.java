/*
 * A checked exception carrying a request code and its cause, with a message built from both.
 */
package com.klg.jclass.datasource;

/**
 * Thrown when the data model cannot carry out a request; it keeps a numeric code for the
 * failed request and the exception that caused it.
 */
public class DataModelException extends Exception
{
	static final long serialVersionUID = 1L;

	protected int code;

	/**
	 * Creates the exception for a failed request.
	 * @param code the request's code, for example 107 for a failed database access
	 * @param cause the exception that caused it, or null
	 */
	public DataModelException(int code, Exception cause)
	{
		// Where the key has no translation, code 107 with a cause whose message is m gives "Data
		// model error 107: m"; a null cause leaves off the colon part.
		super(LocaleBundle.string("Data model error") + " " + code
			+ (cause == null ? "" : ": " + cause.getMessage()), cause);
		this.code = code;
	}

	/**
	 * Returns the code given when the exception was made.
	 */
	public int getCode()
	{
		return code;
	}
}
