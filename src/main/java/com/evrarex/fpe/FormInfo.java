/*
 * Parses a fixed-width form header into a name, a numeric version and a creation timestamp, all
 * set once in the constructor and only read afterwards.
 */
package com.evrarex.fpe;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FormInfo {

    private int version;
    private Date creationDate;
    private String formName;

    /**
     * Expects a name, one space, a 4-digit version, then a 12-character MMddyyHHmmss stamp with no
     * delimiters. Input ending before those 16 characters throws StringIndexOutOfBoundsException.
     */
    public FormInfo(String strFormInfo) throws ParseException {
        int spacePos = strFormInfo.indexOf(' ');
        if (spacePos == -1)
            throw new ParseException("Invalid form information string specified, if should contain space between form name and version information", 0);
        formName = strFormInfo.substring(0, spacePos);
        // For "ORD 0003…", spacePos is 3, so characters 4–7 "0003" give version 3 and characters
        // 8–19 hold the stamp; anything after them is ignored.
        String strVersion = strFormInfo.substring(spacePos + 1, spacePos + 5);
        // Non-digit version characters throw NumberFormatException, not ParseException.
        version = Integer.parseInt(strVersion);
        String strDate = strFormInfo.substring(spacePos + 5, spacePos + 17);
        // The pattern reads a two-digit year and parses in the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("MMddyyHHmmss");
        creationDate = format.parse(strDate);
    }

    public int getVersion(){
        return version;
    }

    public Date getCreationDate(){
        return creationDate;
    }

    public String getName(){
        return formName;
    }

}
