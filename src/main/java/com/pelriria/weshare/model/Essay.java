/*
 * Maps one essay summary to a row of the ORMLite essay table, keyed by essayId; pos carries no
 * DatabaseField annotation, so it lives only in memory and is not stored.
 */
package com.pelriria.weshare.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "essay")
public class Essay  extends BaseModel implements Serializable{
    

    private static final long serialVersionUID = 1L;
    /**
     * The primary key is supplied by the app, not generated by the database.
     */
    @DatabaseField(id=true)
    public long essayId;
    @DatabaseField
    public String intro;
    @DatabaseField
    public String title;
    @DatabaseField
    public String time;
    @DatabaseField
    public String iconUrl;
    @DatabaseField
    public String showIconUrl;
    @DatabaseField
    public String largeIconUrl;
    @DatabaseField
    public int clicked;
    @DatabaseField
    public String shareUrl;
    @DatabaseField
    public int shareType;
    @DatabaseField
    public int editType;
    @DatabaseField
    public String url;
    public int pos;
   
    
}
