/*
 * Forwards all arguments unchanged to ExcelLoader.main, so "-u" as the first argument selects
 * unload and anything else selects load.
 */
package com.vallano.eai.transformer.tools.loader;

public class LoaderMain {
	
	public static void main(String[] argv) throws Exception {
		ExcelLoader.main(argv);
	}

}
