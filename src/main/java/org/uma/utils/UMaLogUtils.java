/*
 * The dump overloads take a tag with a collection, map or sparse array. The two-argument forms
 * pass the prefix "index" to the three-argument forms, which do nothing with their arguments.
 */
package org.uma.utils;

import android.util.SparseArray;

import androidx.annotation.Nullable;

import java.util.Collection;
import java.util.Map;

public class UMaLogUtils {


	public static void dump(String tag,Collection<?> collection){
		dump(tag,"index",collection);
	}

	public static void dump(String tag,Map<?,?> map){
		dump(tag,"index",map);
	}
	
	public static void dump(String tag, String prefix, @Nullable Collection<?> collection){
	}

	public static void dump(String tag, String prefix,Map<?,?> map){
	}
	

	public static void dump(String tag,String prefix,SparseArray<?> array){
	}
	
}
