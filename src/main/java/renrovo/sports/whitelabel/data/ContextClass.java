/*
 * Declares an empty class with no fields, methods or explicit constructor.
 */
package renrovo.sports.whitelabel.data;

public class ContextClass {
}
