/*
 * A checked exception type that adds nothing to Exception beyond its two constructors.
 */
package com.jallerel.vtlts.models;

public class OutOfRangeException extends Exception {
	public OutOfRangeException() {
		super();
	}

	public OutOfRangeException(String message) {
		super(message);
	}

}
