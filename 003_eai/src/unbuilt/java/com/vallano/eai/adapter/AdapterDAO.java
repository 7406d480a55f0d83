/*
 * Loads adapter-group and adapter rows from a database and maps them into AdapterGroupVO and
 * AdapterVO objects. No SQL text is written in this class: a static initializer picks a query
 * class by the configured db.vendor property and copies its public String fields, by matching
 * name, into the private static query fields here. Each lookup method calls connect with one of
 * those queries, binds parameters on the inherited preparedStatement, reads the ResultSet by
 * column position, and in finally closes the result set and calls disconnect. The three
 * single-group lookups run a second query, GET_ADAPTERS, to attach the group's adapters, and every
 * failure is rethrown as a DAOException.
 */
package com.vallano.eai.adapter;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.property.FileProperty;
import com.vallano.eai.common.server.EAIServerManager;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.NullControl;

import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.util.ArrayList;

public class AdapterDAO extends BaseDAO
{
	static Logger logger = Logger.getLogger( Logger.LOGGER_DEFAULT );
	
	/**
	 * These six query fields start null and are set only by the static block below, which finds
	 * them by name, so each must be named exactly like the matching public field of the vendor
	 * query class.
	 */
	private static String SELECT_ALL_GROUPS = null;
	private static String SELECT_ADAPTERS_BY_GROUP = null;
	private static String GET_ADAPTER_GROUP = null;
	private static String GET_ADAPTERS = null;
	private static String GET_TASINFO_ADAPTERGROUP = null;
	private static String GET_TAS_ADAPTERGROUP = null;
	
	static
	{
		try
		{		
			// Fallback used when getPackage returns null, which the class loader is allowed to do
			// when it defines no package information.
			String packageName = "com.vallano.eai.adapter";
			Package pkg = AdapterDAO.class.getPackage();			
			if( pkg != null )
			{
				packageName = pkg.getName();
			}
			
			// The class name is the package plus "AdapterQueryFor" plus the camel-cased db.vendor
			// value; for example a value that camel-cases to Abc loads
			// com.vallano.eai.adapter.AdapterQueryForAbc.
			Class implClass = Class.forName(packageName + "." + "AdapterQuery" + "For" + FileProperty.getInstance().getPropertyForCamelCase("db.vendor"));
			// getFields returns only public fields, so any non-public constant in the query class
			// is never copied.
			Field[] fields = implClass.getFields();
	
			for( Field f : fields )
			{
				// Passing null reads a static field; a public instance field there would throw and
				// end the loop in the catch below.
				Object obj = f.get(null);
				
				// getDeclaredField throws NoSuchFieldException instead of returning null when the
				// name is absent, which ends the loop in the catch, so any public field of the
				// query class that has no same-named field here stops all later fields from being
				// copied.
				Field localField = AdapterDAO.class.getDeclaredField(f.getName());
				if( obj != null && localField != null && (obj instanceof String))
				{
					// The field is static, so the object argument is ignored; a private field may
					// be set here without setAccessible because the caller is this same class.
					localField.set(AdapterDAO.class, obj);
				}
			}
		}
		catch(Exception e)
		{			
			// The failure is only logged, so the class still loads and any query field not yet
			// copied stays null.
			logger.error( "AdapterQuery loading error", e);						
		}			
	}		
	
	/**
	 * Returns one AdapterGroupVO per row of SELECT_ALL_GROUPS, or an empty list when there are
	 * none; columns 1 to 17 are read by position, so the query must keep that column order.
	 */
	public ArrayList getAllAdapterGroups() throws DAOException
	{		
		ArrayList al = new ArrayList();
		ResultSet rs = null;
		AdapterGroupVO vo = null;
		try 
		{
			connect(SELECT_ALL_GROUPS);
			rs = executeQuery();			
			while( rs.next() )
			{
				vo = new AdapterGroupVO();
				vo.setName(rs.getString(1));
				vo.setAdptrMsgPtrnCd(rs.getString(2));			
				vo.setEaiBizCode(rs.getString(3));
				vo.setType(rs.getString(4));
				vo.setMessageType(rs.getString(5));
				vo.setGubun(rs.getString(6));
				vo.setRefClass(rs.getString(7));
				// A flag is true only for the exact string "1"; null, "0" or "1 " with a trailing
				// space all give false.
				vo.setSrLogFlag("1".equals(rs.getString(8)));
				vo.setUsedFlag("1".equals(rs.getString(9)));
				vo.setSpcfcLUUseYn("1".equals(rs.getString(10)));
				// Columns 11 to 17 pass through NullControl.trimSpace, while columns 1 to 7 are
				// stored as returned.
				vo.setDescription(NullControl.trimSpace(rs.getString(11)));				
				vo.setOsidInstiNo(NullControl.trimSpace(rs.getString(12)));	// Osid호출을 위한 OSID기관번호
				vo.setKesaUseYn(NullControl.trimSpace(rs.getString(13)));	// KESA 사용여부
				vo.setTestMasterYn(NullControl.trimSpace(rs.getString(14)));	// 기관운영테스트 회선여부
				vo.setAdptrNickName(NullControl.trimSpace(rs.getString(15)));	// 어댑터별칭
				vo.setCompanyCodeData(NullControl.trimSpace(rs.getString(16)));	// 기관회사코드_Data
				vo.setAdptrInstiCode(NullControl.trimSpace(rs.getString(17)));	// 어댑터 기관 CODE
				
				al.add(vo);
			}
			return al;
		}
		catch(Exception e)
		{			
			// Any exception, including one thrown while mapping a row, is converted through
			// ExceptionUtil.getErrorCode with RECEAIAAC001 as this method's code.
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAIAAC001"));
		}
		finally
		{			
			// A close failure is only logged so that disconnect below still runs.
			try
			{
				if( rs != null) rs.close();
			}
			catch(Exception e)            
			{
				logger.warn("close error", e);
            }			            
			disconnect();
        }
	}
	
	public ArrayList getAllAdapters(String adapterGroupName) throws DAOException
	{		
		ArrayList al = new ArrayList();
		ResultSet rs = null;
		AdapterVO vo = null;
		
		try 
		{					
			connect(SELECT_ADAPTERS_BY_GROUP);
			// The three values are bound by position: the group name, the literal "ALL" and the
			// local server name, in the order the query's placeholders expect.
			preparedStatement.setString(1, adapterGroupName);
			preparedStatement.setString(2, "ALL");
			preparedStatement.setString(3, EAIServerManager.getInstance().getLocalServerName());
			
			rs = executeQuery();			
			while( rs.next() )
			{
				// Only seven columns are read here, so PropGroupDesc is left unset, unlike in the
				// single-group lookups below.
				vo = new AdapterVO();
				vo.setAdapterGroupName(rs.getString(1));
				vo.setName(rs.getString(2));
				vo.setEaiSevrInstncName(rs.getString(3));				
				vo.setListenerClass(NullControl.trimSpace(rs.getString(4)));					
				vo.setTestCallClass(NullControl.trimSpace(rs.getString(5)));				
				vo.setPropGroupName(NullControl.trimSpace(rs.getString(6)));					
				vo.setDescription(NullControl.trimSpace(rs.getString(7)));					
				al.add(vo);
			}
			return al;
		}
		catch(Exception e)
		{			
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAIAAC002"));
		}     
		finally
		{			
			try
			{
				if( rs != null) rs.close();
			}
			catch(Exception e)            
			{
				logger.warn("close error", e);
            }			            
			disconnect();
        }
	}
	
	public AdapterGroupVO getAdapterGroup(String adapterGroupName) throws DAOException
	{		
		ResultSet rs = null;
		
		try 
		{	
			connect(GET_ADAPTER_GROUP);
			preparedStatement.setString(1, adapterGroupName);
			rs = executeQuery();
			
			// Only the first row is read; zero rows raise RECEAIAAC008 with the group name, and
			// that DAOException is then caught below and passed again through getErrorCode with
			// RECEAIAAC009.
			if( !rs.next() )
			{
				String code = "RECEAIAAC008";
				String errText = ExceptionUtil.make( code, new String[] { adapterGroupName } );
				if( logger.isError() ) logger.error(errText);
				throw new DAOException(errText);				
			}
			
			AdapterGroupVO gvo = new AdapterGroupVO();			
			// The name comes from the argument, not from column 1.
			gvo.setName(adapterGroupName);
			gvo.setAdptrMsgPtrnCd(rs.getString(2));			
			gvo.setEaiBizCode(rs.getString(3));
			gvo.setType(rs.getString(4));
			gvo.setMessageType(rs.getString(5));
			gvo.setGubun(rs.getString(6));
			gvo.setRefClass(rs.getString(7));
			if( "1".equals(rs.getString(8)) )
				gvo.setSrLogFlag( true );
			else
				gvo.setSrLogFlag ( false );
			
			if( "1".equals(rs.getString(9)) )
				gvo.setUsedFlag( true );
			else
				gvo.setUsedFlag ( false );
			
			if( "1".equals(rs.getString(10)) )
				gvo.setSpcfcLUUseYn( true );
			else
				gvo.setSpcfcLUUseYn ( false );
				
			gvo.setDescription(NullControl.trimSpace(rs.getString(11)));				
			gvo.setOsidInstiNo(NullControl.trimSpace(rs.getString(12)));	// Osid호출을 위한 OSID기관번호
			gvo.setKesaUseYn(NullControl.trimSpace(rs.getString(13)));	// KESA 사용여부
			gvo.setTestMasterYn(NullControl.trimSpace(rs.getString(14)));	// 기관운영테스트 회선여부
			gvo.setAdptrNickName(NullControl.trimSpace(rs.getString(15)));	// 어댑터별칭
			gvo.setCompanyCodeData(NullControl.trimSpace(rs.getString(16)));	// 기관회사코드_Data
			gvo.setAdptrInstiCode(NullControl.trimSpace(rs.getString(17)));	// 어댑터기관코드
			// The first result set is closed here because rs is reassigned below, and finally
			// closes only the last one.
			rs.close();
			
			// get adapters
			prepareStatement(GET_ADAPTERS);						
			preparedStatement.setString(1, adapterGroupName);
			rs = executeQuery();
								
			// A group with no adapters is returned with none added rather than raising an error;
			// column 1 of each adapter row is not read, as the group name comes from the argument.
			while( rs.next() )
			{				
				AdapterVO vo = new AdapterVO();				
				vo.setAdapterGroupName(adapterGroupName);
				vo.setName(rs.getString(2));
				vo.setEaiSevrInstncName(rs.getString(3));				
				vo.setListenerClass(NullControl.trimSpace(rs.getString(4)));					
				vo.setTestCallClass(NullControl.trimSpace(rs.getString(5)));				
				vo.setPropGroupName(NullControl.trimSpace(rs.getString(6)));
				vo.setDescription(NullControl.trimSpace(rs.getString(7)));
				// Column 8 is read only by the single-group lookups, so GET_ADAPTERS returns one
				// more column than SELECT_ADAPTERS_BY_GROUP uses.
				vo.setPropGroupDesc(NullControl.trimSpace(rs.getString(8)));				
				gvo.addAdapterVO(vo);
			}			
			
			return gvo;
		}
		catch(Exception e)
		{			
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAIAAC009"));
		}  
		finally
		{			
			try
			{
				if( rs != null) rs.close();
			}
			catch(Exception e)            
			{
				logger.warn("close error", e);
            }			            
			disconnect();
        }
	}

	/**
	 * Eai Biz Code로 AdapterGroup을 조회한다.
	 * 
	 * @param eaiBizCode
	 * @param adptrIoDstccd
	 * @return
	 * @throws DAOException
	 */
	public AdapterGroupVO getTasInfoAdapterGroup(String eaiBizCode, String adptrIoDstccd) throws DAOException
	{		
		// Binds eaiBizCode and adptrIoDstccd, maps the first matching row and then loads that
		// group's adapters; any further matching rows are ignored, and an empty result raises
		// RECEAIAAC008 quoting eaiBizCode.
		ResultSet rs = null;
		
		try 
		{
			connect(GET_TASINFO_ADAPTERGROUP);
			preparedStatement.setString(1, eaiBizCode);
			preparedStatement.setString(2, adptrIoDstccd);
			
			rs = executeQuery();
			
			if( !rs.next() )
			{
				String code = "RECEAIAAC008";
				String errText = ExceptionUtil.make( code, new String[] { eaiBizCode } );
				if( logger.isError() ) logger.error(errText);
				throw new DAOException(errText);				
			}
			
			AdapterGroupVO gvo = new AdapterGroupVO();
			// The group name is taken from the row because the caller supplies only the business
			// code, and this name is then the key for GET_ADAPTERS.
			String adapterGroupName = rs.getString(1);
			
			gvo.setName(adapterGroupName);
			gvo.setAdptrMsgPtrnCd(rs.getString(2));			
			gvo.setEaiBizCode(rs.getString(3));
			gvo.setType(rs.getString(4));
			gvo.setMessageType(rs.getString(5));
			gvo.setGubun(rs.getString(6));
			gvo.setRefClass(rs.getString(7));
			
			if( "1".equals(rs.getString(8)) )
				gvo.setSrLogFlag( true );
			else
				gvo.setSrLogFlag ( false );
			
			if( "1".equals(rs.getString(9)) )
				gvo.setUsedFlag( true );
			else
				gvo.setUsedFlag ( false );
			
			if( "1".equals(rs.getString(10)) )
				gvo.setSpcfcLUUseYn( true );
			else
				gvo.setSpcfcLUUseYn ( false );
				
			gvo.setDescription(NullControl.trimSpace(rs.getString(11)));				
			gvo.setOsidInstiNo(NullControl.trimSpace(rs.getString(12)));	// Osid호출을 위한 OSID기관번호
			gvo.setKesaUseYn(NullControl.trimSpace(rs.getString(13)));	// KESA 사용여부
			gvo.setTestMasterYn(NullControl.trimSpace(rs.getString(14)));	// 기관운영테스트 회선여부
			gvo.setAdptrNickName(NullControl.trimSpace(rs.getString(15)));	// 어댑터별칭
			gvo.setCompanyCodeData(NullControl.trimSpace(rs.getString(16)));	// 기관회사코드_Data
			gvo.setAdptrInstiCode(NullControl.trimSpace(rs.getString(17)));	// 어댑터기관코드
			
			// Closed before rs is reused for the adapter query, for the same reason as in
			// getAdapterGroup.
			rs.close();
			
			// get adapters
			prepareStatement(GET_ADAPTERS);						
			preparedStatement.setString(1, adapterGroupName);
			rs = executeQuery();
								
			while( rs.next() )
			{				
				AdapterVO vo = new AdapterVO();				
				vo.setAdapterGroupName(adapterGroupName);
				vo.setName(rs.getString(2));
				vo.setEaiSevrInstncName(rs.getString(3));				
				vo.setListenerClass(NullControl.trimSpace(rs.getString(4)));					
				vo.setTestCallClass(NullControl.trimSpace(rs.getString(5)));				
				vo.setPropGroupName(NullControl.trimSpace(rs.getString(6)));
				vo.setDescription(NullControl.trimSpace(rs.getString(7)));
				vo.setPropGroupDesc(NullControl.trimSpace(rs.getString(8)));				
				gvo.addAdapterVO(vo);
			}			
			
			return gvo;
		}
		catch(Exception e)
		{			
			// As in getAdapterGroup, the not-found DAOException thrown above also passes through
			// this catch.
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAIAAC009"));
		}  
		finally
		{			
			try
			{
				if( rs != null) rs.close();
			}
			catch(Exception e)            
			{
				logger.warn("close error", e);
            }			            
			disconnect();
        }
	}
	
	/**
	 * orgAdapterGroupName로 TAS AdapterGroup을 조회한다.
	 * 
	 * @param orgAdapterGroupName
	 * @param adptrIoDstccd
	 * @param prptyName
	 * @param companyCodeData
	 * @return
	 * @throws DAOException
	 */
	public AdapterGroupVO getTasAdapterGroup(String orgAdapterGroupName, String adptrIoDstccd,
			String prptyName, String companyCodeData) throws DAOException
	{		
		// Five placeholders are bound, with prptyName at both positions 2 and 4, so the query must
		// use it twice in that order.
		ResultSet rs = null;
		
		try 
		{
			connect(GET_TAS_ADAPTERGROUP);
			preparedStatement.setString(1, adptrIoDstccd);
			preparedStatement.setString(2, prptyName);			
			preparedStatement.setString(3, orgAdapterGroupName);
			preparedStatement.setString(4, prptyName);			
			preparedStatement.setString(5, companyCodeData);
			
			rs = executeQuery();
			
			if( !rs.next() )
			{
				String code = "RECEAIAAC008";
				// The not-found message quotes adptrIoDstccd rather than the group name.
				String errText = ExceptionUtil.make( code, new String[] { adptrIoDstccd } );
				if( logger.isError() ) logger.error(errText);
				throw new DAOException(errText);				
			}
			
			AdapterGroupVO gvo = new AdapterGroupVO();
			// The matched group's own name, read from column 1, can differ from
			// orgAdapterGroupName and is the value passed to GET_ADAPTERS.
			String adapterGroupName = rs.getString(1);
			
			gvo.setName(adapterGroupName);
			gvo.setAdptrMsgPtrnCd(rs.getString(2));			
			gvo.setEaiBizCode(rs.getString(3));
			gvo.setType(rs.getString(4));
			gvo.setMessageType(rs.getString(5));
			gvo.setGubun(rs.getString(6));
			gvo.setRefClass(rs.getString(7));
			
			if( "1".equals(rs.getString(8)) )
				gvo.setSrLogFlag( true );
			else
				gvo.setSrLogFlag ( false );
			
			if( "1".equals(rs.getString(9)) )
				gvo.setUsedFlag( true );
			else
				gvo.setUsedFlag ( false );
			
			if( "1".equals(rs.getString(10)) )
				gvo.setSpcfcLUUseYn( true );
			else
				gvo.setSpcfcLUUseYn ( false );
				
			gvo.setDescription(NullControl.trimSpace(rs.getString(11)));				
			gvo.setOsidInstiNo(NullControl.trimSpace(rs.getString(12)));	// Osid호출을 위한 OSID기관번호
			gvo.setKesaUseYn(NullControl.trimSpace(rs.getString(13)));	// KESA 사용여부
			gvo.setTestMasterYn(NullControl.trimSpace(rs.getString(14)));	// 기관운영테스트 회선여부
			gvo.setAdptrNickName(NullControl.trimSpace(rs.getString(15)));	// 어댑터별칭
			gvo.setCompanyCodeData(NullControl.trimSpace(rs.getString(16)));	// 기관회사코드_Data
			gvo.setAdptrInstiCode(NullControl.trimSpace(rs.getString(17)));	// 어댑터기관코드
			
			rs.close();
			
			// get adapters
			prepareStatement(GET_ADAPTERS);						
			// Adapters are loaded for the matched group, not for orgAdapterGroupName.
			preparedStatement.setString(1, adapterGroupName);
			rs = executeQuery();
								
			while( rs.next() )
			{				
				AdapterVO vo = new AdapterVO();				
				vo.setAdapterGroupName(adapterGroupName);
				vo.setName(rs.getString(2));
				vo.setEaiSevrInstncName(rs.getString(3));				
				vo.setListenerClass(NullControl.trimSpace(rs.getString(4)));					
				vo.setTestCallClass(NullControl.trimSpace(rs.getString(5)));				
				vo.setPropGroupName(NullControl.trimSpace(rs.getString(6)));
				vo.setDescription(NullControl.trimSpace(rs.getString(7)));
				vo.setPropGroupDesc(NullControl.trimSpace(rs.getString(8)));				
				gvo.addAdapterVO(vo);
			}			
			
			return gvo;
		}
		catch(Exception e)
		{			
			// Uses the same RECEAIAAC009 code as the other single-group lookups, so the code alone
			// does not tell which lookup failed.
			throw new DAOException(ExceptionUtil.getErrorCode(e, "RECEAIAAC009"));
		}  
		finally
		{			
			try
			{
				if( rs != null) rs.close();
			}
			catch(Exception e)            
			{
				logger.warn("close error", e);
            }			            
			disconnect();
        }
	}
	
}
