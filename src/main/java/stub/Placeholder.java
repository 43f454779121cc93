/*
 * Declares an empty public class with no members or behavior.
 */
package stub;

public class Placeholder {
}
