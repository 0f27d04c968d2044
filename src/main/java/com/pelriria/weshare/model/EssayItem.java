/*
 * Describes one block of an essay being edited: an optional picture (name, remote URL, local
 * path), its text with a display style from EssayEditTextActivity, and whether the picture was
 * uploaded.
 */
package com.pelriria.weshare.model;

import com.pelriria.weshare.EssayEditTextActivity;

import java.io.Serializable;

public class EssayItem extends BaseModel implements Serializable{
    
    private static final long serialVersionUID = 4885277729929580020L;
    //pic info
    public String picName;
    public String picUrl;
    public String picLocalPath;
    //text info
    public String text;
    public EssayEditTextActivity.TextStyle mStyle = EssayEditTextActivity.TextStyle.getDefault();
    public boolean isUploaded;
   
    public EssayItem() {
    }
    /**
     * A null style keeps the default; picUrl is not set by this constructor.
     */
    public EssayItem(String picName,String localPath,String text,EssayEditTextActivity.TextStyle extra,boolean isUploaded) {
        this.picName = picName;
        this.text = text;
        if (extra != null) {
            this.mStyle = extra;
        }
        this.picLocalPath = localPath;
        this.isUploaded = isUploaded;
    }
    
}
