/*
 * Walks chains of wrapped exceptions and turns stack traces into strings. The static table maps
 * exception classes to the no-argument method that returns the wrapped exception. getAllExceptions
 * follows that method through BeanUtils.callMethod and falls back to a public field named details.
 */
package com.evrarex.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class ExceptionUtils {
	private static Hashtable exceptionMethods;
	
	static{
		// Classes are loaded by name, so a class that cannot be loaded, such as jpos.JposException
		// when its library is absent, is left out of the table.
		exceptionMethods = new Hashtable();
		try{
			Class exClass = Class.forName("jpos.JposException");
			exceptionMethods.put(exClass, "getOrigException");
		} catch(ClassNotFoundException ex){
		}
		try{
			Class exClass = Class.forName("com.evrarex.util.WrappedException");
			exceptionMethods.put(exClass, "getDetails");
		} catch(ClassNotFoundException ex){
		}
		try{
			Class exClass = Class.forName("java.lang.reflect.InvocationTargetException");
			exceptionMethods.put(exClass, "getTargetException");
		} catch(ClassNotFoundException ex){
		}
	}
	
	public static Throwable[] getAllExceptions(Throwable th){
		Vector throwables = new Vector();
		int msgNumber = 1;
	    while( th != null ) {
	    	throwables.add(th);
	    	Throwable nextException = null;
	    	Enumeration enumeration = exceptionMethods.keys();
	    	while( enumeration.hasMoreElements() ){
	    		Class curClass  = (Class) enumeration.nextElement();
	    		// The first table key the exception is an instance of picks the accessor;
	    		// Hashtable key order is unspecified.
	    		if( ! curClass.isInstance(th)) continue;
	       		try{
	       			String method = (String) exceptionMethods.get(curClass);
	       			nextException = (Throwable) BeanUtils.callMethod(th, method, new Object[0]);
	       		} catch(Exception ex){
	       			// Any reflection failure ends the lookup for this exception and leads to the
	       			// field fallback below.
	       			nextException = null;
	       		}
	       		break;
	    	}
	      	if( nextException == null ){
      			try{
      				// getField finds public fields only; if the field is absent or holds no
      				// Throwable, the chain ends here.
      				Field field =th.getClass().getField("details"); 
      				Object value =  field.get(th);
      				if( value instanceof Throwable ) nextException = (Throwable) value;
	       		} catch(Exception ex){
	       		}
	       	}
	       	th = nextException;
	    }
	    // The result starts with th, followed by each wrapped exception in order; a null th gives
	    // an empty array.
	    return (Throwable[]) throwables.toArray(new Throwable[throwables.size()]);
	}
	
	public static String getStackTrace(Throwable th){
		StringWriter stringWriter = new StringWriter();
		PrintWriter writer = new PrintWriter(stringWriter, true);
	    th.printStackTrace(writer);
	    stringWriter.flush();
	    return stringWriter.toString();
	}
}
