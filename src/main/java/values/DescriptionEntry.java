/*
 * One node of a description's linked list: a value and the next node.
 */
package values;

public class DescriptionEntry {
    public DescriptionEntry next;
    public Object value;
}
