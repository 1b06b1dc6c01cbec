/*
 * Declares an annotation with a required tag name for parameters, local variables and fields;
 * class retention keeps it out of reach of reflection at runtime.
 */
package metadata;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = {ElementType.PARAMETER, ElementType.LOCAL_VARIABLE, ElementType.FIELD})
@Retention(value = RetentionPolicy.CLASS)
@Documented
public @interface Tag {
    String tagName();
}
