/*
 * Declares a parameter or method annotation that describes the annotated value and the returned
 * value, with flags for whether each may be null, and shares its standard description texts as
 * constants.
 */
package nullability;

import org.jetbrains.annotations.NonNls;

@java.lang.annotation.Target({java.lang.annotation.ElementType.PARAMETER, java.lang.annotation.ElementType.METHOD})
@java.lang.annotation.Retention(java.lang.annotation.RetentionPolicy.CLASS)
@java.lang.annotation.Documented
public @interface ValueDescription {
    // THIS_DOC and THIS_DOC_ALT hold identical text, and @NonNls marks each constant as text that
    // must not be localized.
    @NonNls
    public static final String THIS_DOC = "this";
    @NonNls
    public static final String THIS_DOC_ALT = "this";

    // This default is the same text as PARAMETER_DOC.
    String parameterDescription() default "The method argument (if parameter was annotated) or this container (if instance method was annotated)";

    @NonNls
    public static final String PARAMETER_DOC = "The method argument (if parameter was annotated) or this container (if instance method was annotated)";

    boolean nullableParameter() default false;

    // This default matches CONTAINER_DOC, not RETURN_DOC.
    String returnDescription() default "This container (if the parameter was annotated) or the return value (if instance method was annotated)";

    @NonNls
    public static final String RETURN_DOC = "The return value of this method";

    @NonNls
    public static final String CONTAINER_DOC = "This container (if the parameter was annotated) or the return value (if instance method was annotated)";

    boolean nullableReturn() default false;
}
