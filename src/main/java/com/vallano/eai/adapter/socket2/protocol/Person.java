/*
 * Serializable sample object with fixed name, age and phone fields.
 */
package com.vallano.eai.adapter.socket2.protocol;

import java.io.Serializable;

public class Person implements Serializable {
	
	String name = "홍길동";
	int age = 40;
	String phone = "011-000-9999";
	
}
