/*
 * Selects which card track to use, '1' to '3' for a single track and '4' for ALLTRACKS, and
 * resolves a received character back to its constant via findInstance.
 */
package com.evrarex.fpe.consts;

public class Tracks extends BaseConstant
{
	public static final Tracks TRACK1 = new Tracks('1');
	public static final Tracks TRACK2 = new Tracks('2');
	public static final Tracks TRACK3 = new Tracks('3');
	public static final Tracks ALLTRACKS = new Tracks('4');
	
	private Tracks(char valueP)
	{
		super(valueP + "");
	}
	
	public static final Tracks[] ALL_ELEMENTS =
	{
		 TRACK1, TRACK2, TRACK3, ALLTRACKS
	};
	
	
	public static Tracks getInstance(char valueP)
	{
		return (Tracks) findInstance(valueP,ALL_ELEMENTS);
	}

}
