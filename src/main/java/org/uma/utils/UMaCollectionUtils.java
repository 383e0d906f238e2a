/*
 * Static helpers for collections and arrays that treat null as empty where their signatures allow
 * null, plus in-place list edits and copies. Nothing is cached or shared between calls.
 */
package org.uma.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.uma.marker.IFilter;

/**
 * collection tools
 */
public final class UMaCollectionUtils {

    /**
     * Throws even when called through reflection, so no instance can exist.
     */
    private UMaCollectionUtils() {
        throw new UnsupportedOperationException(getClass().getName() + " Can not be a instance");
    }

    public static boolean isEmpty(@Nullable Collection<?> collection) {
        return collection == null || collection.size() < 1;
    }

    public static int sizeOf(@Nullable Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    public static <T> int sizeOf(@Nullable T[] array) {
        return null == array ? 0 : array.length;
    }


    /**
     * Adds up the lengths of the rows and counts a null row as zero; {{1,2},null,{3}} gives 3.
     */
    public static <T> int sizeOf(@Nullable T[][] sourceArray) {
        if(null == sourceArray)
            return 0;
        if(sourceArray.length == 0)
            return 0;
        int len = 0;
        for(T[] array : sourceArray){
            len += (array == null ? 0 : array.length);
        }
        return len;
    }
    
    
    /**
     * Keeps the inner lists in order; the starting capacity of 48 is only a sizing hint.
     */
    public static <T> List<T> flatten(@NonNull List<List<T>> sourceList) {
        List<T> totalList = new ArrayList<T>(48);
        for(int i = 0, iLen = sourceList.size(); i < iLen; i++){
            List<T> tmpList = sourceList.get(i);
            for(int j = 0, jLen = tmpList.size(); j < jLen; j++){
                totalList.add(tmpList.get(j));
            }
        }
        return totalList;
    }

    /**
     * Duplicates are judged by equals and hashCode, and the list is refilled in HashSet iteration
     * order, so the original order is not kept.
     */
    public static <T> void distinctList(@NonNull List<T> totalList) {
        HashSet<T> hashSet = new HashSet<T>(totalList);
        totalList.clear();
        totalList.addAll(hashSet);
    }

    /**
     * remove elements from the collection by the filter.
     * @param collection source Collection
     * @param filter      decides for each element
     * @param returnMatching elements whose filter result equals this value are removed
     * */
    public static <T> void filter(@NonNull Collection<T> collection, @NonNull IFilter<T> filter, boolean returnMatching) {
        Iterator<T> iter = collection.iterator();
        while (iter.hasNext()) {
            // With returnMatching true, the elements the filter accepts are removed; with false,
            // the ones it rejects are removed.
            if (returnMatching == filter.accept(iter.next()))
                iter.remove();
        }
    }

    public static <T> void addToIndexOrTail(@Nullable List<T> list, int location, T t) {
        if(list == null) return;
        int srcSize = sizeOf(list);
        // Any out-of-range location appends at the tail: with size 3, both -1 and 7 insert at
        // index 3.
        if(location < 0 || location > srcSize){
            location = srcSize < 1 ? 0 : srcSize;
        }
        list.add(location, t);
    }


    public static int sizeOf(@Nullable float[] array) {
        return null == array ? 0 : array.length;
    }

    /**
     * Unlike Arrays.asList, this returns a growable ArrayList.
     */
    public static <T> List<T> asList(T t) {
        List<T> list = new ArrayList<>(8);
        list.add(t);
        return list;
    }

    /**
     * Clears destination first, then adds every element of src.
     */
    public static <T> void copy(List<T> destination, List<T> src){
        destination.clear();
        destination.addAll(src);
    }

    public static <T> List<T> copy(List<T> src){
        List<T> copy = new ArrayList<T>();
        copy.addAll(src);
        return copy;
    }

}
