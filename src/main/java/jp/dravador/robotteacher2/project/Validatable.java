/*
 * Lets an object report whether it is valid, optionally with a message.
 */
package jp.dravador.robotteacher2.project;

public interface Validatable {
    boolean valid();

    interface WithMessage extends Validatable {
        String message();
    }
}
