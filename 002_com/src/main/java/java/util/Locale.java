/*
 * Declares an empty final Locale type in java.util with no members.
 */
package java.util;

public final class Locale {
}
