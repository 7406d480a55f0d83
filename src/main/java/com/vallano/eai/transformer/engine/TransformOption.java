package com.vallano.eai.transformer.engine;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * Transformer 에 사용되는 옵션설정을 위한 클래스
 *
 *
 */
public class TransformOption {

    //..BufferedMessage 사용여부 : boolean
    // Message.BufferedMessage
    public static final String OPTION_BUFFERED = "BUFFERED";

    // USE_DEFAULT
    // TargetMessage 변환시에만 적용, Target에 필드에 대해서만
    //    Transform 설정(TransfromManager)에 매핑되어 있지 않을 경우 기본매핑을 사용
    //    그 값은 Layout(Message)정의시 기본매삥의 기본값으로 사용
    //    만약 기본값이 설정되어 있지 않으면 null 값이 매삥된다.
    public static final String OPTION_USE_DEFAULT = "USE_DEFAULT";

    /**
     * A shared default: buffering on, default mapping off; callers that change it affect every
     * user of DEFAULT_OPTION.
     */
    public static final TransformOption DEFAULT_OPTION = new TransformOption();
    static {
        DEFAULT_OPTION.setBoolean(OPTION_BUFFERED, true);
        DEFAULT_OPTION.setBoolean(OPTION_USE_DEFAULT, false);
    }

    private Map optionMap =  new HashMap();

    public TransformOption(){
    }

    public void setString(String key, String value){
        optionMap.put(key,value);
    }

    public void setInt(String key, int value){
        // Values are stored boxed; reading a key with the wrong getter throws ClassCastException.
        optionMap.put(key,new Integer(value));
    }

    public void setBoolean(String key, boolean value) {
        optionMap.put(key,new Boolean(value));
    }

    public String getString(String key) {
        return (String)optionMap.get(key);
    }

    public int getInt(String key){
        // A missing key reads as 0, the same as a stored 0.
        return (optionMap.containsKey(key)) ? ((Integer)optionMap.get(key)).intValue() : 0;
    }

    public boolean getBoolean(String key){
        // A missing key reads as false, so options default to off unless set.
        return (optionMap.containsKey(key)) ? ((Boolean)optionMap.get(key)).booleanValue() : false;
    }
}
