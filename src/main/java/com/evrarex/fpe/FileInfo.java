/*
 * Holds a file name and integer size, given directly or split from one "name size" string at its
 * first space; equality and hashing use both fields, and toString writes the form the string
 * constructor reads.
 */
package com.evrarex.fpe;

import java.text.MessageFormat;

/**
 * This class represent file information
 */
public class FileInfo {

    private String name;
    private int size;

    public FileInfo(String nameP,int sizeP){
        name = nameP;
        size = sizeP;
    }

    public FileInfo(String nameSizeP){
        // Splitting at the first space means a name cannot contain spaces: "a b 12" gives name "a"
        // and then fails parsing "b 12".
        int spacePos = nameSizeP.indexOf(" ");
        if(spacePos == -1){
            String msg = MessageFormat.format("String argument \"{0}\" must contain space delimiting file name and file size.",new String[]{nameSizeP});
            throw new IllegalArgumentException(msg);
        }

        name = nameSizeP.substring(0,spacePos);
        String strSize = nameSizeP.substring(spacePos + 1);
        // trim accepts extra spaces after the first, so "a  12" still gives size 12.
        size = Integer.parseInt(strSize.trim());
    }

    public String getName(){
        return name;
    }

    public int getSize(){
        return size;
    }

    public String toString(){
        return ""+ getName() + " " + getSize();
    }

    public boolean equals(Object obj){
        if(!(obj instanceof FileInfo)) return false;
        FileInfo fileInfo = (FileInfo)obj;
        return fileInfo.name.equals(name) && fileInfo.size == size;
    }

    public int hashCode(){
        return name.hashCode() ^ size;
    }
}
