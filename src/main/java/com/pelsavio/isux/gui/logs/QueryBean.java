/*
 * Holds the threat log query choices: log type, protocol, and either a predefined range or a
 * user-defined start and end date. The six Vectors of date parts are reached by slot number
 * through the StringVectorInsideBean methods, which index internalIndex. Slots 0 to 2 are the
 * start month, date and year, and slots 3 to 5 are the end ones.
 */
package com.pelsavio.isux.gui.logs;

import com.pelsavio.isux.gui.shared.StringVectorInsideBean;

import java.util.Vector;

/**
 * Assistance class for current Session <p> The Class of Threat Page for
 * Query
 *
 *
 */
public class QueryBean implements StringVectorInsideBean {
    // Log Type

    private int logType;
    private int protocol;
    // Predefined range
    private boolean preDefinedRange;
    private int preDefinedRangeType;
    // User-defined range
    private boolean userDefinedRange;
    private Vector userDefinedStartMonth = new Vector();
    private Vector userDefinedStartDate = new Vector();
    private Vector userDefinedStartYear = new Vector();
    private Vector userDefinedEndMonth = new Vector();
    private Vector userDefinedEndDate = new Vector();
    private Vector userDefinedEndYear = new Vector();
    /**
     * Holds the same Vector objects as the fields, not copies, so a string added by slot shows in
     * the named field.
     */
    private Vector[] internalIndex = new Vector[6];

    public QueryBean() {
        internalIndex[0] = userDefinedStartMonth;   //0
        internalIndex[1] = userDefinedStartDate;    //1
        internalIndex[2] = userDefinedStartYear;    //2

        internalIndex[3] = userDefinedEndMonth;     //3
        internalIndex[4] = userDefinedEndDate;      //4
        internalIndex[5] = userDefinedEndYear;      //5
    }

    public void setLogType(int type) {
        this.logType = type;
    }

    public void setProtocol(int type) {
        this.protocol = type;
    }

    public void setPreDefinedRange(boolean predefine) {
        this.preDefinedRange = predefine;
    }

    public void setPreDefinedRangeType(int type) {
        this.preDefinedRangeType = type;
    }

    public void setUserDefinedRange(boolean User) {
        this.userDefinedRange = User;
    }

    public int getLogType() {
        return (this.logType);
    }

    public int getProtocol() {
        return (this.protocol);
    }

    public boolean isPreDefinedRange() {
        return (this.preDefinedRange);
    }

    public int getPreDefinedRangeType() {
        return (this.preDefinedRangeType);
    }

    public boolean isUserDefinedRange() {
        return (this.userDefinedRange);
    }

    /**
     * Add the time point to vector
     *
     * @param index
     * @param value
     */
    @Override
    public void addStringToVector(int index, String value) {
        // An index outside 0 to 5 throws ArrayIndexOutOfBoundsException. The value is appended
        // after any already present.
        this.internalIndex[index].add(value);
    }

    @Override
    public Vector getStringVector(int index) {
        return this.internalIndex[index];
    }

    @Override
    public void addStringToVector(int type, int index, String value) {
        // Here type picks the slot and index is the position inside it, shifting later entries.
        // Vector.add throws when the position exceeds the size, e.g. position 3 on two entries.
        internalIndex[type].add(index, value);
    }
}
