package com.evrarex.util;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Exception that wraps a causing throwable.
 */
public class WrappedException extends Exception {
	/**
	Defines serial version uid.
	*/
	static final long serialVersionUID =  4795673610192352051L;

	/**
	Produces a wrapped exception without details.
	*/
    public WrappedException()
    {
    }

	/**
	Produces a wrapped exception with given message.
	*/
    public WrappedException( String message )
    {
        super( message );
    }

	/**
	Produces a wrapped exception with given message
	and causing exception.
	*/
    public WrappedException( String message , Throwable details )
    {
        // The wrapped throwable is kept in its own field and not given to Exception as a cause, so
        // getCause() does not return it.
        super(message);
        this.details = details;
    }

	/**
	Produces a wrapped exception with given causing
	exception.
	*/
    public WrappedException( Throwable details )
    {
        // No message is set here, so println(this) in printStackTrace prints only the class name.
        this.details = details;
    }

    /**
    Gets details of this exception.
    @return The causing exception.
    */
    public Throwable getDetails()
    {
        return details;
    }

    /**
    Overrides java.lang.Throwable.printStackTrace.
    Writes this exceptions stack trace to the standard error stream.
    */
    public void printStackTrace()
    {
        // Routed through the PrintStream overload so the no-argument form uses the same layout.
        printStackTrace(System.err);
    }

    /**
    Overrides java.lang.Throwable.printStackTrace.
    Writes this exceptions stack trace to the provided print stream.
    @param ps The print stream to which the stack trace must be written.
    */
    public void printStackTrace( PrintStream ps )
    {
        // Without details this is the ordinary trace. With details, only this exception's toString
        // line is printed, followed by the wrapped trace; this exception's own frames are left
        // out.
        if (details == null) super.printStackTrace( ps );
        else synchronized( ps )
        {
            ps.println( this );
            details.printStackTrace( ps );
        }
    }

    /**
    Overrides java.lang.Throwable.printStackTrace.
    Writes this exceptions stack trace to the provided print writer.
    @param pw The print writer to which the stack trace must be written.
    */
    public void printStackTrace( PrintWriter pw )
    {
        if (details == null) super.printStackTrace( pw );
        else synchronized( pw )
        {
            pw.println( this );
            details.printStackTrace( pw );
        }
    }

    //PRIVATE...........................................................

    private Throwable details;
}
