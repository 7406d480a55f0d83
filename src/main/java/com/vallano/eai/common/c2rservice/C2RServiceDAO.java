/*
 * Reads C2R service definitions into maps of C2RServiceVO, either for all rows or for one external
 * institution. Both methods prepare a statement with connect, run it, copy 23 columns per row into
 * a new value object, and key it by institution code followed by service step number.
 * C2RServiceManager swaps the full map in on start and reload, and merges the per-institution map
 * into it entry by entry.
 */
package com.vallano.eai.common.c2rservice;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.NullControl;

import java.sql.ResultSet;
import java.util.HashMap;

/**
 * C2R Service DAO Class
 * 
 *
 */
public class C2RServiceDAO extends BaseDAO implements 
						C2RServiceQueryForOracle {

    private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
    

    /**
     * Get all C2R Service
     * 
     * @return HashMap All of C2R Services
     * @throws DAOException Database Exception
     */
    public HashMap getAllC2RServices() throws DAOException {
        // The map is empty when no rows come back; a later row with the same key replaces an
        // earlier one.
        HashMap allMsgs = new HashMap();
        ResultSet rs = null;

        String eaiSvcCd = null;
        C2RServiceVO sMsg = null;

        try {
            // connect must run before executeQuery, which reads the statement it prepared.
            connect(SELECT_C2RSERVICE);
            rs = executeQuery();

            // Column positions 1 to 23 must match the query's select list. Any change there needs
            // the same change here and in getC2RService.
            while ( rs.next() ) {
                sMsg = new C2RServiceVO();
                
                sMsg.setC2rExtnlInstiCd   (rs.getString(1));
                // getInt yields 0 for an SQL NULL, so a missing step number becomes 0, as do
                // columns 17 and 19.
                sMsg.setSvcPssSeq         (rs.getInt(2));
                sMsg.setPsvItfTp          (rs.getString(3));
                sMsg.setPsvBwkSysNm       (rs.getString(4));
                sMsg.setPsvSysID          (rs.getString(5));
                // Only some text columns go through NullControl.trimSpace; the rest are stored as
                // returned, nulls included.
                sMsg.setPsvSysSvcCd       (NullControl.trimSpace( rs.getString(6) ) );
                sMsg.setPsvSysItfTp       (rs.getString(7));
                sMsg.setFlOvrCls          (rs.getString(8));

                
                sMsg.setCnvEn             (rs.getString(9));
                sMsg.setCnvMsgID          (rs.getString(10));
                sMsg.setBsRspMsgCprVl     (rs.getString(11));
                sMsg.setBsRspCnvEn        (rs.getString(12));
                sMsg.setBsRspCnvMsgID     (rs.getString(13));
                sMsg.setErrRspMsgCprVl    (NullControl.trimSpace( rs.getString(14) ) );
                sMsg.setErrRspCnvEn       (rs.getString(15));
                sMsg.setErrRspCnvMsgID    (NullControl.trimSpace( rs.getString(16) ) );
                sMsg.setNxtSvcPssSeq      (rs.getInt(17));
                
                sMsg.setOutbRtnNm         (rs.getString(18));
                sMsg.setTmoVl             (rs.getInt(19));
                sMsg.setCpnsSvcPssCd      (NullControl.trimSpace( rs.getString(20) ));
                sMsg.setSupplDelYn        (NullControl.trimSpace( rs.getString(21) ));
                sMsg.setHdrCtrlDstcd      (NullControl.trimSpace( rs.getString(22) ));
                sMsg.setHdrRefClsName(NullControl.trimSpace( rs.getString(23) ) );
                
                // For example, institution "ABC" with step 12 gives key "ABC12", the same form
                // C2RServiceManager builds for lookups.
                String key = sMsg.getC2rExtnlInstiCd() +  sMsg.getSvcPssSeq() ;
                allMsgs.put(key, sMsg);
            }

            return allMsgs;
        } catch( Exception e ) {
            // Any failure, from SQL or from mapping, becomes a DAOException with the code from
            // ExceptionUtil.getErrorCode and RECEAICMM101 as the default.
            throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICMM101"));
        } finally {
            // This runs on success and failure alike, so the connection is released either way.
            disconnect();
        }
    }
    
    
    /**
     * Get C2R Service
     * 
     * @param b2bExtnlInstiCd External Institution ID
     * @return HashMap External Institution Services
     * @throws DAOException Database Exception
     */
    public HashMap getC2RService(String b2bExtnlInstiCd) throws DAOException {
        HashMap allMsgs = new HashMap();
        ResultSet rs = null;

        String eaiSvcCd = null;
        C2RServiceVO sMsg = null;

        try {
            connect(SELECT_C2RSERVICE_BY_INSTCD);
            // The institution code is bound only after connect has prepared the statement, as the
            // query's single parameter.
            preparedStatement.setString(1, b2bExtnlInstiCd);    
            
            rs = executeQuery();

            // The mapping and key rule are the same as in getAllC2RServices, so entries merge
            // straight into the manager's full map.
            while ( rs.next() ) {
                sMsg = new C2RServiceVO();
                
                sMsg.setC2rExtnlInstiCd   (rs.getString(1));
                sMsg.setSvcPssSeq         (rs.getInt(2));
                sMsg.setPsvItfTp          (rs.getString(3));
                sMsg.setPsvBwkSysNm       (rs.getString(4));
                sMsg.setPsvSysID          (rs.getString(5));
                sMsg.setPsvSysSvcCd       (NullControl.trimSpace( rs.getString(6) ) );
                sMsg.setPsvSysItfTp       (rs.getString(7));
                sMsg.setFlOvrCls          (rs.getString(8));

                
                sMsg.setCnvEn             (rs.getString(9));
                sMsg.setCnvMsgID          (rs.getString(10));
                sMsg.setBsRspMsgCprVl     (rs.getString(11));
                sMsg.setBsRspCnvEn        (rs.getString(12));
                sMsg.setBsRspCnvMsgID     (rs.getString(13));
                sMsg.setErrRspMsgCprVl    (NullControl.trimSpace( rs.getString(14) ) );
                sMsg.setErrRspCnvEn       (rs.getString(15));
                sMsg.setErrRspCnvMsgID    (NullControl.trimSpace( rs.getString(16) ) );
                sMsg.setNxtSvcPssSeq      (rs.getInt(17));
                
                sMsg.setOutbRtnNm         (rs.getString(18));
                sMsg.setTmoVl             (rs.getInt(19));
                sMsg.setCpnsSvcPssCd      (NullControl.trimSpace( rs.getString(20) ));
                sMsg.setSupplDelYn        (NullControl.trimSpace( rs.getString(21) ));
                sMsg.setHdrCtrlDstcd      (NullControl.trimSpace( rs.getString(22) ));
                sMsg.setHdrRefClsName(NullControl.trimSpace( rs.getString(23) ) );
                
               
                String key = sMsg.getC2rExtnlInstiCd() + sMsg.getSvcPssSeq() ;
                allMsgs.put(key, sMsg);
            }

            return allMsgs;
        } catch( Exception e ) {
            // This uses the same error code as the full load.
            throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAICMM101"));
        } finally {
            disconnect();
        }
    }
    
  
    
}
