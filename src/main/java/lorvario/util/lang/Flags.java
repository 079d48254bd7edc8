/*
 * Bit mask test on int flags.
 */
package lorvario.util.lang;

public class Flags {

	public static boolean isSet(int flags, int flag) {
		// True only if every bit of flag is set: isSet(6, 3) is false, since 6 & 3 is 2.
		return (flags & flag) == flag;
	}
}
