package com.vallano.eai.common.stdmessage.parser;

import com.vallano.eai.common.stdmessage.STDMessage;

/**
 * 표준전문 입력(input)과 xml data 로의 변환에 관한 인터페이스 입니다.
 * 모든 parser 들이 구현해야 합니다.
 */
public interface STDMessageParser {
    /**
     * Turns a raw input in a parser-specific form into an STDMessage.
     */
    public STDMessage convert(Object input) throws Exception;
    /**
     * Gives the data part of the input as bytes.
     */
    public byte[] getDataValue(Object input) throws Exception;
}
