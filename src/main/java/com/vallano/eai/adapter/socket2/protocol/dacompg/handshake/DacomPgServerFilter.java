/*
 * Decodes messages arriving at the server side. In message state, every incoming ByteMessage is
 * decrypted with the configured private key, updated in place and passed to the next filter. Any
 * other state raises an exception. Unlike the client variant, no transaction code is exempt from
 * decryption.
 */
package com.vallano.eai.adapter.socket2.protocol.dacompg.handshake;

import com.vallano.eai.adapter.socket2.protocol.ByteMessage;
import com.vallano.eai.adapter.socket2.protocol.ISocketAdapter;

import org.apache.mina.common.IoSession;

/**
 * 서버단에서 사용할 핸드쉐이크 디코딩 필터
 */
public class DacomPgServerFilter extends DacomPgFilter
{
    
    public DacomPgServerFilter(ISocketAdapter adapter) {
        super(adapter);
    }

    public void messageReceived(NextFilter nextFilter, IoSession session, Object message)
            throws Exception
    {
        process(nextFilter, session, message);
    }

    /**
     * <pre>
     * Description : 메시지 상태일 때 수신 전문을 복호화하여 다음 필터로 전달
     * </pre>
     * @param nextFilter
     * @param session
     * @param message
     * @throws Exception
     */
    private void process(NextFilter nextFilter, IoSession session, Object message)
            throws Exception
    {
        // As in the client filter, this needs the FilterState created by sessionCreated, and the
        // incoming object must be a ByteMessage.
        FilterState filterState = (FilterState) session
                .getAttribute(FILTER_STATE_KEY);

        ByteMessage msg = (ByteMessage) message;
        switch (filterState.state)
        {
            case STATE_MESSAGE:
                String priKey     = context.getDacomPgPriKey();
                
                byte decrypted[] = DacomPgCodec.decrypt(msg.getBytes(), priKey);
                // The decrypted bytes replace the content of the same message object, which is
                // then forwarded unchanged in identity.
                msg.setBytes(decrypted);

                nextFilter.messageReceived(session, msg);
                return;
        }
        throw new Exception("<RECV> invalid message during handshake .. : "
                + msg);
    }
}
