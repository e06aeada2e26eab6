/*
 * A remote callback object that forwards incoming terminal messages and driver state changes to an
 * FRMCommDemo frame. Because it extends UnicastRemoteObject, it is exported when constructed, and
 * its methods run on RMI dispatch threads.
 */
package com.evrarex.demo;

import com.evrarex.commservice.EvtIODriverState;
import com.evrarex.commservice.IODriverStateListenerRemote;
import com.evrarex.commservice.InputListenerRemote;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/** Client-side remote object for receiving asynchronous messages from the
 * COMM service.
 *
 */
public class CommMessageListener
    extends UnicastRemoteObject
    implements InputListenerRemote, IODriverStateListenerRemote
{

    /** Parent frame for which messages will be forwarded */
    FRMCommDemo frame;
    
    /**
     * Exporting happens in the super constructor, which can throw RemoteException.
     */
    public CommMessageListener(FRMCommDemo frame)
        throws RemoteException
    {
        this.frame = frame;
    }
    
    //-----------------------------------------------------------------------

    /* (non-Javadoc)
     * @see com.evrarex.commservice.InputListenerRemote#messageReceived(byte[])
     */
    public void messageReceived(byte[] data)
        throws RemoteException
    {
        // Runs on the RMI thread that received the call, not on any particular UI thread.
        frame.messageReceived(data);
    }

    //-----------------------------------------------------------------------

    /* (non-Javadoc)
     * @see com.evrarex.commservice.IODriverStateListenerRemote#stateChanged(com.evrarex.commservice.EvtIODriverState)
     */
    public void stateChanged(EvtIODriverState evt)
        throws RemoteException
    {
        frame.commPeerStateChanged(evt);
    }
    
    
}
