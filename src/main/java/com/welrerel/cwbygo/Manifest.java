/*
 * Holds string constants naming the two custom permissions declared under the application's
 * package.
 */
package com.welrerel.cwbygo;

public final class Manifest {
	 public static final class permission {
	       public static final String KW_SDK_BROADCAST = "com.welrerel.cwbygo.permission.KW_SDK_BROADCAST";
	       public static final String MIPUSH_RECEIVE = "com.welrerel.cwbygo.permission.MIPUSH_RECEIVE";
	    }
}
