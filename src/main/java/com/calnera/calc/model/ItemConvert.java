/*
 * Immutable holder for three int values, idIcon, idTitle and conversion, set once by the
 * constructor and read back through plain getters.
 */
package com.calnera.calc.model;

public class ItemConvert {
    private final int idIcon;
    private final int idTitle;
    private final int conversion;

    public ItemConvert(int idIcon, int idTitle, int conversion) {
        this.idIcon = idIcon;
        this.idTitle = idTitle;
        this.conversion = conversion;
    }

    public int getIdIcon() {
        return idIcon;
    }

    public int getIdTitle() {
        return idTitle;
    }

    public int getConversion() {
        return conversion;
    }
}
