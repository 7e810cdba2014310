package app.weltevia.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Keeps decoded bitmaps behind soft references so the garbage collector may clear idle entries; a
 * pooled bitmap is handed out at most once, being removed from the pool when chosen.
 */
public class BitmapPool
{
	public Set<SoftReference<Bitmap>> pool;

	public BitmapPool()
	{
		pool = Collections.synchronizedSet(new HashSet<SoftReference<Bitmap>>());
	}

	/**
	 * inMutable is set whether or not a candidate is found, because a bitmap decoded here must be
	 * mutable to be accepted back by the pool later.
	 */
	private void applyReusableBitmap(
			final BitmapFactory.Options options)
	{
		options.inMutable = true;
		Bitmap bitmap = getReusableBitmap(options);
		if (bitmap != null)
		{
			options.inBitmap = bitmap;
		}
	}

	public Bitmap decodeFile(final String imagePath)
	{
		// The bounds-only pass fills outWidth and outHeight, which canReuse needs before any
		// candidate can be judged.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true; // only decode the params, not the whole file
		options.inSampleSize = 1;

		/* This decode will be very fast, because the actual image pixels are not decoded into memory. */
		BitmapFactory.decodeFile(imagePath, options);

		/* Reuse a pooled bitmap for the decode if one fits. */
		applyReusableBitmap(options);

		options.inJustDecodeBounds = false;  // yes, decode the whole image now, and attrs in options also be set.

		/* Really decode the image from file content, then it can be displayed. */
		Bitmap decodedBitmap = BitmapFactory.decodeFile(imagePath, options);
		return decodedBitmap;
	}

	public Bitmap getReusableBitmap(BitmapFactory.Options options)
	{
		Bitmap bitmap = null;

		// Checked before locking so an empty pool skips synchronization.
		if ((pool != null) && !pool.isEmpty())
		{
			synchronized (pool)
			{
				for (Iterator<SoftReference<Bitmap>> i = pool.iterator(); i.hasNext(); )
				{
					Bitmap candidate = i.next().get();

					// drop cleared or immutable entries
					if (candidate == null || !candidate.isMutable())
					{
						i.remove();
						continue;
					}
					if (canReuse(candidate, options))
					{
						// Removing the match before returning keeps two decodes from writing into
						// the same bitmap.
						i.remove();
						bitmap = candidate;
						break;
					}
				}
			}
		}

		return bitmap;
	}

	public void recycle(Bitmap bitmap)
	{
		synchronized (pool)
		{
			pool.add(new SoftReference<>(bitmap));
		}
	}

	/**
	 * @param bitmap The bitmap to be used for in-place decoding
	 * @return true if <code>bitmap</code> can be used for inBitmap
	 */
	public static boolean canReuse(final Bitmap bitmap,
									final BitmapFactory.Options options)
	{
		boolean ret = false;

         /* From Android 4.4 (KitKat) onward we can re-use if the byte size of
            the new bitmap is not larger than the reusable bitmap candidate
            allocation byte count. */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			// inSampleSize must be nonzero here. Example: 4000x3000 at inSampleSize 2 on an
			// ARGB_8888 candidate needs 2000*1500*4 = 12,000,000 bytes. The bytes per pixel come
			// from the candidate's config, not the options.
			int width = options.outWidth / options.inSampleSize;
			int height = options.outHeight / options.inSampleSize;
			int byteCount = width * height *
					getBytesPerPixel(bitmap.getConfig());
			ret = byteCount <= bitmap.getAllocationByteCount();
		} else
		{
            /* On earlier versions, the dimensions must match Exactly and the
               inSampleSize must be 1. */
			ret = bitmap.getWidth() == options.outWidth
					&& bitmap.getHeight() == options.outHeight && options.inSampleSize == 1;
		}
		return ret;
	}

	/**
	 * Used by {@link BitmapPool#canReuse} to determine the
	 * number of bytes a single pixel takes.
	 *
	 * @param config the configuration of the bitmap
	 * @return 4 for ARGB_8888, 2 for RGB_565 and ARGB_4444, 1 otherwise.
	 */
	public static int getBytesPerPixel(Bitmap.Config config)
	{
		// Configs not listed here count as 1 byte per pixel.
		if (config == Bitmap.Config.ARGB_8888)
		{
			return 4;
		} else if (config == Bitmap.Config.RGB_565)
		{
			return 2;
		} else if (config == Bitmap.Config.ARGB_4444)
		{
			return 2;
		} else if (config == Bitmap.Config.ALPHA_8)
		{
			return 1;
		}
		return 1;
	}
}
