package app.notice;

import app.collections.ArrayUtils;
import app.collections.SetUtils;
import app.text.Pattern2;

import java.util.LinkedHashSet;
import java.util.Locale;

/**
 * ISO 3166 alpha-2 country codes from `Locale.getISOCountries()`, plus `AC` (Ascension Island),
 * `TA` (Tristan da Cunha) and `XK` (Kosovo).
 */
@SuppressWarnings("all")
public abstract class CountryCodes {
    public static final LinkedHashSet ISO_COUNTRIES;
    public static final Pattern2 LOCALE_CODE_PATTERN;
    static {
        String[] isoCountries = Locale.getISOCountries();
        // The extra codes come after the platform list. The linked set keeps that order and drops
        // a code the platform already lists.
        ISO_COUNTRIES = SetUtils.plus(ArrayUtils.toSet(isoCountries), ArrayUtils.toSet(new String[]{"AC", "TA", "XK"}));
        // Two lowercase letters then 1 to 4 lowercase letters or digits, 3 to 6 characters in all:
        // "en" fails, "enus" matches.
        LOCALE_CODE_PATTERN = new Pattern2("[a-z]{2}[a-z0-9]{1,4}");
    }
}
