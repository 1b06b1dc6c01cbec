/*
 * Kotlin type-use annotation with source retention; its empty Java @Target means Java code cannot
 * apply it, and nothing of it remains after compilation.
 */
package parcelize;

import kotlin.Metadata;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Metadata(mv = {1, 5, 1}, k = 1, d1 = "", d2 = {"Lkotlinx/android/parcel/WriteWith;", "P", "Lkotlinx/android/parcel/Parceler;", "", "kotlin-android-extensions-runtime"}, xi = 48)
@kotlin.annotation.Retention(kotlin.annotation.AnnotationRetention.SOURCE)
@Retention(RetentionPolicy.SOURCE)
@kotlin.annotation.Target(allowedTargets = kotlin.annotation.AnnotationTarget.TYPE)
@Target({})
public @interface WriteWith {
}
