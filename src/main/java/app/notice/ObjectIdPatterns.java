package app.notice;

import kotlin.text.Regex;

/**
 * Pattern for object ids written as 24 lowercase hexadecimal characters.
 */
public abstract class ObjectIdPatterns {
    public static final Regex OBJECT_ID_PATTERN;
    static {
        // Lowercase only: uppercase hex digits fall outside the class.
        OBJECT_ID_PATTERN = new Regex("[0-9a-f]{24}");
    }
}
