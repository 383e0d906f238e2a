/*
 * Turns objects into debug strings, compares and searches strings while handling null, removes
 * words, checks for digits and parses HTML. Each method stands alone and keeps no state.
 */
package org.uma.utils;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.util.Pair;

import androidx.annotation.NonNull;

import java.util.Set;

public final class UMaStringUtils {

	/**
	 * Gives, for example, "Bitmap@0x1a2b{ w = 100, h = 50 };", where the hex part is the
	 * identity-style hash.
	 */
	public static String toString(Bitmap bitmap){
        if(bitmap != null){
            return  "Bitmap@0x"+ Integer.toHexString(bitmap.hashCode()) + "{ w = "+bitmap.getWidth()+
                    ", h = "+bitmap.getHeight()+ " };";
        }
        return  "Bitmap@null";
    }

    /**
     * Overloads are chosen at compile time, so callers holding a plain Object end up here; this
     * dispatches on the runtime type to the Bitmap and Pair forms.
     */
    public static String toString(Object o){
        if(o instanceof Bitmap){
            return  toString((Bitmap)o);
        }
        if(o instanceof Pair){
            return toString((Pair)o);
        }
        return o == null ? "null" : o.toString();
    }
    /**
     * Lists every key as key=value; in iteration order inside braces.
     */
    public static String toString(Bundle param){
        StringBuilder sb = new StringBuilder();
        sb.append("Bundle@0x");
        sb.append(Integer.toHexString(param.hashCode()));
        sb.append("{");
        Set<String> keys =  param.keySet();
        for(String key : keys){
            sb.append(key);
            sb.append("=");
            sb.append(param.get(key));
            sb.append(";");
        }
        sb.append("}");
        return sb.toString();
    }

    public static String toString(Pair<?,?> pair){
       return pair == null ? "null" :  "Pair@0x"+Integer.toHexString(pair.hashCode()) + ", L="+pair.first+", R="+pair.second;
    }

    /**
     * Removes the word together with one adjoining space: "a cat b" with "cat" becomes "a b". The
     * last replace also strips it inside longer words, so "category" becomes "egory".
     */
    public static String removeWord(String str,String search){
        String result = str.replace(search + " ", "");
        result = result.replace(" "+search, "");
        result =  result.replace(search, "");
       return  result;
    }
    
    public static boolean stringEqualsIgnoreCase(String a,String b) {
        // a == b also makes two nulls equal; a null a with a non-null b gives false.
        return a == b || a != null && a.equalsIgnoreCase(b);
    } 
    
    
    public static boolean stringEquals(String a,String b){  
    	return a == b || (a != null && a.equals(b)); 
    }
    
    public static boolean contains(String src, @NonNull String sub){
    	return src != null && src.contains(sub);
    }

    @SuppressWarnings("deprecation")
	public static CharSequence fromHtml(String source) {
        CharSequence charSequence = "";
        // If Html.fromHtml throws, an empty string is returned.
        try {
        	charSequence = Html.fromHtml(source);
        } catch (Exception ex) {
        }
        return charSequence;
    }
    
    public static boolean isNumeric(String str) {
        if (str == null || str.length() < 1)
            return false;
        // Character.isDigit accepts any Unicode digit, while a sign or a decimal point fails, so
        // "-1" and "1.5" give false.
        for (char c : str.toCharArray()) {
            if (!Character.isDigit(c))
                return false;
        }
        return true;
    } 


    /**
     * Never returns null, so callers can use the result directly in text.
     */
    public static CharSequence nonNull(CharSequence src){
        if(null == src) return "";
        return src;
    }

}
