package app.weltevia.image;

/**
 * The low four bits hold the type; bit 256 marks a flagged value, which makes every type check
 * return false.
 */
public class BitmapFlags
{
	public final static int TYPE_NONE = 0;
	public final static int TYPE_ANIMATED = 1;
	public final static int TYPE_TWO = 2;
	public final static int TYPE_THREE = 3;
	public final static int TYPE_FOUR = 4;
	public final static int TYPE_FIVE = 5;
	public final static int TYPE_SIX = 6;
	public final static int MASK_TYPE = 15;
	public final static int FLAG_FLAGGED = 256;

	public static boolean isAnimatedType(int orgBits)
	{
		if (isFlagged(orgBits))
		{
			return false;
		}

		int type = orgBits & MASK_TYPE;
		// True for types 1 through 5; NONE and SIX are excluded. For example, 5 gives true but
		// 0x105 is flagged and gives false.
		return (TYPE_ANIMATED <= type && type < TYPE_SIX);
	}

	/**
	 * check whether the specific bit flags are of FIVE type
	 *
	 * @param orgBits the bit flags
	 * @return true if the flags are of FIVE type
	 */
	public static boolean isTypeFive(int orgBits)
	{
		if (isFlagged(orgBits))
		{
			return false;
		}

		return TYPE_FIVE == (orgBits & MASK_TYPE);
	}

	public static boolean isTypeTwo(int orgBits)
	{
		if (isFlagged(orgBits))
		{
			return false;
		}

		return TYPE_TWO == (orgBits & MASK_TYPE);
	}

	/**
	 * check whether the specific bit flags are of FOUR type
	 *
	 * @param orgBits the bit flags
	 * @return true if the flags are of FOUR type
	 */
	public static boolean isTypeFour(int orgBits)
	{
		if (isFlagged(orgBits))
		{
			return false;
		}

		return TYPE_FOUR == (orgBits & MASK_TYPE);
	}

	public static boolean isFlagged(int bitFlags)
	{
		return (FLAG_FLAGGED & bitFlags) != 0;
	}
}
