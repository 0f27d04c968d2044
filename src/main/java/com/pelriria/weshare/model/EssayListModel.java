/*
 * Binds AbstractListModel's paging and counting to Essay entries.
 */
package com.pelriria.weshare.model;

public class EssayListModel extends AbstractListModel<Essay>{

}
