package com.evrarex.commservice.tcpip;

import com.evrarex.commservice.IODriverOptions;

public class TCPIPOptions
	extends IODriverOptions
{

	private String TCPIPhost = "localhost";
    	
	/**
	 * Set TCPIPhost
	 * @param aTCPIPhost The TCPIPhost to set.
	 */
	public void setTCPIPhost(String aTCPIPhost)
	{
		TCPIPhost = aTCPIPhost;
	}

	/**
	 * Get TCPIPhost
	 * @return TCPIPhost
	 */
	public String getTCPIPhost()
	{
		return TCPIPhost;
	}

	private int TCPIPPort = 5110;

	/**
	 * Set TCPIPPort
	 * @param aTCPIPPort The TCPIPPort to set.
	 */
	public void setTCPIPPort(int aTCPIPPort)
	{
		TCPIPPort = aTCPIPPort;
	}

	/**
	 * Get TCPIPPort
	 * @return TCPIPPort
	 */
	public int getTCPIPPort()
	{
		return TCPIPPort;
	}


    /* (non-Javadoc)
     * @see com.evrarex.commservice.IODriverOptions#getCommType()
     */
    public int getCommType()
    {
        return 1;
    }

}
