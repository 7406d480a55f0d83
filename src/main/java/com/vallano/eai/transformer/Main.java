/*
 * Starts the application by loading two Spring XML configurations from the classpath into one
 * context. The context reference is discarded and never closed.
 */
package com.vallano.eai.transformer;

import org.springframework.context.support.ClassPathXmlApplicationContext;

public class Main {

    public static void main(String[] args) throws Exception {
        new ClassPathXmlApplicationContext(new String[] {
        		"com/vallano/eai/transformer/springconfig-jetty6.xml",
        		"com/vallano/eai/transformer/springconfig-transformer.xml" });
    }
}
