/*
 * Holds string constants marked for regular-expression language injection, so an IDE can check
 * them as patterns; the class and its constructor are package-private.
 */
package nullability;

import org.intellij.lang.annotations.Language;

class PatternConstants {
    @Language("RegExp")
    private static final String TEXT = "";

    /**
     * This is the only constant that other classes in the package can reach; the rest are private.
     */
    @Language("RegExp")
    static final String patternE = "";

    @Language("RegExp")
    private static final String patternD = "";

    @Language("RegExp")
    private static final String patternC = "";

    @Language("RegExp")
    private static final String patternB = "";

    @Language("RegExp")
    private static final String patternA = "";

    @Language("RegExp")
    private static final String WIDTH = "";

    PatternConstants() {
    }
}
