/*
 * One bound parameter: value is held as text, index is its 1-based placeholder position, and type
 * is one of the constants below.
 */
package com.belrozo.videobox.database;

public class ParamItem {

    public static final int SQLBINDPARAMTYPE_Unknown	=0;
    public static final int SQLBINDPARAMTYPE_CmmInt64=	1;
    public static final int SQLBINDPARAMTYPE_CmmInt32	=2;
    public static final int SQLBINDPARAMTYPE_CmmUInt32	=3;
    /**
     * Only CString is told apart when binding non-select statements; any other type is parsed as a
     * long.
     */
    public static final int SQLBINDPARAMTYPE_CString	=4;

    public String value;

    public int index;

    public int type;

    public ParamItem(String value, int index, int type) {
        this.value = value;
        this.index = index;
        this.type = type;
    }

    @Override
    public String toString() {
        return "ParamItem{" +
                "value='" + value + '\'' +
                ", index=" + index +
                ", type=" + type +
                '}';
    }
}
