/*
 * Declares an empty public class with no fields or methods.
 */
package JalbeDex;

public class CommonDefs {
}
