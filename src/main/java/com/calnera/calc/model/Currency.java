/*
 * Immutable currency entry read and written by Gson, where the JSON names country and price map to
 * the currency and spot fields; toString returns the object serialized as JSON.
 */
package com.calnera.calc.model;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class Currency {
    @SerializedName("country")
    private final String currency;

    @SerializedName("price")
    private final String spot;

    public Currency(String currency, String spot) {
        this.currency = currency;
        this.spot = spot;
    }

    public String currency() {
        return currency;
    }

    public String spot() {
        return spot;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this, Currency.class);
    }
}
