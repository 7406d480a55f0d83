/*
 * Turns delimiter-separated words into one camel-case string, with each word's first letter upper
 * case and the rest lower case. The brace variant first turns '{' into the delimiter and drops
 * '}'.
 */
package com.vallano.eai.common.util;

import java.util.StringTokenizer;

public class CamelCaseUtil {
    public static String converCamelCase(String strdata, String token){
        StringBuffer strbufCamelCase=new StringBuffer();

        if(strdata==null || strdata.length()==0)
        {
            return "";
        }
        // The tokenizer starts with whitespace delimiters, and each nextToken(token) switches it
        // to the given delimiter. Empty tokens between repeated delimiters are therefore skipped,
        // and input made only of delimiters throws NoSuchElementException on the first call.
        StringTokenizer st=new StringTokenizer(strdata);
        while(st.hasMoreTokens()){
            String strWord=st.nextToken(token);
            strbufCamelCase.append(strWord.substring(0,1).toUpperCase());
            if(strWord.length()>1)
            {                                                                                    
                strbufCamelCase.append(strWord.substring(1).toLowerCase());
            }
            strbufCamelCase.append("");
        }
        
        return strbufCamelCase.toString();
    }

    public static String converCamelCaseWithBrace(String strdata, String token){
    	strdata=strdata.replaceAll("\\{",token);
    	strdata=strdata.replaceAll("\\}","");
        StringBuffer strbufCamelCase=new StringBuffer();
        StringTokenizer st=new StringTokenizer(strdata);

        if(strdata==null || strdata.length()==0)
        {
            return "";
        }
        while(st.hasMoreTokens()){
            String strWord=st.nextToken(token);
            strbufCamelCase.append(strWord.substring(0,1).toUpperCase());
            if(strWord.length()>1)
            {                                                                                    
                strbufCamelCase.append(strWord.substring(1).toLowerCase());
            }
            strbufCamelCase.append("");
        }
        
        return strbufCamelCase.toString();
    }

    public static void main(String args[])throws Exception{
        // Prints "CbsInHttSysBatAll": the text becomes "_CBS_IN_HTT_SyS_BAT_ALL" and splits into
        // six words.
        String data="_CBS_IN_HTT_SyS{BAT_ALL}";
        System.out.println(CamelCaseUtil.converCamelCaseWithBrace(data,"_"));
    }
}
