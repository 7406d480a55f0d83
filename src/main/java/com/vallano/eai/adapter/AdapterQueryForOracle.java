/*
 * Adds nothing to AdapterQuery; every SQL constant is inherited as declared there.
 */
package com.vallano.eai.adapter;

public interface AdapterQueryForOracle extends AdapterQuery {
    
}
