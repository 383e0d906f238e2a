/*
 * Adds no members, so wrapper ad requests use the common request parameters unchanged.
 */
package org.lorvaria.mediation.core.wrapperads;

import org.lorvaria.mediation.core.base.CommonRequestParameter;

public class WrapperAdRequestParameter extends CommonRequestParameter {


}
