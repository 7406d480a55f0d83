/*
 * Tests the ODB outbound adapter on the server started with the shipped schema and sample rows. A
 * call whose XML holds one entity per parameter gets back the same XML with the OUT values filled
 * in. StoredProcedureMapper turns a signature without parameters into a JDBC call string. A query
 * override the database rejects comes back as an exception whose message starts with "DB Error".
 */
package com.vallano.eai.adapter.db;

import static com.vallano.eai.adapter.AdapterServerSupport.call;
import static com.vallano.eai.adapter.AdapterServerSupport.props;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.vallano.eai.adapter.AdapterServerSupport;
import com.vallano.eai.adapter.db.sp.StoredProcedureMapper;
import com.vallano.eai.test.ServerHarness;

/**
 * The DB adapter (ODB) calls a stored procedure on MariaDB (sql_mode=ORACLE) through the server's
 * DataSource (the sample rows): the XML request's entities bind the IN parameters, the OUT values come back as XML.
 */
public class DBAdapterTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// the sample group OUT_ODB and its procedure EAI_SP_ACCT (30_adapters.sql)
		AdapterServerSupport.start();
	}

	@AfterClass
	public static void stopServer() throws Exception {
		ServerHarness.stop();
	}

	/**
	 * Builds one parameter element; the value goes in as given, with no escaping.
	 */
	private static String entity(String name, int type, String value) {
		return "<entity name=\"" + name + "\" type=\"" + type + "\"><val>" + value + "</val></entity>";
	}

	@Test
	public void theProcedureRunsWithTheRequestValues() throws Exception {
		// The expected reply keeps the IN values, returns p_cnt 4 as 5, and adds p_msg, which
		// joins the account, 42 (twice the amount 21) and the day.
		String request = "<data>" + entity("p_acct", 3, "계좌1") + entity("p_amt", 5, "21") + entity("p_day", 2, "20240102")
				+ entity("p_cnt", 1, "4") + "</data>";
		// Sent as UTF-8 bytes so the Korean account name survives the round trip.
		Object res = call("ODB", "OUT_ODB", props("OUT_ODB"), request.getBytes(StandardCharsets.UTF_8));
		assertEquals("<data>" + entity("p_acct", 3, "계좌1") + entity("p_amt", 5, "21") + entity("p_day", 2, "20240102")
				+ entity("p_cnt", 1, "5") + entity("p_msg", 3, "계좌1:42:20240102") + "</data>", res);
	}

	@Test
	public void aProcedureWithoutParametersIsMapped() throws Exception {
		StoredProcedureMapper mapper = new StoredProcedureMapper();
		mapper.parseParamString("EAI_SP_NONE()");
		assertEquals("{call EAI_SP_NONE()}", mapper.getCommand());
		assertEquals(0, mapper.getParams().length);
	}

	@Test
	public void anUnknownProcedureIsADbError() throws Exception {
		try {
			// The override replaces the group's query for this call only, because props works on a
			// copy of the property group.
			call("ODB", "OUT_ODB", props("OUT_ODB", "query", "EAI_SP_NONE(p1 in varchar2)"),
					"<data><entity name=\"p1\" type=\"3\"><val>x</val></entity></data>");
			fail("unknown procedure called");
		} catch (Exception e) {
			assertTrue(e.toString(), e.getMessage().startsWith("DB Error"));
		}
	}
}
