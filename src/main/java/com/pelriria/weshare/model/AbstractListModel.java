/*
 * Holds a pageable list of models with two counters: number, the count of items loaded, and
 * totalnum, the overall total, which is raised whenever number passes it. getNewListData replaces
 * the contents, addMoreListData appends a further page, and insertData and removeData move both
 * counters by one.
 */
package com.pelriria.weshare.model;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class AbstractListModel<T extends BaseModel> implements Serializable{
    
    
    private static final long serialVersionUID = 4651448212132413123L;
    public int number = 0;
    public int totalnum = 0;
    public ArrayList<T> data = new ArrayList<T>();
    protected AbstractListModel() {
    }
    /**
     * Appends a page and adds its size to number, e.g. 20 loaded of 50 plus 10 gives 30 of 50,
     * while 45 plus 10 lifts totalnum to 55.
     */
    public void addMoreListData(ArrayList<T> data) {
        if (data == null || this.data == null) {
            return;
        }
        this.data.addAll(data);
        int size = data.size();
        number += size;
        if (number > totalnum) {
            totalnum = number;
        }
    }
    /**
     * Fills number from the list size only while it is still 0, for lists filled without the add
     * methods.
     */
    public void ajustDataNumber()
    {
        if (data != null && number == 0) {
            number = data.size();
        }
    }
    public ArrayList<T> getListdata()
    {
        return data;
    }
    /**
     * Clears and refills an existing list so references to data stay valid; a total smaller than
     * the page is raised to the page size.
     */
    public void getNewListData(ArrayList<T> data, int total) {
        if (data == null) {
            return;
        }
        if (this.data == null) {
            this.data = data;
        } else {
            this.data.clear();
            this.data.addAll(data);
        }
       number = data.size();
       this.totalnum = total;
       if (number > this.totalnum) {
           this.totalnum = number;
       }
    }
    public int getNumber() {
        return data == null ? 0 : number;
    }

    public int getTotalnum() {
        return totalnum;
    }
    public void insertData(int pos,T data)
    {
        // Position may equal number, which appends at the end.
        if (data == null || this.data == null || pos < 0 || pos > number) {
            return;
        }
        number++;
        totalnum++;
        this.data.add(pos, data);
    }
    public void removeData(int pos)
    {
        if (pos == -1 || pos >= number) {
            return;
        }
        data.remove(pos);
        number--;
        totalnum--;
    }
}
