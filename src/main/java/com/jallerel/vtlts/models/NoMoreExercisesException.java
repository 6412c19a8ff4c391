/*
 * Checked exception; the no-argument constructor leaves the message null.
 */
package com.jallerel.vtlts.models;

public class NoMoreExercisesException extends Exception {

    public NoMoreExercisesException() { }
    public NoMoreExercisesException(String message) {
        super(message);
    }

}
