package com.evrarex.gui;

import com.evrarex.util.WrappedException;

import java.awt.Component;

/**
 * Exception based on WrappedException <br>
 *
 * Contains additional parameter - component which generated the exception.<br>
 * This info is helpful to determine which component has caused error when
 * editors` value changes are applied.
 *
 */
public class CommitException extends WrappedException {
    /**
     * Set only by the three-argument constructor; every other constructor leaves it null.
     */
    private Component sourceComponent;

    /** The editor that failed, or null. */
    public Component getSourceComponent() {
        return sourceComponent;
    }
    /**
     * Constructor for CommitException.
     */
    public CommitException() {
        super();
    }

    /**
     * Constructor for CommitException.
     * @param thx - exception to wrap
     */
    public CommitException(Throwable thx) {
        super(thx);
    }

    /**
     * Constructor for CommitException.
     * @param message Exception description
     */
    public CommitException(String message) {
        super(message);
    }

    /**
     * Constructor for CommitException.
     *
     * @param message Exception description
     * @param thx - exception to wrap

     */
    public CommitException(String message, Throwable thx) {
        super(message, thx);
    }

    /**
     * Constructor for CommitException.
     *
     * @param message Exception description
     * @param thx - exception to wrap
     * @param sourceComponent component which produced commit error
     */
    public CommitException(String message, Throwable thx, Component sourceComponent) {
        super(message, thx);
        // Records which editor failed, so an error raised while applying several editors' values
        // can be traced back to its source.
        this.sourceComponent = sourceComponent;
    }

}
