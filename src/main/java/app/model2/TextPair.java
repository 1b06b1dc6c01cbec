/*
 * Plain holder of a label and a value, both null until assigned.
 */
package app.model2;

public class TextPair {

    public String label;

    public String value;
}
