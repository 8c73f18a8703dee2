/*
 * Holds one conversion category: its id, its list of units, and the ids of the units preselected
 * on the from and to sides. Each lookup scans the list for a matching unit id and falls back to
 * the first unit, so the list must be non-empty or get(0) throws.
 */
package com.calnera.calc.convert;

import java.util.List;

public class Conversion {

    /**
     * Category ids passed as the id argument and returned by getId.
     */
    public static final int CURRENCY = 0;
    public static final int AREA = 1;
    public static final int COOKING = 2;
    public static final int STORAGE = 3;
    public static final int ENERGY = 4;
    public static final int FUEL = 5;
    public static final int LENGTH = 6;
    public static final int MASS = 7;
    public static final int POWER = 8;
    public static final int PRESSURE = 9;
    public static final int SPEED = 10;
    public static final int TEMPERATURE = 11;
    public static final int TIME = 12;
    public static final int TORQUE = 13;
    public static final int VOLUME = 14;

    /**
     * Marker applied to id parameters and return values; it declares no members.
     */
    private @interface id{}

    private final int id;

    private final List<Unit> units;

    private final int fromDefault;

    private final int toDefault;

    Conversion(@id int id, int order, List<Unit> units, int fromDefault, int toDefault) {
        this.id = id;
        this.units = units;
        this.fromDefault = fromDefault;
        this.toDefault = toDefault;
    }

    @id
    public int getId() {
        return id;
    }

    /**
     * Returns the unit whose id equals fromDefault; with fromDefault 9 and unit ids 1 and 2,
     * nothing matches and the first unit is returned.
     */
    public Unit getFromDefault() {
        int sz = units.size();
        for(int i = 0; i < sz; i++) {
            Unit unit = units.get(i);
            if (unit.getId() == fromDefault) return unit;
        }
        return units.get(0);
    }

    public Unit getToDefault() {
        int sz = units.size();
        for(int i = 0; i < sz; i++) {
            Unit unit = units.get(i);
            if (unit.getId() == toDefault) return unit;
        }
        return units.get(0);
    }

    /**
     * Same search, but by a caller-supplied id, with the same first-unit fallback.
     */
    public Unit getFromDefault(int unitId) {
        int sz = units.size();
        for(int i = 0; i < sz; i++) {
            Unit unit = units.get(i);
            if (unit.getId() == unitId) return unit;
        }
        return units.get(0);
    }

    public Unit getToDefault(int unitId) {
        int sz = units.size();
        for(int i = 0; i < sz; i++) {
            Unit unit = units.get(i);
            if (unit.getId() == unitId) return unit;
        }
        return units.get(0);
    }


    public List<Unit> getUnits() {
        return units;
    }
}
