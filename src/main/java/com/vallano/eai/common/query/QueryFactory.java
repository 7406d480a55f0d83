/*
 * Singleton registry of QueryString objects keyed by string; getInstance builds the instance and
 * runs startup on first use, and getQuery resolves a QueryType against the map.
 */
package com.vallano.eai.common.query;

import java.util.HashMap;
import java.util.Map;

public class QueryFactory {

  private static final String BEANNAME = "sqlFactory";

  private Map<String, QueryString> queryMap;

  private static String DB2 = "DB2";

  private static String ORACLE = "Oracle";

  private static QueryFactory instance;

  public static QueryFactory getInstance() {
    if (instance == null) {
      instance = new QueryFactory();
      instance.startup();
    }

    return instance;
  }

  public void startup() {
    queryMap = new HashMap<>();
  }

  public void destroy() {
    queryMap.clear();
    // After destroy, getQuery fails with a NullPointerException until startup is run again.
    queryMap = null;
  }

  /**
   * 기본 키로 먼저 찾고, 없으면 DB 종류가 붙은 키로 다시 찾는다.
   */
  public QueryString getQuery(QueryType queryType) throws Exception {

    String key = queryType.key();

    QueryString queryString = queryMap.get(key);
    // Read on every call; with the property unset, the fallback key for adapterTypeQuery is
    // "Oracle_adapterTypeQuery".
    String databaseType = System.getProperty("database.Type", ORACLE);

    if (queryString == null) {
      key = queryType.key(databaseType);
      queryString = queryMap.get(key);
    }

    if (queryString == null) { throw new Exception("Invalid QueryType.-" + (queryType)); }

    return queryString;

  }

  public static void main(String[] args) throws Exception {
  }

}
