/*
 * Builds HTML option lists, select boxes and JavaScript snippets for admin pages from
 * configuration data. Every public method except getSvcMsgIDBox creates a new DAOFactory and the
 * DAO it needs, then reads one of these: server names, property groups, a map of services to
 * codes, or a map of adapter groups. Methods render that data as <option> lines, a full <select>,
 * or an if/else-if chain that refills a dependent drop-down. The generated scripts expect the page
 * to define variables named obj and objTarget. A DAOException is printed to standard output and
 * rethrown as a plain Exception carrying only its message.
 */
package com.vallano.eai.admin;

import com.vallano.eai.common.b2badaptermapping.B2BAdapterMapDAO;
import com.vallano.eai.common.b2bservice.B2BServiceDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.dao.DAOFactory;
import com.vallano.eai.common.property.PropertyDAO;
import com.vallano.eai.common.server.EAIServerDAO;
import com.vallano.eai.common.server.EAIServerVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

public class AdminUtil {

	/**
	 * 서버이름 목록으로 <option> 문자열들을 만들어 Return하는 method
	 * 
	 * @return String
	 */
	public static String getServerList() throws Exception {

		Vector dv = new Vector();
		try {
			DAOFactory daoFactory = DAOFactory.newInstance();
			EAIServerDAO dao = null;
			EAIServerVO ev = null;
			dao = (EAIServerDAO) daoFactory.create(EAIServerDAO.class);

			dv = dao.getServerNm();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < dv.size(); i++) {
				// The server name is both the unquoted value attribute and the label, e.g. APP1
				// yields <option value = APP1>APP1</option>, in the order the DAO's Vector holds
				// them.
				sb.append("<option value = ");
				sb.append(((EAIServerVO) dv.elementAt(i)).getName());
				sb.append(">");
				sb.append(((EAIServerVO) dv.elementAt(i)).getName());
				sb.append("</option>\n");
			}
			return sb.toString();
		} catch (DAOException e) {
			// Callers receive a generic Exception rather than DAOException, so they cannot catch
			// the DAO failure by type.
			System.out.println("This is Dao Exception!!!! \n");
			throw new Exception(e.getMessage());
		}
	}
        
        public static String getServerListExceptALL() throws Exception {

		Vector dv = new Vector();
		try {
			DAOFactory daoFactory = DAOFactory.newInstance();
			EAIServerDAO dao = null;
			EAIServerVO ev = null;
			dao = (EAIServerDAO) daoFactory.create(EAIServerDAO.class);

			// Same rendering as getServerList(), but the names come from getServerNmExceptALL
			// instead of getServerNm.
			dv = dao.getServerNmExceptALL();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < dv.size(); i++) {
				sb.append("<option value = ");
				sb.append(((EAIServerVO) dv.elementAt(i)).getName());
				sb.append(">");
				sb.append(((EAIServerVO) dv.elementAt(i)).getName());
				sb.append("</option>\n");
			}
			return sb.toString();
		} catch (DAOException e) {
			System.out.println("This is Dao Exception!!!! \n");
			throw new Exception(e.getMessage());
		}
	}
        
	/**
	 * selectBoxNm이라는 이름의 선택박스를 만드는 String을 Return하는 method. 선택문자열은 서버이름 중의 하나이다.
	 * 
	 * @param String
	 *            selectBoxNm
	 * @return String
	 */
	public static String getServerList(String selectBoxNm) throws Exception {

		Vector dv = new Vector();
		try {
			DAOFactory daoFactory = DAOFactory.newInstance();
			EAIServerDAO dao = null;
			EAIServerVO ev = null;
			dao = (EAIServerDAO) daoFactory.create(EAIServerDAO.class);

			dv = dao.getServerNm();
			StringBuffer sb = new StringBuffer();
			// The caller's selectBoxNm is written quoted as the name attribute. After the server
			// options comes one more option labelled 없음 with no value attribute, and no option is
			// marked selected.
			sb.append("<select name=\"");
			sb.append(selectBoxNm);
			sb.append("\">\n");
			for (int i = 0; i < dv.size(); i++) {
				sb.append("<option value = ");
				sb.append(((EAIServerVO) dv.elementAt(i)).getName());
				sb.append(">");
				sb.append(((EAIServerVO) dv.elementAt(i)).getName());
				sb.append("</option>\n");
			}
			sb.append("<option>없음</option>\n");
			sb.append("</select>\n");
			return sb.toString();
		} catch (DAOException e) {
			System.out.println("This is Dao Exception!!!! \n");
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * selectBoxNm이라는 이름의 선택박스를 만드는 String을 Return하는 method. 선택문자열은 서버이름 중의 하나이다.
	 * 서버이름들 중 Argument로 주어진 서버이름이 선택 상태이고 나머지 서버는 선택되지 않는 상태이다.
	 * 
	 * @param String
	 *            selectBoxNm
	 * @return String
	 */
	public static String getServerList(String svrNm, String selectBoxNm)
			throws Exception {

		Vector dv = new Vector();
		try {
			DAOFactory daoFactory = DAOFactory.newInstance();
			EAIServerDAO dao = null;
			EAIServerVO ev = null;
			dao = (EAIServerDAO) daoFactory.create(EAIServerDAO.class);

			dv = dao.getServerNm();
			StringBuffer sb = new StringBuffer();
			sb.append("<select name=\"");
			sb.append(selectBoxNm);
			sb.append("\">\n");
			for (int i = 0; i < dv.size(); i++) {
				String dbSvrNm = ((EAIServerVO) dv.elementAt(i)).getName();
				sb.append("<option value = ");
				sb.append(dbSvrNm);
				// equals is called on the database name, so a null svrNm matches nothing; every
				// entry equal to svrNm is marked selected.
				if (dbSvrNm.equals(svrNm)) {
					sb.append(" selected>");
				} else {
					sb.append(">");
				}
				sb.append(((EAIServerVO) dv.elementAt(i)).getName());
				sb.append("</option>\n");
			}

			// The closing Empty option has an empty value. It is marked selected when svrNm is
			// null or empty, so svrNm null gives no selected server and a selected Empty. Any
			// other svrNm leaves Empty unselected.
			if (svrNm == null)
				sb.append("<option value = \"\" selected>Empty</option>\n");
			else if (svrNm.equals(""))
				sb.append("<option value = \"\" selected>Empty</option>\n");
			else
				sb.append("<option value = \"\">Empty</option>\n");
			sb.append("</select>\n");
			return sb.toString();
		} catch (DAOException e) {
			System.out.println("This is Dao Exception!!!! \n");
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * Property 컨피그레이션의 group목록을 얻어오는 method
	 * 
	 * @return ArrayList
	 */
	public static ArrayList getPropertyGroupList() throws Exception {
		try {
			DAOFactory daoFactory = DAOFactory.newInstance();
			PropertyDAO dao = (PropertyDAO) daoFactory.create(PropertyDAO.class);
			return dao.getAllPropertyGroups();
		} catch (DAOException e) {
			System.out.println("This is Dao Exception!!!! \n");
			throw new Exception(e.getMessage());
		}
	}

	public static String getSvcNameNInstiCd(String svcName) throws Exception {
		try {
			DAOFactory daoFactory = DAOFactory.newInstance();
			B2BServiceDAO dao = (B2BServiceDAO) daoFactory
					.create(B2BServiceDAO.class);
			// Only the map's keys are used, one option per key in iteration order (insertion order
			// for a LinkedHashMap).
			LinkedHashMap hm = dao.getB2BSvcNIdnfiName();

			Iterator it = hm.keySet().iterator();
			String svc = "";
			ArrayList seq = null;
			StringBuffer sb = new StringBuffer();

			// A Select option with an empty value always comes first, so the result is never empty
			// even when the map has no keys.
			sb.append("<option value=\"\">Select</option>\n");
			while (it.hasNext()) {
				svc = (String) it.next();
				if (svc.equals(svcName)) {
					sb.append("<option value=\"").append(svc).append(
							"\" selected>").append(svc).append("</option>\n");;
				} else {
					sb.append("<option value=\"").append(svc).append("\">")
							.append(svc).append("</option>\n");;
				}
			}
			return sb.toString();
		} catch (DAOException e) {
			System.out.println("This is DAO Exception \n");
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * 한 Service ID에 해당하는 기관코드 목록을 얻고 선택시 javascript를 이용하여 기관코드 목록을 수정하기 위해
	 * script를 생성하는 method
	 * 
	 * @param String
	 *            svcName
	 * @return String
	 */
	public static String getIdnfiName(String svcName, String idnfiName)
			throws Exception {
		try {
			DAOFactory daoFactory = DAOFactory.newInstance();
			B2BServiceDAO dao = (B2BServiceDAO) daoFactory
					.create(B2BServiceDAO.class);
			// Keys are service names, and each value is cast to an ArrayList of codes for that
			// service. The map comes from getSvcNIdnfiName, not the getB2BSvcNIdnfiName call used
			// by getSvcNameNInstiCd.
			LinkedHashMap hm = dao.getSvcNIdnfiName();

			Iterator it = hm.keySet().iterator();
			String svc = "";
			ArrayList seq = null;
			StringBuffer sb = new StringBuffer();

			String chk = "false";

			/* if 생성 */
			sb.append("if(obj == \"\") {\n");
			// objTarget.length++ grows the target select by one option before that index is
			// assigned. This first branch, taken when obj is empty, fills only slot 0 with
			// DEFAULT.
			sb.append(" objTarget.length++;\n");
			sb.append(" objTarget.options[0].text =\"DEFAULT\";\n");
			sb.append(" objTarget.options[0].value =\"DEFAULT\";\n");
			sb.append("}");

			/* else if 문 생성 */
			while (it.hasNext()) {
				// 서비스 이름 얻기
				svc = (String) it.next();

				// Each service key appends an else-if branch testing obj against the key, so the
				// output is one chained if statement. Every branch starts with DEFAULT in slot 0.
				sb.append("else if(obj == \"").append(svc).append("\") {\n");
				sb.append(" objTarget.length++;\n");
				sb.append(" objTarget.options[0].text =\"DEFAULT\";\n");
				sb.append(" objTarget.options[0].value =\"DEFAULT\";\n");

				seq = (ArrayList) hm.get(svc);
				// idx is the next free option slot and advances only for written entries, because
				// DEFAULT entries are skipped. For example, [A, DEFAULT, B] yields options[1]=A
				// and options[2]=B.
				int idx = 1;
				for (int i = 0; i < seq.size(); i++) {
					if ("DEFAULT".equals(seq.get(i)))
						continue;
					sb.append(" objTarget.length++;\n");
					sb.append(" objTarget.options[").append(idx).append(
							"].text = \"").append(seq.get(i)).append("\";\n");
					sb.append(" objTarget.options[").append(idx).append(
							"].value = \"").append(seq.get(i)).append("\";\n");

					// The selected line appears only in the branch for svcName, on the entry equal
					// to idnfiName. equals is called on svcName and idnfiName, so both must be
					// non-null whenever a non-DEFAULT entry is written.
					if (svcName.equals(svc) && idnfiName.equals(seq.get(i))) {
						sb.append(" objTarget.options[").append(idx).append(
								"].selected = \"selected\";\n");
					}
					idx++;
				}
				sb.append("}");
				chk = "true";
			}

			return sb.toString();
		} catch (DAOException e) {
			System.out.println("This is DAO Exception \n");
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * 서비스 MessageID 목록으로 선택 box String을 생성하여 반환
	 * 
	 * @param msgIDList
	 * @param parMsgID
	 * @return String
	 * @throws Exception
	 */
	public static String getSvcMsgIDBox(ArrayList msgIDList, String parMsgID)
			throws Exception {
		try {

			StringBuffer sb = new StringBuffer();

			// A null or empty parMsgID becomes the string " _" so equals can be called on it. An
			// entry is then preselected only if the list holds that exact string.
			if (parMsgID == null || parMsgID.equals("")) {
				parMsgID = " _";
			}

			// The empty-valued Select option is always first; a null msgIDList yields only that
			// option.
			sb.append("<option value=\"\">").append("Select").append(
					"</option>\n");
			if (msgIDList != null)
				for (int i = 0; i < msgIDList.size(); i++) {
					// Matching is by String equality, and every equal entry gets the selected
					// attribute.
					if (parMsgID.equals(msgIDList.get(i))) {
						sb.append("<option value=\"").append(msgIDList.get(i))
								.append("\" selected>").append(msgIDList.get(i))
								.append("</option>\n");
					} else {
						sb.append("<option value=\"").append(msgIDList.get(i))
								.append("\">").append(msgIDList.get(i)).append(
										"</option>\n");
					}
				}

			return sb.toString();
		} catch (Exception e) {
			throw new Exception(e.getMessage());
		}
	}

	/**
	 * Adpater Group을 선택하는 box String을 생성하여 반환
	 * 
	 * @param adptGrp
	 * @return String
	 * @throws Exception
	 */
	public static String getAdptGrpBox(String adptGrp) throws Exception {
		try {
			DAOFactory daoFactory = DAOFactory.newInstance();
			B2BAdapterMapDAO dao = (B2BAdapterMapDAO) daoFactory
					.create(B2BAdapterMapDAO.class);
			// Only the adapter-group keys are rendered, one option each after Select; the key
			// equal to adptGrp is marked selected.
			LinkedHashMap hm = dao.getAdptData();

			Iterator it = hm.keySet().iterator();
			String adpt = "";
			ArrayList seq = null;
			StringBuffer sb = new StringBuffer();

			sb.append("<option value=\"\">Select</option>\n");
			while (it.hasNext()) {
				adpt = (String) it.next();
				if (adpt.equals(adptGrp)) {
					sb.append("<option value=\"").append(adpt).append(
							"\" selected>").append(adpt).append("</option>\n");;
				} else {
					sb.append("<option value=\"").append(adpt).append("\">")
							.append(adpt).append("</option>\n");;
				}
			}
			return sb.toString();
		} catch (DAOException e) {
			System.out.println("This is DAO Exception \n");
			throw new Exception(e.getMessage());
		}
	}

	public static String getAdptNameBox(String adptGrp, String adptNm)
			throws Exception {
		try {
			DAOFactory daoFactory = DAOFactory.newInstance();
			B2BAdapterMapDAO dao = (B2BAdapterMapDAO) daoFactory
					.create(B2BAdapterMapDAO.class);

			// This is the same map as in getAdptGrpBox, held as a HashMap. Keys are group names,
			// and each value is cast to an ArrayList of adapter names.
			HashMap hm = dao.getAdptData();
			Iterator it = hm.keySet().iterator();

			String adpt = "";
			ArrayList nm = null;
			StringBuffer sb = new StringBuffer();

			String chk = "false";

			/* 최초 if 생성 */
			sb.append("if(obj == \"DEFAULT\") {\n");
			// This first branch handles obj equal to DEFAULT and fills only slot 0. Each group key
			// then adds an else-if branch that puts DEFAULT in slot 0 and the group's adapter
			// names from slot 1 on.
			sb.append(" objTarget.length++;\n");
			sb.append(" objTarget.options[0].text =\"DEFAULT\";\n");
			sb.append(" objTarget.options[0].value =\"DEFAULT\";\n");
			sb.append("}");

			/* else if 문 생성 */
			while (it.hasNext()) {
				// 어댑터 그룹 이름 얻기
				adpt = (String) it.next();

				sb.append("else if(obj == \"").append(adpt).append("\") {\n");
				sb.append(" objTarget.length++;\n");
				sb.append(" objTarget.options[0].text =\"DEFAULT\";\n");
				sb.append(" objTarget.options[0].value =\"DEFAULT\";\n");
				nm = (ArrayList) hm.get(adpt);
				for (int i = 0; i < nm.size(); i++) {
					sb.append(" objTarget.length++;\n");
					// Names go to slot i + 1 with nothing skipped, so [X, Y] gives options[1]=X
					// and options[2]=Y; getIdnfiName, by contrast, drops DEFAULT entries.
					sb.append(" objTarget.options[").append(i + 1).append(
							"].text = \"").append(nm.get(i)).append("\";\n");
					sb.append(" objTarget.options[").append(i + 1).append(
							"].value = \"").append(nm.get(i)).append("\";\n");
					// selected is set only in the branch for adptGrp, on the name equal to adptNm.
					// Both must be non-null whenever a group has names, since equals is called on
					// them.
					if (adptGrp.equals(adpt) && adptNm.equals(nm.get(i))) {
						sb.append(" objTarget.options[").append(i + 1).append(
								"].selected = \"selected\";\n");
					}
				}
				sb.append("}");
				chk = "true";
			}

			return sb.toString();
		} catch (DAOException e) {
			System.out.println("This is DAO Exception \n");
			throw new Exception(e.getMessage());
		}
	}

}
