/*
 * Loads rule definitions from every .xls file in one directory into a single sorted map. The
 * constructor fixes the directory. load walks it and hands each workbook to loadExcelFile, which
 * reads the common header cells on the first sheet and then calls the subclass's loadSheets to
 * turn the sheets into map entries. Saving is not supported here.
 */
package com.vallano.eai.transformer.dao.excel;

import com.vallano.eai.common.dao.DAOException;
import com.vallano.eai.common.util.Logger;
import com.vallano.eai.transformer.dao.TransformerDaoException;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.TreeMap;

public abstract class BaseExcelDao {

    protected static Logger logger = Logger.getLogger("transformer.dao");


    private String baseDir;

    public BaseExcelDao(String baseDir){
        // The directory is the system property transformer.rule.dir, or "." when that property is
        // unset or empty, joined with the subclass's folder name; an unset property and "layout"
        // give "./layout" on a Unix-like system.
        String rootDir = System.getProperty("transformer.rule.dir","");
        if ("".equals(rootDir)) rootDir = ".";
        this.baseDir = rootDir+File.separator+baseDir;
    }

    public Map load() {
        if (logger.isInfoEnabled()) 
        	logger.info(this.getClass().getSimpleName()+" | loading dir - "+baseDir);
        try {
            Map map = new TreeMap();

            File dir = new File(baseDir);
            // listFiles returns null when the directory is missing or unreadable, which yields an
            // empty map. The listing order is not specified, so when two files produce the same
            // key, whichever is merged last wins.
            File[] files = dir.listFiles();

            if (files == null) return map;
            for (int i=0;i<files.length;i++) {
                if (files[i].isFile() && files[i].getName().toLowerCase().endsWith(".xls")){
                    map.putAll(loadExcelFile(files[i].getPath()));
                }
            }
            return map;
        } catch(Exception e){
            // Any failure, including one from a single workbook, aborts the whole load.
            throw new TransformerDaoException(e.getMessage(), e);
        }
    }

    protected Map loadExcelFile(String fileName){
        File file = new File(fileName);

        // files whose name starts with '-' are skipped
        if (file.getName().startsWith("-")) return new TreeMap();

        InputStream in = null;

        try {
            in = new BufferedInputStream(new FileInputStream(fileName));

            Sheet[] sheets = null;
            try {
                sheets = ExcelSheet.getExcelSheets(in);
            } catch (Exception e) {
                throw new Exception("invalid Excel file - '"+fileName+"'", e);
            }

            // Header cells on the first sheet: rows 2 and 3 of column 2 hold type and version, and
            // row 6, column 4 equal to "O" marks overwrite. Here they only feed the debug line.
            String type = sheets[0].getCellString(2,2);
            String version = sheets[0].getCellString(3,2);
            boolean overwrite = sheets[0].isEquals(6, 4, "O");

            if (logger.isDebugEnabled()) {
            	String msg = String.format("    - %-25s | %1s, %-10s | %s", "loading excel - "+type, version, overwrite?"overwrite":"", file.getName());
                logger.debug(msg);
            }

            return loadSheets(sheets);
        } catch (Exception e) {
            throw new TransformerDaoException("error when load excel file '"+fileName+"'", e);
        } finally {
            if (in != null)
                try { in.close(); } catch (Exception ignore) {}
        }
    }

    public void save(Map map) throws DAOException {
        throw new DAOException("Unsuppoerted Operation");
    }


    protected abstract Map loadSheets(Sheet[] sheets) throws Exception ;

    protected abstract Map removeSheets(Sheet[] sheets) throws Exception;

    protected abstract Map parse(Sheet[] sheets) throws Exception;
}
