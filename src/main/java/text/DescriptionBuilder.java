/*
 * Holds a class name and a singly linked list of entries that starts at an empty head entry, which
 * toString never prints.
 */
package text;

import values.DescriptionEntry;

/** Describes an object as "Name{value, value}"; entries are appended at holderTail. */
public class DescriptionBuilder {
    private final String className;
    private final DescriptionEntry holderHead = new DescriptionEntry();
    public DescriptionEntry holderTail = holderHead;

    public DescriptionBuilder(String className) {
        this.className = className;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder(className).append('{');
        // Starts after the head; for class Point with entries 1 and 2 this gives Point{1, 2}, and
        // with no entries Point{}.
        for (DescriptionEntry entry = holderHead.next; entry != null; entry = entry.next) {
            text.append(entry.value).append(entry.next != null ? ", " : "");
        }
        return text.append('}').toString();
    }
}
