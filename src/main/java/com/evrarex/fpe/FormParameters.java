/*
 * Serializable map of prompt texts keyed by either GlobalPromptNumber or PoleDisplayPrompt, both
 * kinds sharing one Hashtable; getters return null for prompts never set or since cleared.
 */
package com.evrarex.fpe;

import com.evrarex.fpe.consts.GlobalPromptNumber;
import com.evrarex.fpe.consts.PoleDisplayPrompt;

import java.io.Serializable;
import java.util.Hashtable;

public class FormParameters implements Serializable  {

	Hashtable prompts = new Hashtable();

	public void setPromptText(GlobalPromptNumber promptNo, String text) {
		// Null text removes the entry, because Hashtable rejects null values.
		if (text == null) prompts.remove(promptNo);
		else prompts.put(promptNo, text);
	}

	public String getPromptText(GlobalPromptNumber promptNo) {
		return (String) prompts.get(promptNo);
	}

	public void setPromptText(PoleDisplayPrompt promptNo, String text) {
		if (text == null) prompts.remove(promptNo);
		else prompts.put(promptNo, text);
	}

	public String getPromptText(PoleDisplayPrompt promptNo) {
		return (String) prompts.get(promptNo);
	}

}
