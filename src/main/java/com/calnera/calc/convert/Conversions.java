/*
 * Holds the unit tables used by the converter, one Conversion per category. Each table is a list
 * of Units with two factors that take a value into and out of the category's base unit, which is
 * the unit whose factors are 1 and 1. The lazily made singleton builds every fixed table once, in
 * its constructor, and keeps them in a map keyed by Conversion id; getConversion only reads that
 * map. The currency table is never kept: getConversionCurrency builds a new one from the given
 * rates on each call, with the euro as its base.
 */
package com.calnera.calc.convert;

import android.content.Context;

import com.calnera.calc.MainApplication;
import com.calnera.calc.R;
import com.calnera.calc.model.Currency;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The unit tables of every category. Each table is built once and kept; the currency table is
 * built from the rates it is given each time.
 */
public class Conversions {
    /**
     * Set once by getInstance and never cleared, so every caller shares the same tables.
     */
    private static Conversions mInstance;
    /**
     * Filled only in the constructor and only read afterwards. Each table goes in under its own
     * getId(), so a second table with the same id would replace the first.
     */
    private final Map<Integer, Conversion> conversions = new HashMap<>();

    /**
     * Synchronized so that two threads arriving first at the same time cannot both build the
     * tables and hand out different instances.
     */
    public static synchronized Conversions getInstance() {
        if (mInstance == null) {
            mInstance = new Conversions();
        }
        return mInstance;
    }

    private Conversions() {
        // The second constructor argument of these thirteen tables runs from 1 to 13 in this same
        // order; the currency table uses 0.
        for (Conversion conversion : new Conversion[]{area(), cooking(), storage(), energy(), fuel(),
                length(), mass(), power(), pressure(), speed(), temperature(), time(), volume()}) {
            conversions.put(conversion.getId(), conversion);
        }
    }

    /**
     * Returns null for an id with no table (CURRENCY and TORQUE).
     */
    public Conversion getConversion(int id) {
        return conversions.get(id);
    }

    /**
     * Prices are units per euro, so EUR is the base: toBase is 1/price and fromBase is price. The
     * "lastupdate" entry and null elements are skipped. Defaults are USD to EUR.
     */
    public Conversion getConversionCurrency(List<Currency> currencies) {
        // Needs MainApplication to exist already, because unit names are looked up as resources of
        // its context.
        Context context = MainApplication.getInstance().getContext();
        // Ids are positions in this list: EUR is 0, and each accepted rate gets the list size just
        // before it is added. Ids therefore run 1, 2, 3 with no gaps, even when entries are
        // skipped.
        List<Unit> units = new ArrayList<>();
        // The euro is the base unit, so both its factors are 1.
        units.add(new Unit(0, getCurrencyName(context, "EUR"), "EUR", 1, 1));
        // Stays 0, the euro, when the list holds no USD rate, so both defaults are then the euro.
        int fromDefault = 0;
        for (Currency currency : currencies) {
            if (currency == null || currency.currency().equals("lastupdate")) continue;
            // A spot that is not a number throws NumberFormatException out of this method, and a
            // spot of 0 gives an infinite to-base factor. For a USD spot of "1.08", toBase is 1 /
            // 1.08 ≈ 0.926, so 10 USD taken to the base is about 9.26 EUR.
            double price = Double.parseDouble(currency.spot());
            int id = units.size();
            units.add(new Unit(id, getCurrencyName(context, currency.currency()), currency.currency(), 1 / price, price));
            // If USD appears more than once, the id of the last one becomes the default.
            if (currency.currency().equals("USD")) fromDefault = id;
        }
        // The last argument, 0, is the euro's id, which is where the USD-to-EUR default ends.
        return new Conversion(Conversion.CURRENCY, 0, units, fromDefault, 0);
    }

    /**
     * The string currency_ plus the lower-case code, or the category name when there is none.
     */
    private static int getCurrencyName(Context context, String code) {
        // Lower-casing with Locale.ROOT gives the same resource name on every device locale, e.g.
        // USD always becomes currency_usd.
        int res = context.getResources().getIdentifier("currency_" + code.toLowerCase(Locale.ROOT),
                "string", context.getPackageName());
        // getIdentifier returns 0 when no such string exists. An unknown code then gets the
        // generic name, while its symbol still shows the code itself.
        return res != 0 ? res : R.string.currency;
    }

    private static Conversion area() {
        // Square meter is the base. Each imperial factor is the square of the matching length
        // factor: 0.3048² = 0.09290304 for the foot, 0.9144² = 0.83612736 for the yard, 0.0254² =
        // 0.00064516 for the inch and 1609.344² = 2589988.110336 for the mile.
        List<Unit> units = Arrays.asList(
                new Unit(100, R.string.unit_square_kilometer, R.string.symbol_square_kilometer, 1e6, 1e-6),
                new Unit(101, R.string.unit_hectare, R.string.symbol_hectare, 1e4, 1e-4),
                new Unit(102, R.string.unit_square_meter, R.string.symbol_square_meter, 1, 1),
                new Unit(103, R.string.unit_square_centimeter, R.string.symbol_square_centimeter, 1e-4, 1e4),
                new Unit(104, R.string.unit_square_millimeter, R.string.symbol_square_millimeter, 1e-6, 1e6),
                new Unit(105, R.string.unit_square_mile, R.string.symbol_square_mile, 2589988.110336, 1.0 / 2589988.110336),
                new Unit(106, R.string.unit_acre, R.string.symbol_acre, 4046.8564224, 1.0 / 4046.8564224),
                new Unit(107, R.string.unit_square_yard, R.string.symbol_square_yard, 0.83612736, 1.0 / 0.83612736),
                new Unit(108, R.string.unit_square_foot, R.string.symbol_square_foot, 0.09290304, 1.0 / 0.09290304),
                new Unit(109, R.string.unit_square_inch, R.string.symbol_square_inch, 0.00064516, 1.0 / 0.00064516));
        // Both default ids are entries of the list above: square meter to square foot.
        return new Conversion(Conversion.AREA, 1, units, 102, 108);
    }

    private static Conversion cooking() {
        // Milliliter is the base here, while the volume table uses the liter, so the same US units
        // carry factors 1000 times larger here (gallon 3785.411784 here, 3.785411784 there). Each
        // US factor comes from the fluid ounce: teaspoon = 29.5735295625 / 6, tablespoon = / 2,
        // cup = × 8, pint = × 16, quart = × 32, gallon = × 128.
        List<Unit> units = Arrays.asList(
                new Unit(200, R.string.unit_teaspoon_us, R.string.symbol_teaspoon_us, 4.92892159375, 1.0 / 4.92892159375),
                new Unit(201, R.string.unit_tablespoon_us, R.string.symbol_tablespoon_us, 14.78676478125, 1.0 / 14.78676478125),
                new Unit(202, R.string.unit_fluid_ounce_us, R.string.symbol_fluid_ounce_us, 29.5735295625, 1.0 / 29.5735295625),
                new Unit(203, R.string.unit_cup_us, R.string.symbol_cup_us, 236.5882365, 1.0 / 236.5882365),
                new Unit(204, R.string.unit_pint_us, R.string.symbol_pint_us, 473.176473, 1.0 / 473.176473),
                new Unit(205, R.string.unit_quart_us, R.string.symbol_quart_us, 946.352946, 1.0 / 946.352946),
                new Unit(206, R.string.unit_gallon_us, R.string.symbol_gallon_us, 3785.411784, 1.0 / 3785.411784),
                new Unit(207, R.string.unit_milliliter, R.string.symbol_milliliter, 1, 1),
                new Unit(208, R.string.unit_liter, R.string.symbol_liter, 1000, 0.001));
        // Defaults are cup to milliliter.
        return new Conversion(Conversion.COOKING, 2, units, 203, 207);
    }

    private static Conversion storage() {
        // Byte is the base, so a bit is 0.125 with from-base factor 8. Decimal units step by 1000
        // and binary ones by 1024: 1024² = 1048576, 1024³ = 1073741824, 1024⁴ = 1099511627776. The
        // last is written as a double literal because it is beyond the int range.
        List<Unit> units = Arrays.asList(
                new Unit(400, R.string.unit_bit, R.string.symbol_bit, 0.125, 8),
                new Unit(401, R.string.unit_byte, R.string.symbol_byte, 1, 1),
                new Unit(402, R.string.unit_kilobyte, R.string.symbol_kilobyte, 1e3, 1e-3),
                new Unit(403, R.string.unit_megabyte, R.string.symbol_megabyte, 1e6, 1e-6),
                new Unit(404, R.string.unit_gigabyte, R.string.symbol_gigabyte, 1e9, 1e-9),
                new Unit(405, R.string.unit_terabyte, R.string.symbol_terabyte, 1e12, 1e-12),
                new Unit(406, R.string.unit_kibibyte, R.string.symbol_kibibyte, 1024, 1.0 / 1024),
                new Unit(407, R.string.unit_mebibyte, R.string.symbol_mebibyte, 1048576, 1.0 / 1048576),
                new Unit(408, R.string.unit_gibibyte, R.string.symbol_gibibyte, 1073741824, 1.0 / 1073741824),
                new Unit(409, R.string.unit_tebibyte, R.string.symbol_tebibyte, 1099511627776.0, 1.0 / 1099511627776.0));
        // Defaults are gigabyte to megabyte.
        return new Conversion(Conversion.STORAGE, 3, units, 404, 403);
    }

    private static Conversion energy() {
        // Joule is the base. The kilocalorie is 1000 calories (4184 = 1000 × 4.184) and the
        // kilowatt hour is 1000 watt hours (3.6e6 = 1000 × 3600). The foot-pound factor is the
        // same number as the foot-pound per second in the power table.
        List<Unit> units = Arrays.asList(
                new Unit(500, R.string.unit_joule, R.string.symbol_joule, 1, 1),
                new Unit(501, R.string.unit_kilojoule, R.string.symbol_kilojoule, 1e3, 1e-3),
                new Unit(502, R.string.unit_calorie, R.string.symbol_calorie, 4.184, 1.0 / 4.184),
                new Unit(503, R.string.unit_kilocalorie, R.string.symbol_kilocalorie, 4184, 1.0 / 4184),
                new Unit(504, R.string.unit_watt_hour, R.string.symbol_watt_hour, 3600, 1.0 / 3600),
                new Unit(505, R.string.unit_kilowatt_hour, R.string.symbol_kilowatt_hour, 3.6e6, 1.0 / 3.6e6),
                new Unit(506, R.string.unit_electronvolt, R.string.symbol_electronvolt, 1.602176634e-19, 1.0 / 1.602176634e-19),
                new Unit(507, R.string.unit_btu, R.string.symbol_btu, 1055.05585262, 1.0 / 1055.05585262),
                new Unit(508, R.string.unit_foot_pound, R.string.symbol_foot_pound, 1.3558179483314004, 1.0 / 1.3558179483314004));
        // Defaults are kilocalorie to kilojoule.
        return new Conversion(Conversion.ENERGY, 4, units, 503, 501);
    }

    private static Conversion fuel() {
        // Kilometer per liter is the base. For the two mpg units the from-base factor is the
        // reciprocal of the to-base one, e.g. 1 / 0.425143707430272 ≈ 2.3521.
        List<Unit> units = Arrays.asList(
                new Unit(300, R.string.unit_km_per_liter, R.string.symbol_km_per_liter, 1, 1),
                new Unit(301, R.string.unit_mpg_us, R.string.symbol_mpg_us, 0.425143707430272, 2.352145833333333),
                new Unit(302, R.string.unit_liter_per_100km, R.string.symbol_liter_per_100km, 100, 100),
                new Unit(303, R.string.unit_mpg_uk, R.string.symbol_mpg_uk, 0.354006189934647, 2.824809363318222));
        // Defaults are liter per 100 km to kilometer per liter.
        return new Conversion(Conversion.FUEL, 5, units, 302, 300);
    }

    private static Conversion length() {
        // Meter is the base. The imperial factors are built from the foot, 0.3048: yard = 3 ×
        // 0.3048 = 0.9144, inch = 0.3048 / 12 = 0.0254, mile = 5280 × 0.3048 = 1609.344. The area
        // and speed tables reuse these numbers.
        List<Unit> units = Arrays.asList(
                new Unit(600, R.string.unit_kilometer, R.string.symbol_kilometer, 1000, 0.001),
                new Unit(601, R.string.unit_meter, R.string.symbol_meter, 1, 1),
                new Unit(602, R.string.unit_centimeter, R.string.symbol_centimeter, 0.01, 100),
                new Unit(603, R.string.unit_millimeter, R.string.symbol_millimeter, 0.001, 1000),
                new Unit(604, R.string.unit_micrometer, R.string.symbol_micrometer, 1e-6, 1e6),
                new Unit(605, R.string.unit_nanometer, R.string.symbol_nanometer, 1e-9, 1e9),
                new Unit(606, R.string.unit_mile, R.string.symbol_mile, 1609.344, 1.0 / 1609.344),
                new Unit(607, R.string.unit_yard, R.string.symbol_yard, 0.9144, 1.0 / 0.9144),
                new Unit(608, R.string.unit_foot, R.string.symbol_foot, 0.3048, 1.0 / 0.3048),
                new Unit(609, R.string.unit_inch, R.string.symbol_inch, 0.0254, 1.0 / 0.0254),
                new Unit(610, R.string.unit_nautical_mile, R.string.symbol_nautical_mile, 1852, 1.0 / 1852));
        // Defaults are meter to foot.
        return new Conversion(Conversion.LENGTH, 6, units, 601, 608);
    }

    private static Conversion mass() {
        // Kilogram is the base. The imperial factors come from the pound, 0.45359237: stone = 14
        // ×, short ton = 2000 ×, long ton = 2240 ×, ounce = ÷ 16 (0.028349523125). A carat of
        // 0.0002 kg gives the exact from-base factor 5000.
        List<Unit> units = Arrays.asList(
                new Unit(700, R.string.unit_tonne, R.string.symbol_tonne, 1000, 0.001),
                new Unit(701, R.string.unit_kilogram, R.string.symbol_kilogram, 1, 1),
                new Unit(702, R.string.unit_gram, R.string.symbol_gram, 0.001, 1000),
                new Unit(703, R.string.unit_milligram, R.string.symbol_milligram, 1e-6, 1e6),
                new Unit(704, R.string.unit_microgram, R.string.symbol_microgram, 1e-9, 1e9),
                new Unit(705, R.string.unit_long_ton, R.string.symbol_long_ton, 1016.0469088, 1.0 / 1016.0469088),
                new Unit(706, R.string.unit_short_ton, R.string.symbol_short_ton, 907.18474, 1.0 / 907.18474),
                new Unit(707, R.string.unit_stone, R.string.symbol_stone, 6.35029318, 1.0 / 6.35029318),
                new Unit(708, R.string.unit_pound, R.string.symbol_pound, 0.45359237, 1.0 / 0.45359237),
                new Unit(709, R.string.unit_ounce, R.string.symbol_ounce, 0.028349523125, 1.0 / 0.028349523125),
                new Unit(710, R.string.unit_carat, R.string.symbol_carat, 0.0002, 5000));
        // Defaults are kilogram to pound.
        return new Conversion(Conversion.MASS, 7, units, 701, 708);
    }

    private static Conversion power() {
        // Watt is the base. The foot-pound per second shares its factor with the energy table's
        // foot-pound.
        List<Unit> units = Arrays.asList(
                new Unit(800, R.string.unit_watt, R.string.symbol_watt, 1, 1),
                new Unit(801, R.string.unit_kilowatt, R.string.symbol_kilowatt, 1e3, 1e-3),
                new Unit(802, R.string.unit_megawatt, R.string.symbol_megawatt, 1e6, 1e-6),
                new Unit(803, R.string.unit_horsepower, R.string.symbol_horsepower, 745.69987158227022, 1.0 / 745.69987158227022),
                new Unit(804, R.string.unit_metric_horsepower, R.string.symbol_metric_horsepower, 735.49875, 1.0 / 735.49875),
                new Unit(805, R.string.unit_btu_per_hour, R.string.symbol_btu_per_hour, 0.29307107017222222, 1.0 / 0.29307107017222222),
                new Unit(806, R.string.unit_foot_pound_per_second, R.string.symbol_foot_pound_per_second, 1.3558179483314004, 1.0 / 1.3558179483314004));
        // Defaults are kilowatt to horsepower.
        return new Conversion(Conversion.POWER, 8, units, 801, 803);
    }

    private static Conversion pressure() {
        // Pascal is the base. The torr comes from the atmosphere entry, 101325 / 760 ≈ 133.322 Pa,
        // with the exact inverse 760 / 101325 as its from-base factor. It is therefore close to,
        // but not equal to, the separate mmHg factor 133.322387415.
        List<Unit> units = Arrays.asList(
                new Unit(1000, R.string.unit_pascal, R.string.symbol_pascal, 1, 1),
                new Unit(1001, R.string.unit_kilopascal, R.string.symbol_kilopascal, 1e3, 1e-3),
                new Unit(1002, R.string.unit_megapascal, R.string.symbol_megapascal, 1e6, 1e-6),
                new Unit(1003, R.string.unit_bar, R.string.symbol_bar, 1e5, 1e-5),
                new Unit(1004, R.string.unit_millibar, R.string.symbol_millibar, 100, 0.01),
                new Unit(1005, R.string.unit_atmosphere, R.string.symbol_atmosphere, 101325, 1.0 / 101325),
                new Unit(1006, R.string.unit_psi, R.string.symbol_psi, 6894.757293168361, 1.0 / 6894.757293168361),
                new Unit(1007, R.string.unit_mmhg, R.string.symbol_mmhg, 133.322387415, 1.0 / 133.322387415),
                new Unit(1008, R.string.unit_inhg, R.string.symbol_inhg, 3386.388640341, 1.0 / 3386.388640341),
                new Unit(1009, R.string.unit_torr, R.string.symbol_torr, 101325.0 / 760, 760 / 101325.0));
        // Defaults are bar to psi.
        return new Conversion(Conversion.PRESSURE, 9, units, 1003, 1006);
    }

    private static Conversion speed() {
        // Meter per second is the base. Km per hour is 1000 m over 3600 s, hence 1 / 3.6. The knot
        // is the length table's 1852 m unit per hour, 1852 / 3600 ≈ 0.514. The foot per second
        // reuses the foot's 0.3048.
        List<Unit> units = Arrays.asList(
                new Unit(1100, R.string.unit_meter_per_second, R.string.symbol_meter_per_second, 1, 1),
                new Unit(1101, R.string.unit_km_per_hour, R.string.symbol_km_per_hour, 1.0 / 3.6, 3.6),
                new Unit(1102, R.string.unit_mile_per_hour, R.string.symbol_mile_per_hour, 0.44704, 1.0 / 0.44704),
                new Unit(1103, R.string.unit_knot, R.string.symbol_knot, 1852.0 / 3600, 3600 / 1852.0),
                new Unit(1104, R.string.unit_foot_per_second, R.string.symbol_foot_per_second, 0.3048, 1.0 / 0.3048));
        // Defaults are km per hour to mile per hour.
        return new Conversion(Conversion.SPEED, 10, units, 1101, 1102);
    }

    private static Conversion temperature() {
        // These units are built without factors, so unlike every other table here the conversion
        // is not set by a pair of multipliers in this file. It rests on TemperatureUnit, which the
        // list accepts as a kind of Unit.
        List<Unit> units = Arrays.asList(
                new TemperatureUnit(900, R.string.unit_celsius, R.string.symbol_celsius),
                new TemperatureUnit(901, R.string.unit_fahrenheit, R.string.symbol_fahrenheit),
                new TemperatureUnit(902, R.string.unit_kelvin, R.string.symbol_kelvin),
                new TemperatureUnit(903, R.string.unit_rankine, R.string.symbol_rankine),
                new TemperatureUnit(904, R.string.unit_delisle, R.string.symbol_delisle),
                new TemperatureUnit(905, R.string.unit_newton, R.string.symbol_newton),
                new TemperatureUnit(906, R.string.unit_reaumur, R.string.symbol_reaumur),
                new TemperatureUnit(907, R.string.unit_romer, R.string.symbol_romer),
                new TemperatureUnit(908, R.string.unit_gas_mark, R.string.symbol_gas_mark));
        // Defaults are Celsius to Fahrenheit.
        return new Conversion(Conversion.TEMPERATURE, 11, units, 900, 901);
    }

    private static Conversion time() {
        // Second is the base. The week is 7 × 86400 = 604800, and the year is exactly twelve of
        // these months (12 × 2629746 = 31556952).
        List<Unit> units = Arrays.asList(
                new Unit(1200, R.string.unit_nanosecond, R.string.symbol_nanosecond, 1e-9, 1e9),
                new Unit(1201, R.string.unit_microsecond, R.string.symbol_microsecond, 1e-6, 1e6),
                new Unit(1202, R.string.unit_millisecond, R.string.symbol_millisecond, 0.001, 1000),
                new Unit(1203, R.string.unit_second, R.string.symbol_second, 1, 1),
                new Unit(1204, R.string.unit_minute, R.string.symbol_minute, 60, 1.0 / 60),
                new Unit(1205, R.string.unit_hour, R.string.symbol_hour, 3600, 1.0 / 3600),
                new Unit(1206, R.string.unit_day, R.string.symbol_day, 86400, 1.0 / 86400),
                new Unit(1207, R.string.unit_week, R.string.symbol_week, 604800, 1.0 / 604800),
                new Unit(1208, R.string.unit_month, R.string.symbol_month, 2629746, 1.0 / 2629746),
                new Unit(1209, R.string.unit_year, R.string.symbol_year, 31556952, 1.0 / 31556952));
        // Defaults are hour to minute.
        return new Conversion(Conversion.TIME, 12, units, 1205, 1204);
    }

    private static Conversion volume() {
        // Liter is the base. Milliliter and cubic centimeter carry the same factors, so converting
        // between them leaves a value unchanged. The US units equal the cooking table's divided by
        // 1000, e.g. the fluid ounce 0.0295735295625 here against 29.5735295625 there.
        List<Unit> units = Arrays.asList(
                new Unit(1400, R.string.unit_cubic_meter, R.string.symbol_cubic_meter, 1000, 0.001),
                new Unit(1401, R.string.unit_liter, R.string.symbol_liter, 1, 1),
                new Unit(1402, R.string.unit_milliliter, R.string.symbol_milliliter, 0.001, 1000),
                new Unit(1403, R.string.unit_cubic_centimeter, R.string.symbol_cubic_centimeter, 0.001, 1000),
                new Unit(1404, R.string.unit_cubic_inch, R.string.symbol_cubic_inch, 0.016387064, 1.0 / 0.016387064),
                new Unit(1405, R.string.unit_cubic_foot, R.string.symbol_cubic_foot, 28.316846592, 1.0 / 28.316846592),
                new Unit(1406, R.string.unit_gallon_us, R.string.symbol_gallon_us, 3.785411784, 1.0 / 3.785411784),
                new Unit(1407, R.string.unit_quart_us, R.string.symbol_quart_us, 0.946352946, 1.0 / 0.946352946),
                new Unit(1408, R.string.unit_pint_us, R.string.symbol_pint_us, 0.473176473, 1.0 / 0.473176473),
                new Unit(1409, R.string.unit_fluid_ounce_us, R.string.symbol_fluid_ounce_us, 0.0295735295625, 1.0 / 0.0295735295625),
                new Unit(1410, R.string.unit_gallon_uk, R.string.symbol_gallon_uk, 4.54609, 1.0 / 4.54609),
                new Unit(1411, R.string.unit_pint_uk, R.string.symbol_pint_uk, 0.56826125, 1.0 / 0.56826125),
                new Unit(1412, R.string.unit_fluid_ounce_uk, R.string.symbol_fluid_ounce_uk, 0.0284130625, 1.0 / 0.0284130625));
        // Defaults are liter to US gallon.
        return new Conversion(Conversion.VOLUME, 13, units, 1401, 1406);
    }
}
