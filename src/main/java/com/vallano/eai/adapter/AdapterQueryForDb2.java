/*
 * Inherits every SQL constant of AdapterQuery unchanged and declares nothing of its own.
 */
package com.vallano.eai.adapter;

public interface AdapterQueryForDb2 extends AdapterQuery {
    
}
