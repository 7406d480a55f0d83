/*
 * Builds HTML option-element strings for select boxes, either from database rows or from fixed
 * code/label tables. The database-backed getters assemble SQL against TableInfoEx tables and run
 * it through a CommonJDBC obtained from JDBCFactory. Each row is read from the SQLData result by
 * column name plus row index, and the option whose value equals the caller's value is marked
 * selected. disconnect() runs in a finally block in every database getter. A single eagerly
 * created instance is shared by all callers through getInstance. LU group names are cut to the
 * text after their last underscore and de-duplicated before display.
 */
package com.vallano.eai.adapter.wca.servlet;

import com.vallano.eai.adapter.wca.exception.WCAException;
import com.vallano.eai.adapter.wca.global.WCADefine;
import com.vallano.eai.adapter.wca.jdbc.CommonJDBC;
import com.vallano.eai.adapter.wca.jdbc.JDBCFactory;
import com.vallano.eai.adapter.wca.jdbc.SQLData;
import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;

import org.apache.log4j.Logger;

public class SelectBoxData extends BaseDAO 
{
	Logger logger = Logger.getLogger(SelectBoxData.class);
	
	/**
	 * This is created once in the static block. The constructor is private, so getInstance is the
	 * only way to reach the object.
	 */
	private static SelectBoxData instance;

	static {
		instance = new SelectBoxData();
	}

	private SelectBoxData() 
    {
	}

	public static SelectBoxData getInstance() 
    {
		return instance;
	}

    /**
     * getBackupNodeName uses this to leave out the server row whose instance name is "ALL".
     */
    static public String ALL_SEARCH = "ALL";

    /**
     * Node Name 조회
     * @param value : 파라미터
     * @return 조회된 데이터 문자열
     */
    public String getNodeName(String value) throws DAOException
    {
        StringBuffer sb_query = new StringBuffer();
        StringBuffer sb_result = new StringBuffer();
        SQLData data = null;

		String sNodeName = "";
		String sSelected = "";

        // Turning null into "" keeps the equals test below from throwing. Blank rows are skipped,
        // so "" then selects no option.
        if (value == null) value = "";

        try 
        {
            sb_query.append("SELECT DISTINCT \"SNAAdptrSevrName\" FROM " + TableInfoEx.T_LU_HOST + " WHERE \"SNAAdptrSevrName\" is not null ");
            sb_query.append(" ORDER BY \"SNAAdptrSevrName\"");

            // DB Connection/Execute
            JDBCFactory factory = JDBCFactory.newInstance();
            CommonJDBC common = (CommonJDBC)factory.create(CommonJDBC.class);

            data = common.select(sb_query.toString());
            // Rows are fetched by column name with the row index appended, for example
            // "SNAAdptrSevrName0", then "SNAAdptrSevrName1".
            int nRsltCnt = data.getDispDatasCount();

            for (int nIndx = 0; nIndx < nRsltCnt; nIndx ++) 
            {
                sNodeName = data.getSQLStringData("SNAAdptrSevrName" + nIndx);

				if (sNodeName.trim().equals("")) continue;

				if (sNodeName.equals(value)) sSelected = "selected";
				else sSelected = "";

				// For example, a row "N1" with value "N1" gives <option value ="N1" selected >
				// N1</option>. The text is inserted as it is, without escaping.
				sb_result.append("<option value =\"" + sNodeName + "\" " + sSelected + " > " + sNodeName + "</option>");
            }

            return sb_result.toString();
        } 
        catch (Exception e) 
        {
			e.printStackTrace();
            // Any failure, including a query error, is rethrown as a DAOException that carries
            // only the original message text.
            throw new DAOException("SelectBoxData.getNodeName Error. - " + e.getMessage());
        } 
        finally 
        {
			// DB Close
			disconnect();
        }
    }

    /**
     * Backup Node Name 조회
     * @param value : 파라미터
     * @return 조회된 데이터 문자열
     */
    public String getBackupNodeName(String value) throws DAOException
    {
        StringBuffer sb_query = new StringBuffer();
        StringBuffer sb_result = new StringBuffer();
        SQLData data = null;

		String sNodeName = "";
		String sSelected = "";

        if (value == null) value = "";

        try 
        {
            // This lists distinct server IPs, excluding the instance named by ALL_SEARCH.
            sb_query.append("SELECT DISTINCT \"EAISevrIP\" FROM " + TableInfoEx.T_EAI_SVR + " WHERE \"EAISevrInstncName\" != '" + ALL_SEARCH + "'");
            sb_query.append(" ORDER BY \"EAISevrIP\" ");

            // DB Connection/Execute
            JDBCFactory factory = JDBCFactory.newInstance();
            CommonJDBC common = (CommonJDBC)factory.create(CommonJDBC.class);

            data = common.select(sb_query.toString());
            int nRsltCnt = data.getDispDatasCount();

            for (int nIndx = 0; nIndx < nRsltCnt; nIndx ++) 
            {
                sNodeName = data.getSQLStringData("EAISevrIP" + nIndx);
                // Each option's value and label is the resolved host name, so the caller's value
                // is matched against host names, not IPs. DISTINCT applies to the IPs, so two IPs
                // that resolve to one name produce two identical options.
                sNodeName = getHostNameByIP(sNodeName);

				if (sNodeName.equals(value)) sSelected = "selected";
				else sSelected = "";

				sb_result.append("<option value =\"" + sNodeName + "\" " + sSelected + " > " + sNodeName + "</option>");
            }

            return sb_result.toString();
        } 
        catch (Exception e) 
        {
			e.printStackTrace();
            throw new DAOException("SelectBoxData.getBackupNodeName Error. - " + e.getMessage());
        } 
        finally 
        {
			// DB Close
			disconnect();
        }
    }

	/**
	 * getByName parses an IP literal without a lookup. getHostName then tries a reverse lookup and
	 * gives back the address text when that fails. If the input cannot be resolved at all, it is
	 * returned unchanged.
	 */
	public String getHostNameByIP(String sIP) 
    {
		try 
        {
			InetAddress inet1 = null;
			inet1 = InetAddress.getByName(sIP);
			return inet1.getHostName();
        } 
        catch (UnknownHostException host) 
        {
            host.printStackTrace();
            return sIP;
        }
    }

    /**
     * EAI System Name 조회
     * @param value : 파라미터
     * @return 조회된 데이터 문자열
     */
    public String getEaiSystemName(String value) throws DAOException
    {
        StringBuffer sb_query = new StringBuffer();
        StringBuffer sb_result = new StringBuffer();
        SQLData data = null;

		String sEaiSvrName = "";
		String sSelected = "";

        if (value == null) value = "";

        try 
        {
            // There is no WHERE clause and no DISTINCT, so every instance name appears, including
            // "ALL".
            sb_query.append("SELECT \"EAISevrInstncName\" FROM " + TableInfoEx.T_EAI_SVR + " ORDER BY \"EAISevrInstncName\"");

            // DB Connection/Execute
            JDBCFactory factory = JDBCFactory.newInstance();
            CommonJDBC common = (CommonJDBC)factory.create(CommonJDBC.class);

            data = common.select(sb_query.toString());
            int nRsltCnt = data.getDispDatasCount();

            sEaiSvrName = "";

            for (int nIndx = 0; nIndx < nRsltCnt; nIndx ++) 
            {
                sEaiSvrName = data.getSQLStringData("EAISevrInstncName" + nIndx);

				if (sEaiSvrName.equals(value)) sSelected = "selected";
				else sSelected = "";

				sb_result.append("<option value =\"" + sEaiSvrName + "\" " + sSelected + " > " + sEaiSvrName + "</option>");
            }

            return sb_result.toString();
        } 
        catch (Exception e) 
        {
			e.printStackTrace();
            throw new DAOException("SelectBoxData.getEaiSystemName Error. - " + e.getMessage());
        } 
        finally 
        {
			// DB Close
			disconnect();
        }
    }

    /**
     * Adapter Group Name 조회
     * @param value : 파라미터
     * @return 조회된 데이터 문자열
     */
    public String getUpmuName(String value) throws DAOException
    {
        StringBuffer sb_query = new StringBuffer();
        StringBuffer sb_result = new StringBuffer();
        SQLData data = null;

		String sUpmuName = "";
		String sSelected = "";

        if (value == null) value = "";

        try 
        {
        // The group names are reduced to the segment between the first and second underscore. For
        // example, "X_ABC_1" becomes "ABC". A name with no underscore (pos1 = 0) is kept whole.
        // A name with only one underscore (pos2 = 0) keeps the text after it.
        sb_query.append("SELECT distinct ADPTGRPNAME  FROM (     SELECT decode(pos1, 0, \"AdptrBzwkGroupName\", decode(pos2, 0, SUBSTR(\"AdptrBzwkGroupName\",pos1+1), SUBSTR(\"AdptrBzwkGroupName\",pos1+1, pos2-pos1-1))) as ADPTGRPNAME     FROM         (SELECT INSTR(\"AdptrBzwkGroupName\",'_', 1, 1) as pos1,                 INSTR(\"AdptrBzwkGroupName\",'_', 1, 2) as pos2,                 \"AdptrBzwkGroupName\"           FROM ");
        // Only groups with AdptrCd 'SNA' are read. DISTINCT runs on the shortened name, so groups
        // sharing a middle segment collapse into one option.
        sb_query.append(TableInfoEx.T_ADAPTER_GROUP + "         WHERE \"AdptrCd\" = 'SNA' )   ");
        sb_query.append(") ORDER BY ADPTGRPNAME");

            // DB Connection/Execute
            JDBCFactory factory = JDBCFactory.newInstance();
            CommonJDBC common = (CommonJDBC)factory.create(CommonJDBC.class);

            data = common.select(sb_query.toString());
            int nRsltCnt = data.getDispDatasCount();

            sUpmuName = "";

            for (int nIndx = 0; nIndx < nRsltCnt; nIndx ++) 
            {
                sUpmuName = data.getSQLStringData("ADPTGRPNAME" + nIndx);

				if (sUpmuName.equals(value)) sSelected = "selected";
				else sSelected = "";

                // The caller's value must equal the shortened name, not the full group name, to be
                // selected.
                sb_result.append("<option value =\"" + sUpmuName + "\" " + sSelected + " > " + sUpmuName + "</option>");
            }

            return sb_result.toString();
        } 
        catch (Exception e) 
        {
			e.printStackTrace();
            throw new DAOException("SelectBoxData.getUpmuName Error. - " + e.getMessage());
        } 
        finally 
        {
			// DB Close
			disconnect();
        }
    }

    /**
     * Adapter Group Name 조회
     * @param value : 파라미터
     * @return 조회된 데이터 문자열
     */
    public String getAdapterGrpName(String value) throws DAOException
    {
        StringBuffer sb_query = new StringBuffer();
        StringBuffer sb_result = new StringBuffer();
        SQLData data = null;

		String sAdpaterGrpName = "";
		String sSelected = "";

        if (value == null) value = "";

        try 
        {
            // Unlike getUpmuName, this returns full group names that contain "SNA" anywhere.
            sb_query.append("SELECT \"AdptrBzwkGroupName\" FROM " + TableInfoEx.T_ADAPTER_GROUP + " WHERE \"AdptrBzwkGroupName\" LIKE '%SNA%' ORDER BY \"AdptrBzwkGroupName\"");

            // DB Connection/Execute
            JDBCFactory factory = JDBCFactory.newInstance();
            CommonJDBC common = (CommonJDBC)factory.create(CommonJDBC.class);

            data = common.select(sb_query.toString());
            int nRsltCnt = data.getDispDatasCount();

            sAdpaterGrpName = "";

            for (int nIndx = 0; nIndx < nRsltCnt; nIndx ++) 
            {
                sAdpaterGrpName = data.getSQLStringData("AdptrBzwkGroupName" + nIndx);

				if (sAdpaterGrpName.equals(value)) sSelected = "selected";
				else sSelected = "";

				sb_result.append("<option value =\"" + sAdpaterGrpName + "\" " + sSelected + " > " + sAdpaterGrpName + "</option>");
            }

            return sb_result.toString();
        } 
        catch (Exception e) 
        {
			e.printStackTrace();
            throw new DAOException("SelectBoxData.getAdapterGrpName Error. - " + e.getMessage());
        } 
        finally 
        {
			// DB Close
			disconnect();
        }
    }

	/**
	 * The table holds fixed rows: column 0 is the option value ("0" or "1") and column 1 is the
	 * visible label. Only a runtime error can reach the catch, where it is wrapped in a
	 * WCAException.
	 */
	public String getBackupAutoCvs(String value) throws WCAException
    {
        StringBuffer sb_result = new StringBuffer();
		String sSelected = "";

        String[][] saBackupAutoCvs = new String[][]{{"0", "수동"}, {"1", "자동"}};

        if (value == null) value = "";

        try 
        {
			for (int nIndx = 0; nIndx < saBackupAutoCvs.length; nIndx ++)
			{
				if (saBackupAutoCvs[nIndx][0].equals(value)) sSelected = "selected";
				else sSelected = "";

				sb_result.append("<option value =\"" + saBackupAutoCvs[nIndx][0] + "\" " + sSelected + " > " + saBackupAutoCvs[nIndx][1] + "</option>");
			}
            return sb_result.toString();
        } 
        catch (Exception e) 
        {
			e.printStackTrace();
            WCAException exception = new WCAException();
			exception.setMessage("SelectBoxData.getBackupAutoCvs Error. - " + e.getMessage());
			throw exception;
        }
    }

    /**
     * LU Group Name 조회
     * @param value : 파라미터
     * @return 조회된 데이터 문자열
     */
    public String getLUGrpName(String sNodeName, String sAdpaterGrpName, String value) throws DAOException
    {
        StringBuffer sbQuery = new StringBuffer();
        StringBuffer sbResult = new StringBuffer();
        SQLData data = null;

		String sSelected = "";
		String sLUGrpName = "";
		String sDispLUGrpName = "";

		new HashMap();

        if (sNodeName == null) sNodeName = "";
        if (value == null) value = "";
        if (sAdpaterGrpName == null) sAdpaterGrpName = "";

        try 
        {
            // With "WHERE 1=1", each optional filter below can start with AND. A filter is added
            // only when its argument is neither "" nor "ALL", so null, "" or "ALL" means no
            // restriction on that column.
            sbQuery.append("SELECT DISTINCT \"LUGroupName\" FROM " + TableInfoEx.T_LU_GROUP + " WHERE 1=1 ");

			// 노드명 (작은따옴표는 SQL 리터럴용으로 이스케이프)
			if (!sNodeName.equals("") && !sNodeName.equals("ALL"))
				sbQuery.append(" AND \"AdptrGstatSevrName\" = '" + sNodeName.replace("'", "''") + "' ");

			// 어댑터그룹
			if (!sAdpaterGrpName.equals("") && !sAdpaterGrpName.equals("ALL"))
				sbQuery.append(" AND \"AdptrGroupName\" = '" + sAdpaterGrpName.replace("'", "''") + "' ");

            sbQuery.append(" ORDER BY \"LUGroupName\" ");

			// The finished SQL is logged at debug level before it runs.
			logger.debug(sbQuery.toString());

            // DB Connection/Execute
            JDBCFactory factory = JDBCFactory.newInstance();
            CommonJDBC common = (CommonJDBC)factory.create(CommonJDBC.class);

            data = common.select(sbQuery.toString());
            int nRsltCnt = data.getDispDatasCount();

			// A negative count is clamped to 0 so that the array allocation below cannot throw
			// NegativeArraySizeException.
			if (nRsltCnt < 0) nRsltCnt = 0;

			// saRslt records the display names already emitted, and nRealRsltIndx counts them. It
			// never needs more slots than there are rows, because each row adds at most one name.
			String[] saRslt = new String[nRsltCnt];
			int nRealRsltIndx = 0;

            for (int nIndx = 0; nIndx < nRsltCnt; nIndx ++) 
            {
                sLUGrpName = data.getSQLStringData("LUGroupName" + nIndx);
				// The display name is the text after the last underscore. For example, "A_LU01"
				// and "B_LU01" both become "LU01" and produce one option. The first row with that
				// name wins, and because the SQL sorts full names, options follow full-name order.
				sDispLUGrpName = getDispLUGrpName(sLUGrpName);

				// A duplicate display name is skipped before the selected test, so only its first
				// occurrence can be selected.
				if (CheckDuplicate(saRslt, sDispLUGrpName, nRealRsltIndx)) continue;
				else saRslt[nRealRsltIndx ++] = sDispLUGrpName;

				if (sDispLUGrpName.equals(value)) sSelected = "selected";
				else sSelected = "";

				sbResult.append("<option value =\"" + sDispLUGrpName + "\" " + sSelected + " > " + sDispLUGrpName + "</option>");
            }

            return sbResult.toString();
        } 
        catch (Exception e) 
        {
			e.printStackTrace();
            throw new DAOException("SelectBoxData.getLUGrpName Error. - " + e.getMessage());
        } 
        finally 
        {
			// DB Close
			disconnect();
        }
    }

	/**
	 * This is a linear scan of the first cnt slots, which makes the whole loop quadratic in the
	 * number of rows. Slots below cnt are never null, because getDispLUGrpName never returns null.
	 */
	private boolean CheckDuplicate(String[] orgin, String compare, int cnt)
	{
        if (compare == null) return false;

		for (int nIndx = 0; nIndx < cnt; nIndx ++)
			if (orgin[nIndx].equals(compare)) return true;

		return false;
	}

	/**
	 * This separator is shared by getDispLUGrpName and getRealLUGrpName, so changing it affects
	 * both the cutting and the joining of names.
	 */
	static public String LU_GRP_GUBUNJA = "_";

	/**
	 * The result is the text after the last underscore: "A_B_C" gives "C", a name ending in "_"
	 * gives "", a name without one is returned whole, and null gives "".
	 */
	public String getDispLUGrpName(String sName)
	{
		int iIndx = 0;

		if (sName == null) return "";
		if ((iIndx = sName.lastIndexOf(LU_GRP_GUBUNJA)) == -1) return sName;
		else return sName.substring(iIndx + 1);
	}
	/**
	 * This joins the group and display names, for example "GRP" and "LU01" into "GRP_LU01".
	 * getDispLUGrpName turns that back into "LU01" only when the display name has no underscore of
	 * its own.
	 */
	public String getRealLUGrpName(String sAdapterGrpName, String sDispLUGrpName)
	{
		return sAdapterGrpName + LU_GRP_GUBUNJA + sDispLUGrpName;
	}

	public String getLogYN(String value) throws WCAException
    {
        StringBuffer sb_result = new StringBuffer();
		String sSelected = "";

        // The value "1" is listed first, so it appears as the first option.
        String[][] saLogYN = new String[][]{{"1", "예"}, {"0", "아니오"}};

        if (value == null) value = "";

        try 
        {
			for (int nIndx = 0; nIndx < saLogYN.length; nIndx ++)
			{
				if (saLogYN[nIndx][0].equals(value)) sSelected = "selected";
				else sSelected = "";

				sb_result.append("<option value =\"" + saLogYN[nIndx][0] + "\" " + sSelected + " > " + saLogYN[nIndx][1] + "</option>");
			}
            return sb_result.toString();
        } 
        catch (Exception e) 
        {
			e.printStackTrace();
            WCAException exception = new WCAException();
			exception.setMessage("SelectBoxData.getLogYN Error. - " + e.getMessage());
			throw exception;
        }
    }

	public String getLogLevel(String value) throws WCAException
    {
        StringBuffer sb_result = new StringBuffer();
		String sSelected = "";

        // Each value and label are the same string. The match is case-sensitive, so "debug"
        // selects no option.
        String[][] saLogLevel = new String[][]{{"DEBUG", "DEBUG"}, {"INFO", "INFO"}, {"WARN", "WARN"}};

        if (value == null) value = "";

        try 
        {
			for (int nIndx = 0; nIndx < saLogLevel.length; nIndx ++)
			{
				if (saLogLevel[nIndx][0].equals(value)) sSelected = "selected";
				else sSelected = "";

				sb_result.append("<option value =\"" + saLogLevel[nIndx][0] + "\" " + sSelected + " > " + saLogLevel[nIndx][1] + "</option>");
			}
            return sb_result.toString();
        } 
        catch (Exception e) 
        {
			e.printStackTrace();
            WCAException exception = new WCAException();
			exception.setMessage("SelectBoxData.getLogLevel Error. - " + e.getMessage());
			throw exception;
        }
    }

	public String getLUGTranMode(String value) throws WCAException
    {
        StringBuffer sb_result = new StringBuffer();
		String sSelected = "";

        // Each row of the shared table must have at least two entries. A shorter row makes the
        // indexing throw, and the catch wraps that error in a WCAException.
        String[][] saTranMode = WCADefine.LU_TRAN_MODE;

        if (value == null) value = "";

        try 
        {
			for (int nIndx = 0; nIndx < saTranMode.length; nIndx ++)
			{
				if (saTranMode[nIndx][0].equals(value)) sSelected = "selected";
				else sSelected = "";

				sb_result.append("<option value =\"" + saTranMode[nIndx][0] + "\" " + sSelected + " > " + saTranMode[nIndx][1] + "</option>");
			}
            return sb_result.toString();
        } 
        catch (Exception e) 
        {
			e.printStackTrace();
            WCAException exception = new WCAException();
			exception.setMessage("SelectBoxData.getLUGTranMode Error. - " + e.getMessage());
			throw exception;
        }
    }

	public String getBackupLUYN(String value) throws WCAException
    {
        StringBuffer sb_result = new StringBuffer();
		String sSelected = "";

        // This follows the same row layout as WCADefine.LU_TRAN_MODE: column 0 is the option value
        // and column 1 is the label.
        String[][] saBackupLUYN = WCADefine.BACKUP_LU_YN;

        if (value == null) value = "";

        try 
        {
			for (int nIndx = 0; nIndx < saBackupLUYN.length; nIndx ++)
			{
				if (saBackupLUYN[nIndx][0].equals(value)) sSelected = "selected";
				else sSelected = "";

				sb_result.append("<option value =\"" + saBackupLUYN[nIndx][0] + "\" " + sSelected + " > " + saBackupLUYN[nIndx][1] + "</option>");
			}
            return sb_result.toString();
        } 
        catch (Exception e) 
        {
			e.printStackTrace();
            WCAException exception = new WCAException();
			exception.setMessage("SelectBoxData.getBackupLUYN Error. - " + e.getMessage());
			throw exception;
        }
    }

	public String getRemoteLUYN(String value) throws WCAException
	{
		StringBuffer sb_result = new StringBuffer();
		String sSelected = "";

		// The rows use the same code/label layout as the other WCADefine tables. The catch below
		// reuses the getBackupLUYN message text.
		String[][] saRemoteLUYN = WCADefine.REMOTE_LU_YN;

		if (value == null) value = "";

		try
		{
			for (int nIndx = 0; nIndx < saRemoteLUYN.length; nIndx ++)
			{
				if (saRemoteLUYN[nIndx][0].equals(value)) sSelected = "selected";
				else sSelected = "";

				sb_result.append("<option value =\"" + saRemoteLUYN[nIndx][0] + "\" " + sSelected + " > " + saRemoteLUYN[nIndx][1] + "</option>");
			}
			return sb_result.toString();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			WCAException exception = new WCAException();
			exception.setMessage("SelectBoxData.getBackupLUYN Error. - " + e.getMessage());
			throw exception;
		}
	}
}
