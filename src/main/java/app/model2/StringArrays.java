/*
 * Plain holder of two string arrays, each null until assigned.
 */
package app.model2;

public class StringArrays {

    public String[] tags;

    public String[] categories;
}
