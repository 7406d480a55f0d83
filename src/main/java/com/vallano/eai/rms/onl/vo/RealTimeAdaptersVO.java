/*
 * Adds nothing to AdaptersVO beyond its own serialization version identifier.
 */
package com.vallano.eai.rms.onl.vo;

public class RealTimeAdaptersVO extends AdaptersVO {

	private static final long serialVersionUID = -7187338306348273430L;

}
