/*
 * Plain holder for one row of the ignore or record table, which share one shape. DBManager fills
 * it on reads and, on inserts, takes the name, number and contact id from it but not the id.
 */
package com.telsalor.dbmodels;

/**
 * An entry of the contacts-to-ignore or contacts-to-record list.
 */
public class CallRecorder {
    private long id;
    private String name;
    private String number;
    private String contactid;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getContactid() {
        return contactid;
    }

    public void setContactid(String contactid) {
        this.contactid = contactid;
    }
}
