/*
 * Marker type with no members for the query objects QueryFactory stores and returns.
 */
package com.vallano.eai.common.query;

public interface QueryString {

}
