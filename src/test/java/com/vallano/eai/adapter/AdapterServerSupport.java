package com.vallano.eai.adapter;

import java.util.Properties;

import com.vallano.eai.test.ServerHarness;

/**
 * Adapter tests: the server started as web.xml starts it (ServerHarness) on the schema of src/main/resources/sql
 * plus a test's own adapter rows, and outbound calls made the way the outbound processes make them
 * (the adapter's property group, the adapter name, WLIAdapterFactory by type code, callService on the group).
 */
public final class AdapterServerSupport {

	private AdapterServerSupport() {
	}

	/** Loads the schema, runs the test's own statements (its adapter rows), then starts the server. */
	public static void start(String... sql) throws Exception {
		ServerHarness.setServerProperties();
		ServerHarness.loadSchema();
		for (String s : sql)
			ServerHarness.execute(s);
		// The test's rows are inserted before the context starts, so the server starts with them
		// in place.
		ServerHarness.startContext();
	}

	/** An adapter group with one adapter (instance ALL) and its property group. */
	public static String[] group(String group, String type, String io, String msgType, String adapter, String listener,
			String... props) {
		// For adapter "SNAAdapter{HOST}" the property group is "TEST{SNAAdapter{HOST}}".
		String pg = "TEST{" + adapter + "}";
		// props are name/value pairs. Four props give five statements. An odd count throws
		// ArrayIndexOutOfBoundsException at props[i + 1].
		String[] sql = new String[3 + props.length / 2];
		sql[0] = "INSERT INTO TSEAIAD01 (ADPTRBZWKGROUPNAME, ADPTRMSGPTRNCD, EAIBZWKDSTCD, ADPTRCD, ADPTRMSGDSTCD, ADPTRIODSTCD, "
				+ "REFCLSNAME, SNDRCVHMSLOGYN, ADPTRUSEYN, SPCFCLUUSEYN, REALTIMEBZWKYN, SESSIONYN, TARGETADAPTERYN) VALUES ('" + group
				+ "', 'N', 'EAI', '" + type + "', '" + msgType + "', '" + io + "', 'com.vallano.eai.inbound.action.DefaultRequestAction', "
				+ "'0', '1', '0', '0', '0', '0')";
		sql[1] = "INSERT INTO TSEAIAD02 (ADPTRBZWKGROUPNAME, ADPTRBZWKNAME, EAISEVRINSTNCNAME, LSTNERCLSNAME, PRPTYGROUPNAME) VALUES ('"
				+ group + "', '" + adapter + "', 'ALL', " + (listener == null ? "NULL" : "'" + listener + "'") + ", '" + pg + "')";
		sql[2] = "INSERT INTO TSEAIAD14 (PRPTYGROUPNAME) VALUES ('" + pg + "')";
		for (int i = 0; i < props.length; i += 2)
			sql[3 + i / 2] = "INSERT INTO TSEAIAD15 (PRPTYGROUPNAME, PRPTYNAME, PRPTY2VAL) VALUES ('" + pg + "', '" + props[i]
					+ "', '" + props[i + 1].replace("'", "''") + "')";
		return sql;
	}

	public static String[] concat(String[]... parts) {
		int n = 0;
		for (String[] p : parts)
			n += p.length;
		String[] all = new String[n];
		int i = 0;
		// Statements keep the order of the parts, so a part that updates rows must come after the
		// part that inserts them.
		for (String[] p : parts)
			for (String s : p)
				all[i++] = s;
		return all;
	}

	/** The properties an outbound process hands the adapter: its property group (a copy) plus adapterName. */
	public static Properties props(String group, String... overrides) {
		AdapterVO vo = AdapterManager.getInstance().getAdapterGroupVO(group).nextAdapterVO();
		// The clone keeps adapterName and the overrides out of the property group that
		// AdapterPropManager holds.
		Properties p = (Properties) AdapterPropManager.getInstance().getProperties(vo.getPropGroupName()).clone();
		p.put("adapterName", vo.getName());
		// overrides are name/value pairs; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < overrides.length; i += 2)
			p.setProperty(overrides[i], overrides[i + 1]);
		return p;
	}

	/** An outbound call through WLIAdapterFactory as the outbound processes make it. */
	public static Object call(String typeCode, String group, Properties prop, Object message) throws Exception {
		return WLIAdapterFactory.newInstance().getWLIAdapter(typeCode).callService(group, prop, message);
	}
}
