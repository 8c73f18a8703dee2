/*
 * Temperature unit that passes zero for both numeric Unit arguments.
 */
package com.calnera.calc.convert;

final class TemperatureUnit extends Unit{


    TemperatureUnit(int id, int valueName, int valueSymbol) {
        super(id, valueName, valueSymbol, 0.0, 0.0);
    }
}
