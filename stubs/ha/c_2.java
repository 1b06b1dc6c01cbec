// Stand-in for a JetBrains marker annotation under its shaded name, put on constant fields; no elements.
package ha;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface c_2 {
}
