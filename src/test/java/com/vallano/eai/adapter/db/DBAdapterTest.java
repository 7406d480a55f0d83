package com.vallano.eai.adapter.db;

import static com.vallano.eai.adapter.AdapterServerSupport.call;
import static com.vallano.eai.adapter.AdapterServerSupport.group;
import static com.vallano.eai.adapter.AdapterServerSupport.props;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.charset.StandardCharsets;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.vallano.eai.adapter.AdapterServerSupport;
import com.vallano.eai.test.ServerHarness;

/**
 * Job 23: the DB adapter (ODB) calls a stored procedure on MariaDB (sql_mode=ORACLE) through the server's
 * DataSource: the XML request's entities bind the IN parameters, the OUT values come back as XML.
 */
public class DBAdapterTest {

	private static final String SIGNATURE = "EAI_SP_ACCT(p_acct in varchar2, p_amt in number, p_day in date, p_cnt in out integer, p_msg out varchar2)";

	@BeforeClass
	public static void startServer() throws Exception {
		AdapterServerSupport.start(AdapterServerSupport.concat(
				new String[] { "CREATE OR REPLACE PROCEDURE EAI_SP_ACCT(p_acct IN VARCHAR2, p_amt IN NUMBER, p_day IN DATE, "
						+ "p_cnt IN OUT INTEGER, p_msg OUT VARCHAR2) AS BEGIN p_cnt := p_cnt + 1; "
						+ "p_msg := p_acct || ':' || (p_amt * 2) || ':' || TO_CHAR(p_day, 'YYYYMMDD'); END;" },
				group("OUT_ODB", "ODB", "O", "XML", "OUT_ODB_01", null,
						"jdbc.datasource", "jdbc/EAIDS", "query", SIGNATURE, "encode", "UTF-8")));
	}

	@AfterClass
	public static void stopServer() throws Exception {
		ServerHarness.stop();
	}

	private static String entity(String name, int type, String value) {
		return "<entity name=\"" + name + "\" type=\"" + type + "\"><val>" + value + "</val></entity>";
	}

	@Test
	public void theProcedureRunsWithTheRequestValues() throws Exception {
		String request = "<data>" + entity("p_acct", 3, "계좌1") + entity("p_amt", 5, "21") + entity("p_day", 2, "20240102")
				+ entity("p_cnt", 1, "4") + "</data>";
		Object res = call("ODB", "OUT_ODB", props("OUT_ODB"), request.getBytes(StandardCharsets.UTF_8));
		assertEquals("<data>" + entity("p_acct", 3, "계좌1") + entity("p_amt", 5, "21") + entity("p_day", 2, "20240102")
				+ entity("p_cnt", 1, "5") + entity("p_msg", 3, "계좌1:42:20240102") + "</data>", res);
	}

	@Test
	public void anUnknownProcedureIsADbError() throws Exception {
		try {
			call("ODB", "OUT_ODB", props("OUT_ODB", "query", "EAI_SP_NONE(p1 in varchar2)"),
					"<data><entity name=\"p1\" type=\"3\"><val>x</val></entity></data>");
			fail("unknown procedure called");
		} catch (Exception e) {
			assertTrue(e.toString(), e.getMessage().startsWith("DB Error"));
		}
	}
}
