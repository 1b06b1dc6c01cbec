package nullability;

class PatternConstants {
    @gz.d_2("RegExp")
    private static final String TEXT = "";

    @gz.d_2("RegExp")
    static final String patternE = "";

    @gz.d_2("RegExp")
    private static final String patternD = "";

    @gz.d_2("RegExp")
    private static final String patternC = "";

    @gz.d_2("RegExp")
    private static final String patternB = "";

    @gz.d_2("RegExp")
    private static final String patternA = "";

    @gz.d_2("RegExp")
    private static final String WIDTH = "";

    PatternConstants() {
    }
}
