// Stand-in for com.sf.xc3.Base64 of the SoftForum XecureConnect library, as the socket2 Xecure filters
// call it: the same standard Base64 as the XCBase64 stand-in (RFC 4648, with padding; decoding
// skips line breaks and other whitespace).
package com.sf.xc3;

public class Base64 extends XCBase64 {
}
