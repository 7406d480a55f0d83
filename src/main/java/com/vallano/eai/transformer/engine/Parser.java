/*
 * Wraps one JEP expression evaluator so transformer code can parse and evaluate expressions and
 * get failures back as exceptions. The constructor turns on standard functions and constants,
 * implicit multiplication, assignment and undeclared variables. It then registers each transformer
 * function whose class lies under the transformer function package, plus fixed tobytes and crypto
 * functions. Callers add variables, call parse, then read the result with getValue or
 * getValueAsObject, and each step checks the JEP error state and throws if it is set.
 * initSymbolTable resets the variables so a pooled instance can be reused.
 */
package com.vallano.eai.transformer.engine;

import com.vallano.eai.transformer.function.FunctionDefinition;
import com.vallano.eai.transformer.function.FunctionManager;
import com.vallano.eai.transformer.function.crypto.Decrypt;
import com.vallano.eai.transformer.function.crypto.Des3Decrypt;
import com.vallano.eai.transformer.function.crypto.Des3Encrypt;
import com.vallano.eai.transformer.function.crypto.DesDecrypt;
import com.vallano.eai.transformer.function.crypto.DesEncrypt;
import com.vallano.eai.transformer.function.crypto.Encrypt;
import com.vallano.eai.transformer.function.crypto.Seed128Decrypt;
import com.vallano.eai.transformer.function.crypto.Seed128Encrypt;
import com.vallano.eai.transformer.function.crypto.SeedDecrypt;
import com.vallano.eai.transformer.function.crypto.SeedEncrypt;
import com.vallano.eai.transformer.function.generic.ToBytes;
import com.vallano.eai.common.util.Logger;

import java.io.Serializable;
import java.util.Enumeration;

import org.nfunk.jep.JEP;
import org.nfunk.jep.function.PostfixMathCommand;

/**
 * JEP 를 Wrapping해서 공통 사용하기 위한 클래스
 * addGenericFunctions 을 보면, tobytes 와 같은 데이터포멧변환 함수,
 * encrypt, decrypt 와 같은 암호화 함수등 트랜스포머에서 사용되는 함수들을
 * 자동 초기화하도록 한다. 
 *
 */
public class Parser implements Serializable {

    private static Logger logger = Logger.getLogger("transformer");

    JEP jep = new JEP();

    public Parser(){

        jep.addStandardFunctions();
        jep.addStandardConstants();
        // Implicit multiplication reads "2x" as 2*x, assignment lets an expression set a variable,
        // and undeclared names are accepted at parse time instead of failing.
        jep.setImplicitMul(true);
        jep.setAllowAssignment(true);
        jep.setAllowUndeclared(true);

        try {
            addGenericFunctions();
        }catch(Exception e) {
        	logger.error("Parser | error when add generic function", e);
        }
    }

    public void parse(String expr) throws Exception {
        jep.parseExpression(expr);
        // JEP records parse errors in its error state rather than throwing, so every wrapper here
        // checks hasError after the call.
        if( jep.hasError() ) {
            throw new Exception("[Parser] Error when parsing :  " + jep.getErrorInfo());
        }
    }

    public void addVariable(String name,double value) throws Exception {

        jep.addVariable(name,value);
        if( jep.hasError() ) {
            throw new Exception("[Parser] Error when parsing :  " + jep.getErrorInfo());
        }

    }

    public void addVariable(String name, Object obj) throws Exception {
        jep.addVariable(name, obj);
        if( jep.hasError() ) {
            throw new Exception("[Parser] Error when parsing :  " + jep.getErrorInfo());
        }
    }

    public double getValue() throws Exception {

        double value = jep.getValue();
        if( jep.hasError() ) {
            throw new Exception("[Parser] Error during evaluation :  " + jep.getErrorInfo());
        }
        return value;

    }

    public Object getValueAsObject() throws Exception {

        Object value = jep.getValueAsObject();
        if( jep.hasError() ) {
            throw new Exception("[Parser] Error during evaluation - error info :  [" + jep.getErrorInfo() + "]");
        }

        return value;
    }

    public void initSymbolTable() throws Exception {
        // ParserFactory.putParser calls this before returning an instance to the pool, so
        // variables from one use do not reach the next borrower.
        jep.initSymTab();
    }

    public String[] getSymbols(){

        String[] symbols = new String[jep.getSymbolTable().size()];
        // Starts at -1 because it is incremented before each store, so a table of three names
        // fills slots 0, 1 and 2.
        int i=-1;

        for(Enumeration e = jep.getSymbolTable().keys(); e.hasMoreElements();){
            String name = (String) e.nextElement();
            i++;
            symbols[i] = name;
        }

        return symbols;
    }

    /**
     * 트랜스포머내의 함수들을 JEP에 추가하는 부분
     * @throws Exception
     */
    private void addGenericFunctions() throws Exception {

        FunctionManager manager = FunctionManager.getInstance();
        String[] funcName = manager.getAllFunctionNames ();

        int size = funcName.length;
        FunctionDefinition funcDef = null;
        PostfixMathCommand command = null;

        for(int i=0; i<size; i++) {
            funcDef = manager.getFunctionDefinition(funcName[i]);
            // FunctionManager.reload(name) keeps a name the tables no longer hold, with no definition
            if (funcDef == null) continue;
            // Definitions whose class lies outside this package prefix are skipped without a
            // message.
            if( funcDef.getFunctionClass ().startsWith ("com.vallano.eai.transformer.function") ) {
                try {
                    // Needs a public no-arg constructor and a PostfixMathCommand subtype; a
                    // missing class or a failed cast lands in the catch, which warns and moves on
                    // to the next name.
                    command = (PostfixMathCommand) Class.forName( funcDef.getFunctionClass () ).newInstance ();
                } catch(Exception e) {
                    System.out.println("WARN : function class not found - " + funcName[i]
                                + " : " + funcDef.getFunctionClass ());
                    continue;
                }
                try {
                    addFunction (funcName[i], command);
                } catch(Exception e) {
                    // Rethrows with JEP's error text only; the caught exception is not attached.
                    throw new Exception ("[Parser] Error during addGenericfunction :  " + jep.getErrorInfo());
                }
            }
        }

        // 데이터포멧변환 함수 및 암호화 함수 추가
        addFunction ("tobytes", new ToBytes ());

        addFunction ("encrypt", new Encrypt ());
        addFunction ("decrypt", new Decrypt ());
        addFunction ("des_encrypt", new DesEncrypt ());
        addFunction ("des_decrypt", new DesDecrypt ());
        addFunction ("des3_encrypt", new Des3Encrypt ());
        addFunction ("des3_decrypt", new Des3Decrypt ());
        addFunction ("seed_encrypt", new SeedEncrypt ());
        addFunction ("seed_decrypt", new SeedDecrypt ());
        addFunction ("seed128_encrypt", new Seed128Encrypt ());
        addFunction ("seed128_decrypt", new Seed128Decrypt ());

    }

    private void addFunction(String name, PostfixMathCommand command) {
       // Registered under both cases, so "Des_Encrypt" yields "DES_ENCRYPT" and "des_encrypt",
       // while the mixed-case spelling itself stays unknown.
       jep.addFunction (name.toUpperCase (), command);
       jep.addFunction (name.toLowerCase (), command);
    }
}
