/*
 * An essay preview: its EssayItem blocks as a counted list, plus title, URL, share data, edit
 * type, status and id.
 */
package com.pelriria.weshare.model;

import com.pelriria.utils.ShareObject;

public class PreviewEssay extends AbstractListModel<EssayItem>{
    private static final long serialVersionUID = 4536189365510572908L;
    public String title;
    public String url;
    public ShareObject shareObject;
    public int editType;
    public int status;
    public long essayId;
}
