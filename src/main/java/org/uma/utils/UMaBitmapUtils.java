package org.uma.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

import androidx.palette.graphics.Palette;

import java.util.List;

/**
 * bitmap release util functions.
 */
public class UMaBitmapUtils {

	/**
	 * recycle bitmap if not released
	 * @param bitmap
	 */
	public static void recycle(Bitmap bitmap){
		if(bitmap != null && !bitmap.isRecycled())
			bitmap.recycle();
	}
	
	/**
	 * 
	 * get the most populous swatch of the bitmap
	 * @param bitmap
	 * @return  Swatch object or <code>null</code>
	 */
	public static Palette.Swatch getPaletteFromBitmap(Bitmap bitmap) {
		Palette.Swatch swatch = null;
		if(bitmap != null && !bitmap.isRecycled()){
			// Calculate the most prominent color by popular.
			int maxPopulation = 0;
			Palette palette = Palette.generate(bitmap);
			List<Palette.Swatch> swatches = palette.getSwatches();
			// Ties keep the first swatch seen; a bitmap with no swatches gives null.
			if (swatches.size() > 0) {
				for (Palette.Swatch s : swatches) {
					int value = s.getPopulation();
					if(value > maxPopulation){
						swatch = s;
						maxPopulation = value;
					}
				}
			}
		}
		return swatch;
	}
	
 

	public static int calculateInSampleSize(int btWidth, int btHeight, int reqWidth, int reqHeight) {
	    // Raw height and width of image
		if(reqHeight == 0 || reqWidth == 0){
			return 1;
		}
		
	    int inSampleSize = 1;
	    if (btHeight > reqHeight || btWidth > reqWidth) {
	        // Calculate ratios of height and width to requested height and width
	        float heightRatio = btHeight * 1f / reqHeight;
	        float widthRatio = btWidth * 1f/ reqWidth;
	        float ratio = Math.min(heightRatio, widthRatio);
	        // Below a 2x reduction on the smaller ratio, the full image is kept.
	        if(ratio < 2){
	        	return 1;
	        }
	        // Use the ratio of the shorter side as inSampleSize value.
	        if(btWidth > btHeight){
	        	inSampleSize = Math.round(heightRatio);
	        }else{
	        	inSampleSize = Math.round(widthRatio);
	        }
	 
	        // This offers some additional logic in case the image has a strange
	        // aspect ratio. For example, a panorama may have a much larger
	        // width than height. In these cases the total pixels might still
	        // end up being too large to fit into the memory
	        final float totalPixels = btHeight * btWidth;
	        // Anything more than 2x the requested pixels we'll sample further
	        final float totalReqPixelsCap = reqHeight * reqWidth * 2;
	 
	        // E.g. a 4000x1000 image to 200x200: heightRatio 5 gives 5, then 4M/25=160000 is above
	        // 80000, so it grows to 8.
	        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
	            inSampleSize++;
	        }
	    }
	    return inSampleSize;
	}
	
	public static ColorFilter createColorFilter(int color) {
		// The gray matrix turns each channel into Rec. 709 luminance; the colour matrix then
		// scales it by the target colour.
		ColorMatrix cmGray = new ColorMatrix( new float[] {
				0.2126f, 0.7152f, 0.0722f, 0.0f, 0.0f,
				0.2126f, 0.7152f, 0.0722f, 0.0f, 0.0f,
				0.2126f, 0.7152f, 0.0722f, 0.0f, 0.0f,
				0.0f, 0.0f, 0.0f, 1.0f, 0.0f });
		float[] mat = new float[] {
				Color.red(color) / 255f, 0,    0,    0,    0,
				0,    Color.green(color) / 255f,    0,    0,    0,
				0,    0,    Color.blue(color) / 255f,    0,    0,
				0,    0,    0,    1,    0 };
		ColorMatrix cmColor= new ColorMatrix( mat);
		// preConcat applies the gray step before the tint.
		cmColor.preConcat( cmGray );
		return new ColorMatrixColorFilter( cmColor );
	}
}
