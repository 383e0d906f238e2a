/*
 * Empty class with no fields or methods; it declares only the type.
 */
package org.lorvaria.mediation.core.natives;

public class NativeParameterConfig {

}
