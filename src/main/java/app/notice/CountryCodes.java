package app.notice;

import kotlin.collections.ArraysKt;
import kotlin.collections.SetsKt;
import kotlin.text.Regex;

import java.util.LinkedHashSet;
import java.util.Locale;

/**
 * ISO 3166 alpha-2 country codes from `Locale.getISOCountries()`, plus `AC` (Ascension Island),
 * `TA` (Tristan da Cunha) and `XK` (Kosovo).
 */
@SuppressWarnings("all")
public abstract class CountryCodes {
    public static final LinkedHashSet ISO_COUNTRIES;
    public static final Regex LOCALE_CODE_PATTERN;
    static {
        String[] isoCountries = Locale.getISOCountries();
        // The extra codes come after the platform list. The linked set keeps that order and drops
        // a code the platform already lists.
        ISO_COUNTRIES = (LinkedHashSet) SetsKt.plus(ArraysKt.toSet(isoCountries), ArraysKt.toSet(new String[]{"AC", "TA", "XK"}));
        // Two lowercase letters then 1 to 4 lowercase letters or digits, 3 to 6 characters in all:
        // "en" fails, "enus" matches.
        LOCALE_CODE_PATTERN = new Regex("[a-z]{2}[a-z0-9]{1,4}");
    }
}
