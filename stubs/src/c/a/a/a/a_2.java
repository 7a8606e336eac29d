// Stand-in for an outside library's string-building helpers.
package c.a.a.a;

public final class a_2 {

    private a_2() {
    }

    /** A builder that starts with the text. */
    public static StringBuilder a(String text) {
        return new StringBuilder(text);
    }

    /** The builder's text. */
    public static String a(StringBuilder builder) {
        return builder.toString();
    }
}
