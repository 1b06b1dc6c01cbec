/*
 * Declares an annotation with one required string; because it has no @Retention, it gets class
 * retention.
 */
package nullability;

public @interface Named {
    String value();
}
