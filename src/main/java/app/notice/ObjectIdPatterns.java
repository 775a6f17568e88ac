package app.notice;

import app.text.Pattern2;

/**
 * Pattern for object ids written as 24 lowercase hexadecimal characters.
 */
public abstract class ObjectIdPatterns {
    public static final Pattern2 OBJECT_ID_PATTERN;
    static {
        // Lowercase only: uppercase hex digits fall outside the class.
        OBJECT_ID_PATTERN = new Pattern2("[0-9a-f]{24}");
    }
}
