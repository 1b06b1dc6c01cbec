// Stand-in for JetBrains' @Language under its shaded name: marks a String field as text in the named language.
package gz;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface d_2 {
    String value();
}
