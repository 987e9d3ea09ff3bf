package zennonor;

/**
 * Unchecked exception thrown to indicate a syntax error in a
 * regular-expression pattern.
 */
public class PatternSyntaxException extends IllegalArgumentException
{
}
