/*
 * Holds an int in memory as two differently encoded copies and checks on every read that they
 * still agree. setValue rearranges the 4-bit groups of the value twice, using two strategies
 * derived from a per-instance random salt, and stores one of the two copies bit-inverted. getValue
 * undoes both encodings and throws a RuntimeException if the results differ. hashCode, equals and
 * toString all read through getValue, so they work on the decoded number and throw in the same
 * case. The salt is set by its field initializer, which Java runs before any constructor body; the
 * constructors depend on this because they call setValue.
 */
package com.cm.purchase.check;

import com.cm.purchase.check.ref.Randomizer;

public final class ProtectedInt
{
	/**
	 * The cast keeps only the low 8 bits of the random int, so the salt lies in -128..127. It
	 * selects the switch case for complementValue directly, and the case for mirrorValue through
	 * (salt + 15) % 30. Any strategy outside 1..29 falls to the default case. The salt is never
	 * reassigned, so both fields are always decoded with the salt they were encoded with.
	 */
	private byte salt = (byte)Randomizer.getIntegerRandom();

	/**
	 * Holds the value shuffled with strategy (salt + 15) % 30, stored without inversion.
	 */
	private int mirrorValue;

	/**
	 * Holds the value shuffled with the salt as strategy and then bit-inverted. Because of the
	 * inversion, the two fields hold different bit patterns even when both strategies land on the
	 * default case.
	 */
	private int complementValue;

	public ProtectedInt()
	{
		// The salt is already set at this point, because field initializers run before the
		// constructor body.
		setValue(0);
	}

	public ProtectedInt(Integer value)
	{
		// A null argument ends up stored as 0 by setValue.
		setValue(value);
	}

	@Override
	public final int hashCode()
	{
		// The value is decoded on every call, so this throws the same RuntimeException as getValue
		// when the copies disagree. Equal decoded values give equal hashes whatever the salts are,
		// which keeps hashCode consistent with equals.
		return getValue();
	}

	@Override
	public final boolean equals(Object obj)
	{
		if (this == obj)
		{
			return true;
		}
		if (obj == null)
		{
			return false;
		}
		if (getClass() != obj.getClass())
		{
			return false;
		}
		ProtectedInt other = (ProtectedInt)obj;
		// Compares the decoded numbers, not the stored fields or the salts. Two instances with
		// different salts that both hold 7 are equal, although their raw fields differ.
		if (getValue() != other.getValue())
		{
			return false;
		}
		return true;
	}

	@Override
	public final String toString()
	{
		// Reads through getValue, so converting a mismatched instance to a string throws instead
		// of returning a number.
		return String.valueOf(getValue());
	}

	public final void setValue(Integer value)
	{
		// Testing for null first avoids unboxing a null Integer, which would throw
		// NullPointerException.
		if (value != null)
		{
			// Both fields are rewritten together under the current salt. If only one of them
			// changed, the next getValue would decode two different numbers and throw.
			this.complementValue = ~codeValue(value, this.salt);
			// Java's % keeps the sign of the left operand. Salt 20 gives 35 % 30 = 5, salt 100
			// gives 115 % 30 = 25, and salt -40 gives -25 % 30 = -25, which matches no case and so
			// uses default. With salt 20, complementValue uses case 20 and mirrorValue uses case
			// 5.
			this.mirrorValue = codeValue(value, (this.salt + 15) % 30);
		}
		else
		{
			// A null value is encoded exactly as 0 would be.
			this.complementValue = ~codeValue(0, this.salt);
			this.mirrorValue = codeValue(0, (this.salt + 15) % 30);
		}
	}

	public final int getValue()
	{
		// The inversion is undone first and the shuffle second, the reverse of the order setValue
		// applied them.
		int value = decodeValue(~this.complementValue, this.salt);
		int mirror = decodeValue(this.mirrorValue, (this.salt + 15) % 30);
		// Changing either field on its own makes its decode differ from the other one, which
		// triggers the exception below.
		if (value != mirror)
		{
			// The exception is unchecked, so it reaches callers of getValue, hashCode, equals and
			// toString without being declared.
			throw new RuntimeException("Memory value tampered");
		}
		return value;
	}

	// Shuffles the eight 4-bit nibbles of the value in an order chosen by the strategy.
	private int codeValue(int value, int strategy)
	{
		int result;
		// Every term has the form value >> k << 28 >>> s. The right shift brings the 4 bits at
		// offset k down to bits 0..3. The << 28 moves them to bits 28..31 and discards every other
		// bit. The unsigned >>> s then lowers them to offset 28 - s with zeros above, so the sign
		// bit never spreads. The eight terms are ORed together, and their bits cannot overlap as
		// long as the destination offsets in a case are distinct.
		switch (strategy)
		{
			case 1:
				// In case 1, value >> 16 << 28 >>> 28 moves the group at bits 16..19 down to bits
				// 0..3, and value >> 4 << 28 >>> 0 moves bits 4..7 up to 28..31.
				result = value >> 16 << 28 >>> 28 | value >> 8 << 28 >>> 24 | value >> 20 << 28 >>> 20 | value >> 12 << 28 >>> 16 | value >> 28 << 28 >>> 12
						| value >> 24 << 28 >>> 8 | value >> 0 << 28 >>> 4 | value >> 4 << 28 >>> 0;
				break;
			case 2:
				result = value >> 16 << 28 >>> 28 | value >> 20 << 28 >>> 24 | value >> 24 << 28 >>> 20 | value >> 0 << 28 >>> 16 | value >> 4 << 28 >>> 12
						| value >> 28 << 28 >>> 8 | value >> 8 << 28 >>> 4 | value >> 12 << 28 >>> 0;
				break;
			case 3:
				result = value >> 16 << 28 >>> 28 | value >> 8 << 28 >>> 24 | value >> 12 << 28 >>> 20 | value >> 0 << 28 >>> 16 | value >> 24 << 28 >>> 12
						| value >> 28 << 28 >>> 8 | value >> 4 << 28 >>> 4 | value >> 20 << 28 >>> 0;
				break;
			case 4:
				result = value >> 28 << 28 >>> 28 | value >> 4 << 28 >>> 24 | value >> 8 << 28 >>> 20 | value >> 20 << 28 >>> 16 | value >> 0 << 28 >>> 12
						| value >> 16 << 28 >>> 8 | value >> 24 << 28 >>> 4 | value >> 12 << 28 >>> 0;
				break;
			case 5:
				result = value >> 4 << 28 >>> 28 | value >> 12 << 28 >>> 24 | value >> 8 << 28 >>> 20 | value >> 28 << 28 >>> 16 | value >> 24 << 28 >>> 12
						| value >> 16 << 28 >>> 8 | value >> 20 << 28 >>> 4 | value >> 0 << 28 >>> 0;
				break;
			case 6:
				result = value >> 4 << 28 >>> 28 | value >> 0 << 28 >>> 24 | value >> 16 << 28 >>> 20 | value >> 24 << 28 >>> 16 | value >> 12 << 28 >>> 12
						| value >> 28 << 28 >>> 8 | value >> 20 << 28 >>> 4 | value >> 8 << 28 >>> 0;
				break;
			case 7:
				result = value >> 16 << 28 >>> 28 | value >> 12 << 28 >>> 24 | value >> 20 << 28 >>> 20 | value >> 8 << 28 >>> 16 | value >> 24 << 28 >>> 12
						| value >> 4 << 28 >>> 8 | value >> 0 << 28 >>> 4 | value >> 28 << 28 >>> 0;
				break;
			case 8:
				result = value >> 0 << 28 >>> 28 | value >> 4 << 28 >>> 24 | value >> 16 << 28 >>> 20 | value >> 8 << 28 >>> 16 | value >> 20 << 28 >>> 12
						| value >> 24 << 28 >>> 8 | value >> 12 << 28 >>> 4 | value >> 28 << 28 >>> 0;
				break;
			case 9:
				result = value >> 0 << 28 >>> 28 | value >> 8 << 28 >>> 24 | value >> 20 << 28 >>> 20 | value >> 12 << 28 >>> 16 | value >> 24 << 28 >>> 12
						| value >> 16 << 28 >>> 8 | value >> 4 << 28 >>> 4 | value >> 28 << 28 >>> 0;
				break;
			case 10:
				result = value >> 24 << 28 >>> 28 | value >> 8 << 28 >>> 24 | value >> 4 << 28 >>> 20 | value >> 12 << 28 >>> 16 | value >> 28 << 28 >>> 12
						| value >> 20 << 28 >>> 8 | value >> 0 << 28 >>> 4 | value >> 16 << 28 >>> 0;
				break;
			case 11:
				result = value >> 8 << 28 >>> 28 | value >> 20 << 28 >>> 24 | value >> 24 << 28 >>> 20 | value >> 0 << 28 >>> 16 | value >> 12 << 28 >>> 12
						| value >> 28 << 28 >>> 8 | value >> 16 << 28 >>> 4 | value >> 4 << 28 >>> 0;
				break;
			case 12:
				result = value >> 28 << 28 >>> 28 | value >> 0 << 28 >>> 24 | value >> 16 << 28 >>> 20 | value >> 20 << 28 >>> 16 | value >> 4 << 28 >>> 12
						| value >> 12 << 28 >>> 8 | value >> 8 << 28 >>> 4 | value >> 24 << 28 >>> 0;
				break;
			case 13:
				result = value >> 12 << 28 >>> 28 | value >> 24 << 28 >>> 24 | value >> 20 << 28 >>> 20 | value >> 4 << 28 >>> 16 | value >> 8 << 28 >>> 12
						| value >> 28 << 28 >>> 8 | value >> 0 << 28 >>> 4 | value >> 16 << 28 >>> 0;
				break;
			case 14:
				result = value >> 12 << 28 >>> 28 | value >> 8 << 28 >>> 24 | value >> 0 << 28 >>> 20 | value >> 28 << 28 >>> 16 | value >> 16 << 28 >>> 12
						| value >> 24 << 28 >>> 8 | value >> 4 << 28 >>> 4 | value >> 20 << 28 >>> 0;
				break;
			case 15:
				result = value >> 8 << 28 >>> 28 | value >> 16 << 28 >>> 24 | value >> 4 << 28 >>> 20 | value >> 12 << 28 >>> 16
						| value >> 28 << 28 >>> 12 | value >> 24 << 28 >>> 8 | value >> 0 << 28 >>> 4 | value >> 20 << 28 >>> 0;
				break;
			case 16:
				result = value >> 0 << 28 >>> 28 | value >> 12 << 28 >>> 24 | value >> 24 << 28 >>> 20 | value >> 16 << 28 >>> 16 | value >> 8 << 28 >>> 12
						| value >> 28 << 28 >>> 8 | value >> 20 << 28 >>> 4 | value >> 4 << 28 >>> 0;
				break;
			case 17:
				result = value >> 16 << 28 >>> 28 | value >> 24 << 28 >>> 24 | value >> 12 << 28 >>> 20 | value >> 20 << 28 >>> 16 | value >> 0 << 28 >>> 12
						| value >> 28 << 28 >>> 8 | value >> 8 << 28 >>> 4 | value >> 4 << 28 >>> 0;
				break;
			case 18:
				result = value >> 28 << 28 >>> 28 | value >> 24 << 28 >>> 24 | value >> 8 << 28 >>> 20 | value >> 4 << 28 >>> 16 | value >> 0 << 28 >>> 12
						| value >> 16 << 28 >>> 8 | value >> 20 << 28 >>> 4 | value >> 12 << 28 >>> 0;
				break;
			case 19:
				result = value >> 24 << 28 >>> 28 | value >> 8 << 28 >>> 24 | value >> 4 << 28 >>> 20 | value >> 16 << 28 >>> 16 | value >> 20 << 28 >>> 12
						| value >> 28 << 28 >>> 8 | value >> 0 << 28 >>> 4 | value >> 12 << 28 >>> 0;
				break;
			case 20:
				result = value >> 12 << 28 >>> 28 | value >> 28 << 28 >>> 24 | value >> 16 << 28 >>> 20 | value >> 20 << 28 >>> 16 | value >> 8 << 28 >>> 12
						| value >> 4 << 28 >>> 8 | value >> 0 << 28 >>> 4 | value >> 24 << 28 >>> 0;
				break;
			case 21:
				result = value >> 24 << 28 >>> 28 | value >> 20 << 28 >>> 24 | value >> 28 << 28 >>> 20 | value >> 12 << 28 >>> 16 | value >> 0 << 28 >>> 12
						| value >> 4 << 28 >>> 8 | value >> 16 << 28 >>> 4 | value >> 8 << 28 >>> 0;
				break;
			case 22:
				result = value >> 0 << 28 >>> 28 | value >> 8 << 28 >>> 24 | value >> 20 << 28 >>> 20 | value >> 24 << 28 >>> 16 | value >> 12 << 28 >>> 12
						| value >> 4 << 28 >>> 8 | value >> 16 << 28 >>> 4 | value >> 28 << 28 >>> 0;
				break;
			case 23:
				// Case 23 traced for 0x12345678: the group at 28 goes to 0, 24 to 4, 16 to 8, 8 to
				// 12, 12 to 16, 20 stays, 4 goes to 24 and 0 to 28. The result is 0x87356421.
				result = value >> 28 << 28 >>> 28 | value >> 24 << 28 >>> 24 | value >> 16 << 28 >>> 20 | value >> 8 << 28 >>> 16 | value >> 12 << 28 >>> 12
						| value >> 20 << 28 >>> 8 | value >> 4 << 28 >>> 4 | value >> 0 << 28 >>> 0;
				break;
			case 24:
				result = value >> 12 << 28 >>> 28 | value >> 16 << 28 >>> 24 | value >> 4 << 28 >>> 20 | value >> 20 << 28 >>> 16 | value >> 8 << 28 >>> 12
						| value >> 24 << 28 >>> 8 | value >> 28 << 28 >>> 4 | value >> 0 << 28 >>> 0;
				break;
			case 25:
				result = value >> 8 << 28 >>> 28 | value >> 4 << 28 >>> 24 | value >> 24 << 28 >>> 20 | value >> 0 << 28 >>> 16 | value >> 28 << 28 >>> 12
						| value >> 16 << 28 >>> 8 | value >> 12 << 28 >>> 4 | value >> 20 << 28 >>> 0;
				break;
			case 26:
				result = value >> 12 << 28 >>> 28 | value >> 0 << 28 >>> 24 | value >> 16 << 28 >>> 20 | value >> 28 << 28 >>> 16 | value >> 24 << 28 >>> 12
						| value >> 20 << 28 >>> 8 | value >> 4 << 28 >>> 4 | value >> 8 << 28 >>> 0;
				break;
			case 27:
				result = value >> 20 << 28 >>> 28 | value >> 4 << 28 >>> 24 | value >> 8 << 28 >>> 20 | value >> 0 << 28 >>> 16 | value >> 16 << 28 >>> 12
						| value >> 28 << 28 >>> 8 | value >> 12 << 28 >>> 4 | value >> 24 << 28 >>> 0;
				break;
			case 28:
				result = value >> 4 << 28 >>> 28 | value >> 12 << 28 >>> 24 | value >> 24 << 28 >>> 20 | value >> 16 << 28 >>> 16 | value >> 0 << 28 >>> 12
						| value >> 8 << 28 >>> 8 | value >> 28 << 28 >>> 4 | value >> 20 << 28 >>> 0;
				break;
			case 29:
				result = value >> 12 << 28 >>> 28 | value >> 24 << 28 >>> 24 | value >> 8 << 28 >>> 20 | value >> 0 << 28 >>> 16 | value >> 16 << 28 >>> 12
						| value >> 4 << 28 >>> 8 | value >> 28 << 28 >>> 4 | value >> 20 << 28 >>> 0;
				break;
			// This case is reached for strategy 0, for 30 and above, and for every negative
			// strategy. With salt 0, complementValue uses this shuffle while mirrorValue uses case
			// 15.
			default:
				result = value >> 8 << 28 >>> 28 | value >> 0 << 28 >>> 24 | value >> 12 << 28 >>> 20 | value >> 20 << 28 >>> 16 | value >> 4 << 28 >>> 12
						| value >> 16 << 28 >>> 8 | value >> 24 << 28 >>> 4 | value >> 28 << 28 >>> 0;
				break;
		}
		return result;
	}

	// Reverses the nibble shuffle of codeValue for the same strategy.
	private int decodeValue(int value, int strategy)
	{
		int result;
		// Each case reads the groups at source offsets 0, 4, ..., 28 in that order. Its >>>
		// amounts send every group back to the offset codeValue took it from under the same
		// strategy number.
		switch (strategy)
		{
			case 1:
				// Case 1 encoding moved bits 16..19 to 0..3. Here value >> 0 << 28 >>> 12 moves
				// bits 0..3 back to 16..19, and value >> 28 << 28 >>> 24 returns bits 28..31 to
				// 4..7.
				result = value >> 0 << 28 >>> 12 | value >> 4 << 28 >>> 20 | value >> 8 << 28 >>> 8 | value >> 12 << 28 >>> 16 | value >> 16 << 28 >>> 0
						| value >> 20 << 28 >>> 4 | value >> 24 << 28 >>> 28 | value >> 28 << 28 >>> 24;
				break;
			case 2:
				result = value >> 0 << 28 >>> 12 | value >> 4 << 28 >>> 8 | value >> 8 << 28 >>> 4 | value >> 12 << 28 >>> 28 | value >> 16 << 28 >>> 24
						| value >> 20 << 28 >>> 0 | value >> 24 << 28 >>> 20 | value >> 28 << 28 >>> 16;
				break;
			case 3:
				result = value >> 0 << 28 >>> 12 | value >> 4 << 28 >>> 20 | value >> 8 << 28 >>> 16 | value >> 12 << 28 >>> 28 | value >> 16 << 28 >>> 4
						| value >> 20 << 28 >>> 0 | value >> 24 << 28 >>> 24 | value >> 28 << 28 >>> 8;
				break;
			case 4:
				result = value >> 0 << 28 >>> 0 | value >> 4 << 28 >>> 24 | value >> 8 << 28 >>> 20 | value >> 12 << 28 >>> 8 | value >> 16 << 28 >>> 28
						| value >> 20 << 28 >>> 12 | value >> 24 << 28 >>> 4 | value >> 28 << 28 >>> 16;
				break;
			case 5:
				result = value >> 0 << 28 >>> 24 | value >> 4 << 28 >>> 16 | value >> 8 << 28 >>> 20 | value >> 12 << 28 >>> 0 | value >> 16 << 28 >>> 4
						| value >> 20 << 28 >>> 12 | value >> 24 << 28 >>> 8 | value >> 28 << 28 >>> 28;
				break;
			case 6:
				result = value >> 0 << 28 >>> 24 | value >> 4 << 28 >>> 28 | value >> 8 << 28 >>> 12 | value >> 12 << 28 >>> 4 | value >> 16 << 28 >>> 16
						| value >> 20 << 28 >>> 0 | value >> 24 << 28 >>> 8 | value >> 28 << 28 >>> 20;
				break;
			case 7:
				result = value >> 0 << 28 >>> 12 | value >> 4 << 28 >>> 16 | value >> 8 << 28 >>> 8 | value >> 12 << 28 >>> 20 | value >> 16 << 28 >>> 4
						| value >> 20 << 28 >>> 24 | value >> 24 << 28 >>> 28 | value >> 28 << 28 >>> 0;
				break;
			case 8:
				result = value >> 0 << 28 >>> 28 | value >> 4 << 28 >>> 24 | value >> 8 << 28 >>> 12 | value >> 12 << 28 >>> 20 | value >> 16 << 28 >>> 8
						| value >> 20 << 28 >>> 4 | value >> 24 << 28 >>> 16 | value >> 28 << 28 >>> 0;
				break;
			case 9:
				result = value >> 0 << 28 >>> 28 | value >> 4 << 28 >>> 20 | value >> 8 << 28 >>> 8 | value >> 12 << 28 >>> 16 | value >> 16 << 28 >>> 4
						| value >> 20 << 28 >>> 12 | value >> 24 << 28 >>> 24 | value >> 28 << 28 >>> 0;
				break;
			case 10:
				result = value >> 0 << 28 >>> 4 | value >> 4 << 28 >>> 20 | value >> 8 << 28 >>> 24 | value >> 12 << 28 >>> 16 | value >> 16 << 28 >>> 0
						| value >> 20 << 28 >>> 8 | value >> 24 << 28 >>> 28 | value >> 28 << 28 >>> 12;
				break;
			case 11:
				result = value >> 0 << 28 >>> 20 | value >> 4 << 28 >>> 8 | value >> 8 << 28 >>> 4 | value >> 12 << 28 >>> 28 | value >> 16 << 28 >>> 16
						| value >> 20 << 28 >>> 0 | value >> 24 << 28 >>> 12 | value >> 28 << 28 >>> 24;
				break;
			case 12:
				result = value >> 0 << 28 >>> 0 | value >> 4 << 28 >>> 28 | value >> 8 << 28 >>> 12 | value >> 12 << 28 >>> 8 | value >> 16 << 28 >>> 24
						| value >> 20 << 28 >>> 16 | value >> 24 << 28 >>> 20 | value >> 28 << 28 >>> 4;
				break;
			case 13:
				result = value >> 0 << 28 >>> 16 | value >> 4 << 28 >>> 4 | value >> 8 << 28 >>> 8 | value >> 12 << 28 >>> 24 | value >> 16 << 28 >>> 20
						| value >> 20 << 28 >>> 0 | value >> 24 << 28 >>> 28 | value >> 28 << 28 >>> 12;
				break;
			case 14:
				result = value >> 0 << 28 >>> 16 | value >> 4 << 28 >>> 20 | value >> 8 << 28 >>> 28 | value >> 12 << 28 >>> 0 | value >> 16 << 28 >>> 12
						| value >> 20 << 28 >>> 4 | value >> 24 << 28 >>> 24 | value >> 28 << 28 >>> 8;
				break;
			case 15:
				result = value >> 0 << 28 >>> 20 | value >> 4 << 28 >>> 12 | value >> 8 << 28 >>> 24 | value >> 12 << 28 >>> 16 | value >> 16 << 28 >>> 0
						| value >> 20 << 28 >>> 4 | value >> 24 << 28 >>> 28 | value >> 28 << 28 >>> 8;
				break;
			case 16:
				result = value >> 0 << 28 >>> 28 | value >> 4 << 28 >>> 16 | value >> 8 << 28 >>> 4 | value >> 12 << 28 >>> 12 | value >> 16 << 28 >>> 20
						| value >> 20 << 28 >>> 0 | value >> 24 << 28 >>> 8 | value >> 28 << 28 >>> 24;
				break;
			case 17:
				result = value >> 0 << 28 >>> 12 | value >> 4 << 28 >>> 4 | value >> 8 << 28 >>> 16 | value >> 12 << 28 >>> 8 | value >> 16 << 28 >>> 28
						| value >> 20 << 28 >>> 0 | value >> 24 << 28 >>> 20 | value >> 28 << 28 >>> 24;
				break;
			case 18:
				result = value >> 0 << 28 >>> 0 | value >> 4 << 28 >>> 4 | value >> 8 << 28 >>> 20 | value >> 12 << 28 >>> 24 | value >> 16 << 28 >>> 28
						| value >> 20 << 28 >>> 12 | value >> 24 << 28 >>> 8 | value >> 28 << 28 >>> 16;
				break;
			case 19:
				result = value >> 0 << 28 >>> 4 | value >> 4 << 28 >>> 20 | value >> 8 << 28 >>> 24 | value >> 12 << 28 >>> 12 | value >> 16 << 28 >>> 8
						| value >> 20 << 28 >>> 0 | value >> 24 << 28 >>> 28 | value >> 28 << 28 >>> 16;
				break;
			case 20:
				result = value >> 0 << 28 >>> 16 | value >> 4 << 28 >>> 0 | value >> 8 << 28 >>> 12 | value >> 12 << 28 >>> 8 | value >> 16 << 28 >>> 20
						| value >> 20 << 28 >>> 24 | value >> 24 << 28 >>> 28 | value >> 28 << 28 >>> 4;
				break;
			case 21:
				result = value >> 0 << 28 >>> 4 | value >> 4 << 28 >>> 8 | value >> 8 << 28 >>> 0 | value >> 12 << 28 >>> 16 | value >> 16 << 28 >>> 28
						| value >> 20 << 28 >>> 24 | value >> 24 << 28 >>> 12 | value >> 28 << 28 >>> 20;
				break;
			case 22:
				result = value >> 0 << 28 >>> 28 | value >> 4 << 28 >>> 20 | value >> 8 << 28 >>> 8 | value >> 12 << 28 >>> 4 | value >> 16 << 28 >>> 16
						| value >> 20 << 28 >>> 24 | value >> 24 << 28 >>> 12 | value >> 28 << 28 >>> 0;
				break;
			case 23:
				// Tracing 0x87356421 through case 23: the group at 0 goes to 28, 4 to 24, 8 to 16,
				// 12 to 8, 16 to 12, 20 stays, 24 goes to 4 and 28 to 0. This gives back
				// 0x12345678, matching the encoding example.
				result = value >> 0 << 28 >>> 0 | value >> 4 << 28 >>> 4 | value >> 8 << 28 >>> 12 | value >> 12 << 28 >>> 20 | value >> 16 << 28 >>> 16
						| value >> 20 << 28 >>> 8 | value >> 24 << 28 >>> 24 | value >> 28 << 28 >>> 28;
				break;
			case 24:
				result = value >> 0 << 28 >>> 16 | value >> 4 << 28 >>> 12 | value >> 8 << 28 >>> 24 | value >> 12 << 28 >>> 8 | value >> 16 << 28 >>> 20
						| value >> 20 << 28 >>> 4 | value >> 24 << 28 >>> 0 | value >> 28 << 28 >>> 28;
				break;
			case 25:
				result = value >> 0 << 28 >>> 20 | value >> 4 << 28 >>> 24 | value >> 8 << 28 >>> 4 | value >> 12 << 28 >>> 28 | value >> 16 << 28 >>> 0
						| value >> 20 << 28 >>> 12 | value >> 24 << 28 >>> 16 | value >> 28 << 28 >>> 8;
				break;
			case 26:
				result = value >> 0 << 28 >>> 16 | value >> 4 << 28 >>> 28 | value >> 8 << 28 >>> 12 | value >> 12 << 28 >>> 0 | value >> 16 << 28 >>> 4
						| value >> 20 << 28 >>> 8 | value >> 24 << 28 >>> 24 | value >> 28 << 28 >>> 20;
				break;
			case 27:
				result = value >> 0 << 28 >>> 8 | value >> 4 << 28 >>> 24 | value >> 8 << 28 >>> 20 | value >> 12 << 28 >>> 28 | value >> 16 << 28 >>> 12
						| value >> 20 << 28 >>> 0 | value >> 24 << 28 >>> 16 | value >> 28 << 28 >>> 4;
				break;
			case 28:
				result = value >> 0 << 28 >>> 24 | value >> 4 << 28 >>> 16 | value >> 8 << 28 >>> 4 | value >> 12 << 28 >>> 12 | value >> 16 << 28 >>> 28
						| value >> 20 << 28 >>> 20 | value >> 24 << 28 >>> 0 | value >> 28 << 28 >>> 8;
				break;
			case 29:
				result = value >> 0 << 28 >>> 16 | value >> 4 << 28 >>> 4 | value >> 8 << 28 >>> 20 | value >> 12 << 28 >>> 28 | value >> 16 << 28 >>> 12
						| value >> 20 << 28 >>> 24 | value >> 24 << 28 >>> 0 | value >> 28 << 28 >>> 8;
				break;
			// The default encoding moved bits 8..11 to 0..3 and bits 0..3 to 4..7. Here value >> 4
			// << 28 >>> 28 and value >> 0 << 28 >>> 20 move them back. The groups at 24 and 28
			// keep their places in both directions.
			default:
				result = value >> 0 << 28 >>> 20 | value >> 4 << 28 >>> 28 | value >> 8 << 28 >>> 16 | value >> 12 << 28 >>> 8 | value >> 16 << 28 >>> 24
						| value >> 20 << 28 >>> 12 | value >> 24 << 28 >>> 4 | value >> 28 << 28 >>> 0;
				break;
		}
		return result;
	}
}
