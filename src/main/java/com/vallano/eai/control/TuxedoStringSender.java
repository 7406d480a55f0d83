/*
 * Empty class body that declares no fields, constructors or methods.
 */
package com.vallano.eai.control;

public class TuxedoStringSender {

}
