/*
 * Decodes a DER-encoded CertificatePolicies extension value, walking the ASN.1 structure quoted in
 * the comments below from the outer SEQUENCE down to each qualifier. Each d-method takes the
 * buffer and a start offset and returns how many bytes it consumed, so callers move their own
 * cursor forward by that amount. The OID and qualifier readers copy content bytes into the
 * package-private fields and overwrite them on every call, so after a multi-policy parse the
 * fields hold whatever the latest call stored. Parsing runs once, from offset 0, inside the
 * constructor.
 */
package com.sf.xc3;

public class XCCertificatePolicies
{
	public XCDer der = new XCDer();

	byte[] policyId = null;						// PolicyInformation.CertPolicyId
	byte[] policyQualifierId = null;			// PolicyInformation.PolicyQualifiers.PolicyQualifierId
	byte[] qualifier = null;					// PolicyInformation.PolicyQualifiers.Qualifier

	/**
	 * Parses at once, so a malformed buffer makes the constructor throw XCException and no object
	 * is returned.
	 */
	public XCCertificatePolicies(byte[] data) throws XCException
	{
		dCertificatePolicies(data, 0);
	}
	
	public int dCertificatePolicies(byte[] data, int pos) throws XCException
	{
		int length;
		int position = 0;
		XCDerType derTags = null;
		int oriPos = pos;
		
		// CertificatePolicies
		//	::= SEQUENCE SIZE (1..MAX) OF PolicyInformation
		//
		
		derTags = der.dSEQUENCE(data, pos);
		// Here dSEQUENCE's ret is used as the header size and len as the content size, so pos ends
		// up at the first PolicyInformation.
		length = derTags.len;
		pos += derTags.ret;
		
		// Being a do-while, at least one PolicyInformation is read. It stops once consumed bytes
		// cover header plus content: a 2-byte header with 30 content bytes stops at 32.
		do
		{
			position = dPolicyInformation(data, pos);
			pos += position;
			
			// A negative cursor is rejected before the next pass could use it as an index.
			if ( pos < 0 )
			{
				throw new XCException("Invalid parse");
			}
		}
		while ( pos - oriPos < length + derTags.ret );
		
		// The count includes the outer SEQUENCE header.
		return (pos - oriPos);
	}

	public int dPolicyInformation(byte[] data, int pos) throws XCException
	{
		int oriPos = pos;
		XCDerType derTags = null;
		
		// PolicyInformation ::= SEQUENCE 
		//	{
		//		policyIdentifier CertPolicyId, 
		//		policyQualifiers SEQUENCE SIZE (1..MAX) OF 
		//									PolicyQualifierInfo OPTIONAL 
		//	}
		//
		// CertPolicyId ::= OBJECT IDENTIFIER
		//
		derTags = der.dSEQUENCE(data, pos);
		int length = derTags.len;
		pos += derTags.ret;
		
		pos += dCertPolicyId(data, pos);
		
		// When the OID alone fills this PolicyInformation, the optional policyQualifiers are
		// absent and nothing more is read.
		if ( pos - oriPos >= length + derTags.ret)
		{
			return (pos - oriPos);
		}
		
		// Only the header of the qualifiers SEQUENCE is skipped; its entries are read one by one
		// below.
		derTags = der.dSEQUENCE(data, pos);
		pos += derTags.ret;
		
		do
		{
			int position = dPolicyQualifierInfo(data, pos);
			pos += position;
			
			if ( pos < 0 )
			{
				throw new XCException("Invalid parse");
			}
		}
		while ( pos - oriPos < length + derTags.ret);
		
		return pos - oriPos;
	}

	public int dCertPolicyId(byte[] data, int pos) throws XCException
	{
		XCDerType derTags = null;
		
		derTags = der.dOBJECTIDENTIFIER(data, pos);
		
		// Copies only derTags.len content bytes from dest, so policyId holds the OID body without
		// tag and length. Unlike for sequences, ret is added as the whole element size.
		policyId = new byte[derTags.len];
		System.arraycopy(derTags.dest, 0, policyId, 0, derTags.len);
		
		return derTags.ret;
	}

	public int dPolicyQualifierInfo(byte[] data, int pos) throws XCException
	{
		int oriPos = pos;
		//		PolicyQualifierInfo ::= SEQUENCE 
		//			{
		//				policyQualifierId PolicyQualifierId,
		//				qualifier			ANY DEFINED BY policyQualifierId
		//			}
		pos += der.dSEQUENCE(data, pos).ret;
		
		pos += dPolicyQualifierId(data, pos);
		
		pos += dQualifier(data, pos);
		
		// Total of the SEQUENCE header, the qualifier id and the qualifier.
		return pos - oriPos;
	}

	public int dPolicyQualifierId(byte[] data, int pos) throws XCException
	{
		XCDerType derTags = null;
		
		derTags = der.dOBJECTIDENTIFIER(data, pos);
		
		policyQualifierId = new byte[derTags.len];
		System.arraycopy(derTags.dest, 0, policyQualifierId, 0, derTags.len);
		
		return derTags.ret;
	}

	public int dQualifier(byte[] data, int pos) throws XCException
	{
		int oriPos = pos;
		XCDerType derTags = null;

		int tag = 0;

		// Qualifier ::= CHOICE {
        // cPSuri           CPSuri,
        // userNotice       UserNotice }
        // CPSuri ::= IA5String
		// UserNotice ::=
        // SEQUENCE {
        // noticeRef        NoticeReference OPTIONAL,
        // explicitText     DisplayText OPTIONAL }
        // NoticeReference ::=
        // SEQUENCE {
        // organization     DisplayText,
        // noticeNumbers    SEQUENCE OF INTEGER }
        // DisplayText ::= CHOICE {
        // visibleString    VisibleString (SIZE (1..200)),
        // bmpString        BMPString (SIZE (1..200)) }
		tag = der.cint(data[pos]);

		// The first byte is taken as the tag that picks the CHOICE branch; any tag other than
		// these two ends the parse with an exception.
		if ( tag == 22 /*BER.IA5STRING */) // CPS Policy Qualifier
		{
			derTags = der.dIA5STRING(data, pos);
			
			qualifier = new byte[derTags.len];
			System.arraycopy(derTags.dest, 0, qualifier, 0, derTags.len);

			pos += derTags.ret;
		}
		else if ( tag == 0x30 /*BER.SEQUENCE */) // User Notice Policy Qualifier
		{
			// UserNotice is skipped whole: the cursor passes header and content without decoding
			// them, and qualifier keeps its previous value.
			derTags = der.dSEQUENCE(data, pos);
			pos += derTags.ret;
			pos += derTags.len;
		}
		else
		{
			throw new XCException("Tag is not Qualifier");
		}

		return pos - oriPos;
	}

}
