/*
 * Client-side RMI proxy for CommMessageListener. Each method passes its single argument to the
 * remote reference. A probe at class load decides between the per-method-hash invoke and the older
 * numbered-operation call. Runtime and remote exceptions pass through unchanged, and any other
 * checked exception is wrapped in UnexpectedException.
 */
package com.evrarex.demo;

public final class CommMessageListener_Stub
    extends java.rmi.server.RemoteStub
    implements com.evrarex.commservice.InputListenerRemote, com.evrarex.commservice.IODriverStateListenerRemote, java.rmi.Remote
{
    /**
     * The order must match the skeleton's array, because the older call path sends the index as
     * the operation number.
     */
    private static final java.rmi.server.Operation[] operations = new java.rmi.server.Operation[] {
	new java.rmi.server.Operation("void messageReceived(byte[])"),
	new java.rmi.server.Operation("void stateChanged(com.evrarex.commservice.EvtIODriverState)")
    };
    
    private static final long interfaceHash = -4355806677120400119L;
    
    /**
     * Fixed because stub instances are serialized to the processes that call the listener.
     */
    private static final long serialVersionUID = 2;
    
    private static boolean useNewInvoke;
    private static java.lang.reflect.Method $method_messageReceived_0;
    private static java.lang.reflect.Method $method_stateChanged_1;
    
    static {
	// If RemoteRef has the four-argument invoke, the Method objects for both operations are looked
	// up for it. NoSuchMethodException selects the older call path instead.
	try {
	    // probe for the newer RemoteRef.invoke(Remote, Method, Object[], long)
	    java.rmi.server.RemoteRef.class.getMethod("invoke", new Class<?>[] {
		java.rmi.Remote.class,
		java.lang.reflect.Method.class,
		java.lang.Object[].class,
		long.class
	    });
	    useNewInvoke = true;
	    $method_messageReceived_0 = com.evrarex.commservice.InputListenerRemote.class.getMethod("messageReceived", new Class<?>[] { byte[].class });
	    $method_stateChanged_1 =
		com.evrarex.commservice.IODriverStateListenerRemote.class.getMethod("stateChanged", new Class<?>[] { com.evrarex.commservice.EvtIODriverState.class });
	} catch (java.lang.NoSuchMethodException e) {
	    useNewInvoke = false;
	}
    }

    
    public CommMessageListener_Stub() {
	super();
    }
    /**
     * ref is the remote reference that every call below goes through.
     */
    public CommMessageListener_Stub(java.rmi.server.RemoteRef ref) {
	super(ref);
    }
    
    /**
     * @param $param_arrayOf_byte_1
     * @throws java.rmi.RemoteException
     */
    public void messageReceived(byte[] $param_arrayOf_byte_1)
	throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		// The hash must match the skeleton's hash for operation 0.
		ref.invoke(this, $method_messageReceived_0, new Object[] { $param_arrayOf_byte_1 }, -3528258509200237799L);
	    } else {
		// Older path: open a call for operation 0, write the argument, invoke, then call done to
		// release the call.
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_arrayOf_byte_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
    }
    
    /**
     * @param $param_EvtIODriverState_1
     * @throws java.rmi.RemoteException
     */
    public void stateChanged(com.evrarex.commservice.EvtIODriverState $param_EvtIODriverState_1)
	throws java.rmi.RemoteException
    {
	try {
	    if (useNewInvoke) {
		// Uses the hash that the skeleton maps to operation 1.
		ref.invoke(this, $method_stateChanged_1,
			   new Object[] { $param_EvtIODriverState_1 },
			   8295344565255864034L);
	    } else {
		// Older path, operation 1, with the same write, invoke and done sequence as
		// messageReceived.
		java.rmi.server.RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
		try {
		    java.io.ObjectOutput out = call.getOutputStream();
		    out.writeObject($param_EvtIODriverState_1);
		} catch (java.io.IOException e) {
		    throw new java.rmi.MarshalException("error marshalling arguments", e);
		}
		ref.invoke(call);
		ref.done(call);
	    }
	} catch (java.lang.RuntimeException e) {
	    throw e;
	} catch (java.rmi.RemoteException e) {
	    throw e;
	} catch (java.lang.Exception e) {
	    throw new java.rmi.UnexpectedException("undeclared checked exception", e);
	}
                        }

}
