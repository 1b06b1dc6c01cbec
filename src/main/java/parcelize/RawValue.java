/*
 * Kotlin type-use annotation that is kept in class files; its empty Java @Target stops it from
 * being applied to any Java declaration.
 */
package parcelize;

import kotlin.Metadata;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Metadata(d1 = "", d2 = {"Lkotlinx/android/parcel/RawValue;", "", "kotlin-android-extensions-runtime"}, k = 1, mv = {1, 5, 1}, xi = 48)
@kotlin.annotation.Retention(kotlin.annotation.AnnotationRetention.BINARY)
@Retention(RetentionPolicy.CLASS)
@kotlin.annotation.Target(allowedTargets = kotlin.annotation.AnnotationTarget.TYPE)
@Target({})
public @interface RawValue {
}
