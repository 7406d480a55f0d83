package com.vallano.eai.transformer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.vallano.eai.transformer.engine.Parser;
import com.vallano.eai.transformer.engine.ParserFactory;
import com.vallano.eai.transformer.engine.TransformEngine;

/**
 * The transformer's .xls rule path: with -Dmodule=TEST_EXCEL the engine loads its rules from the .xls files of
 * transformer.rule.dir instead of the DB (own JVM: DaoFactory reads the module once).
 */
public class ExcelRulesTest {

	@Test
	public void engineTakesItsFunctionsFromTheXls() throws Exception {
		// Both properties must be set before start(), where the engine takes its rule source; the
		// .xls of functionRules() defines only len.
		System.setProperty("module", "TEST_EXCEL");
		System.setProperty("transformer.rule.dir", TransformerTest.functionRules().getPath());
		TransformEngine.getInstance().start();
		try {
			Parser parser = ParserFactory.getParser();
			parser.parse("len(\"ABCD\")");
			// len of the four characters of "ABCD" is 4; the value comes back as a Number, hence
			// intValue().
			assertEquals(4, ((Number) parser.getValueAsObject()).intValue());
			ParserFactory.putParser(parser);
		} finally {
			TransformEngine.getInstance().stop();
		}
	}
}
