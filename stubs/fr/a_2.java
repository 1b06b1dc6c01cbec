// Stand-in for kotlin.annotation.AnnotationRetention under its shaded name: the retention kinds used.
package fr;

public enum a_2 {
    SOURCE,
    BINARY
}
