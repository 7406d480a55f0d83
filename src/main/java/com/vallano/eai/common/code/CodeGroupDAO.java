/*
 * Reads code groups from the code table into CodeGroupVO objects, each holding CodeVO entries in
 * row order. getCodeGroups loads every row and splits them into groups, while getCodeGroup loads
 * one group by key. Both open a statement through connect and always call disconnect in finally.
 * Any exception becomes a DAOException whose code comes from ExceptionUtil.getErrorCode with
 * RECEAICCM101 as the default.
 */
package com.vallano.eai.common.code;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.exception.ExceptionUtil;

import java.sql.ResultSet;
import java.util.HashMap;

/**
 * CodeGroup 정의 테이블과 관련된 DAO 클래스
 */
public class CodeGroupDAO extends BaseDAO implements CodeGroupQuery {

	/**
	 * Description : CodeGroup 정의 테이블의 전체 데이터 
	 */
	public HashMap<String, CodeGroupVO> getCodeGroups() throws DAOException {
		HashMap<String, CodeGroupVO> result = new HashMap<String, CodeGroupVO>();
		CodeGroupVO vo = new CodeGroupVO();
		ResultSet rs = null;
		CodeVO codeVo = null;
		String codeGroup = "";

		try {
			connect(GET_ALL_MESSAGES);
			rs = executeQuery();

			while(rs.next()) {
				// A group is closed when the group column changes, which only works because the
				// query sorts by CODEGROUP; the empty starting value stops a flush on the first
				// row. Rows A, A, B store A with two codes when B arrives.
				if((!"".equals(codeGroup)) && (!codeGroup.equals(rs.getString(1)))) {
					result.put(codeGroup, vo);
					vo = new CodeGroupVO();
				}
					
				codeGroup = rs.getString(1);
				
				vo.setCodeGroup(codeGroup);                 
				codeVo = new CodeVO();
				codeVo.setCode(rs.getString(2));
				codeVo.setCodeName(rs.getString(3));
				codeVo.setParentCodeGroup(rs.getString(4));
				vo.addCodeVo(codeVo);
			}
			// Stores the last open group after the loop; with no rows at all it still stores one
			// empty CodeGroupVO under the initial codeGroup value.
			result.put(codeGroup, vo);
			return result;
	
		} catch(Exception e) {
			 throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICCM101"));
		} finally {
			disconnect();
		}
	}

	/**
	 * Description : CodeGroup 정의 테이블에서 KEY가 일치하는 데이터 
	 * @param key
	 */
	public CodeGroupVO getCodeGroup(String key) throws DAOException {
		CodeGroupVO vo = new CodeGroupVO();
		ResultSet rs = null;
		CodeVO codeVo = null;
		
		try {
			connect(GET_MESSAGES);
		
			// Binds the key to the single placeholder in GET_MESSAGES.
			preparedStatement.setString(1, key);

			rs = executeQuery();

			while(rs.next()) {
				codeVo = new CodeVO();                   
				vo.setCodeGroup(rs.getString(1));                   
				codeVo.setCode(rs.getString(2));
				codeVo.setCodeName(rs.getString(3));
				codeVo.setParentCodeGroup(rs.getString(4));
				vo.addCodeVo(codeVo);
			}

			// Never returns null: an unknown key gives a VO with a null codeGroup and an empty
			// list.
			return vo;
			
		} catch(Exception e) {
			 throw new DAOException(ExceptionUtil.getErrorCode(e,"RECEAICCM101"));
		} finally {
			disconnect();
		}
	}

}
