// Stand-in for kotlin.Metadata under its shaded name: the class header the Kotlin compiler writes,
// with the element names the parcelize annotations use.
package fq;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ah_2 {
    int k();

    int[] Us();

    String Uu();

    String[] Uv();

    int Uy();
}
