/*
 * JSP body tag that buffers its body text and, after the body has been evaluated once, writes that
 * text to the enclosing writer through `issacweb_print`. The text is printed with the key from the
 * `sessionKey` attribute, decoded from base64. The key goes to a new `IssacWebJNIServer` instance
 * created for each body.
 */
package com.lormerex.issacweb;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class IssacWebServerTag extends BodyTagSupport {
    private String sessionKey;

    public void setSessionKey(String key) {
        this.sessionKey = key;
    }

    public String getSessionKey() {
        return this.sessionKey;
    }

    public int doStartTag() throws JspException
    {
        return BodyTagSupport.EVAL_BODY_BUFFERED;
    }

    public int doEndTag() throws JspException {
        return BodyTagSupport.EVAL_PAGE;
    }

    public void release() {
        super.release();
    }

    public int doAfterBody() throws JspException
    {
        BodyContent bc = getBodyContent();
        String inputString = bc.getString();

        // clean up
        bc.clearBody();

        // Output goes to the enclosing page writer, not the body buffer that was just cleared.
        JspWriter out = getPreviousOut();
        try
        {
            IssacWebJNIServer crypto = new IssacWebJNIServer();
            // The decoded key must be exactly 16 bytes, otherwise `issacweb_set_session_key`
            // throws `IssacWebServerException`.
            crypto.issacweb_set_session_key(crypto.issacweb_base64_decode(this.sessionKey));
            out.print(crypto.issacweb_print(inputString));
        }
        catch(IOException e)
        {
            throw new JspTagException("I/O exception : " + e.getMessage());
        }
        return BodyTagSupport.SKIP_BODY;
    }
}
