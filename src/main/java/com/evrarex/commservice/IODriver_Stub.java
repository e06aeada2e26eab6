/*
 * Client-side RMI proxy for the IODriverRemote interface: each of its fourteen methods forwards
 * the call over the RemoteRef this object holds and hands back the remote result. The static
 * initializer picks one of two dispatch paths once for the whole class. If RemoteRef offers the
 * four-argument invoke, calls pass a reflected Method and a per-method hash. Otherwise they open a
 * RemoteCall by slot in the operations table, marshal arguments themselves, invoke, read any
 * return value and then call done. Both paths share one exception policy: any checked exception
 * other than RemoteException or CommException reaches callers wrapped in UnexpectedException.
 */
package com.evrarex.commservice;

import java.io.IOException;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Instances hold no state of their own beyond the inherited ref; the static tables below are
 * shared by every instance.
 */
public final class IODriver_Stub extends RemoteStub implements IODriverRemote, Remote {
   /**
    * Signatures listed in slot order. The older path passes a literal slot number to newCall, so
    * each method's index must match its position here, e.g. getOptions uses 4 and setOptions 13.
    * Reordering entries without updating those indexes would dispatch to a different remote
    * method.
    */
   private static final Operation[] operations = new Operation[]{
      new Operation("void addIODriverStateListener(com.evrarex.commservice.IODriverStateListenerRemote)"),
      new Operation("void addInputListener(com.evrarex.commservice.InputListenerRemote)"),
      new Operation("void claim(int)"),
      new Operation("void close()"),
      new Operation("com.evrarex.commservice.IODriverOptions getOptions()"),
      new Operation("boolean isClaimed()"),
      new Operation("boolean isConnected()"),
      new Operation("boolean isOpen()"),
      new Operation("void open()"),
      new Operation("void release()"),
      new Operation("void removeIODriverStateListener(com.evrarex.commservice.IODriverStateListenerRemote)"),
      new Operation("void removeInputListener(com.evrarex.commservice.InputListenerRemote)"),
      new Operation("void send(byte[])"),
      new Operation("void setOptions(com.evrarex.commservice.IODriverOptions)")};
   /**
    * The receiving side compares this hash on every older-path call.
    */
   private static final long interfaceHash = -8509955872657253698L;
   /**
    * Identifies this class's serialized form when the stub object itself is serialized.
    */
   private static final long serialVersionUID = 2;
   /**
    * Reflected interface methods for the newer path; they are read only while useNewInvoke is
    * true, which holds only after every lookup in the static initializer has succeeded.
    */
   private static Method $method_addIODriverStateListener_0;
   private static Method $method_addInputListener_1;
   private static Method $method_claim_2;
   private static Method $method_close_3;
   private static Method $method_getOptions_4;
   private static Method $method_isClaimed_5;
   private static Method $method_isConnected_6;
   private static Method $method_isOpen_7;
   private static Method $method_open_8;
   private static Method $method_release_9;
   private static Method $method_removeIODriverStateListener_10;
   private static Method $method_removeInputListener_11;
   private static Method $method_send_12;
   private static Method $method_setOptions_13;
   /**
    * Decided once for the class: it is set true inside the static initializer and reset to false
    * if any lookup there fails.
    */
   private static boolean useNewInvoke;

   /**
    * Leaves the inherited ref unset; RemoteObject fills it in when the stub is deserialized, so an
    * instance made here needs a ref before any call.
    */
   public IODriver_Stub() {
   }

   /**
    * Every method below routes its call through this ref.
    */
   public IODriver_Stub(RemoteRef ref) {
      super(ref);
   }

   /**
    * The listener is passed as an ordinary argument and reaches the remote side through the ref's
    * serialization of it.
    */
   public void addIODriverStateListener(IODriverStateListenerRemote listener) throws RemoteException, CommException {
      try {
         // Newer path: the ref marshals the Object array itself, and the long is this method's
         // hash identifying it to the receiver.
         if(useNewInvoke) {
            this.ref.invoke(this, $method_addIODriverStateListener_0, new Object[]{listener}, -2687477509006991323L);
         } else {
            // Older path: slot 0 selects operations[0], and arguments are then written to the
            // call's stream in declaration order before invoke.
            RemoteCall call = this.ref.newCall(this, operations, 0, interfaceHash);
            try {
               call.getOutputStream().writeObject(listener);
            } catch (IOException e) {
               // A failure while writing arguments is reported as MarshalException before invoke
               // is reached.
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);
            // done follows invoke so the call can be released; a void method reads nothing back in
            // between.
            this.ref.done(call);
         }
      } catch (RuntimeException e) {
         // Unchecked exceptions and the two declared checked types pass through unchanged. They
         // must be caught before Exception, or the final clause would wrap them too.
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (CommException e) {
         throw e;
      } catch (Exception e) {
         // Any other checked exception, which the interface does not declare, is wrapped in
         // UnexpectedException, itself a RemoteException, so callers only handle the declared
         // types.
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   public void addInputListener(InputListenerRemote listener) throws RemoteException, CommException {
      try {
         if(useNewInvoke) {
            this.ref.invoke(this, $method_addInputListener_1, new Object[]{listener}, -136742881272808802L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 1, interfaceHash);
            try {
               call.getOutputStream().writeObject(listener);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);
            this.ref.done(call);
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (CommException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   public void claim(int timeout) throws RemoteException, CommException {
      try {
         if(useNewInvoke) {
            // The newer path needs objects, so the int is boxed; the older path below writes the
            // primitive directly with writeInt instead.
            this.ref.invoke(this, $method_claim_2, new Object[]{new Integer(timeout)}, -7967699946375992880L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 2, interfaceHash);
            try {
               call.getOutputStream().writeInt(timeout);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);
            this.ref.done(call);
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (CommException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   public void close() throws RemoteException, CommException {
      try {
         if(useNewInvoke) {
            // A null argument array stands for a method with no parameters.
            this.ref.invoke(this, $method_close_3, (Object[])null, -4742752445160157748L);
         } else {
            // With no arguments, the call goes straight from newCall to invoke.
            RemoteCall call = this.ref.newCall(this, operations, 3, interfaceHash);
            this.ref.invoke(call);
            this.ref.done(call);
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (CommException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   public IODriverOptions getOptions() throws RemoteException, CommException {
      try {
         if(useNewInvoke) {
            // The ref returns the already-unmarshalled result as Object; the cast expects the
            // remote side to return an IODriverOptions or null.
            return (IODriverOptions)this.ref.invoke(this, $method_getOptions_4, (Object[])null, 3160891285392033034L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 4, interfaceHash);
            this.ref.invoke(call);

            // The result is read only after invoke completes, and done sits in finally so it runs
            // whether reading returns a value or throws.
            try {
               return (IODriverOptions)call.getInputStream().readObject();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } catch (ClassNotFoundException e) {
               // ClassNotFoundException arises when the reply names a class that cannot be loaded
               // here; it is wrapped the same way as stream errors.
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (CommException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   public boolean isClaimed() throws RemoteException, CommException {
      try {
         if(useNewInvoke) {
            Object result = this.ref.invoke(this, $method_isClaimed_5, (Object[])null, -6516353032175954867L);
            // Unboxing expects the remote boolean to arrive as a Boolean.
            return ((Boolean)result).booleanValue();
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 5, interfaceHash);
            this.ref.invoke(call);

            try {
               // A primitive boolean return is read with readBoolean rather than readObject, so
               // only IOException can arise while reading.
               return call.getInputStream().readBoolean();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (CommException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   public boolean isConnected() throws RemoteException, CommException {
      try {
         if(useNewInvoke) {
            Object result = this.ref.invoke(this, $method_isConnected_6, (Object[])null, -6715212809260116089L);
            return ((Boolean)result).booleanValue();
         } else {
            // Same slot-and-read pattern as isClaimed, using slot 6.
            RemoteCall call = this.ref.newCall(this, operations, 6, interfaceHash);
            this.ref.invoke(call);

            try {
               return call.getInputStream().readBoolean();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (CommException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   public boolean isOpen() throws RemoteException, CommException {
      try {
         if(useNewInvoke) {
            Object result = this.ref.invoke(this, $method_isOpen_7, (Object[])null, 2284995025696174221L);
            return ((Boolean)result).booleanValue();
         } else {
            // Slot 7 in operations.
            RemoteCall call = this.ref.newCall(this, operations, 7, interfaceHash);
            this.ref.invoke(call);

            try {
               return call.getInputStream().readBoolean();
            } catch (IOException e) {
               throw new UnmarshalException("error unmarshalling return", e);
            } finally {
               this.ref.done(call);
            }
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (CommException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   public void open() throws RemoteException, CommException {
      try {
         if(useNewInvoke) {
            this.ref.invoke(this, $method_open_8, (Object[])null, 2108930122558793662L);
         } else {
            // Slot 8; like close, it sends no arguments and reads no result.
            RemoteCall call = this.ref.newCall(this, operations, 8, interfaceHash);
            this.ref.invoke(call);
            this.ref.done(call);
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (CommException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   public void release() throws RemoteException, CommException {
      try {
         if(useNewInvoke) {
            this.ref.invoke(this, $method_release_9, (Object[])null, 8576058822482212403L);
         } else {
            // Slot 9, again with no arguments and no result.
            RemoteCall call = this.ref.newCall(this, operations, 9, interfaceHash);
            this.ref.invoke(call);
            this.ref.done(call);
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (CommException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   public void removeIODriverStateListener(IODriverStateListenerRemote listener) throws RemoteException, CommException {
      try {
         if(useNewInvoke) {
            this.ref.invoke(this, $method_removeIODriverStateListener_10, new Object[]{listener}, 2173427216860928459L);
         } else {
            // Mirror of addIODriverStateListener, using slot 10 instead of 0.
            RemoteCall call = this.ref.newCall(this, operations, 10, interfaceHash);
            try {
               call.getOutputStream().writeObject(listener);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);
            this.ref.done(call);
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (CommException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   public void removeInputListener(InputListenerRemote listener) throws RemoteException, CommException {
      try {
         if(useNewInvoke) {
            this.ref.invoke(this, $method_removeInputListener_11, new Object[]{listener}, 4400959108671560727L);
         } else {
            // Mirror of addInputListener, using slot 11 instead of 1.
            RemoteCall call = this.ref.newCall(this, operations, 11, interfaceHash);
            try {
               call.getOutputStream().writeObject(listener);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);
            this.ref.done(call);
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (CommException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   public void send(byte[] data) throws RemoteException, CommException {
      try {
         if(useNewInvoke) {
            this.ref.invoke(this, $method_send_12, new Object[]{data}, 4589847519012958480L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 12, interfaceHash);
            try {
               // The whole array is serialized as one object, so its length travels with it; a
               // null array is written as a null reference.
               call.getOutputStream().writeObject(data);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);
            this.ref.done(call);
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (CommException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   public void setOptions(IODriverOptions options) throws RemoteException, CommException {
      try {
         if(useNewInvoke) {
            this.ref.invoke(this, $method_setOptions_13, new Object[]{options}, -8816010526095583501L);
         } else {
            RemoteCall call = this.ref.newCall(this, operations, 13, interfaceHash);
            try {
               // writeObject throws an IOException if the options object cannot be serialized,
               // which surfaces here as MarshalException.
               call.getOutputStream().writeObject(options);
            } catch (IOException e) {
               throw new MarshalException("error marshalling arguments", e);
            }

            this.ref.invoke(call);
            this.ref.done(call);
         }
      } catch (RuntimeException e) {
         throw e;
      } catch (RemoteException e) {
         throw e;
      } catch (CommException e) {
         throw e;
      } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
      }
   }

   static {
      try {
         // Probes for the four-argument invoke. If RemoteRef lacks it, NoSuchMethodException skips
         // every lookup below and the older path is used.
         RemoteRef.class.getMethod("invoke", new Class[]{Remote.class, Method.class, Object[].class, Long.TYPE});
         useNewInvoke = true;
         // Each lookup names the exact parameter types, with Integer.TYPE standing for claim's int
         // parameter.
         $method_addIODriverStateListener_0 = IODriverRemote.class.getMethod("addIODriverStateListener", new Class[]{IODriverStateListenerRemote.class});
         $method_addInputListener_1 = IODriverRemote.class.getMethod("addInputListener", new Class[]{InputListenerRemote.class});
         $method_claim_2 = IODriverRemote.class.getMethod("claim", new Class[]{Integer.TYPE});
         $method_close_3 = IODriverRemote.class.getMethod("close", new Class[0]);
         $method_getOptions_4 = IODriverRemote.class.getMethod("getOptions", new Class[0]);
         $method_isClaimed_5 = IODriverRemote.class.getMethod("isClaimed", new Class[0]);
         $method_isConnected_6 = IODriverRemote.class.getMethod("isConnected", new Class[0]);
         $method_isOpen_7 = IODriverRemote.class.getMethod("isOpen", new Class[0]);
         $method_open_8 = IODriverRemote.class.getMethod("open", new Class[0]);
         $method_release_9 = IODriverRemote.class.getMethod("release", new Class[0]);
         $method_removeIODriverStateListener_10 = IODriverRemote.class.getMethod("removeIODriverStateListener", new Class[]{IODriverStateListenerRemote.class});
         $method_removeInputListener_11 = IODriverRemote.class.getMethod("removeInputListener", new Class[]{InputListenerRemote.class});
         $method_send_12 = IODriverRemote.class.getMethod("send", new Class[]{byte[].class});
         $method_setOptions_13 = IODriverRemote.class.getMethod("setOptions", new Class[]{IODriverOptions.class});
      } catch (NoSuchMethodException e) {
         // Reached if the probe or any lookup fails. For example, if the probe succeeds but
         // send(byte[]) could not be found, useNewInvoke goes back to false and all fourteen
         // methods use the older path, even though the earlier Method fields are already set.
         useNewInvoke = false;
      }

   }
}
