// Stand-in for kotlin.annotation.AnnotationTarget under its shaded name: the targets used.
package fr;

public enum b_2 {
    CLASS,
    PROPERTY,
    TYPE
}
