package com.calnera.calc.convert;

import com.calnera.calc.MainApplication;

/**
 * One unit of a conversion. A value is taken to the base unit by multiplying it with
 * conversionToBaseUnit and out of the base unit by multiplying it with conversionFromBaseUnit.
 * The symbol is a string resource, or a plain text for units that have no resource (currencies).
 */
public class Unit {
    private final int id;
    private final int valueName;
    private final int valueSymbol;
    private final String symbol;
    private final double conversionToBaseUnit;
    private final double conversionFromBaseUnit;

    Unit(int id, int valueName, int valueSymbol, double conversionToBaseUnit, double conversionFromBaseUnit) {
        this.id = id;
        this.valueName = valueName;
        this.valueSymbol = valueSymbol;
        this.symbol = null;
        this.conversionToBaseUnit = conversionToBaseUnit;
        this.conversionFromBaseUnit = conversionFromBaseUnit;
    }

    Unit(int id, int valueName, String symbol, double conversionToBaseUnit, double conversionFromBaseUnit) {
        this.id = id;
        this.valueName = valueName;
        this.valueSymbol = 0;
        this.symbol = symbol;
        this.conversionToBaseUnit = conversionToBaseUnit;
        this.conversionFromBaseUnit = conversionFromBaseUnit;
    }

    public int getId() {
        return id;
    }

    /**
     * The string resource id of the unit's name.
     */
    public int getLabelResource() {
        return valueName;
    }

    /**
     * The unit's symbol as text, e.g. "km".
     */
    public String donvi() {
        if (symbol != null) {
            return symbol;
        }
        return MainApplication.getInstance().getContext().getString(valueSymbol);
    }

    public double getConversionToBaseUnit() {
        return conversionToBaseUnit;
    }

    public double getConversionFromBaseUnit() {
        return conversionFromBaseUnit;
    }
}
