package com.evrarex.util;

import java.util.HashSet;
import java.util.Vector;

/**
 * Accepts or rejects log records by the [tag] prefixes at their start.
 */
public class LogFilter{
	HashSet includes = null;;
	HashSet excludes = null;

	/**
	 * A null array disables that check. An empty include array rejects every message.
	 */
	public LogFilter(String[] includesP, String[] excludesP){
		if( includesP != null ){
			includes = new HashSet();
			for(int i=0; i<includesP.length; i++){
				includes.add(includesP[i]); 
			}
		}
		
		if( excludesP != null ){
			excludes = new HashSet();
			for(int i=0; i<excludesP.length; i++){
				excludes.add(excludesP[i]); 
			}
		}		
	}
	
	/**
	 * Checks if tag pattern points this message accepted or not according to the filter.
	 * @param logMessage - message to check
	 * @return <code>true</code> if message is accepted and <code>false</code> otherwise.
	 */
	public boolean accept(String logMessage){
		Vector classifiers = new Vector();
		parseMessage(logMessage, classifiers);
		// With includes set, at least one tag must be listed, so untagged messages are rejected.
		if( includes != null ){
			boolean inclOk = false;
			for(int i=0; i<classifiers.size(); i++){
				Object curItem = classifiers.elementAt(i);
				if( includes.contains(curItem) ){
					inclOk = true; break;
				}
			}
			if( ! inclOk ) return false;
		}
		// Exclusion is checked after inclusion and always wins.
		if( excludes != null ){
			for(int i=0; i<classifiers.size(); i++){
				Object curItem = classifiers.elementAt(i);
				if( excludes.contains(curItem) ){
					return false;
				}
			}
			return true;
		}
		return true;
	}
	
	/**
	 * Parses message prefix [...][...]... to get classifiers (tags). If parse have been successful all
	 * classifiers are stored to <code>classifiers</code> vector. If <code>classifiers</code> is <code>null</code>
	 * no classifiers are returned but prefix is found.
	 * @param logMessage - message to parse
	 * @param classifiers - vector to store classifiers or <code>null</code> if no store required. 
	 * @return index of the first symbol in <code>logMessage</code> that is no more a part of prefix.
	 * If supplied message cannot be parsed then 0 (zero index) is returned.
	 */
	public static int parseMessage(String logMessage, Vector classifiers){
		final int ST_START = 0;
		final int ST_OPEN = 1;
		final int ST_END = 2;
		//
		int state = ST_START;
		StringBuffer classifierBuf = new StringBuffer();
		int i=0;
		// For "[A][B] msg", tags A and B are collected and 6, the index of the space, is returned.
		// An unclosed "[A" adds no tag.
		for(; i<logMessage.length() && state != ST_END; i++){
			char curChar = logMessage.charAt(i);
			switch(state){
				case ST_START:
					if( curChar == '[' ){ state = ST_OPEN; }
					else{ state = ST_END; } 
				break;
				case ST_OPEN:
					if( curChar == ']' ){
						if( classifiers != null ) classifiers.add(classifierBuf.toString());
						classifierBuf.delete(0, classifierBuf.length());
						state = ST_START;
					} else{
						classifierBuf.append(curChar);
					}
				break;
			}
		}
		// "" and "msg" give 0. A prefix that reaches the end, as in "[A]", gives the length, and an
		// unclosed "[A" gives 0.
		if (state == ST_OPEN) return 0;
		return (state == ST_END ? i-1 : i);
	}
}
