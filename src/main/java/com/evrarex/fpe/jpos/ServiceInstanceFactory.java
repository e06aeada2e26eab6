/*
 * Creates the JavaPOS service named by the entry's "serviceClass" property through reflection,
 * using its public no-argument constructor. An FPEPosService instance also receives the JposEntry,
 * which its open method needs in order to read the host and port properties.
 */
package com.evrarex.fpe.jpos;

import com.evrarex.util.Logger;

import java.lang.reflect.Constructor;

import jpos.JposConst;
import jpos.JposException;
import jpos.config.JposEntry;
import jpos.loader.JposServiceInstance;
import jpos.loader.JposServiceInstanceFactory;

public final class ServiceInstanceFactory implements JposServiceInstanceFactory
{

	public JposServiceInstance createInstance(String logicalName, JposEntry jposEntry) throws JposException
	{
        if (!jposEntry.hasPropertyWithName("serviceClass")) {
	        throw new JposException(JposConst.JPOS_E_NOSERVICE, "The JposEntry does not contain the 'serviceClass' property");
	    }
	    
	    JposServiceInstance result = null;
	    try {
	    	
	        final String serviceClassName = (String) jposEntry.getPropertyValue("serviceClass");
	    	final Class<?> serviceClass = Class.forName(serviceClassName);
	        final Class<?>[] params = new Class[] {};
	        final Constructor<?> ctor = serviceClass.getConstructor(params);
	        // The empty params array doubles as the empty argument list for the no-argument
	        // constructor.
	        result = (JposServiceInstance) ctor.newInstance((Object[]) params);
	        
	        Logger.logDebug("[ServiceInstanceFactory] New JPOS service instance \"{0}\" created", new Object[] {serviceClass});
	        
	        if(result instanceof FPEPosService) {
	            FPEPosService service = (FPEPosService)result;
	        	service.setJposEntry(jposEntry);
	            Logger.logDebug("[ServiceInstanceFactory] JPOS service instance \"{0}\" initialized with JPOS entry", new Object[] {serviceClass});
	        }
	    }
	    catch (Exception ex) {
	        throw new JposException(JposConst.JPOS_E_NOSERVICE, "Could not create the service instance!", ex);
	    }
	    
	    return result;
	}
}
