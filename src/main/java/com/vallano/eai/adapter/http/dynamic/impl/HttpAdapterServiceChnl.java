package com.vallano.eai.adapter.http.dynamic.impl;

/**
 * 채널(CHNL) 유형 동적 HTTP 수신어댑터 서비스.
 * 채널계 요청은 표준(STANDARD) 유형과 같은 방법(파라메터 또는 request body, 인코딩, REMOVE_LENGTH/ADD_DATA)으로 처리한다.
 */
public class HttpAdapterServiceChnl extends HttpAdapterServiceStandard {
}
