/*
 * Server-side RMI skeleton that receives a remote call, works out which of two operations it
 * targets, reads the single serialized argument from the call's input stream, invokes the matching
 * method on the IODriverEventDispatcher, and opens an empty result stream to acknowledge it. A
 * call names its operation either by method hash (negative opnum) or by positional index checked
 * against interfaceHash. Both paths end in the same switch, so the indexes must match the
 * operations array here and in the stub.
 */
package com.evrarex.fpe;

import com.evrarex.commservice.EvtIODriverState;

import java.io.IOException;
import java.io.ObjectInput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class IODriverEventDispatcher_Skel implements Skeleton {

    public void dispatch(Remote remote, RemoteCall call, int opnum, long hash)
		throws Exception {
	// a negative operation number means the method is identified by its hash
	if (opnum < 0) {
	    // Each known hash maps to the index used in the switch below, and any other hash fails the
	    // call instead of falling through.
	    if (hash == -3528258509200237799L) {
		opnum = 0;
	    } else if (hash == 8295344565255864034L) {
		opnum = 1;
	    } else {
		throw new UnmarshalException("invalid method hash");
	    }
	} else {
	    // An index carries no method identity, so the caller's interface hash must equal
	    // interfaceHash for the index to mean the same operation on both sides.
	    if (hash != interfaceHash)
		throw new SkeletonMismatchException("interface hash mismatch");
	}
    
	IODriverEventDispatcher dispatcher = (IODriverEventDispatcher) remote;
    
	switch (opnum) {
	case 0: // messageReceived(byte[])
	{
	    byte[] bytes;
	    try {
		ObjectInput input = call.getInputStream();
		bytes = (byte[]) input.readObject();
	    }
	    catch(IOException e) {
		throw new UnmarshalException("error unmarshalling arguments",
						 e);
	    } catch(ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments",
						 e);
	    } finally {
		// The input stream is released in finally, so it is freed whether unmarshalling succeeds
		// or throws, and before the dispatcher method runs.
		call.releaseInputStream();
	    }
	    dispatcher.messageReceived(bytes);
	    try {
		// Passing true requests a normal-return stream; the method is void, so nothing is written
		// and this only signals completion.
		call.getResultStream(true);
	    }
	    catch(IOException e) {
		throw new MarshalException("error marshalling return",
					   e);
	    }
	}
	break;
	
	case 1: // stateChanged(EvtIODriverState)
	{
	    EvtIODriverState state;
	    try {
		ObjectInput input = call.getInputStream();
		state = (EvtIODriverState) input.readObject();
	    }
	    catch(IOException e) {
		throw new UnmarshalException("error unmarshalling arguments",
						 e);
	    } catch(ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling arguments",
						 e);
	    } finally {
		call.releaseInputStream();
	    }
	    dispatcher.stateChanged(state);
	    try {
		call.getResultStream(true);
	    }
	    catch(IOException e) {
		throw new MarshalException("error marshalling return",
					   e);
	    }
	}
	break;
	
	default:
	    throw new UnmarshalException("invalid method number");
	}
    }
    
    public Operation[] getOperations() {
	// A clone is returned so callers cannot alter the shared static array.
	return (Operation[]) operations.clone();
    }
    
private static final Operation operations[] = {
	new Operation("void messageReceived(byte[])"),
	    new Operation("void stateChanged(com.evrarex.commservice.EvtIODriverState)")
	    };
    
private static final long interfaceHash = -4355806677120400119L;
}
