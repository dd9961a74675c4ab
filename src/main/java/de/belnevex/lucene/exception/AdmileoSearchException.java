/*
 * Unchecked exception for search failures, built from a message, a cause, or both.
 */
package de.belnevex.lucene.exception;

/**
 * Exception for admileoSearch.
 */
public class AdmileoSearchException extends RuntimeException {
    
    private static final long serialVersionUID = 3459142567698461071L;

    public AdmileoSearchException(String message, Throwable cause) {
        super(message, cause);
    }

    public AdmileoSearchException(String message) {
        super(message);
    }

    /**
     * With only a cause, the message is taken from the cause's string form.
     */
    public AdmileoSearchException(Throwable cause) {
        super(cause);
    }
}
