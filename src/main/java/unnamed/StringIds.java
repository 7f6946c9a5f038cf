/*
 * Re-exports two string resource ids as constants of this package.
 */
package unnamed;

public final class StringIds {
    public final static int error_speech = com.unnamed.R.string.error_speech;
    public final static int localeNumber = com.unnamed.R.string.localeNumber;
}
