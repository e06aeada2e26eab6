/*
 * Client-side RMI stub that forwards messageReceived and stateChanged calls to a remote
 * IODriverEventDispatcher through the inherited RemoteRef. A static initializer checks RemoteRef
 * once for the invoke(Remote, Method, Object[], long) overload. When it exists, each call passes
 * the reflected Method and its hash. Otherwise the stub opens a RemoteCall by operation index plus
 * interfaceHash and serializes the argument itself. The indexes and hashes must match the
 * skeleton's for a call to reach the right method.
 */
package com.evrarex.fpe;

import com.evrarex.commservice.EvtIODriverState;
import com.evrarex.commservice.IODriverStateListenerRemote;
import com.evrarex.commservice.InputListenerRemote;

import java.io.IOException;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class IODriverEventDispatcher_Stub extends RemoteStub implements IODriverStateListenerRemote, InputListenerRemote, Remote
{
    private static final long serialVersionUID = 2L;
    
    private static Method $method_messageReceived_0;
    
    private static Method $method_stateChanged_1;
    
    // true when RemoteRef supports invoking by Method and method hash
    private static boolean useNewInvoke;
    
public void messageReceived(byte bytes[])
	throws RemoteException {
	try {
	    if (useNewInvoke) {
		// This hash is the one the skeleton's dispatch maps to operation 0.
		ref.invoke(this, $method_messageReceived_0, new Object[] {
		    bytes
		}, -3528258509200237799L);
	    } else {
		// Index 0 selects messageReceived in the operations array, and the skeleton checks
		// interfaceHash before accepting it.
		RemoteCall call = ref.newCall(this, operations, 0,
							interfaceHash);
		try {
		    ObjectOutput output = call.getOutputStream();
		    output.writeObject(bytes);
		}
		catch(IOException e) {
		    throw new MarshalException("error marshalling arguments",
						   e);
		}
		ref.invoke(call);
		// done follows invoke to finish the call once the remote side has replied.
		ref.done(call);
	    }
	}
	catch(RuntimeException e) {
	    // Runtime and remote exceptions pass through unchanged; any other checked exception, which
	    // the interface does not declare, is wrapped in UnexpectedException.
	    throw e;
	}
	catch(RemoteException e) {
	    throw e;
	}
	catch(Exception e) {
	    throw new UnexpectedException("undeclared checked exception",
					      e);
	}
    }
public void stateChanged(EvtIODriverState state)
	throws RemoteException {
	try {
	    if (useNewInvoke) {
		ref.invoke(this, $method_stateChanged_1, new Object[] {
		    state
		}, 8295344565255864034L);
	    } else {
		RemoteCall call = ref.newCall(this, operations, 1,
							interfaceHash);
		try {
		    ObjectOutput output = call.getOutputStream();
		    output.writeObject(state);
		}
		catch(IOException e) {
		    throw new MarshalException("error marshalling arguments",
						   e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	}
	catch(RuntimeException e) {
	    throw e;
	}
	catch(RemoteException e) {
	    throw e;
	}
	catch(Exception e) {
	    throw new UnexpectedException("undeclared checked exception",
					      e);
	}
    }
    
public IODriverEventDispatcher_Stub()
    {
    }
    
public IODriverEventDispatcher_Stub(RemoteRef ref)
    {
	super(ref);
    }
    
    static {
	try {
	    // This lookup only checks that the overload exists and discards the returned Method; a
	    // NoSuchMethodException here also skips the two lookups below.
	    RemoteRef.class.getMethod("invoke", new Class[] {
		Remote.class, Method.class, Object[].class, long.class
	    });
	    useNewInvoke = true;
	    // Each Method is taken from the remote interface that declares it, since the stub
	    // implements both.
	    $method_messageReceived_0
		= InputListenerRemote.class.getMethod("messageReceived", new Class[] { byte[].class });
	    $method_stateChanged_1
		= IODriverStateListenerRemote.class.getMethod("stateChanged", new Class[] { EvtIODriverState.class });
	}
	catch(NoSuchMethodException e) {
	    useNewInvoke = false;
	}
    }
    
private static final Operation operations[] = {
	new Operation("void messageReceived(byte[])"),
	    new Operation("void stateChanged(com.evrarex.commservice.EvtIODriverState)")
	    };
    
private static final long interfaceHash = -4355806677120400119L;
}
