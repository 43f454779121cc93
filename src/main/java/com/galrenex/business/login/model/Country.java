/*
 * An immutable value for one country, Serializable so it can be stored in a Bundle or an Intent
 * extra.
 */
package com.galrenex.business.login.model;

import java.io.Serializable;

/** A country of the country picker: its name, ISO code and international dialling code ("86"). */
public class Country implements Serializable {
    private final String name;
    private final String isoCode;
    private final String internationalCode;

    public Country(String name, String isoCode, String internationalCode) {
        this.name = name;
        this.isoCode = isoCode;
        this.internationalCode = internationalCode;
    }

    public String getName() {
        return name;
    }

    public String getIsoCode() {
        return isoCode;
    }

    public String getInternationalCode() {
        return internationalCode;
    }

    @Override
    public String toString() {
        // Joins the name and the dialling code; for example, name "China" with code "86" gives
        // "China +86", and a null code prints as "+null".
        return name + " +" + internationalCode;
    }
}
