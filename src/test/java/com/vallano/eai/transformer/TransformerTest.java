package com.vallano.eai.transformer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Stack;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import com.vallano.eai.adapter.socket2.protocol.http.codec.HttpRequest;
import com.vallano.eai.adapter.socket2.protocol.http.codec.HttpResponse;
import com.vallano.eai.agent.command.Command;
import com.vallano.eai.agent.transformer.ReloadTransformFuncCommand;
import com.vallano.eai.control.Transform;
import com.vallano.eai.transformer.engine.Parser;
import com.vallano.eai.transformer.engine.ParserFactory;
import com.vallano.eai.transformer.engine.TransformEngine;
import com.vallano.eai.transformer.function.FunctionManager;
import com.vallano.eai.transformer.function.convert.REMOVEPOINT2;
import com.vallano.eai.transformer.layout.Converter;
import com.vallano.eai.transformer.layout.Field;
import com.vallano.eai.transformer.layout.Item;
import com.vallano.eai.transformer.layout.LayoutNotFoundException;
import com.vallano.eai.transformer.layout.Types;
import com.vallano.eai.transformer.message.CardMessage;
import com.vallano.eai.transformer.message.Message;
import com.vallano.eai.transformer.message.MessageException;
import com.vallano.eai.transformer.message.MessageFactory;
import com.vallano.eai.transformer.message.ObjectMessage;
import com.vallano.eai.transformer.servlet.TransformServlet;
import com.vallano.eai.transformer.tools.loader.LoaderMain;
import com.vallano.eai.test.ServerHarness;

/**
 * The transformer on the sample rules of sql/20_transformer.sql, with TransformEngine started by the server's start
 * (TSEAIFR05): transforms as outbound processes call them (control/Transform), the JEP function library, the
 * console's reload page, LoaderMain and the Emulator.
 */
public class TransformerTest {

	static final String ASC = "HONG GD   1234567800001000";
	static final String XML = "<NAME>HONG GD</NAME><ACCOUNT>12345678</ACCOUNT><AMOUNT>00001000</AMOUNT>";

	@BeforeClass
	public static void start() throws Exception {
		ServerHarness.startContext();
		assertTrue(TransformEngine.getInstance().isStarted());
	}

	@AfterClass
	public static void stop() throws Exception {
		ServerHarness.stop();
	}

	static String transform(String name, String data) throws Exception {
		return new String((byte[]) Transform.transformSingle("SVC", true, name, data.getBytes(StandardCharsets.US_ASCII)),
				StandardCharsets.US_ASCII);
	}

	@Test
	public void fixedAsciiToXmlAndJsonAndBack() throws Exception {
		assertEquals(XML, transform("SMPL_ASC2XML", ASC));
		JSONObject json = (JSONObject) JSONValue.parse(transform("SMPL_ASC2JSON", ASC));
		assertEquals("HONG GD", json.get("NAME"));
		assertEquals("00001000", json.get("AMOUNT"));
		assertEquals(ASC, transform("SMPL_XML2ASC", XML));
	}

	@Test
	public void fixedAsciiToEbcdic() throws Exception {
		byte[] ebcdic = (byte[]) Transform.transformSingle("SVC", true, "SMPL_ASC2EBC", ASC.getBytes(StandardCharsets.US_ASCII));
		assertArrayEquals(ASC.getBytes("IBM037"), ebcdic);
	}

	/** Korean counts two bytes a character in a fixed layout: a 3-character name fills 6 of the 10 bytes of NAME. */
	@Test
	public void koreanCountsTwoBytesACharacterInAFixedLayout() throws Exception {
		byte[] asc = (byte[]) Transform.transformSingle("SVC", true, "SMPL_XML2ASC",
				XML.replace("HONG GD", "홍길동").getBytes());
		assertEquals("홍길동    1234567800001000", new String(asc));
	}

	@Test
	public void cryptoFunctionsRoundTrip() throws Exception {
		Parser parser = ParserFactory.getParser();
		try {
			for (String alg : new String[] { "DES", "SEED" }) {
				parser.parse("encrypt(\"" + alg + "\", \"k\", \"PLAIN TEXT\")");
				byte[] cipher = (byte[]) parser.getValueAsObject();
				assertFalse(alg, new String(cipher, StandardCharsets.ISO_8859_1).contains("PLAIN"));
				parser.parse("decrypt(\"" + alg + "\", \"k\", encrypt(\"" + alg + "\", \"k\", \"PLAIN TEXT\"))");
				assertEquals(alg, "PLAIN TEXT", new String((byte[]) parser.getValueAsObject(), StandardCharsets.US_ASCII));
			}
		} finally {
			ParserFactory.putParser(parser);
		}
	}

	/** removepoint2 keeps the value of a Double of eight integer digits and of a number without a point. */
	@Test
	public void removepoint2KeepsTheValue() throws Exception {
		assertEquals("123456785", removePoint2(12345678.5d, 8, 1));
		assertEquals("0012345", removePoint2("12345", 7, 0));
	}

	static String removePoint2(Object value, int integerDigits, int fractionDigits) throws Exception {
		Stack<Object> stack = new Stack<Object>();
		stack.push(value);
		stack.push(integerDigits);
		stack.push(fractionDigits);
		new REMOVEPOINT2().run(stack);
		return new String((byte[]) stack.pop(), StandardCharsets.US_ASCII);
	}

	/** A whole Double stored into INT, LONG and decimal items keeps its value. */
	@Test
	public void wholeDoublesKeepTheirValueInNumericItems() throws Exception {
		assertEquals(16777217, Converter.convert(16777217d, Types.TYPE_INT));
		assertEquals(3000000000L, Converter.convert(3000000000d, Types.TYPE_LONG));
		assertEquals(new BigDecimal(3000000000L), Converter.convert(3000000000d, Types.TYPE_BIGDECIMAL));
	}

	/** An amount with cents stored into a decimal item keeps its cents. */
	@Test
	public void fractionalDoublesKeepTheirCentsInDecimalItems() throws Exception {
		assertEquals(new BigDecimal("1234.75"), Converter.convert(1234.75d, Types.TYPE_BIGDECIMAL));
	}

	/** The log string masks an item with a mask past its mask length and shows the items without one as they are. */
	@Test
	public void theLogStringMasksOnlyTheItemsWithAMask() throws Exception {
		Message msg = MessageFactory.getFactory().getMessage("SMPL_REQ_ASC");
		msg.setData(ASC.getBytes(StandardCharsets.US_ASCII));
		for (Iterator<?> it = msg.iterator(); it.hasNext();) {
			Item item = (Item) it.next();
			if ("ACCOUNT".equals(item.getName())) {
				item.setMask("Y");
				item.setMaskLength(2);
			}
		}
		assertEquals("HONG GD   12******00001000", msg.toLogString());
	}

	/** Printing a message node as XML leaves its BigDecimal value as it is. */
	@Test
	public void xmlPrintKeepsANodesDecimalValue() throws Exception {
		Message msg = MessageFactory.getFactory().getMessage("SMPL_REQ_ASC");
		msg.setValue(new BigDecimal("12.50"), true);
		assertTrue(msg.toXMLString(), msg.toXMLString().contains("12.50"));
		assertEquals(new BigDecimal("12.50"), msg.getValue());
	}

	/** A card message keeps the items' values in its data: a set NAME comes back in getData, AMOUNT by getInt. */
	@Test
	public void cardMessageComposesItsItems() throws Exception {
		Message asc = MessageFactory.getFactory().getMessage("SMPL_REQ_ASC");
		asc.setData(ASC.getBytes(StandardCharsets.US_ASCII));
		CardMessage card = new CardMessage();
		card.setName("SMPL_REQ_ASC");
		for (Object child : asc.getChildList()) {
			card.addChild((Item) child);
			((Item) child).setParent(card);
		}
		card.createObject();
		card.setString("NAME", "KIM");
		assertEquals("KIM       1234567800001000", new String((byte[]) card.getData(), StandardCharsets.US_ASCII));
		assertEquals(1000, card.getInt("SMPL_REQ_ASC.AMOUNT"));
	}

	/** An EBCDIC message writes a text or number value in EBCDIC, as its padding. */
	@Test
	public void ebcdicMessageWritesValuesInEbcdic() throws Exception {
		Message ebc = MessageFactory.getFactory().getMessage("SMPL_REQ_EBC");
		ebc.setData(ASC.getBytes("IBM037"));
		ebc.getItem("SMPL_REQ_EBC.AMOUNT", true).setValue(1000, true);
		ebc.setString("NAME", "KIM", true);
		assertArrayEquals("KIM       123456781000    ".getBytes("IBM037"), (byte[]) ebc.getData());
	}

	/** A negative number set into a fixed ASCII or EBCDIC item takes its sign before the zeros and reads back. */
	@Test
	public void negativeNumbersInFixedItemsReadBack() throws Exception {
		for (String name : new String[] { "SMPL_REQ_ASC", "SMPL_REQ_EBC" }) {
			Message msg = MessageFactory.getFactory().getMessage(name);
			msg.setInt(name + ".AMOUNT", -1500);
			assertEquals(name, -1500, msg.getInt(name + ".AMOUNT"));
		}
	}

	/** An object message takes a bean whose Object-typed property is null: its other properties are set. */
	@Test
	public void objectMessageTakesABeanWithANullObjectProperty() throws Exception {
		ObjectMessage msg = objectMessage(Named.class, field("name", 0, Types.TYPE_STRING), field("extra", 0, Types.TYPE_OBJECT));
		Named bean = new Named();
		bean.setName("KIM");
		msg.setData(bean);
		assertEquals("KIM", msg.getString("OBJ.name"));
	}

	/** An object message prints (the console's layout page) with its bean class. */
	@Test
	public void objectMessagePrintsItsClass() throws Exception {
		String printed = objectMessage(Named.class, field("name", 0, Types.TYPE_STRING)).toString();
		assertTrue(printed, printed.contains("(class=" + Named.class.getName() + ")"));
	}

	/** Numbers set into a list property of an object message fill the list. */
	@Test
	public void objectMessageSetsNumbersIntoAList() throws Exception {
		ObjectMessage msg = objectMessage(Counts.class, field("counts", -1, Types.TYPE_INT));
		msg.createObject();
		msg.setInt("OBJ.counts[0]", 7);
		msg.setInt("OBJ.counts[1]", 8);
		assertEquals(Arrays.asList(7, 8), ((Counts) msg.getData()).getCounts());
	}

	/** An OBJECT layout's message "OBJ" on the bean class, with the given fields (index -1: a list's template). */
	static ObjectMessage objectMessage(Class<?> bean, Field... fields) {
		ObjectMessage msg = new ObjectMessage();
		msg.setName("OBJ");
		msg.setRefInfo(bean.getName());
		for (Field field : fields)
			msg.addChild(field);
		return msg;
	}

	static Field field(String name, int index, int dataType) {
		Field field = new Field();
		field.setName(name);
		field.setIndex(index);
		field.setOccType(index < 0 ? "*" : "1");
		field.setDataTypeId(dataType);
		return field;
	}

	public static class Named implements Serializable {
		private String name;
		private Object extra;
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public Object getExtra() { return extra; }
		public void setExtra(Object extra) { this.extra = extra; }
	}

	public static class Counts implements Serializable {
		private ArrayList<Integer> counts;
		public ArrayList<Integer> getCounts() { return counts; }
		public void setCounts(ArrayList<Integer> counts) { this.counts = counts; }
	}

	@Test
	public void nonNumericAmountFailsTheValidateFunction() throws Exception {
		try {
			transform("SMPL_ASC2XML", "HONG GD   12345678ABCDEFGH");
			fail("checknumeric must refuse ABCDEFGH");
		} catch (TransformerException e) {
			String cause = e.getCause().getMessage();
			assertTrue(cause, cause.contains("checknumeric(SMPL_REQ_ASC.AMOUNT)") && cause.contains("Value is not number"));
		}
	}

	@Test
	public void unknownLayoutAndTransformAreRefused() throws Exception {
		try {
			MessageFactory.getFactory().getMessage("NO_SUCH_LAYOUT");
			fail("no such layout");
		} catch (MessageException e) {
			assertTrue(e.getCause() instanceof LayoutNotFoundException);
		}
		try {
			transform("NO_SUCH_TRANSFORM", ASC);
			fail("no such transform");
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().contains("NO_SUCH_TRANSFORM"));
		}
	}

	/** The console's transform page reloads a changed rule from the DB. */
	@Test
	public void transformPageReloadsTheRule() throws Exception {
		ServerHarness.execute("UPDATE TSEAITR03 SET CNVSNCMDNAME = ? WHERE CNVSNNAME = ? AND CNVSNITEMSERNO = 1",
				"SMPL_REQ_ASC.NAME", "SMPL_ASC2JSON");
		try {
			assertEquals(200, reload("SMPL_ASC2JSON"));
			JSONObject json = (JSONObject) JSONValue.parse(transform("SMPL_ASC2JSON", ASC));
			assertEquals("HONG GD   ", json.get("NAME"));
		} finally {
			ServerHarness.execute("UPDATE TSEAITR03 SET CNVSNCMDNAME = ? WHERE CNVSNNAME = ? AND CNVSNITEMSERNO = 1",
					"trim(SMPL_REQ_ASC.NAME)", "SMPL_ASC2JSON");
			reload("SMPL_ASC2JSON");
		}
	}

	/** A function added at run time (TSEAITR04/05, ReloadTransformFuncCommand ALL) is used by the next transform. */
	@Test
	public void aReloadedFunctionReachesTheNextTransform() throws Exception {
		ServerHarness.execute("INSERT INTO TSEAITR04 VALUES ('strip', 'trims spaces', 2101, 2302, 'com.vallano.eai.transformer.function.generic.Trim')");
		ServerHarness.execute("INSERT INTO TSEAITR05 VALUES ('value', 'strip', 'value', 2101, 1)");
		ServerHarness.execute("UPDATE TSEAITR03 SET CNVSNCMDNAME = ? WHERE CNVSNNAME = ? AND CNVSNITEMSERNO = 1",
				"strip(SMPL_REQ_ASC.NAME)", "SMPL_ASC2JSON");
		Command command = new ReloadTransformFuncCommand();
		command.setArgs("ALL");
		try {
			transform("SMPL_ASC2JSON", ASC); // the pool's parsers are in use before the reload
			assertEquals("success", command.execute());
			assertEquals(200, reload("SMPL_ASC2JSON"));
			JSONObject json = (JSONObject) JSONValue.parse(transform("SMPL_ASC2JSON", ASC));
			assertEquals("HONG GD", json.get("NAME"));
		} finally {
			ServerHarness.execute("UPDATE TSEAITR03 SET CNVSNCMDNAME = ? WHERE CNVSNNAME = ? AND CNVSNITEMSERNO = 1",
					"trim(SMPL_REQ_ASC.NAME)", "SMPL_ASC2JSON");
			ServerHarness.execute("DELETE FROM TSEAITR05 WHERE CNVSNFUNTNNAME = 'strip'");
			ServerHarness.execute("DELETE FROM TSEAITR04 WHERE CNVSNFUNTNNAME = 'strip'");
			command.execute();
			reload("SMPL_ASC2JSON");
		}
	}

	static int reload(String transform) throws Exception {
		HttpResponse response = new HttpResponse();
		new TransformServlet().service(new HttpRequest("GET", "/transform/" + transform + "/reload",
				"transform/" + transform + "/reload", Collections.<String, String>emptyMap(), null), response);
		return response.getResponseCode();
	}

	/** LoaderMain loads a function sheet (.xls) into TSEAITR04/05 and reloads the functions. */
	@Test
	public void loaderMainLoadsAnXlsIntoTheDb() throws Exception {
		System.setProperty("transformer.rule.dir", functionRules().getPath());

		LoaderMain.main(new String[0]);

		try (Connection c = ServerHarness.connection();
			 ResultSet rs = c.createStatement().executeQuery(
					 "SELECT CNVSNFUNTNCLSNAME FROM TSEAITR04 F, TSEAITR05 P WHERE F.CNVSNFUNTNNAME = 'len' AND P.CNVSNFUNTNNAME = 'len'")) {
			assertTrue(rs.next());
			assertEquals("com.vallano.eai.transformer.function.generic.Length", rs.getString(1));
		}
		assertNotNull(FunctionManager.getInstance().getFunctionDefinition("len"));
	}

	/**
	 * A rule directory with function/functions.xls: one function "len" (generic Length, one STRING parameter) in
	 * the sheet layout FunctionExcelDao reads (header cells of rows 2, 3, 6; data from row 10).
	 */
	static File functionRules() throws Exception {
		File dir = Files.createTempDirectory("rules").toFile();
		dir.deleteOnExit();
		new File(dir, "function").mkdir();
		new File(dir, "function").deleteOnExit();
		HSSFWorkbook book = new HSSFWorkbook();
		HSSFSheet sheet = book.createSheet("function");
		sheet.createRow(2).createCell(2).setCellValue("FUNCTION");
		sheet.createRow(3).createCell(2).setCellValue("1.0");
		sheet.createRow(6).createCell(4).setCellValue("O");
		String[] cells = { "1", "len", "length", "INT", "GENERIC", "com.vallano.eai.transformer.function.generic.Length", "value",
				"value", "STRING" };
		HSSFRow row = sheet.createRow(10);
		for (int i = 0; i < cells.length; i++)
			row.createCell(i).setCellValue(cells[i]);
		File xls = new File(dir, "function/functions.xls");
		try (FileOutputStream out = new FileOutputStream(xls)) {
			book.write(out);
		}
		xls.deleteOnExit();
		return dir;
	}

	/** The Emulator serves the transform pages on 8282. */
	@Test
	public void emulatorServesTheTransformPage() throws Exception {
		try (ServerSocket free = new ServerSocket(8282)) {
			// Emulator's port is fixed; a run of these tests elsewhere on this machine may hold it
		} catch (IOException e) {
			Assume.assumeNoException("8282 is taken by another process", e);
		}
		Thread emulator = new Thread(() -> {
			try {
				com.vallano.eai.transformer.Emulator.main(new String[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
		emulator.setDaemon(true);
		emulator.start();
		String page = null;
		for (int i = 0; i < 50 && page == null; i++) {
			try (InputStream in = new URL("http://127.0.0.1:8282/transform/SMPL_ASC2EBC").openStream()) {
				page = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
			} catch (IOException notYet) {
				Thread.sleep(200);
			}
		}
		assertNotNull("Emulator answers on 8282", page);
		assertTrue(page, page.contains("SMPL_REQ_EBC.NAME = ascii2ebcdic(SMPL_REQ_ASC.NAME)"));
	}
}
