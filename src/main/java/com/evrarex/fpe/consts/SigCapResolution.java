/*
 * Describes the two signature capture resolutions, each with a string value and a description plus
 * a pixel width and height. A resolution is looked up by its value string rather than by a char.
 */
package com.evrarex.fpe.consts;

public class SigCapResolution extends BaseConstant
{

	final int xRes, yRes;
	
	public static final SigCapResolution LOW_RESOLUTION = new SigCapResolution(640,480, "LOW", "Low");
	public static final SigCapResolution HIGH_RESOLUTION = new SigCapResolution(1024,1024, "HIGH", "High");
	
	
	private SigCapResolution(int xR,int yR, String value, String description)
	{
		super(value, description);
		xRes = xR;
		yRes = yR;
	}
	public int getXResolution()
	{
		return xRes;
	}
	
	public int getYResolution()
	{
		return yRes;
	}

	/**
	 * Equality depends only on width and height, so the value and description strings play no
	 * part.
	 */
	public boolean equals(Object obj)
	{
		SigCapResolution casted = (SigCapResolution) obj;

		return (casted.xRes == xRes && casted.yRes == yRes);
	}
	
	public static final SigCapResolution[] ALL_ELEMENTS =
	{
		LOW_RESOLUTION,
		HIGH_RESOLUTION
	};

	

	public static SigCapResolution getInstance(String value)
	{
		return (SigCapResolution) findInstance(value,ALL_ELEMENTS);
	}


	
}
