/*
 * Loads adapter property groups from the database. A static initializer picks a query interface
 * for the database vendor, named from the "db.vendor" setting, and uses reflection to copy its
 * public String constants into the static fields here that have the same names. getAllProperties()
 * reads every group in one query into a map keyed by group name. getProperties() reads one group
 * by name. Both connect with their query, read the result set, and close it and disconnect in
 * finally.
 */
package com.vallano.eai.adapter;

import com.vallano.eai.common.dao.BaseDAO;
import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.exception.ExceptionUtil;
import com.vallano.eai.common.property.FileProperty;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.common.util.NullControl;

import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.util.HashMap;

/**
 * <pre>
 * com.vallano.eai.adapter 
 *    |_ AdapterPropGroupDAO.java
 * 
 * 데이터 베이스에 엑세스 하여 어댑터 속성 그룹의 정보를 로딩한다.
 */
public class AdapterPropGroupDAO extends BaseDAO {
   private static Logger logger = Logger.getLogger(Logger.LOGGER_DEFAULT);
   
   private static String GET_ALL_PROPERTIES;
   private static String GET_PROPERTIES_LIST;

   static{
	   try {
		   // DB vendor별 쿼리 인터페이스(AdapterPropGroupQueryFor~)의 상수를 로딩
		   String pkgName = "com.vallano.eai.adapter";
		   Package pkg = AdapterPropGroupDAO.class.getPackage();
		   if(pkg != null) pkgName = pkg.getName();
		   
		   // The class name ends with the camel-case form of db.vendor; a value of "Db2" gives
		   // AdapterPropGroupQueryForDb2.
		   Class implClass = Class.forName( pkgName+"."+"AdapterPropGroupQuery"+"For"+
				   FileProperty.getInstance().getPropertyForCamelCase("db.vendor"));
		   
		   // getFields() also returns public constants inherited from parent interfaces, so
		   // GET_PROPERTIES_LIST from AdapterPropGroupQuery is copied too; interface fields are
		   // static, so get(null) reads them.
		   Field[] fields = implClass.getFields();
		   for(Field f:fields){
			   Object obj = f.get(null);// inner obj always static
			   // A constant with no field of the same name here throws NoSuchFieldException, which
			   // ends the loop and leaves the rest of the fields null.
			   Field localField = AdapterPropGroupDAO.class.getDeclaredField(f.getName());
			   if(obj != null && localField != null && obj instanceof String)
				   localField.set(AdapterPropGroupDAO.class, (String)obj);
		   }
	   } catch (Exception e) {
		   // On failure the error is only logged, so a query field can stay null until connect()
		   // is called with it.
		   if(logger != null)
			   logger.error("AdapterPropGroupQuery loading error",e);
	   }
	   

   }
   
   public HashMap getAllProperties() throws DAOException {
      HashMap groups = new HashMap();

      ResultSet rs = null;
      
      try{
         this.connect(GET_ALL_PROPERTIES);
         rs = this.executeQuery();
         
         String current  = null;
         String previous = "";
         
         AdapterPropGroupVO group = null;
         
         if(logger.isInfo()) logger.info("[ @@ Load Adapter Properties Configuration - starting >>>>>>>>>>>>>>>>> ]");
         
         // Needs rows sorted by group name so that each group's rows come together. For rows
         // (G1,a,1), (G1,b,2), (G2,c,3) this builds G1 with a and b, then G2 with c. Rows with a
         // null group name are skipped.
         while( rs.next() ){            
            current = rs.getString(1);
            if(current == null) continue;
                  
            if( !current.equals(previous) ){
               // Logs the group just finished when a new name appears, so the last group is never
               // logged here.
               if(group != null && logger.isInfo()) logger.info("@ "+group.toString());
                         
               group = new AdapterPropGroupVO(current);
               groups.put(current, group);
               previous = current;
            }
            if(group != null)
               group.addProperty(rs.getString(2), NullControl.trimSpace2(rs.getString(3)));
         }
         if(logger.isInfo()) logger.info("[>>Load Adapter Properties Configuration - ended ]");
         
      } catch(Exception e){
         // Any failure, SQL or otherwise, is turned into one DAOException, so callers get no
         // partial map.
         throw new DAOException(
                       ExceptionUtil.getErrorCode(e,"RECEAICPM101")
                     );
      } finally {
         if(rs != null)
            try{rs.close();}catch(Exception ignore){}
         this.disconnect();
      }
      return groups;
   }
   
   public AdapterPropGroupVO getProperties(String grpNm) throws DAOException {
      ResultSet rs    = null;
      
      try{
         this.connect(GET_PROPERTIES_LIST);
         this.preparedStatement.setString(1, grpNm);
         rs = this.executeQuery();
         // An unknown group name gives an empty group rather than an exception.
         AdapterPropGroupVO vo = new AdapterPropGroupVO();
         while( rs.next() ){
            vo.addProperty(rs.getString(1), NullControl.trimSpace2(rs.getString(2)));
         }
         return vo;
            
      } catch(Exception e){
         // The group name is put into the error text, which is logged and then thrown.
         String errorText = ExceptionUtil.make("RECEAICPM103",grpNm);
         if(logger.isError()) logger.error(errorText);
         throw new DAOException(errorText);
      } finally {
         if(rs != null) try{rs.close();}catch(Exception ignore){}
         this.disconnect();
      }
   }
}
