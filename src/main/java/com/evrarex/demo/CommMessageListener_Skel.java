/*
 * Server-side RMI skeleton for CommMessageListener. dispatch works out the operation from its
 * number or method hash and reads the single argument from the call's input stream. It then
 * invokes the listener and sends back an empty normal result.
 */
package com.evrarex.demo;

public final class CommMessageListener_Skel
    implements java.rmi.server.Skeleton
{
    /**
     * The array index is the operation number: 0 is messageReceived and 1 is stateChanged. The
     * stub's array must use the same order.
     */
    private static final java.rmi.server.Operation[] operations = new java.rmi.server.Operation[] {
	new java.rmi.server.Operation("void messageReceived(byte[])"),
	new java.rmi.server.Operation("void stateChanged(com.evrarex.commservice.EvtIODriverState)")
    };
    
    /**
     * Must equal the stub's interfaceHash. Calls made by operation number are rejected when they
     * differ.
     */
    private static final long interfaceHash = -4355806677120400119L;
    
    public java.rmi.server.Operation[] getOperations() {
	return (java.rmi.server.Operation[]) operations.clone();
    }
    
    public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash)
	throws java.lang.Exception
    {
	// A negative opnum means the caller identified the method by hash. Each hash must match the
	// one the stub passes for the same method.
	if (opnum < 0) {
	    if (hash == -3528258509200237799L) {
		opnum = 0;
	    } else if (hash == 8295344565255864034L) {
		opnum = 1;
	    } else {
		throw new java.rmi.UnmarshalException("invalid method hash");
	    }
	} else {
	    if (hash != interfaceHash)
		throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
	}
	
	CommMessageListener server = (CommMessageListener) obj;
	switch (opnum) {
	case 0:
	{
	    byte[] $param_arrayOf_byte_1;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		$param_arrayOf_byte_1 = (byte[]) in.readObject();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		// Runs in finally, so the argument stream is released even when unmarshalling fails.
		call.releaseInputStream();
	    }
	    server.messageReceived($param_arrayOf_byte_1);
	    try {
		// true marks a normal return. The methods are void, so nothing is written to the stream.
		java.io.ObjectOutput out = call.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	case 1:
	{
	    com.evrarex.commservice.EvtIODriverState $param_EvtIODriverState_1;
	    try {
		java.io.ObjectInput in = call.getInputStream();
		$param_EvtIODriverState_1 =
		    (com.evrarex.commservice.EvtIODriverState) in.readObject();
	    } catch (java.io.IOException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } catch (java.lang.ClassNotFoundException e) {
		throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
	    } finally {
		call.releaseInputStream();
	    }
	    server.stateChanged($param_EvtIODriverState_1);
	    try {
		// Same empty normal-return handshake as operation 0.
		java.io.ObjectOutput out = call.getResultStream(true);
	    } catch (java.io.IOException e) {
		throw new java.rmi.MarshalException("error marshalling return", e);
	    }
	    break;
	}
	
	default:
	    // Reached only for a non-negative opnum other than 0 or 1.
	    throw new java.rmi.UnmarshalException("invalid method number");
	}
    }
}
